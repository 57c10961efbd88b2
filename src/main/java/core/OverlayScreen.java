/*
 * Blocks in a pause loop that repaints a black screen with a centred pause label and a
 * bottom-right back label until key value -7 is read.
 */
package core;

import javax.microedition.lcdui.Graphics;

/**
 * 暂停画面，按返回键退出。
 */
public final class OverlayScreen {

	private long delay;
	private boolean finished;
	private GameScreen canvas;
	private Graphics graphics;

	public OverlayScreen(GameScreen canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
		// 33 ms between repaints, about 30 per second; the frame on which -7 is read is still
		// drawn once before the loop ends.
		delay = 33L;
	}

	public final void run() {
		while (!finished) {
			if (canvas.getKeyStates() == -7) {
				finished = true;
			}
			
			Graphics g = graphics;
			
			g.setColor(0);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			g.setColor(0xffffff);
			g.drawString("暂停", GameScreen.screenWidth / 2,
					GameScreen.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString("返回", GameScreen.screenWidth, GameScreen.screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
			canvas.flushGraphics();
			
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
			}
		}
	}
}
