/*
 * Runs a blocking hire menu over fifteen candidates (indices 0-14) that returns when key value -7
 * is read. The constructor loads and centres the frames and picks one of five random explanation
 * images. run() first shows a splash, then loops at about one frame per 30 ms, reading keys every
 * fifth frame unless the shop is active. Up and down keys move the selection and start a slide
 * through scrollOffset. The select key first dismisses the explanation, then checks staff cap,
 * ownership, level, gold and a confirmation before adding a Soldier and charging its cost.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

final class HireScreen { // 雇佣界面

	private final GameScene game;
	private GameScene owner;

	private Sprite2 frameBackground;
	private Sprite2 girlRect;
	private Sprite2 selectRect;
	private Sprite2 employRect;
	private Sprite faceSprite;
	private Sprite numberSprite;
	private Sprite nameSprite;
	private Sprite heartSprite;
	private int selectedIndex;
	private boolean finished;
	private Image explainImage;
	private Image adoptImage;
	private Image noImage;
	/**
	 * Pixel shift added to every row; each selection move adds plus or minus 48 and run() eases it
	 * back toward 0 by 6 per frame, so one move slides over 8 frames.
	 */
	private int scrollOffset;

	HireScreen(GameScene game, GameScene owner) {
		this.game = game;
		this.selectedIndex = 1;
		this.owner = owner;
		this.owner.bottomBar.setFrame(0);

		frameBackground = Sprite2.load("bigrect", "/animation/newsprite/");
		frameBackground.setPosition(
				GameUtils.centerX(frameBackground.width),
				GameUtils.centerY(frameBackground.height));
		girlRect = Sprite2.load("girlrect", "/animation/newsprite/");
		girlRect.setPosition(
				GameUtils.centerX(girlRect.width),
				GameUtils.centerY(girlRect.height));
		selectRect = Sprite2.load("employ_selectrect", "/animation/newsprite/");
		selectRect.setPosition(
				GameUtils.centerX(selectRect.width),
				GameUtils.centerY(selectRect.height));
		employRect = Sprite2.load("isemploy", "/animation/newsprite/");
		employRect.setPosition(
				GameUtils.centerX(employRect.width),
				GameUtils.centerY(employRect.height) + 50);
		faceSprite = GameUtils.createSprite("/images/girl/girlface.png", 15, 1);
		nameSprite = GameUtils.createSprite("/images/girl/girlname.png", 2, 15);
		numberSprite = GameUtils.createSprite("/images/employ_number.png", 10, 1);
		heartSprite = GameUtils.createSprite("/images/heart.png", 1, 2);
		explainImage = GameUtils.loadImage("/images/text/explain_employe"
				+ GameUtils.randomInt(5) + ".png");
		adoptImage = GameUtils.loadImage("/images/adopt.png");
		noImage = GameUtils.loadImage("/images/employe_no.png");
	}

	final void run() {
		new SplashScreen(game, GameUtils.loadImage("/images/text/explain_employe00.png"), null).run();
		while (!finished) {
			long startTime = System.currentTimeMillis();

			// frameCount advances only while the shop is inactive, and keys are read only when it
			// was a multiple of 5, so a held key acts once per five frames.
			if (GameScene.shopActive) {
				game.shop.handleKey(game.canvas.getKeyStates());
			} else if ((GameScene.frameCount++ % 5) == 0) {
				int action = game.canvas.getKeyStates();
				if (action == -6) {
					game.cycleVolume();
				} else if (action == -7) {
					finished = true;
				} else if (action == -5) {
					if (explainImage != null) {
						explainImage = null;
					} else {
						int i = GameUtils.maxStaff(game.gameData.level);

						// Hiring stops once the actor count reaches the level's cap; selecting an
						// already hired type does nothing; otherwise level, then gold, then the
						// confirmation modal must pass.
						if (game.gameData.actors.size() >= i) {
							new SplashScreen(
									game,
									GameUtils.loadImage("/images/text/employe_full.png"),
									null).run();
						} else if (!game.gameData.containsType(selectedIndex)) {
							if (game.gameData.level < GameUtils
									.requiredLevel(selectedIndex)) {
								new SplashScreen(
										game,
										GameUtils.loadImage("/images/text/employe_nolevel.png"),
										null).run();
							} else if (game.gameData.getGold() < GameUtils.cost(selectedIndex)) {
								new SplashScreen(
										game,
										GameUtils.loadImage("/images/text/employe_nomoney.png"),
										null).run();
							} else if (game.runModal(employRect)) {
								game.gameData.addActor(new Soldier(
										(byte) selectedIndex));
								game.gameData.addGold(-GameUtils.cost(selectedIndex));
							}
						}
					}
				} else if (action == -1) {
					// The index is clamped to 0-14 and scrollOffset changes only when the index
					// really moved, so pressing at either end causes no slide.
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex = 0;
					} else {
						scrollOffset -= 48;
					}
				} else if (action == -2) {
					selectedIndex++;
					if (selectedIndex >= 15) {
						selectedIndex = 14;
					} else {
						scrollOffset += 48;
					}
				}
			}

			game.drawHud();
			frameBackground.paint(game.graphics, 0, 0);
			if (explainImage != null) {
				girlRect.paint(game.graphics, 0, 0);
				game.graphics.drawImage(explainImage, girlRect.x + 82, girlRect.y + 58, 0);
			} else {
				game.graphics.setClip(frameBackground.x + 2, frameBackground.y + 31, 172, 131);

				// Row i shows candidate selectedIndex+i-7 at (i-7) row pitches from the centre, so
				// the selected row always sits at the centre; with selectedIndex 0, rows 0-6 map
				// to negative indices and are skipped.
				for (int i = 0; i < 15; i++) {
					int k = selectedIndex + i - 7;
					if (k >= 0 && k < 15) {
						int j = (i - 7) * (4 + selectRect.height) + scrollOffset;
						if (k == selectedIndex) {
							selectRect.setFrame(1);
						} else {
							selectRect.setFrame(0);
						}

						selectRect.paint(game.graphics, 0, j);
						// Candidates above the current level show only the locked image; unlocked
						// ones show face, name frame k*2, two rows of five filled or empty hearts
						// from hearts() and stars(), cost, and the adopted mark if already hired.
						if (game.gameData.level >= GameUtils.requiredLevel(k)) {
							faceSprite.setFrame(k);
							faceSprite.setPosition(selectRect.x + 18, selectRect.y + 1 + j);
							faceSprite.paint(game.graphics);
							nameSprite.setFrame(k << 1);
							nameSprite.setPosition(selectRect.x + 54, selectRect.y + 1 + j);
							nameSprite.paint(game.graphics);
							for (int l = 0; l < 5; l++) {
								if (GameUtils.hearts(k) > l) {
									heartSprite.setFrame(0);
								} else {
									heartSprite.setFrame(1);
								}

								heartSprite.setPosition(
										selectRect.x + 77 + l * heartSprite.getWidth(),
										selectRect.y + 12 + j);
								heartSprite.paint(game.graphics);
								if (GameUtils.stars(k) > l) {
									heartSprite.setFrame(0);
								} else {
									heartSprite.setFrame(1);
								}

								heartSprite.setPosition(
										selectRect.x + 77 + l * heartSprite.getWidth(),
										selectRect.y + 12 + heartSprite.getHeight() + j);
								heartSprite.paint(game.graphics);
							}

							DrawUtil.drawNumber(game.graphics, numberSprite,
									GameUtils.cost(k), selectRect.x + 108,
									selectRect.y + 36 + j);

							if (game.gameData.containsType(k)) {
								game.graphics.drawImage(adoptImage,
										selectRect.x + 109, selectRect.y + 1 + j,
										0);
							}
						} else {
							game.graphics.drawImage(noImage,
									selectRect.x + 20,
									selectRect.y + 1 + j, 0);
						}
					}
				}

				// The full-screen clip is restored so the scrollbar and later overlay drawing are
				// not cut to the list area.
				game.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				game.graphics.setColor(0xa38e82);
				game.graphics.fillRect(frameBackground.x + 160, frameBackground.y + 43, 3, 108);
				game.graphics.setColor(0x5e4e44);
				// Thumb of height 21 on a 108-pixel track, placed at 94*selectedIndex/15; index 14
				// gives 87, so the thumb ends exactly at the track end.
				game.graphics.fillRect(frameBackground.x + 160,
						frameBackground.y + 43 + 94 * selectedIndex / 15, 3, 21);
			}

			owner.menuAnim.paint(game.graphics, 0, 0);
			game.paintOverlay(game.graphics);
			game.canvas.flushGraphics();

			// Every change is 48 or 6, so the offset stays a multiple of 6 and settles exactly at
			// 0.
			if (scrollOffset > 0) {
				scrollOffset -= 6;
			} else if (scrollOffset < 0) {
				scrollOffset += 6;
			}

			// Sleeps the rest of a 30 ms frame; slower frames run on without sleeping.
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed < 30L) {
				GameUtils.sleep((int) (30L - elapsed));
			}
		}

		owner.bottomBar.setFrame(0);
	}
}
