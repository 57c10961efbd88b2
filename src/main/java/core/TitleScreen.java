/*
 * Shows a two-item choice: a centred musicbg.png with a marker from onoff.png. loop blocks until a
 * choice is made. Up and down move the marker between two rows 14 px apart and wrap around.
 * Confirm sets result to 2 for the first item or 0 for the second; the right soft key leaves
 * result as it was, 0 if never set. Each pass clears the screen to white, paints, flushes and
 * sleeps 33 ms.
 */
package core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TitleScreen {

	private GameScreen canvas; // 游戏主类

	private Graphics graphics; // 游戏画布

	private Sprite backgroundSprite; // 背景图片

	private Sprite toggleSprite; // 按钮图片

	private short selectedIndex; // 选择菜单

	private long frameDelay; // 帧动画延迟

	private boolean finished; // 退出循环标志

	public short result; // 选择结果

	public TitleScreen(GameScreen canvas, Graphics graphics) {
		// 构造函数
		this.canvas = canvas;
		this.graphics = graphics;
		canvas.setFullScreenMode(true); // 全屏模式
		frameDelay = 33L; // 帧动画延迟

		try { // 创建游戏图片
			backgroundSprite = new Sprite(Image
					.createImage("/images/title/musicbg.png"));
			Image image = Image.createImage("/images/title/onoff.png");
			// onoff.png holds two frames stacked vertically, one for each selected item.
			toggleSprite = new Sprite(image, image.getWidth(), image
					.getHeight() / 2);
			System.gc(); // 垃圾回收
		} catch (IOException ioexception) { // 错误提示
			System.err.println("Failed loading images!");
		}
		// The background is centred with integer division, and the marker is placed relative to
		// it.
		backgroundSprite.setPosition((canvas.getWidth() - backgroundSprite
				.getWidth()) / 2, (canvas.getHeight() - backgroundSprite
				.getHeight()) / 2);
		toggleSprite.setFrame(0);
		toggleSprite.setPosition(backgroundSprite.getX() + 22,
				backgroundSprite.getY() + 50);
		selectedIndex = 0;
	}

	public final void loop() {
		while (!finished) { // 循环直到选择完成
			switch (canvas.getKeyStates()) { // 判断键盘按键按下的状态
			case -2: // 下键
				selectedIndex += 1; // 按钮+1
				if (selectedIndex > 1) // 循环回第一项
					selectedIndex = 0;
				break;

			case -1: // 上键
				selectedIndex -= 1; // 按钮-1
				if (selectedIndex < 0) // 循环到最后一项
					selectedIndex = 1;
				break;

			case -5: // 确认键
				if (selectedIndex == 0) {
					result = 2;
				} else if (selectedIndex == 1) {
					result = 0;
				}
				// The pass still paints once more before the while test sees finished.
				finished = true;
				break;

			case -7: // 右软键
				finished = true;
				break;
			}

			// 更新选中标记
			if (selectedIndex == 0) { // 第一项
				toggleSprite.setFrame(0); // 图片帧
				toggleSprite.setPosition(backgroundSprite.getX() + 22,
						backgroundSprite.getY() + 50); // 按钮位置
			} else if (selectedIndex == 1) { // 第二项
				toggleSprite.setFrame(1); // 图片帧
				toggleSprite.setPosition(backgroundSprite.getX() + 22,
						backgroundSprite.getY() + 64); // 按钮位置
			}

			// render on graphics
			graphics.setColor(255, 255, 255); // 设置白色背景
			// The whole canvas is cleared because the background may be smaller than the screen.
			graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

			backgroundSprite.paint(graphics); // 画背景
			toggleSprite.paint(graphics); // 画按钮

			canvas.flushGraphics(); // 更新刷新屏幕

			// threading
			try { // 延迟
				// This fixed 33 ms pause, plus the drawing time, gives a little under 30 passes
				// per second.
				Thread.sleep(frameDelay);
			} catch (InterruptedException intexception) {
			}
		}
	}
}
