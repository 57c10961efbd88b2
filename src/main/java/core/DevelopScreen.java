/*
 * Runs a blocking loop for the development menu: ten items in a five-row scrolling list, each with
 * a cost, a required level and a progress percentage held in the game data. Fire first dismisses
 * the explanation image. On an item under 100 percent it checks level and gold, confirms through
 * runModal, charges the cost and plays a LittleGame whose result adds 10 percent per point. A
 * success or failure splash follows and the loop ends; the back key also ends it, and while the
 * shop is active keys go to the shop instead.
 */
package core;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

final class DevelopScreen {
    private final GameScene game;

    private boolean finished;

    private Sprite2 bigRect;

    private Sprite2 littleRect;

    private Sprite2 girlRect;

    private Sprite2 developRect;

    /**
     * Counts loop passes; keys are read only on every other pass.
     */
    private int frameCount;

    /**
     * Item shown in the top row, kept so that selectedIndex stays within the five rows starting
     * here.
     */
    private int scrollOffset;

    /**
     * Highlighted item, from 0 to 9.
     */
    private int selectedIndex;

    /**
     * Shown in place of the list while non-null; the first fire press clears it.
     */
    private Image explainImage;

    private Image rectImage;

    private Image arrowImage;

    /**
     * Three frames per item: index * 3 when the level allows it, +1 when selected, +2 when above
     * the player's level.
     */
    private Sprite clothSprite;

    private Sprite costNumberSprite;

    private Sprite percentNumberSprite;

    private Image percentImage;

    private GameScene hud;

    /**
     * Loads and centres the panels, with the confirmation panel 50 px below centre, and picks the
     * explanation image by a suffix from randomInt(3).
     */
    DevelopScreen(GameScene game, GameScene hud) {
        this.game = game;

        this.frameCount = 0;

        this.scrollOffset = 0;

        this.hud = hud;

        bigRect = Sprite2.load("bigrect", "/animation/newsprite/");

        bigRect.setPosition(GameUtils.centerX(bigRect.width), GameUtils.centerY(bigRect.height));

        littleRect = Sprite2.load("littlerect", "/animation/newsprite/");

        littleRect.setPosition(GameUtils.centerX(littleRect.width), GameUtils.centerY(littleRect.height));

        littleRect.setFrame(0);

        girlRect = Sprite2.load("girlrect", "/animation/newsprite/");

        girlRect.setPosition(GameUtils.centerX(girlRect.width), GameUtils.centerY(girlRect.height));

        developRect = Sprite2.load("isdevelop", "/animation/newsprite/");

        developRect.setPosition(GameUtils.centerX(developRect.width), GameUtils.centerY(developRect.height) + 50);

        explainImage = GameUtils.loadImage("/images/text/explain_develop" + GameUtils.randomInt(3) + ".png");

        clothSprite = GameUtils.createSprite("/images/text/clothename.png", 3, 10);

        rectImage = GameUtils.loadImage("/images/rect.png");

        costNumberSprite = GameUtils.createSprite("/images/cost_number.png", 10, 1);

        percentNumberSprite = GameUtils.createSprite("/images/percent_number.png", 10, 1);

        percentImage = GameUtils.loadImage("/images/percent.png");

        arrowImage = GameUtils.loadImage("/images/arrow.png");

        GameUtils.loadImage("/images/text/train_ok.png");

        GameUtils.loadImage("/images/text/train_fail.png");

    }

