/*
 * Training menu loop: lists ten entries, five at a time, each with a progress bar, percentage and
 * cost taken from owner.gameData and TrainTable. Confirming an entry checks level and gold, asks
 * via owner.runModal, charges gold, swaps the music and plays a LittleGame round, then shows a
 * success or failure splash. The loop ends on -7 or after any training attempt. Keys are read
 * every second frame; while GameScene.shopActive is set they go to owner.shop instead. game draws
 * the HUD and menu animation around the panel.
 */
package core;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

final class TrainingScreen {

	/**
	 * Its parity decides which frames read keys.
	 */
	private int frameCounter;

	private boolean done;

	private Sprite2 rectBig;

	private Sprite2 rectLittle;

	private Sprite2 rectGirl;

	private Sprite2 rectTrain;

	/**
	 * First visible entry; the key handling keeps selectedIndex within scrollOffset to
	 * scrollOffset + 4.
	 */
	private int scrollOffset;

	private int selectedIndex;

	/**
	 * While set, the panel shows this text, and the first -5 only clears it.
	 */
	private Image explainImage;

	private Image rectImage;

	private Image arrowImage;

	private Sprite textSprite;

	private Sprite costSprite;

	private Sprite percentSprite;

	private Image percentImage;

	private GameScene game;

	private final GameScene owner;

	TrainingScreen(GameScene gameScene, GameScene game) {
		owner = gameScene;
		frameCounter = 0;
		this.game = game;
		rectBig = Sprite2.load("bigrect", "/animation/newsprite/");
		rectBig.setPosition(GameUtils.centerX(rectBig.width), GameUtils.centerY(rectBig.height));
		rectLittle = Sprite2.load("littlerect", "/animation/newsprite/");
		rectLittle.setPosition(GameUtils.centerX(rectLittle.width), GameUtils.centerY(rectLittle.height));
		rectGirl = Sprite2.load("girlrect", "/animation/newsprite/");
		rectGirl.setPosition(GameUtils.centerX(rectGirl.width), GameUtils.centerY(rectGirl.height));
		rectTrain = Sprite2.load("istrain", "/animation/newsprite/");
		// The confirmation panel is centred and then shifted 50 px down.
		rectTrain.setPosition(GameUtils.centerX(rectTrain.width), GameUtils.centerY(rectTrain.height) + 50);
		explainImage = GameUtils.loadImage("/images/text/explain_train" + GameUtils.randomInt(3) + ".png");
		// Three frames for each entry: +0 available, +1 selected, +2 level too low.
		textSprite = GameUtils.createSprite("/images/text/text_train.png", 3, 10);
		rectImage = GameUtils.loadImage("/images/rect.png");
		costSprite = GameUtils.createSprite("/images/cost_number.png", 10, 1);
		percentSprite = GameUtils.createSprite("/images/percent_number.png", 10, 1);
		percentImage = GameUtils.loadImage("/images/percent.png");
		arrowImage = GameUtils.loadImage("/images/arrow.png");
		GameUtils.loadImage("/images/text/train_ok.png");
		GameUtils.loadImage("/images/text/train_fail.png");
	}

