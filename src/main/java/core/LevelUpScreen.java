package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tells that the level rose and shows the new level, as a SplashScreen tip that fire or the
 * right soft key closes.
 */
final class LevelUpScreen {

	private final SplashScreen splash;

	LevelUpScreen(GameScene game, GameScene hud, int level) {
		Image text = Image.createImage(80, 32);
		Graphics g = text.getGraphics();
		g.setColor(0);
		g.drawString("等级提升!", 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString("等级 " + level, 0, 16, Graphics.TOP | Graphics.LEFT);
		splash = new SplashScreen(hud, text, null);
	}

	final void run() {
		splash.run();
	}
}