    /**
     * Returns only once finished is set, either by the back key or after a mini-game round.
     */
    final void run() {
        while (!finished) {
            if (GameScene.shopActive) {
                game.shop.handleKey(game.canvas.getKeyStates());
            } else if (this.frameCount++ % 2 != 0) {
                int keyState = this.game.canvas.getKeyStates();
                if (keyState == -6) {
                    this.game.cycleVolume();
                } else if (keyState == -7) {
                    this.finished = true;
                } else if (keyState == -5) {
                    if (this.explainImage != null) {
                        this.explainImage = null;
                    } else if (this.game.gameData.progress[this.selectedIndex] < 100) {
                        // A failed level or gold check shows a splash and leaves the menu open.
                        if (this.game.gameData.level < GameTables.requiredLevel(this.selectedIndex)) {
                            new SplashScreen(this.game, GameUtils.loadImage("/images/text/develop_nolevel.png"), null).run();
                        } else if (this.game.gameData.getGold() < GameTables.developCost(this.selectedIndex)) {
                            new SplashScreen(this.game, GameUtils.loadImage("/images/text/train_nomoney.png"), null).run();
                        } else if (this.game.runModal(this.developRect)) {
                            // Gold is charged only after confirmation, and the music is switched
                            // for the mini-game and restored after it.
                            this.game.gameData.addGold(-GameTables.developCost(this.selectedIndex));
                            this.game.canvas.music.release();
                            this.game.canvas.music = new MusicPlayer("/music/design.mid");
                            this.game.canvas.music.play(-1);
                            this.game.canvas.music.start();
                            // Each mini-game step is worth 10 percent, so the game gets the
                            // remaining steps: progress 40 gives (100 - 40) / 10 = 6. Its result
                            // is added back below as 10 * result.
                            int result = new LittleGame(this.game, this.hud, Sprite2.load("littlegame_develop", "/animation/newsprite/"), this.bigRect, this.girlRect, (100 - this.game.gameData.progress[this.selectedIndex]) / 10, GameTables.developDifficulty(this.selectedIndex), 20000).play();
                            this.game.canvas.music.release();
                            this.game.canvas.music = new MusicPlayer("/music/game.mid");
                            this.game.canvas.music.play(-1);
                            this.game.canvas.music.start();
                            this.game.gameData.progress[this.selectedIndex] += 10 * result;
                            if (this.game.gameData.progress[this.selectedIndex] >= 100) {
                                MusicPlayer sound = new MusicPlayer("/music/s_01.wav");
                                sound.play(1);
                                sound.start();
                                this.clothSprite.setFrame(this.selectedIndex * 3);
                                this.clothSprite.setPosition(82, 70);
                                new SplashScreen(this.game,
                                        GameUtils.loadImage("/images/text/develop_ok.png"), this.clothSprite).run();
                            } else {
                                MusicPlayer sound = new MusicPlayer("/music/s_02.wav");
                                sound.play(1);
                                sound.start();
                                new SplashScreen(this.game,
                                        GameUtils.loadImage("/images/text/develop_fail.png"), null, this.bigRect, this.girlRect).run();
                            }
                            // Any finished round closes the menu, whether it succeeded or not.
                            this.finished = true;
                        }
                    }
                } else if (keyState == -1) {
                    // Moving up stops at 0 and scrolls the window up when the selection passes its
                    // top row.
                    this.selectedIndex--;
                    if (this.selectedIndex < 0)
                        this.selectedIndex = 0;
                    if (this.selectedIndex < this.scrollOffset) {
                        this.scrollOffset = this.selectedIndex;
                    }
                } else if (keyState == -2) {
                    // Moving down stops at 9; selecting 5 with offset 0 moves the offset to 1, so
                    // the rows show items 1 to 5.
                    this.selectedIndex++;
                    if (this.selectedIndex >= 10)
                        this.selectedIndex = 9;
                    if (this.selectedIndex > this.scrollOffset + 4) {
                        this.scrollOffset = this.selectedIndex - 4;
                    }
                }
            }
            // Each pass redraws the HUD, the panel, then the list or the explanation, then the
            // overlays, and flushes.
            this.hud.drawHud();
            this.bigRect.paint(this.game.graphics, 0, 0);
            if (this.explainImage != null) {
                this.girlRect.paint(this.game.graphics, 0, 0);
                this.game.graphics.drawImage(this.explainImage, this.girlRect.x + 82,
                        this.girlRect.y + 58, 0);
            } else {
                this.littleRect.paint(this.game.graphics, 0, 0);
                // t is the visible row, index the item shown in it
                for (int t = 0; t < 5; t++) {
                    int index = t + this.scrollOffset;
                    // The selected row also gets the arrow to the left of the panel.
                    if (index == this.selectedIndex) {
                        this.clothSprite.setFrame(index * 3 + 1);
                        this.game.graphics.drawImage(this.arrowImage, this.littleRect.x - 10,
                                this.littleRect.y + 23 + t * 17, 0);
                    } else if (this.game.gameData.level >= GameTables.requiredLevel(index)) {
                        this.clothSprite.setFrame(index * 3);
                    } else {
                        this.clothSprite.setFrame(index * 3 + 2);
                    }
                    this.clothSprite.setPosition(this.littleRect.x + 8,
                            this.littleRect.y + 23 + t * 17);
                    this.clothSprite.paint(this.game.graphics);
                    this.game.graphics.drawImage(this.rectImage, this.littleRect.x + 93,
                            this.littleRect.y + 21 + t * 17, 0);
                    this.game.graphics.setColor(16691728);
                    // The bar width scales with progress: a 41 px rect at 40 percent fills (41 -
                    // 1) * 40 / 100 = 16 px.
                    this.game.graphics.fillRect(this.littleRect.x + 94,
                            this.littleRect.y + 22 + t * 17, (this.rectImage.getWidth() - 1) *
                                    this.game.gameData.progress[index] / 100,
                            this.rectImage.getHeight() - 1);
                    // The percentage and then the cost are drawn on each row, right of the item
                    // name.
                    DrawUtil.drawNumber(this.game.graphics, this.percentNumberSprite, this.game.gameData.progress[index],
                            this.littleRect.x + 111, this.littleRect.y + 24 + t * 17);
                    this.game.graphics.drawImage(this.percentImage, this.littleRect.x + 116,
                            this.littleRect.y + 24 + t * 17, 0);
                    DrawUtil.drawNumber(this.game.graphics, this.costNumberSprite, GameTables.developCost(index),
                            this.littleRect.x + 81, this.littleRect.y + 23 + t * 17);
                }
            }
            this.hud.menuAnim.paint(this.game.graphics, 0, 0);
            this.game.paintOverlay(this.game.graphics);
            this.game.canvas.flushGraphics();
            // Sleeping 30 ms per pass sets the loop's pace.
            GameUtils.sleep(30);
        }
    }
}