	final void runLoop() {
		while (!done) {
			if (GameScene.shopActive) {
				owner.shop.handleKey(owner.canvas.getKeyStates());
			} else if (frameCounter++ % 2 != 0) {
				int key = owner.canvas.getKeyStates();
				if (key == -6)
					owner.cycleVolume();
				else if (key == -7)
					done = true;
				else if (key == -5) {
					// An entry already at 100 ignores confirm. Otherwise level, then gold, is
					// checked, each failure showing its splash. The player must then accept
					// rectTrain before anything is spent.
					if (explainImage != null)
						explainImage = null;
					else if (owner.gameData.counters[selectedIndex] < 100)
						if (owner.gameData.level < TrainTable.requiredLevel(selectedIndex))
							new SplashScreen(owner, GameUtils.loadImage("/images/text/train_nolevel.png"), null).run();
						else if (owner.gameData.getGold() < TrainTable.cost(selectedIndex))
							new SplashScreen(owner, GameUtils.loadImage("/images/text/train_nomoney.png"), null).run();
						else if (owner.runModal(rectTrain)) {
							// Gold is taken only after confirmation and before the round starts,
							// whatever the result.
							owner.gameData.addGold(-TrainTable.cost(selectedIndex));
							owner.canvas.music.release();
							owner.canvas.music = new MusicPlayer("/music/train.mid");
							owner.canvas.music.play(-1);
							owner.canvas.music.start();
							// The count argument is the remaining progress in tens: a counter of
							// 40 gives (100 - 40) / 10 = 6. The game music is restored once play()
							// returns.
							int result = new LittleGame(owner, game, Sprite2.load("littlegame_train", "/animation/newsprite/"), rectBig, rectGirl, (100 - owner.gameData.counters[selectedIndex]) / 10, TrainTable.difficulty(selectedIndex), 30000).play();
							owner.canvas.music.release();
							owner.canvas.music = new MusicPlayer("/music/game.mid");
							owner.canvas.music.play(-1);
							owner.canvas.music.start();
							// A result of 10 or more completes the entry outright.
							if (result >= 10)
								owner.gameData.counters[selectedIndex] = 100;
							// Success is judged from the counter after the round, not from result.
							if (owner.gameData.counters[selectedIndex] >= 100) {
								MusicPlayer sound = new MusicPlayer("/music/s_03.wav");
								sound.play(1);
								sound.start();
								textSprite.setFrame(selectedIndex * 3);
								textSprite.setPosition(82, 82);
								new SplashScreen(owner, GameUtils.loadImage("/images/text/train_ok.png"), textSprite).run();
							} else {
								MusicPlayer sound = new MusicPlayer("/music/s_04.wav");
								sound.play(1);
								sound.start();
								new SplashScreen(owner, GameUtils.loadImage("/images/text/train_fail.png"), null, rectBig, rectGirl).run();
							}
							// Both outcomes close the training screen.
							done = true;
						}
				} else if (key == -1) {
					// Clamped at 0; scrolls up when the selection moves above the first visible
					// row.
					selectedIndex--;
					if (selectedIndex < 0)
						selectedIndex = 0;
					if (selectedIndex < scrollOffset)
						scrollOffset = selectedIndex;
				} else if (key == -2) {
					// Clamped at 9; with scrollOffset 0, moving to 5 sets scrollOffset to 1 so the
					// selection is the fifth row.
					selectedIndex++;
					if (selectedIndex >= 10)
						selectedIndex = 9;
					if (selectedIndex > scrollOffset + 4)
						scrollOffset = selectedIndex - 4;
				}
			}
			game.drawHud();
			rectBig.paint(owner.graphics, 0, 0);
			if (explainImage != null) {
				rectGirl.paint(owner.graphics, 0, 0);
				owner.graphics.drawImage(explainImage, rectGirl.x + 82, rectGirl.y + 58, 0);
			} else {
				rectLittle.paint(owner.graphics, 0, 0);
				// Row i shows entry scrollOffset + i, spaced 17 px apart.
				for (int i = 0; i < 5; i++) {
					if (i + scrollOffset == selectedIndex) {
						textSprite.setFrame((i + scrollOffset) * 3 + 1);
						owner.graphics.drawImage(arrowImage, rectLittle.x - 10, rectLittle.y + 23 + i * 17, 0);
					} else {
						if (owner.gameData.level >= TrainTable.requiredLevel(i + scrollOffset))
							textSprite.setFrame((i + scrollOffset) * 3);
						else
							textSprite.setFrame((i + scrollOffset) * 3 + 2);
					}
					textSprite.setPosition(rectLittle.x + 8, rectLittle.y + 23 + i * 17);
					textSprite.paint(owner.graphics);
					owner.graphics.drawImage(rectImage, rectLittle.x + 93, rectLittle.y + 21 + i * 17, 0);
					owner.graphics.setColor(0xfeb210);
					// The fill is proportional to the counter: a rect image 41 px wide at 50
					// percent gives 40 * 50 / 100 = 20 px.
					owner.graphics.fillRect(rectLittle.x + 94, rectLittle.y + 22 + i * 17, (rectImage.getWidth() - 1) * owner.gameData.counters[i + scrollOffset] / 100, rectImage.getHeight() - 1);
					DrawUtil.drawNumber(owner.graphics, percentSprite, owner.gameData.counters[i + scrollOffset], rectLittle.x + 111, rectLittle.y + 24 + i * 17);
					owner.graphics.drawImage(percentImage, rectLittle.x + 116, rectLittle.y + 24 + i * 17, 0);
					DrawUtil.drawNumber(owner.graphics, costSprite, TrainTable.cost(i + scrollOffset), rectLittle.x + 81, rectLittle.y + 23 + i * 17);
				}
			}
			// Drawn every frame, including the frames that skip input.
			game.menuAnim.paint(owner.graphics, 0, 0);
			owner.paintOverlay(owner.graphics);
			owner.canvas.flushGraphics();
			GameUtils.sleep(30);
		}
	}
}
