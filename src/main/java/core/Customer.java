/*
 * Represents one customer NPC. The first instance loads the shared sprite sheets into static
 * fields, and every instance gets a random face, body set and walking direction. walk() moves and
 * paints a wandering customer and turns it around at the map edges. drawWaiting() paints a queued
 * one shifted left by its queue slot. draw() paints a seated one at a ScoreBoard position set by
 * facing, with head, food and icon frames picked by kind, slot type and emote. setCount() lays out
 * a signed number that later drawCountBubble() calls animate above the head, and because the
 * sprites are shared, each paint method sets frame, transform and position before painting.
 */
package core;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Sprite2;

/**
 * NPC 顾客角色。
 * 包括角色属性、动画（走路、站立、等待）以及表情绘制。
 */
public final class Customer {
    // 不同面向时的偏移量（角色、头像、食物等）
    private static int[][] bodyOffsets   = {{-21,-29},{66,-29},{-21,-5},{66,-5}};
    /**
     * Each table is indexed by facing (0-3) and added to the slot's ScoreBoard.positions entry in
     * draw().
     */
    private static int[][] spriteOffsets = {{-20,-14},{74,-14},{-20,10},{74,10}};
    /**
     * Food bubble offset per facing, used only for kind 3.
     */
    private static int[][] bubbleOffsets = {{4,3},{52,3},{4,25},{52,25}};

    // 排队等待位置偏移
    private static int labelX = 284, labelY = 10;
    private static int baseIndex = 0;
    // 头像偏移
    private static int spriteY = 15, spriteX = 364, dialogY = 46;
    /**
     * xShift and yShift place the head inside the count-bubble body; headShift is the head's x
     * offset on a walking body and walkY its y offset above it.
     */
    private static int xShift = 2, yShift = 1, headShift = 4;
    private static int walkY = -16;

    // 资源
    private static Sprite headSprite;
    /**
     * Six body animation sets indexed by frameIndex; unlike the other sheets this one is
     * package-visible.
     */
    static Sprite2[] npcFrames;     // 面向动画帧
    /**
     * Only three walking sets exist, so walk() picks one with frameIndex % 3.
     */
    private static Sprite2[] walkFrames;  // 走路动画帧
    private static Sprite iconSprite;     // 顾客图标
    private static Sprite foodSprite;     // 食物图标

    /** 顾客类型 (1-4) */
    byte kind;
    /** 头像脸型 (0-5) */
    private byte faceIndex;
    /** NPC 动画帧索引 (0-5) */
    private byte frameIndex;
    /** 面向 (0-3) */
    byte facing;
    /** 食物图标帧 */
    byte foodFrame;
    /** 走路X坐标 */
    private short x;
    /** 走路状态：1向左, 2向右 */
    private byte state;
    /** 走路速度 */
    private short speed;
    /** 走路动画计数器 */
    private byte walkCounter;
    /** 情绪编号，-1表示无情绪 */
    byte emote = -1;
    /** 帧计数器 */
    private byte tick;
    /** 走动上下浮动方向 */
    private byte bobDirection = 1;

    // ===== 飞数字动画 =====
    private byte[] digitValues = new byte[4];
    /**
     * Vertical offset from the head for each of the four number slots; digits are right-aligned
     * with the least significant digit in slot 3.
     */
    private int[] digitY = new int[4];
    private static Sprite digitSprite;
    /**
     * Absolute value of the shown number; drawCountBubble() draws nothing while it is 0.
     */
    private int count;
    private boolean positive;
    /**
     * Slots below this index have finished rising and start falling back.
     */
    private int firstVisible;
    /**
     * Slots below this index have fallen back to offset 0; at 4 the whole number has landed.
     */
    private int fadeIndex;
    private int digitCount;

    // ===== 构造器 =====

    public Customer() {
        initialize();
    }

