/*
 * Runs the main play screen. The constructors build a new Battlefield or restore one from saved
 * bytes, then read extra progress from record 1, load the HUD sprites and start looping game
 * music. runGameLoop then repeats a frame until exitRequested is set. Each frame checks goals
 * while no tip timer runs, advances and draws the battlefield through update, handles keys for the
 * shop, volume, exit, the five sub-screens and scrolling, and waits so a frame lasts at least 30
 * ms. The static shopActive flag and the bottom bar's frame (0 for menu mode, 1 for scroll mode)
 * steer both drawing and key handling.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

public final class GameScene implements Updatable {
    GameScreen canvas;
    Graphics graphics;
    /**
     * Horizontal offset passed to Battlefield.render. update eases it toward
     * clampScroll(scrollTarget) each frame.
     */
    private int viewX;
    private int viewY;
    /**
     * Map x coordinate the view tries to centre on. Keys in scroll mode change it in steps of 16.
     */
    private int scrollTarget = 350;
    public Battlefield gameData;
    /**
     * Non-null while the pre-menu animation plays. update clears it on the animation's last frame,
     * and a sub-screen can only be opened after that.
     */
    private Sprite2 beforeMenuAnim;
    Sprite2 menuAnim;
    /**
     * Selected menu entry, 0 to 4. menuAnim shows frame menuIndex + 1 for it.
     */
    private int menuIndex;
    public static Sprite moneyIcon;
    public static Sprite repIcon;
    private Sprite2 topBar;
    Sprite2 bottomBar;
    boolean exitRequested;
    public static int frameCount;
    /**
     * True only for a new game. It picks the two start splashes and GameLoop over the single
     * continue splash.
     */
    private boolean firstRun;
    private Image shopImage;
    ShopScreen shop;
    /**
     * One flag per unlocked goal index. A flag is set only in the check pass where its goal first
     * becomes met, and that is what triggers a tip.
     */
    private boolean[] goalFlags;
    /**
     * Static, so update, paintOverlay and the loop all see it. While it is true, keys go to the
     * shop and tipTimer does not count down.
     */
    static boolean shopActive;
    /**
     * Set to 10 when the shop opens. Goal checks run only once it is back at 0.
     */
    private int tipTimer;

    /**
     * Starts a new game. firstRun is set before init so the start splashes are shown later.
     */
    public GameScene(GameScreen config, Graphics g) {
        this.goalFlags = new boolean[14];
        this.canvas = config;
        this.graphics = g;
        this.firstRun = true;
        this.init(null);
    }

    /**
     * Restores a saved game. firstRun stays false, so the continue splash is shown instead.
     */
    public GameScene(GameScreen config, Graphics g, byte[] savedData) {
        this.goalFlags = new boolean[14];
        this.canvas = config;
        this.graphics = g;
        this.init(savedData);
    }

    private void init(final byte[] savedData) {
        if (savedData == null) {
            this.gameData = new Battlefield(this.canvas);
            // A new battlefield starts with one Soldier built from byte 0.
            this.gameData.addActor(new Soldier((byte)0));
        }
        else {
            this.gameData = new Battlefield(savedData);
        }
        try {
            // The inner try keeps an unreadable record 1 from skipping the shop image and
            // ShopScreen setup below.
            try {
                final byte[] data = GameMIDlet.rs.readRecord(1);
                // A record holding "0" means no extra data. Otherwise the reads must follow the
                // stored order: one int per wapNum slot, then jihuo, level and gold, which
                // override the values from savedData.
                if (!new String(data, 0, data.length).equals("0")) {
                    final ByteArrayInputStream in = new ByteArrayInputStream(data);
                    final DataInputStream din = new DataInputStream(in);
                    for (int i = 0; i < GameMIDlet.wapNum.length; ++i) {
                        GameMIDlet.wapNum[i] = din.readInt();
                    }
                    GameMIDlet.jihuo = din.readBoolean();
                    this.gameData.level = din.readInt();
                    this.gameData.gold = din.readInt();
                    din.close();
                    in.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            this.shopImage = Image.createImage("/images/shangcheng.png");
            this.shop = new ShopScreen(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.menuAnim = Sprite2.load("menu", "/animation/newsprite/");
        this.menuAnim.setPosition(GameUtils.centerX(this.menuAnim.width), GameUtils.centerY(this.menuAnim.height));
        // The bar sprites come in one version for 176-pixel-wide screens and one for
        // 240-pixel-wide screens.
        if (GameScreen.screenWidth == 176) {
            this.topBar = Sprite2.load("176barup", "/animation/newsprite/");
            this.bottomBar = Sprite2.load("176bardown", "/animation/newsprite/");
        }
        else if (GameScreen.screenWidth == 240) {
            this.topBar = Sprite2.load("240barup", "/animation/newsprite/");
            this.bottomBar = Sprite2.load("240bardown", "/animation/newsprite/");
        }
        // Aligns the bottom bar's lower edge with the screen bottom.
        this.bottomBar.setPosition(0, GameScreen.screenHeight - this.bottomBar.height);
        GameScene.moneyIcon = GameUtils.createSprite("/images/money_number.png", 12, 1);
        GameScene.repIcon = GameUtils.createSprite("/images/rep_number.png", 12, 1);
        // Frame 1 puts the scene in scroll mode, so the menu is hidden at start.
        this.bottomBar.setFrame(1);
        // Centres the map vertically. For example, a screen height of 320 and a map height of 280
        // give viewY = 20.
        this.viewY = (GameScreen.screenHeight - this.gameData.mapRect.height) / 2;
        // The MusicPlayer constructor records this non-wav path in GameScreen.musicPath, and a
        // loop count of -1 repeats it forever.
        this.canvas.music = new MusicPlayer("/music/game.mid");
        this.canvas.music.play(-1);
        this.canvas.music.start();
        // Starts viewX at its clamped target so the first frames do not ease in from 0.
        this.viewX = this.clampScroll(this.scrollTarget);
    }

    public final void runGameLoop() {
        DrawUtil.fadeOut(this.graphics, this, new int[GameScreen.screenWidth], 10);
        try {
            // Draws one frame before the splash screens so they appear over the scene.
            this.update();
            if (this.firstRun) {
                new SplashScreen(this, GameUtils.loadImage("/images/text/gamestart.png"), null).run();
                new SplashScreen(this, GameUtils.loadImage("/images/text/gamestart2.png"), null).run();
                new GameLoop(this).run();
            }
            else {
                new SplashScreen(this, GameUtils.loadImage("/images/text/continue.png"), null).run();
            }
            while (!this.exitRequested) {
                // Goal checks are skipped for the 10 frames after the shop opens.
                if (this.tipTimer <= 0) {
                    // goal checks; newly reached goals are shown as tips
                    for (int i = 0; i < this.goalFlags.length; ++i) {
                        // Cleared every pass so only goals reached in this pass produce tips.
                        this.goalFlags[i] = false;
                    }
                    // Each goal is tested only while still locked. Its flag copies the result, so
                    // a goal that is already unlocked never shows a tip again. Goals 0 to 2 use
                    // score thresholds and goals 3 to 5 use gold thresholds.
                    if (!this.gameData.unlocked[0]) {
                        if (this.gameData.getScore() >= 5000) {
                            this.gameData.unlocked[0] = true;
                        }
                        this.goalFlags[0] = this.gameData.unlocked[0];
                    }
                    if (!this.gameData.unlocked[1]) {
                        if (this.gameData.getScore() >= 10000) {
                            this.gameData.unlocked[1] = true;
                        }
                        this.goalFlags[1] = this.gameData.unlocked[1];
                    }
                    if (!this.gameData.unlocked[2]) {
                        if (this.gameData.getScore() >= 30000) {
                            this.gameData.unlocked[2] = true;
                        }
                        this.goalFlags[2] = this.gameData.unlocked[2];
                    }
                    if (!this.gameData.unlocked[3]) {
                        if (this.gameData.getGold() >= 50000) {
                            this.gameData.unlocked[3] = true;
                        }
                        this.goalFlags[3] = this.gameData.unlocked[3];
                    }
                    if (!this.gameData.unlocked[4]) {
                        if (this.gameData.getGold() >= 100000) {
                            this.gameData.unlocked[4] = true;
                        }
                        this.goalFlags[4] = this.gameData.unlocked[4];
                    }
                    if (!this.gameData.unlocked[5]) {
                        if (this.gameData.getGold() >= 200000) {
                            this.gameData.unlocked[5] = true;
                        }
                        this.goalFlags[5] = this.gameData.unlocked[5];
                    }
                    if (!this.gameData.unlocked[6]) {
                        // Goals 6 to 13 start as met and are cleared by the first entry in their
                        // range below 100. For example, if counters[2] is 99, goal 6 stays locked.
                        this.gameData.unlocked[6] = true;
                        for (int i = 1; i <= 3; ++i) {
                            if (this.gameData.counters[i] < 100) {
                                this.gameData.unlocked[6] = false;
                                break;
                            }
                        }
                        this.goalFlags[6] = this.gameData.unlocked[6];
                    }
                    if (!this.gameData.unlocked[7]) {
                        this.gameData.unlocked[7] = true;
                        for (int i = 1; i <= 4; ++i) {
                            if (this.gameData.progress[i] < 100) {
                                this.gameData.unlocked[7] = false;
                                break;
                            }
                        }
                        this.goalFlags[7] = this.gameData.unlocked[7];
                    }
                    if (!this.gameData.unlocked[8]) {
                        this.gameData.unlocked[8] = true;
                        for (int i = 4; i <= 6; ++i) {
                            if (this.gameData.counters[i] < 100) {
                                this.gameData.unlocked[8] = false;
                                break;
                            }
                        }
                        this.goalFlags[8] = this.gameData.unlocked[8];
                    }
                    if (!this.gameData.unlocked[9]) {
                        this.gameData.unlocked[9] = true;
                        for (int i = 5; i <= 7; ++i) {
                            if (this.gameData.progress[i] < 100) {
                                this.gameData.unlocked[9] = false;
                                break;
                            }
                        }
                        this.goalFlags[9] = this.gameData.unlocked[9];
                    }
                    if (!this.gameData.unlocked[10]) {
                        this.gameData.unlocked[10] = true;
                        for (int i = 7; i <= 9; ++i) {
                            if (this.gameData.counters[i] < 100) {
                                this.gameData.unlocked[10] = false;
                                break;
                            }
                        }
                        this.goalFlags[10] = this.gameData.unlocked[10];
                    }
                    if (!this.gameData.unlocked[11]) {
                        this.gameData.unlocked[11] = true;
                        // Goal 11 checks only progress entries 8 and 9.
                        for (int i = 8; i <= 9; ++i) {
                            if (this.gameData.progress[i] < 100) {
                                this.gameData.unlocked[11] = false;
                                break;
                            }
                        }
                        this.goalFlags[11] = this.gameData.unlocked[11];
                    }
                    if (!this.gameData.unlocked[12]) {
                        this.gameData.unlocked[12] = true;
                        // Goals 12 and 13 need all ten entries, 0 through 9, at 100 or more.
                        for (int i = 0; i <= 9; ++i) {
                            if (this.gameData.counters[i] < 100) {
                                this.gameData.unlocked[12] = false;
                                break;
                            }
                        }
                        this.goalFlags[12] = this.gameData.unlocked[12];
                    }
                    if (!this.gameData.unlocked[13]) {
                        this.gameData.unlocked[13] = true;
                        for (int i = 0; i <= 9; ++i) {
                            if (this.gameData.progress[i] < 100) {
                                this.gameData.unlocked[13] = false;
                                break;
                            }
                        }
                        this.goalFlags[13] = this.gameData.unlocked[13];
                    }
                    // Shows one splash per newly met goal, using frame i of the 14-frame goal text
                    // sprite.
                    for (int i = 0; i < this.goalFlags.length; ++i) {
                        if (this.goalFlags[i]) {
                            final Sprite sprite = GameUtils.createSprite("/images/text/text_goal.png", 1, 14);
                            sprite.setPosition(82, 70);
                            sprite.setFrame(i);
                            new SplashScreen(this, GameUtils.loadImage("/images/text/tip_goal.png"), sprite).run();
                        }
                    }
                }
                // Static frame counter, used below for the every-fifth-frame key polling and the
                // frame-1000 tip.
                ++GameScene.frameCount;
                // Start time of this frame, used for the 30 ms pacing after the flush.
                final long currentTimeMillis = System.currentTimeMillis();
                this.gameData.update();
                this.update();
                if (GameScene.shopActive) {
                    this.shop.handleKey(this.canvas.getKeyStates());
                }
                else if (this.bottomBar.frameIndex != 0 || GameScene.frameCount % 5 == 0) {
                    final int keyStates = this.canvas.getKeyStates();
                    // debug cheats
                    if (this.canvas.debugKeys) {
                        if (keyStates == 48) {
                            this.gameData.spawnWave();
                        }
                        else if (keyStates == 49) {
                            this.gameData.addGold(10000);
                        }
                        else if (keyStates == 51) {
                            this.gameData.addScore(10000);
                        }
                        else if (keyStates == 55) {
                            // Setting every counter and progress entry to 100 meets goals 6 to 13
                            // at the next check.
                            for (int i = 0; i < this.gameData.counters.length; ++i) {
                                this.gameData.counters[i] = 100;
                            }
                        }
                        else if (keyStates == 57) {
                            for (int i = 0; i < this.gameData.progress.length; ++i) {
                                this.gameData.progress[i] = 100;
                            }
                        }
                    }
                    // When jihuo is true, this key value opens the shop at entry 1, sub-mode 0 and
                    // row 0, and holds goal checks for 10 frames. With debugKeys on, the same
                    // value also spawns a wave.
                    if (keyStates == 48 && GameMIDlet.jihuo) {
                        GameScene.shopActive = true;
                        this.tipTimer = 10;
                        final ShopScreen shop = this.shop;
                        final int subMode = 0;
                        shop.selectedIndex = 1;
                        shop.subMode = subMode;
                        shop.cursorRow = 0;
                    }
                    else if (keyStates == -6) {
                        this.cycleVolume();
                    }
                    else if (keyStates == -7) {
                        // In scroll mode this asks to exit with a dialog placed 50 px below the
                        // centre. In menu mode it returns to scroll mode.
                        if (this.bottomBar.frameIndex == 1) {
                            final Sprite2 exitDialog = Sprite2.load("isexit", "/animation/newsprite/");
                            exitDialog.setPosition(GameUtils.centerX(exitDialog.width), GameUtils.centerY(exitDialog.height) + 50);
                            if (this.runModal(exitDialog)) {
                                this.exitRequested = true;
                            }
                        }
                        else if (this.bottomBar.frameIndex == 0) {
                            this.bottomBar.setFrame(1);
                        }
                    }
                    else if (keyStates == -5) {
                        // In menu mode with the pre-menu animation finished, this runs the
                        // selected sub-screen, goes back to menu mode and saves the battlefield as
                        // record 1 of "save". Otherwise it restarts the pre-menu animation, enters
                        // menu mode on the first entry and clears the keys so the same press is
                        // not read again.
                        if (this.bottomBar.frameIndex == 0 && this.beforeMenuAnim == null) {
                            switch (this.menuIndex) {
                                case 0: {
                                    new HireScreen(this, this).run();
                                    break;
                                }
                                case 1: {
                                    new TrainingScreen(this, this).runLoop();
                                    break;
                                }
                                case 2: {
                                    new DevelopScreen(this, this).run();
                                    break;
                                }
                                case 3: {
                                    // Dress-up needs at least one actor; otherwise the nogirl tip
                                    // is shown. The save below still runs in that case.
                                    if (this.gameData.actors.size() > 0) {
                                        new DressUpScreen(this, this).runLoop();
                                        break;
                                    }
                                    new SplashScreen(this, GameUtils.loadImage("/images/text/nogirl.png"), null).run();
                                    break;
                                }
                                case 4: {
                                    new MissionScreen(this, this).loop();
                                    break;
                                }
                            }
                            this.bottomBar.setFrame(0);
                            GameUtils.saveData("save", this.gameData.toBytes(), 1);
                        }
                        else {
                            this.beforeMenuAnim = Sprite2.load("beforemenu", "/animation/newsprite/");
                            this.beforeMenuAnim.setPosition(GameUtils.centerX(this.beforeMenuAnim.width), GameUtils.centerY(this.beforeMenuAnim.height));
                            this.bottomBar.setFrame(0);
                            this.menuIndex = 0;
                            this.menuAnim.setFrame(this.menuIndex + 1);
                            this.canvas.resetKeys();
                        }
                    }
                    else if (keyStates == -3) {
                        if (this.bottomBar.frameIndex == 0) {
                            // Adding 5 before the modulo keeps the index non-negative: from 0 it
                            // wraps to (0 - 1 + 5) % 5 = 4.
                            this.menuIndex = (this.menuIndex - 1 + 5) % 5;
                            this.menuAnim.setFrame(this.menuIndex + 1);
                        }
                    }
                    else if (keyStates == -4 && this.bottomBar.frameIndex == 0) {
                        // From 4 this wraps to 5 % 5 = 0.
                        this.menuIndex = (this.menuIndex + 1) % 5;
                        this.menuAnim.setFrame(this.menuIndex + 1);
                    }
                    // In frame 1, LEFT_PRESSED moves the target 16 px left and RIGHT_PRESSED
                    // moves it 16 px right. The target stays within 0 to mapWidth - 16.
                    final int pollKey = this.canvas.pollKey();
                    if (pollKey == GameCanvas.LEFT_PRESSED) {
                        if (this.bottomBar.frameIndex == 1) {
                            this.scrollTarget -= 16;
                            if (this.scrollTarget < 0) {
                                this.scrollTarget = 0;
                            }
                        }
                    }
                    else if (pollKey == GameCanvas.RIGHT_PRESSED) {
                        if (this.bottomBar.frameIndex == 1) {
                            this.scrollTarget += 16;
                            // For example, a map width of 640 caps the target at 624.
                            if (this.scrollTarget > this.gameData.getMapWidth() - 16) {
                                this.scrollTarget = this.gameData.getMapWidth() - 16;
                            }
                        }
                    }
                }
                this.canvas.flushGraphics();
                final long elapsed = System.currentTimeMillis() - currentTimeMillis;
                // Pads each frame to 30 ms. Work taking 12 ms sleeps 18 ms, and frames of 30 ms or
                // more do not sleep.
                if (elapsed < 30L) {
                    GameUtils.sleep((int)(30L - elapsed));
                }
                final int levelFor = GameUtils.levelFor(this.gameData.getScore());
                // The level only rises. When the score passes a new level, a one-shot sound plays
                // and the level-up screen runs.
                if (levelFor > this.gameData.level) {
                    this.gameData.level = levelFor;
                    final MusicPlayer musicPlayer = new MusicPlayer("/music/s_08.wav");
                    musicPlayer.play(1);
                    musicPlayer.start();
                    new LevelUpScreen(this, this, this.gameData.level).run();
                }
                // Walks backwards so removing an actor does not skip the next one.
                for (int i = this.gameData.actors.size() - 1; i >= 0; --i) {
                    final Soldier soldier = (Soldier)this.gameData.actors.elementAt(i);
                    // An actor whose idleTicks exceeds GameUtils.idleLimit, with no target or pending
                    // target, leaves with a tip naming it.
                    if (soldier.idleTicks > GameUtils.idleLimit && soldier.target == null && soldier.pendingTarget == null) {
                        final Sprite sprite2 = GameUtils.createSprite("/images/girl/girlname.png", 2, 15);
                        sprite2.setPosition(114, 58);
                        // The name sprite has two frames per kind, so kind 3 shows frame 6.
                        sprite2.setFrame(soldier.kind << 1);
                        final MusicPlayer musicPlayer2 = new MusicPlayer("/music/s_09.wav");
                        musicPlayer2.play(1);
                        musicPlayer2.start();
                        new SplashScreen(this, GameUtils.loadImage("/images/text/tip_keepemploye.png"), sprite2).run();
                        this.gameData.actors.removeElementAt(this.gameData.actors.indexOf(soldier));
                    }
                }
                // This tip fires only on exactly the 1000th frame, and only when no actors remain.
                if (this.gameData.actors.size() == 0 && GameScene.frameCount == 1000) {
                    new SplashScreen(this, GameUtils.loadImage("/images/text/needgirl.png"), null).run();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.canvas.music.release();
        DrawUtil.fadeIn(this.graphics, new int[GameScreen.screenWidth], 10);
    }

    /**
     * Draws one frame: black background, the battlefield at the current view, the HUD, then the
     * pre-menu animation or the menu, and finally the overlay. runGameLoop calls it every frame.
     */
    public final void update() {
        // While the level is 2 and jihuo is false, every call reopens the shop at entry 0 in
        // sub-mode 1 and resets tipTimer to 10.
        if (this.gameData.level == 2 && !GameMIDlet.jihuo) {
            GameScene.shopActive = true;
            this.tipTimer = 10;
            final ShopScreen shop = this.shop;
            shop.selectedIndex = 0;
            shop.subMode = 1;
        }
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        this.gameData.render(this.graphics, this.viewX, this.viewY);
        this.drawHud();
        // The pre-menu animation advances one frame per call. The menu sprite is only drawn after
        // it finishes and while in menu mode.
        if (this.beforeMenuAnim != null) {
            this.beforeMenuAnim.paint(this.graphics, 0, 0);
            this.beforeMenuAnim.goToNextFrame();
            if (this.beforeMenuAnim.frameIndex == this.beforeMenuAnim.frames.length - 1) {
                this.beforeMenuAnim = null;
            }
        }
        else if (this.bottomBar.frameIndex == 0) {
            this.menuAnim.paint(this.graphics, 0, 0);
        }
        // Moves viewX a tenth of the remaining distance per frame. From 0 toward -230 it goes to
        // -23, then to -43. Integer division stops the movement once the gap is under 10 px.
        this.viewX += (this.clampScroll(this.scrollTarget) - this.viewX) / 10;
        // Drawn last so the shop and pause screen appear above everything else.
        this.paintOverlay(this.graphics);
    }

    final void drawHud() {
        this.topBar.paint(this.graphics, 0, 0);
        // Gold is drawn at seven digit widths from the left, score one digit width plus 1 from the
        // right edge, and level eight digit widths from the right edge.
        DrawUtil.drawNumber(this.graphics, GameScene.moneyIcon, this.gameData.getGold(), GameScene.moneyIcon.getWidth() * 7, 4);
        DrawUtil.drawNumber(this.graphics, GameScene.repIcon, this.gameData.getScore(), GameScreen.screenWidth - (GameScene.repIcon.getWidth() + 1), 4);
        DrawUtil.drawNumber(this.graphics, GameScene.moneyIcon, this.gameData.level, GameScreen.screenWidth - (GameScene.moneyIcon.getWidth() << 3), 4);
        this.bottomBar.paint(this.graphics, 0, 0);
        this.graphics.setColor(16777215);
        if (GameMIDlet.jihuo) {
            // The image's bottom centre sits at (120, 320).
            this.graphics.drawImage(this.shopImage, 120, 320, Graphics.HCENTER | Graphics.BOTTOM);
        }
        this.graphics.setColor(16771413);
        // Draws one bar per 20 points of volume, so a volume of 60 gives 3 bars. Each bar is 7 px
        // right of the previous one and 1 px taller. All bars share a bottom edge at screenHeight
        // - 5, since y + height = screenHeight - 10 - i + i + 5.
        for (int i = 0; i < MusicPlayer.volume / 20; ++i) {
            this.graphics.fillRect(i * 7 + 15, GameScreen.screenHeight - 15 + 5 - i, 5, i + 5);
        }
    }

    /**
     * Redraws only the battlefield at the current view, without the HUD, the menu or the overlay.
     */
    public final void repaint() {
        this.gameData.render(this.graphics, this.viewX, this.viewY);
    }

    /**
     * tipTimer counts down only while the shop is closed. When paused, this runs the pause screen,
     * then redraws the map and restarts the last non-wav track named in GameScreen.musicPath.
     */
    final void paintOverlay(final Graphics g) {
        if (!GameScene.shopActive && this.tipTimer > 0) {
            --this.tipTimer;
        }
        if (GameScene.shopActive) {
            this.shop.paint(g);
        }
        if (GameScreen.paused) {
            new OverlayScreen(this.canvas, g).run();
            // If OverlayScreen has already cleared paused, the map redraw and music restart are
            // skipped.
            if (!GameScreen.paused) {
                return;
            }
            this.gameData.render(this.graphics, this.viewX, this.viewY);
            if (GameScreen.musicPath != null) {
                this.canvas.music = new MusicPlayer(GameScreen.musicPath);
                if (GameScreen.musicPath.indexOf("wav") == -1) {
                    this.canvas.music.play(-1);
                }
                this.canvas.music.start();
            }
            GameScreen.paused = false;
        }
    }

    /**
     * The 30 ms frame wait of the explanation loop.
     */
    final void tick() {
        GameUtils.sleep(30);
    }

    final void cycleVolume() {
        // Steps through 0, 20, 40, 60, 80 and 100, then wraps: (100 + 20) % 120 = 0.
        this.canvas.music.setVolume((MusicPlayer.volume + 20) % 120);
    }

    /**
     * Shows a two-frame choice sprite until the -5 key state is read. -3 selects frame 0 and -4
     * selects frame 1. It starts on frame 1, so an immediate confirm returns false. Keys are reset
     * before and after so the confirming press does not reach the caller. It returns true when
     * frame 0 is chosen.
     */
    final boolean runModal(final Sprite2 sprite2) {
        this.canvas.resetKeys();
        sprite2.setFrame(1);
        int keyStates;
        do {
            sprite2.paint(this.graphics, 0, 0);
            this.canvas.flushGraphics();
            if ((keyStates = this.canvas.getKeyStates()) == -3) {
                sprite2.setFrame(0);
            } else if (keyStates == -4) {
                sprite2.setFrame(1);
            }
        } while (keyStates != -5);
        this.canvas.resetKeys();
        return sprite2.frameIndex == 0;
    }

    private int clampScroll(final int n) {
        // Turns a map x into a view offset that centres it, limited by the map's right end. With a
        // width of 240 and a map width of 640: n = 350 gives max(min(-230, 0), -400) = -230, n =
        // 50 gives 0, and n = 624 gives -400.
        return Math.max(Math.min(GameScreen.screenWidth / 2 - n, 0), GameScreen.screenWidth - this.gameData.getMapWidth());
    }
}
