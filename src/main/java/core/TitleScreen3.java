/*
 * Plays the startup logo animation on the shared canvas and blocks until it ends. runAnimation is
 * a state machine driven by state, stateTimer and fadeStep. State 0 fades the logo in, state 1
 * holds it, and state 2 fades it out and starts the logo music. State 3 shows two full-screen logo
 * images. layoutSprites leaves state at 3, so a newly built instance starts with the state 3
 * sequence: 60 frames at about 33 ms each, then finished.
 */
package core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScreen3 {

	/**
	 * Pause after every frame; 33 ms gives roughly 30 frames a second.
	 */
	private long frameDelay;

	private boolean finished;

	private GameScreen canvas;

	private Graphics graphics;

	/**
	 * Used instead of the sprite width to centre the logo; on a 240 wide canvas x = (240 - 111) /
	 * 2 = 64.
	 */
	private short logoWidth;

	private Image[] logoFrames;

	private Sprite[] logoSprites;

	private Sprite[] waveSprites;

	private Image alphaImage;

	/**
	 * Counts 0 to 7 in state 0 and 0 to 9 in state 2; its wrap back to 0 ends that state.
	 */
	private short fadeStep;

	private short waveWidth;

	/**
	 * Frames spent in states 1 and 3; reset to 0 when the state 2 fade finishes.
	 */
	private short stateTimer;

	private short state;

	/**
	 * State entered when the state 2 fade ends.
	 */
	private short nextState;

	public TitleScreen3(GameScreen gameScreen, Graphics graphics) {
		logoWidth = 111;
		fadeStep = 0;
		waveWidth = 90;
		state = 0;
		nextState = 0;
		canvas = gameScreen;
		this.graphics = graphics;
		frameDelay = 33L;
		loadImages();
		layoutSprites();
	}

	/**
	 * Loading stops at the first IOException, which is only reported.
	 */
	private void loadImages() {
		waveSprites = new Sprite[7];
		logoSprites = new Sprite[3];
		try {
			logoSprites[0] = new Sprite(Image.createImage("/images/title/auerlogo_1.png"));
			logoSprites[1] = new Sprite(Image.createImage("/images/title/auerlogo_2.png"));
			logoSprites[2] = new Sprite(Image.createImage("/images/title/auerlogo_3.png"));
			Image image = Image.createImage("/images/title/e7playlogo_1.png");
			// Every sprite gets the whole strip cut into six equal frames; layoutSprites gives
			// sprite i frame i.
			for (int i = 0; i < 6; i++)
				waveSprites[i] = new Sprite(image, image.getWidth() / 6, image.getHeight());
			waveSprites[6] = new Sprite(Image.createImage("/images/title/e7playlogo_2.png"));
			alphaImage = Image.createImage("/images/title/alpha_w.png");
			logoFrames = new Image[2];
			logoFrames[0] = Image.createImage("/images/title/logo0.png");
			logoFrames[1] = Image.createImage("/images/title/logo1.png");
			System.gc();
		} catch (IOException ioexception) {
			System.err.println("Failed loading images!");
		}
	}

	private void layoutSprites() {
		for (int i = 0; i < 6; i++)
			waveSprites[i].setFrame(i);
		logoSprites[0].setPosition((canvas.getWidth() - logoWidth) / 2, (canvas.getHeight() - logoSprites[0].getHeight()) / 2);
		logoSprites[1].setPosition(logoSprites[0].getX() + 44, logoSprites[0].getY() + 3);
		logoSprites[2].setPosition(logoSprites[0].getX() + 44, logoSprites[0].getY() + 15);
		// Wave pieces sit at y = canvas height, just below the bottom edge.
		waveSprites[0].setPosition((canvas.getWidth() - waveWidth) / 2, canvas.getHeight());
		waveSprites[1].setPosition((canvas.getWidth() - waveWidth) / 2 + 15, canvas.getHeight());
		waveSprites[2].setPosition((canvas.getWidth() - waveWidth) / 2 + 28, canvas.getHeight());
		waveSprites[3].setPosition((canvas.getWidth() - waveWidth) / 2 + 47, canvas.getHeight());
		waveSprites[4].setPosition((canvas.getWidth() - waveWidth) / 2 + 58, canvas.getHeight());
		waveSprites[5].setPosition((canvas.getWidth() - waveWidth) / 2 + 73, canvas.getHeight());
		state = 3;
	}

	public final void runAnimation() {
		while (!finished) {
			Graphics g = graphics;
			if (state == 0) {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
				logoSprites[0].paint(g);
				if (fadeStep > 5)
					logoSprites[1].paint(g);
				if (fadeStep > 6)
					logoSprites[2].paint(g);
				// 8 - fadeStep overlays of alphaImage, anchored TOP | LEFT, whiten the logo
				// less each frame, so it fades in.
				for (int j = 8 - fadeStep; j > 0; j--)
					g.drawImage(alphaImage, logoSprites[0].getX(), logoSprites[0].getY(), Graphics.TOP | Graphics.LEFT);
				// Eight frames: fadeStep 0 draws 8 overlays and fadeStep 7 draws 1, then the wrap
				// to 0 moves to state 1. The extra 100 ms sleep makes each of these frames about
				// 133 ms.
				fadeStep = wrapIncrement(fadeStep, 8);
				{
					try {
						Thread.sleep(100L);
					} catch (InterruptedException _ex) {
					}
				}
				if (fadeStep == 0)
					state = 1;
			} else if (state == 1) {
				logoSprites[0].paint(g);
				logoSprites[1].paint(g);
				logoSprites[2].paint(g);
				// From 0, the test passes on the 22nd frame in this state.
				if (stateTimer > 20) {
					state = 2;
					nextState = 3;
				}
				stateTimer++;
			} else if (state == 2) {
				for (int k = 0; k < fadeStep; k++)
					g.drawImage(alphaImage, logoSprites[0].getX(), logoSprites[0].getY(), Graphics.TOP | Graphics.LEFT);
				// Overlays grow from 0 to 9 over ten frames; when the count wraps, the logo music
				// starts once.
				fadeStep = wrapIncrement(fadeStep, 10);
				if (fadeStep == 0) {
					state = nextState;
					MusicPlayer musicPlayer = new MusicPlayer("/music/logo.mid");
					musicPlayer.play(1);
					musicPlayer.start();
					stateTimer = 0;
				}
			} else if (state == 3) {
				if (stateTimer < 30)
					g.setColor(0xff9000);
				else
					g.setColor(0xffffff);
				// Fills a fixed 240x320 area, not the canvas size.
				g.fillRect(0, 0, 240, 320);
				// Anchored HCENTER | VCENTER at 120,160, the image is centred on the 240x320 screen.
				// stateTimer 0-29 shows logo0 on orange, and 30-59 shows logo1 on white.
				g.drawImage(logoFrames[stateTimer / 30], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
				// The frame with stateTimer 59 is the last one, so logo1 is shown for stateTimer
				// 30 to 59.
				if (stateTimer > 58)
					finished = true;
				else
					stateTimer++;
			}
			canvas.flushGraphics();
			{
				try {
					Thread.sleep(frameDelay);
				} catch (InterruptedException _ex) {
				}
			}
		}
	}

	/**
	 * Returns i + 1, or 0 once that reaches j: (3, 8) gives 4 and (7, 8) gives 0.
	 */
	private static short wrapIncrement(int i, int j) {
		if (++i >= j)
			i = 0;
		return (short) i;
	}
}
