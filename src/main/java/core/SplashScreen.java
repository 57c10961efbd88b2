/*
 * Shows a modal panel that loops until a key dismisses it. Each frame paints two panels, an image,
 * an optional second image and sprite, then the HUD and overlay. The game mode is saved, set to 0
 * before each HUD draw, and restored after the loop. While the shop is active, keys go to the shop
 * instead.
 */
package core;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

final class SplashScreen {

	private int frameCounter;

	private boolean finished;

	private Sprite2 bigRect;
	private Sprite2 girlRect;
	private Image image;
	private Image kindImage;
	private Sprite sprite;

	private int savedMode;

	private final GameScene map;

	SplashScreen(final GameScene map, Image image, Image kindImage, Sprite2 bigrect, Sprite2 girlrect) {
		this.map = map;
		this.frameCounter = 0;

		bigRect = bigrect;
		girlRect = girlrect;
		this.image = image;
		this.kindImage = kindImage;
	}

	SplashScreen(final GameScene map, Image image, Sprite sprite) {
		this.map = map;
		this.frameCounter = 0;

		// Loads and centers both panels, then shifts the sprite by the inner panel's position so
		// its coordinates are relative to that panel.
		this.bigRect = Sprite2.load("bigrect", "/animation/newsprite/");
		bigRect.setPosition(GameUtils.centerX(bigRect.width), GameUtils.centerY(bigRect.height));
		this.girlRect = Sprite2.load("girlrect", "/animation/newsprite/");
		girlRect.setPosition(GameUtils.centerX(girlRect.width), GameUtils.centerY(girlRect.height));

		this.image = image;
		this.sprite = sprite;

		if (this.sprite != null) {
			this.sprite.move(girlRect.x, girlRect.y);
		}
	}

	final void run() {
		savedMode = map.gameData.mode;
		map.canvas.resetKeys();
		// finished is never cleared, so a second run on the same instance skips the loop.
		while (!finished) {
			if (GameScene.shopActive) {
				map.shop.handleKey(map.canvas.getKeyStates());
			} else if (frameCounter++ % 2 != 0) {
				// 隔帧读取按键
				int i = map.canvas.getKeyStates();
				// Key code -6 cycles the volume; -7 and -5 both end the loop.
				if (i == -6) {
					map.cycleVolume();
				} else if (i == -7) {
					finished = true;
				} else if (i == -5) {
					finished = true;
				}
			}
			bigRect.paint(map.graphics, 0, 0);
			girlRect.paint(map.graphics, 0, 0);
			// The image sits at offset (82, 58) inside the inner panel, and the second image 12 px
			// below it.
			map.graphics.drawImage(image, girlRect.x + 82, girlRect.y + 58, 0);
			if (kindImage != null) {
				map.graphics.drawImage(kindImage, girlRect.x + 82, girlRect.y + 58 + 12, 0);
			}
			if (sprite != null) {
				sprite.paint(map.graphics);
			}
			map.gameData.setMode(0);
			map.drawHud();
			map.paintOverlay(map.graphics);
			map.canvas.flushGraphics();
			GameUtils.sleep(30);
		}
		map.canvas.resetKeys();
		map.gameData.setMode(savedMode);
	}
}