    /**
     * Reads the five bytes in the order save() writes them; if a read fails the trace is printed,
     * fields not yet read keep their defaults, and initialize() still runs.
     */
    public Customer(DataInputStream stream) {
        try {
            kind = stream.readByte();
            faceIndex = stream.readByte();
            frameIndex = stream.readByte();
            facing = stream.readByte();
            foodFrame = stream.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialize();
    }

    /** 初始化资源和随机属性。 */
    final void initialize() {
        // Sheets load only while headSprite is still null, so only the first constructed customer
        // loads them and later ones share the same objects.
        if (headSprite == null) {
            headSprite = GameUtils.createSprite("/images/customer_head.png", 4, 6);

            npcFrames = new Sprite2[6];
            for (int i = 0; i < npcFrames.length; i++)
                npcFrames[i] = Sprite2.load("npc" + i, "/animation/newsprite/");

            walkFrames = new Sprite2[3];
            for (int i = 0; i < walkFrames.length; i++)
                walkFrames[i] = Sprite2.load("npcwalk" + i, "/animation/newsprite/");

            foodSprite = GameUtils.createSprite("/images/food.png", 5, 4);
            iconSprite = GameUtils.createSprite("/images/icon_customer.png", 6, 1);
        }

        // 随机化
        faceIndex = (byte) GameUtils.randomInt(6);
        frameIndex = (byte) GameUtils.randomInt(6);
        // State 1 walks left with speed -1 or -2, state 2 walks right with speed 1 or 2; walk()
        // picks frames from state but moves by speed, so the two must agree in sign.
        state = (byte) (GameUtils.randomInt(2) + 1);
        if (state == 1)
            speed = (short) -(GameUtils.randomInt(2) + 1);
        else if (state == 2)
            speed = (short) (GameUtils.randomInt(2) + 1);
        x = (short) GameUtils.randomInt(500);
        emote = -1;
    }

    /** 保存顾客数据。 */
    final void save(DataOutputStream stream) {
        // Field order here must match the stream constructor.
        try {
            stream.writeByte(kind);
            stream.writeByte(faceIndex);
            stream.writeByte(frameIndex);
            stream.writeByte(facing);
            stream.writeByte(foodFrame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 走路动画更新和绘制。 */
    final void walk(Graphics g, Battlefield bf, int offsetX, int offsetY) {
        Sprite2 npc = walkFrames[frameIndex % 3];
        // Every third call flips the one-pixel bob and advances the walk cycle; tick and
        // walkCounter are bytes that wrap to negative values past 127, hence Math.abs on the frame
        // index below.
        if (tick++ % 3 == 0) {
            bobDirection = (bobDirection == 1) ? (byte) -1 : (byte) 1;
            walkCounter++;
        }

        // Walk sets hold frames 0-2 for walking left and 3-5 for walking right; for example
        // walkCounter 7 gives frame 1 when walking left or 4 when walking right.
        if (state == 1)
            npc.setFrame(Math.abs(walkCounter) % 3);
        else if (state == 2)
            npc.setFrame(3 + Math.abs(walkCounter) % 3);

        npc.setPosition(offsetX + x, offsetY + labelY + 8 + bobDirection);
        // Each face owns four consecutive head frames starting at faceIndex*4; offset 3 is used
        // walking, waiting and seated without a reaction, 0 in the count bubble, and 1 or 2 by
        // slot type in draw().
        headSprite.setFrame((faceIndex << 2) + 3);

        if (state == 1) {
            headSprite.setTransform(Sprite.TRANS_NONE);
            headSprite.setPosition(npc.x + headShift, npc.y + walkY);
        } else if (state == 2) {
            // The mirror flips the head for right-walking customers.
            headSprite.setTransform(Sprite.TRANS_MIRROR);
            headSprite.setPosition(npc.x + headShift, npc.y + walkY);
        }

        npc.paint(g, 0, 0);
        headSprite.paint(g);

        // The customer turns right once fully past the left edge (x below minus the body width)
        // and turns left once x passes the map width, each time with a new random speed of 1 or 2.
        x += speed;
        if (x < -npc.width) {
            state = 2;
            speed = (short) (GameUtils.randomInt(2) + 1);
        }
        if (x > bf.getMapWidth()) {
            state = 1;
            speed = (short) -(GameUtils.randomInt(2) + 1);
        }
    }

    /** 在 offsetX, offsetY 显示等待顾客。排在越后面的顾客越靠左。 */
    public final void drawWaiting(Graphics g, int slot, int offsetX, int offsetY) {
        Sprite2 npc = currentFrame();
        npc.setFrame(2);
        headSprite.setFrame((faceIndex << 2) + 3);
        headSprite.setTransform(Sprite.TRANS_MIRROR);

        // Each queue slot moves the body one body width left of labelX; for example slot 2 with a
        // 30-pixel body starts 60 pixels further left.
        npc.setPosition(offsetX + labelX - slot * npc.width, offsetY + labelY);
        headSprite.setPosition(npc.x, npc.y + spriteY);

        npc.paint(g, 0, 0);
        headSprite.paint(g);
    }

    /** 绘制顾客头像及飞出的数字。 */
    public final void drawCountBubble(Graphics g, int offsetX, int offsetY) {
        Sprite2 countBubble = currentFrame();
        countBubble.setFrame(0);
        headSprite.setFrame(faceIndex << 2);

        countBubble.setPosition(offsetX + spriteX, offsetY + dialogY);
        headSprite.setPosition(countBubble.x + xShift, countBubble.y + yShift);

        countBubble.paint(g, 0, 0);
        headSprite.paint(g);

        int headX = headSprite.getX() - 5;
        int headY = headSprite.getY() - 10;

        // After every digit has risen and fallen back, the number stays until a call sees
        // GameScene.frameCount divisible by 50; count 0 then hides it.
        if (fadeIndex == 4 && GameScene.frameCount % 50 == 0)
            count = 0;

        if (count > 0) {
            // Only slots 4-digitCount to 3 are drawn; while handling slot 3, the sign frame (10
            // positive, 11 negative) is placed digitCount widths left, just before the leftmost
            // digit, and moves with slot 3's offset.
            for (int n = 3; n >= 4 - digitCount; n--) {
                int drawX = headX + n * digitSprite.getWidth();
                if (n == 3) {
                    if (positive)
                        digitSprite.setFrame(10);
                    else
                        digitSprite.setFrame(11);
                    digitSprite.setPosition(drawX - digitSprite.getWidth() * digitCount, headY + digitY[n]);
                    digitSprite.paint(g);
                }
                DrawUtil.drawNumber(g, digitSprite, digitValues[n], drawX, headY + digitY[n]);
            }

            // Each still-rising slot moves up 2 pixels per call until it is three digit heights
            // above the head, then firstVisible moves past it.
            for (int n = firstVisible; n < digitY.length; n++) {
                if (digitY[n] <= -digitSprite.getHeight() * 3)
                    firstVisible = n + 1;
                else
                    digitY[n] -= 2;
            }

            // Slots that have finished rising move back down 2 pixels per call until they reach
            // offset 0, then fadeIndex moves past them.
            for (int n = fadeIndex; n < digitY.length; n++) {
                if (n < firstVisible) {
                    if (digitY[n] >= 0)
                        fadeIndex = n + 1;
                    else
                        digitY[n] += 2;
                }
            }
        }
    }

    /** 在屏幕上显示顾客（根据类型和情绪）。 */
    public final void draw(Graphics g, ScoreBoard scoreBoard, int offsetX, int offsetY) {
        // getSlotType() picks the head reaction frame, while scoreBoard.slot picks the entry in
        // ScoreBoard.positions; the two are read separately.
        final int slot = scoreBoard.getSlotType();
        Sprite2 npc = currentFrame();

        // For every kind, facing 0 or 2 uses body frame 2 and a mirrored head, and facing 1 or 3
        // uses body frame 1 and an unmirrored head.
        if (kind == 1 || kind == 4) {
            if (facing == 0 || facing == 2) npc.setFrame(2);
            else npc.setFrame(1);
            headSprite.setFrame((faceIndex << 2) + 3);
        } else if (kind == 2) {
            if (facing == 0 || facing == 2) npc.setFrame(2);
            else npc.setFrame(1);
            if (slot == 0) {
                headSprite.setFrame((faceIndex << 2) + 2);
            } else if (slot == 1) {
                headSprite.setFrame((faceIndex << 2) + 1);
            }
        } else if (kind == 3) {
            if (facing == 0 || facing == 2) npc.setFrame(2);
            else npc.setFrame(1);
            // A kind-3 customer without an emote shows the neutral head and a food bubble; with an
            // emote its head follows the slot type as for kind 2.
            if (emote == -1) {
                headSprite.setFrame((faceIndex << 2) + 3);
                foodSprite.setFrame(foodFrame);
            } else if (slot == 0) {
                headSprite.setFrame((faceIndex << 2) + 2);
            } else if (slot == 1) {
                headSprite.setFrame((faceIndex << 2) + 1);
            }
        }

        if (facing == 0 || facing == 2)
            headSprite.setTransform(Sprite.TRANS_MIRROR);
        else
            headSprite.setTransform(Sprite.TRANS_NONE);

        // Positions are set in board space and the screen offset is added afterwards: to the body
        // through paint's offsets, to head and food through move().
        npc.setPosition(bodyOffsets[facing][0] + ScoreBoard.positions[scoreBoard.slot][0],
                bodyOffsets[facing][1] + ScoreBoard.positions[scoreBoard.slot][1]);
        headSprite.setPosition(spriteOffsets[facing][0] + ScoreBoard.positions[scoreBoard.slot][0],
                spriteOffsets[facing][1] + ScoreBoard.positions[scoreBoard.slot][1]);
        if (kind == 3) {
            foodSprite.setFrame(foodFrame);
            foodSprite.setPosition(bubbleOffsets[facing][0] + ScoreBoard.positions[scoreBoard.slot][0],
                    bubbleOffsets[facing][1] + ScoreBoard.positions[scoreBoard.slot][1]);
        }

        npc.paint(g, offsetX, offsetY);
        headSprite.move(offsetX, offsetY);
        headSprite.paint(g);
        if (kind == 3) {
            foodSprite.move(offsetX, offsetY);
            foodSprite.paint(g);
        }

        // Icon frame by kind: 2 for kind 1, 1 for kind 2, 0 for kind 4, and 3 plus emote for kind
        // 3 only when emote is not negative, so emote 1 gives frame 4.
        if (kind == 1) {
            iconSprite.setFrame(2);
            iconSprite.setPosition(headSprite.getX(), headSprite.getY() - iconSprite.getHeight());
            iconSprite.paint(g);
        } else if (kind == 2) {
            iconSprite.setFrame(1);
            iconSprite.setPosition(headSprite.getX(), headSprite.getY() - iconSprite.getHeight());
            iconSprite.paint(g);
        } else if (kind == 3 && emote >= 0) {
            iconSprite.setFrame(3 + emote);
            iconSprite.setPosition(headSprite.getX(), headSprite.getY() - iconSprite.getHeight());
            iconSprite.paint(g);
        } else if (kind == 4) {
            iconSprite.setFrame(0);
            iconSprite.setPosition(headSprite.getX(), headSprite.getY() - iconSprite.getHeight());
            iconSprite.paint(g);
        }
    }

    /** 随机刷新食物图标帧。 */
    public final void rollFood() {
        foodFrame = (byte) GameUtils.randomFoodFrame();
    }

    private Sprite2 currentFrame() {
        return npcFrames[frameIndex];
    }

    /** 设置要飞出显示的数字及数字图块。 */
    public final void setCount(int value, Sprite sprite) {
        // Digits fill slots from 3 leftwards, each starting half a digit height higher; for
        // example -305 with digit height 10 stores 3, 0, 5 in slots 1-3 with offsets -15, -10, -5,
        // digitCount 3 and a negative sign.
        digitSprite = sprite;
        positive = value >= 0;
        value = count = Math.abs(value);
        digitCount = 0;

        // Zero still lays out one digit, but since count is 0 it is never drawn.
        if (value == 0) {
            digitCount++;
            digitValues[3] = 0;
            digitY[3] = -digitCount * digitSprite.getHeight() / 2;
        }

        while (value > 0) {
            digitCount++;
            int digit = value % 10;
            digitValues[4 - digitCount] = (byte) digit;
            value -= digit;
            value /= 10;
            digitY[4 - digitCount] = -digitCount * digitSprite.getHeight() / 2;
        }

        // Both animation cursors start at the leftmost used slot, so all used slots begin rising
        // together.
        firstVisible = 4 - digitCount;
        fadeIndex = 4 - digitCount;
    }
}
