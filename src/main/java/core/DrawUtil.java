/*
 * Static drawing helpers for the game canvas. One paints a number right to left with a digit
 * sprite. One runs a blocking scroll of text lines that returns on a single key. Two run blocking
 * ten-step fades that stamp translucent black rows over the clip area, flushing through
 * GameScreen.instance between steps.
 */
package core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

public final class DrawUtil {

	/** 用指定颜色逐行绘制剪裁区域大小的像素 */
	private static void fillRows(Graphics g, int[] rgb, int color) {
		// The refill is skipped when the first entry already equals color, so the buffer must hold
		// one uniform color. Each row draws clip-width pixels with rgb.length as the scan length,
		// so rgb must be at least as long as the clip is wide.
		if (rgb[0] != color) {
			for (int i = rgb.length - 1; i >= 0; i--) {
				rgb[i] = color;
			}
		}
		for (int i = 0; i < g.getClipHeight(); i++) {
			g.drawRGB(rgb, 0, rgb.length, 0, i, g.getClipWidth(), 1, true);
		}
	}

	/**
	 * Digits are painted from the least significant one at x leftwards, one sprite width apart:
	 * 305 paints 5 at x, 0 at x-w and 3 at x-2w. Zero paints frame 0 once, and negative values
	 * paint nothing.
	 */
	public static void drawNumber(Graphics g, Sprite digit, int value, int x, int y) {
		int width = digit.getWidth();
		digit.setPosition(x, y);
		if (value == 0) {
			digit.setFrame(0);
			digit.paint(g);
		}
		int i = 1;
		int d;
		while (value > 0) {
			d = value % 10;
			digit.setFrame(d);
			digit.paint(g);
			digit.setPosition(x - width * i, y);
			value -= d;
			value /= 10;
			i++;
		}
	}

	/**
	 * 循环向上滚动显示文本列表，直到按下返回键。
	 *
	 * @param g 用于绘制
	 * @param lines 文本列表 {@link String}
	 * @param bk 背景
	 */
	public static void runTextList(Graphics g, Vector lines, Sprite2 bk) {
		final int lineHeight = GameUtils.fontHeight(g);

		int ty = 0;
		GameScreen.instance.resetKeys();
		for (;;) {
			long frameStart = System.currentTimeMillis();

			bk.paint(g, 0, 0);

			String line = null;
			g.setColor(0x000000);
			// The clip leaves out the bottom line height, so scrolling text never covers the label
			// drawn there.
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - lineHeight);
			for (int i = 0; i < lines.size(); i++) {
				line = (String) lines.elementAt(i);
				int ly = ty + 4 + lineHeight * i;

				if (ly > -20 && ly <= GameScreen.screenHeight) {
					g.drawString(line, (GameScreen.screenWidth - GameUtils.stringWidth(g, line)) / 2, ly, 0);
				}
			}

			g.setColor(0xffffff);
			g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			g.drawString("返回", GameScreen.screenWidth, GameScreen.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

			int key = GameScreen.instance.getKeyStates();
			switch (key) {
			case -7:
				return;
			default:
				break;
			}
			ty--;
			// Wraps once the whole list plus the 4 px top margin has scrolled past; with 10 lines
			// of height 20 that is after 204 frames.
			if (Math.abs(ty) >= lines.size() * lineHeight + 4) {
				ty = 0;
			}
			GameScreen.instance.flushGraphics();
			long frameWorkMs = System.currentTimeMillis() - frameStart;
			if (frameWorkMs < 30) {
				GameUtils.sleep((int) (30 - frameWorkMs));
			}
		}
	}

	/**
	 * 黑色覆盖层的透明度逐步增加。
	 */
	public static void fadeIn(Graphics g, int[] rgb, int sgn) {
		int color = 0x000000;
		for (int i = 0; i < 10; i++) {
			fillRows(g, rgb, color);
			GameScreen.instance.flushGraphics();
			GameUtils.sleep(30);
			// Alpha rises by 25 per step, from 0 to 225. Shifting back keeps only the low eight
			// bits, so values past 127 still work: 150 shifts down to -106, plus 25 is -81, which
			// returns as alpha 175.
			color = ((color >> 24) + 25) << 24;
		}
	}

	/**
	 * 黑色覆盖层的透明度逐步降低，每帧先更新画面。
	 */
	public static void fadeOut(Graphics g, Updatable map, int[] rgb, int sgn) {
		int color = 0xff000000;
		for (int i = 0; i < 10; i++) {
			map.update();
			fillRows(g, rgb, color);
			GameScreen.instance.flushGraphics();
			GameUtils.sleep(30);
			// Alpha falls from 255 through 230 down to 30; 0xff000000 shifts down to -1, and -26
			// shifted back is alpha 230.
			color = ((color >> 24) - 25) << 24;
		}
	}
}
