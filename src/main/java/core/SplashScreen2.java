/*
 * Shows a yes/no dialog over a banner and stores the answer in MusicPlayer.musicEnabled, which
 * MusicPlayer.play checks before playing wav files. The constructor loads the images and places
 * the two buttons relative to the screen centre. showDialog redraws every 100 ms until the -5 key
 * state confirms; -3 picks yes and -4 picks no.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SplashScreen2
{
    private GameScreen canvas;
    private Graphics graphics;
    private long frameDelay;
    private boolean done = false;
    private Image banner;
    private Sprite[] yesNoSprites;
    private short originX;
    private short originY;
    /**
     * Starts false, so confirming without moving answers no.
     */
    private boolean yesSelected = false;

    public SplashScreen2(final GameScreen canvas, final Graphics graphics) {
        this.yesNoSprites = new Sprite[2];
        this.canvas = canvas;
        this.graphics = graphics;
        canvas.setFullScreenMode(true);
        // originX and originY start at the screen centre to place the buttons. They then move to
        // the banner's top-left for drawing with TOP | LEFT.
        this.originX = (short)(canvas.getWidth() / 2);
        this.originY = (short)(canvas.getHeight() / 2);
        graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        this.frameDelay = 100L;
        try {
            this.banner = Image.createImage("/images/title/wav_info.png");
            this.yesNoSprites[0] = new Sprite(Image.createImage("/images/title/yesno_1.png"), 20, 11);
            this.yesNoSprites[1] = new Sprite(Image.createImage("/images/title/yesno_1.png"), 20, 11);
        }
        catch (Exception e) {
            System.out.println(e);
        }
        // Each button uses two frames. The one showing frame 1 marks the current choice.
        this.yesNoSprites[0].setFrameSequence(new int[] { 0, 1 });
        this.yesNoSprites[1].setFrameSequence(new int[] { 2, 3 });
        // The buttons sit one and two button widths right of centre, a quarter of the banner
        // height above it.
        this.yesNoSprites[0].setPosition(this.originX + this.yesNoSprites[0].getWidth(), this.originY - this.banner.getHeight() / 4);
        this.yesNoSprites[1].setPosition(this.originX + (this.yesNoSprites[0].getWidth() << 1), this.originY - this.banner.getHeight() / 4);
        // This must come after the buttons are placed, since they use the centre values.
        this.originX -= this.banner.getWidth() / 2;
        this.originY -= this.banner.getHeight() / 2;
    }

    public final void showDialog() {
        // Clears earlier key state so a held key does not answer at once.
        this.canvas.resetKeys();
        while (!this.done) {
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            this.graphics.drawImage(this.banner, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
            if (this.yesSelected) {
                this.yesNoSprites[0].setFrame(1);
                this.yesNoSprites[1].setFrame(0);
            }
            else {
                this.yesNoSprites[0].setFrame(0);
                this.yesNoSprites[1].setFrame(1);
            }
            this.yesNoSprites[0].paint(this.graphics);
            this.yesNoSprites[1].paint(this.graphics);
            this.canvas.flushGraphics();
            switch (this.canvas.getKeyStates()) {
                case -3: {
                    this.yesSelected = true;
                    break;
                }
                case -4: {
                    this.yesSelected = false;
                    break;
                }
                case -5: {
                    this.done = true;
                    // Drops the images and requests a collection once the answer is taken, since
                    // the dialog is not shown again.
                    this.banner = null;
                    this.yesNoSprites = null;
                    System.gc();
                    if (this.yesSelected) {
                        MusicPlayer.musicEnabled = true;
                        break;
                    }
                    MusicPlayer.musicEnabled = false;
                    break;
                }
            }
            try {
                Thread.sleep(this.frameDelay);
            }
            catch (InterruptedException ex) {}
        }
    }
}
