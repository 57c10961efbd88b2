/*
 * Holds the state of one play session (score, gold, level, a pool of recycled customers, a waiting
 * queue, the group walking in, five lanes and the soldier actors) and drives it through update,
 * render and byte serialization. update grows a spawn timer that calls spawnWave, which moves
 * pooled customers into the queue and forms an arriving group and sets phase 1. render animates
 * the map frames and walks the group in, moving phase from 1 to 2. update then seats the group in
 * a free lane and sets phase 3, which render winds back to 0. Lanes that reach state 2 or 4 return
 * their customers to the pool, and toBytes and the byte constructor must keep the same field
 * order.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite2;

public final class Battlefield {
    public static int originX = 65;

    public static int originY = 133;

    /**
     * Map sprite drawn in layers by render: frame 0 as background, frame 1 over the queue, frames
     * 3 to 5 for the phase animation and frame 2 as the top overlay.
     */
    Sprite2 mapRect;

    /**
     * Recycled Customer objects; spawnWave pops from it and update pushes customers back once
     * their lane finishes.
     */
    private Stack pool;

    private int score;

    public int gold;

    public int level;

    private Sprite2 welcomeRect;

    private Sprite2 welcomeRect2;

    /**
     * Soldier objects, updated after the lanes each step; render paints side 0 before side 1.
     */
    public Vector actors;

    /**
     * Five lanes; slot -1 marks a lane as free, and a seated lane stores its own index in slot.
     */
    public ScoreBoard[] lanes;

    /**
     * Customers waiting to enter; spawnWave takes groups from its front.
     */
    private Vector queue;

    /**
     * Five customers drawn with walk on every frame; both constructors create them fresh and
     * toBytes does not save them.
     */
    private Vector idleUnits;

    /**
     * Group currently walking in; while it is non-empty spawnWave forms no new group, and update
     * empties it into a lane.
     */
    private Vector arrivingGroup;

    /**
     * Walk-in offset in pixels, counted up during phase 2 and reset to 0 when the group steps in;
     * it also offsets the queue drawing.
     */
    private int shift;

    /**
     * Accumulates a score-dependent rate in update and triggers spawnWave once past the threshold.
     */
    private int spawnTimer;

    /**
     * Ten levels; spawnWave grants a bonus only from indices 2, 5 and 9, and only once one reaches
     * 100.
     */
    int[] counters;

    /**
     * Ten percentages; loadSprites starts entry 0 at 100.
     */
    int[] progress;

    /**
     * Fourteen flags that this class only saves and restores.
     */
    boolean[] unlocked;

    /**
     * While true, render steps the first welcome animation every 5 ticks until its frame index
     * returns to 0.
     */
    private boolean showWelcome;

    private boolean showGirl;

    /**
     * Incremented once per render call, so the 5-, 20- and 100-tick timings count render calls.
     */
    private int tick;

    /**
     * Arrival cycle: 0 idle, 1 frames counting up (set by spawnWave), 2 group walking in, 3 frames
     * counting down (set by update once the group is seated).
     */
    private byte phase;

    /**
     * Map frame for the current phase, between 3 and 5; phase 1 moves it from 4 to 5 and phase 3
     * from 5 down to 3.
     */
    private byte phaseFrame;

    /** Set to 0 by SplashScreen while it draws and restored after. */
    int mode;

    /**
     * Starts a new session with 20000 gold at level 1, five idle customers, thirty pooled
     * customers and five new lanes.
     */
    public Battlefield(GameScreen screen) {
        this.pool = new Stack();

        this.score = 0;

        this.gold = 20000;

        this.level = 1;

        this.actors = new Vector();

        this.queue = new Vector();

        this.idleUnits = new Vector();

        this.arrivingGroup = new Vector();

        this.phaseFrame = 3;

        // loadSprites replaces the lanes array with a fresh one of five, so the lanes are created
        // only after it runs.
        loadSprites();

        for (int i = 0; i < 5; i++) {
            this.idleUnits.addElement(new Customer());
        }
        for (int i = 0; i < 30; i++) {
            this.pool.push(new Customer());
        }
        this.lanes = new ScoreBoard[5];

        for (int i = 0; i < this.lanes.length; i++) {
            this.lanes[i] = new ScoreBoard();
        }
    }

    /**
     * Restores a session from bytes written by toBytes, reading in the same order; on a read error
     * the stack trace is printed and the fields read so far are kept.
     */
    public Battlefield(byte[] data) {
        this.pool = new Stack();

        this.score = 0;

        this.gold = 20000;

        this.level = 1;

        this.actors = new Vector();

        this.queue = new Vector();

        this.idleUnits = new Vector();

        this.arrivingGroup = new Vector();

        this.phaseFrame = 3;

        // Must come before the reads: it allocates the lanes array and the counters, progress and
        // unlocked arrays whose lengths bound the read loops below.
        loadSprites();

        for (int i = 0; i < 5; i++) {
            this.idleUnits.addElement(new Customer());
        }

        DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
        try {
            this.score = dataStream.readInt();

            this.gold = dataStream.readInt();

            this.level = dataStream.readInt();

            int i;
            short count;
            // Pooled customers were saved as a count only, so fresh Customer objects stand in for
            // them.
            for (count = dataStream.readShort(), i = 0; i < count; i++) {
                this.pool.push(new Customer());
            }

            for (i = 0; i < this.lanes.length; i++) {
                this.lanes[i] = new ScoreBoard(dataStream);
            }
            for (count = dataStream.readShort(), i = 0; i < count; i++) {
                this.queue.addElement(new Customer(dataStream));
            }
            byte countb;
            // The actor count was written as a single byte.
            for (countb = dataStream.readByte(), i = 0; i < countb; i++) {
                this.actors.addElement(new Soldier(dataStream, this));
            }

            this.shift = dataStream.readInt();

            this.spawnTimer = dataStream.readInt();

            for (i = 0; i < this.counters.length; i++) {
                this.counters[i] = dataStream.readInt();
            }
            for (i = 0; i < this.progress.length; i++) {
                this.progress[i] = dataStream.readInt();
            }
            for (i = 0; i < this.unlocked.length; i++) {
                this.unlocked[i] = dataStream.readBoolean();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads the map and both welcome animations and allocates the fixed-size session arrays; both
     * constructors depend on it.
     */
    private void loadSprites() {
        this.mapRect = Sprite2.load("map", "/animation/newsprite/");

        this.welcomeRect = Sprite2.load("welcomegirl", "/animation/newsprite/");

        this.welcomeRect.setPosition(310, 43);

        // Plays frames 0 to 4 and back again, eight steps per cycle.
        this.welcomeRect.frameOrder = new int[]{0, 1, 2, 3, 4, 3, 2, 1};
        // an attached animation plays in the same order
        if (this.welcomeRect.linkedSprite != null) {
            this.welcomeRect.linkedSprite.frameOrder = this.welcomeRect.frameOrder;
        }

        this.welcomeRect2 = Sprite2.load("welcomegirl2", "/animation/newsprite/");

        this.welcomeRect2.setPosition(439, 54);

        this.counters = new int[10];

        this.progress = new int[10];
        this.progress[0] = 100;

        this.unlocked = new boolean[14];

        this.lanes = new ScoreBoard[5];
    }

    /**
     * Serializes the session in the order the byte constructor reads it; returns null if writing
     * fails.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeInt(this.score);
            dataStream.writeInt(this.gold);
            dataStream.writeInt(this.level);
            int i;
            // The pool is stored as a count only, written before the lanes, which matches the read
            // order in the byte constructor. A group still arriving is counted back into the pool.
            for (dataStream.writeShort(this.pool.size() + this.arrivingGroup.size()), i = 0; i < this.lanes.length; i++) {
                this.lanes[i].save(dataStream);
            }
            // Queued customers are written in full after their count.
            for (dataStream.writeShort(this.queue.size()), i = 0; i < this.queue.size(); i++) {
                ((Customer) this.queue.elementAt(i)).save(dataStream);
            }
            // The actor count is written as one byte, matching readByte in the byte constructor.
            for (dataStream.writeByte(this.actors.size()), i = 0; i < this.actors.size(); i++) {
                ((Soldier) this.actors.elementAt(i)).save(dataStream);
            }
            dataStream.writeInt(this.shift);

            dataStream.writeInt(this.spawnTimer);

            // The fixed-length arrays go out without counts, since both sides use the lengths set
            // in loadSprites.
            for (i = 0; i < this.counters.length; i++) {
                dataStream.writeInt(this.counters[i]);
            }
            for (i = 0; i < this.progress.length; i++) {
                dataStream.writeInt(this.progress[i]);
            }
            for (i = 0; i < this.unlocked.length; i++) {
                dataStream.writeBoolean(this.unlocked[i]);
            }

            return byteStream.toByteArray();
        } catch (Exception exception) {
            exception.printStackTrace();

            return null;
        }
    }

    /**
     * Places a soldier at one of the lane points chosen by randomInt(5); indices 0 and 1 put it on
     * side 0 and the rest on side 1, which render paints over side 0.
     */
    public final void addActor(Soldier actor) {
        int index = GameUtils.randomInt(5);
        short[] point = Soldier.lanePoints[index];

        if (index < 2) {
            actor.side = 0;
        } else {
            actor.side = 1;
        }
        actor.setPosition(point[0], point[1]);

        this.actors.addElement(actor);
    }

    /**
     * Moves one pooled customer to the queue. If some lane is free and no group is arriving, it
     * takes a random-sized group from the queue front, starts phase 1 and both welcome animations,
     * and may grant a bonus.
     */
    public final void spawnWave() {
        if (this.pool.size() > 0)
            this.queue.addElement(this.pool.pop());
        // Counts free lanes; only whether any exists matters below.
        int count = 0;
        for (int i = 0; i < this.lanes.length; i++) {
            if (this.lanes[i].slot == -1)
                count++;
        }
        if (count > 0 && this.arrivingGroup.size() == 0) {
            count = GameUtils.randomInt(Math.min(this.queue.size(), 4)) + 1;
            // If the queue is shorter than the chosen size, no group forms this time and the
            // customer just queued keeps waiting.
            if (this.queue.size() >= count) {
                this.phaseFrame = 4;
                this.phase = 1;
                this.showWelcome = true;
                this.showGirl = true;
                byte bonusType = -1;
                int i;
                int index;

                // pick a fully developed bonus counter, starting at a random one
                for (i = GameUtils.randomInt(this.counters.length), index = 0; index < this.counters.length; index++) {
                    // Wraps around the array: a start of 8 checks 8, 9, 0, 1 and so on, so the
                    // first qualifying counter after the random start wins.
                    int counterIndex = (i + index) % this.counters.length;
                    if (this.counters[counterIndex] >= 100 &&
                            (counterIndex == 2 || counterIndex == 5 || counterIndex == 9)) {
                        MusicPlayer sound = null;
                        bonusType = (byte) counterIndex;
                        switch (bonusType) {
                            case 2:
                                sound = new MusicPlayer("/music/s_06.wav");
                                break;
                            case 5:
                                sound = new MusicPlayer("/music/s_07.wav");
                                break;
                            case 9:
                                sound = new MusicPlayer("/music/s_05.wav");
                                break;
                        }
                        // sound is never null here, since only counters 2, 5 and 9 reach the switch.
                        sound.play(1);
                        sound.start();
                        break;
                    }
                }
                // bonusType stays -1 when no counter qualified, so no case below matches and the
                // group gets no bonus.
                for (i = 0; i < count; i++) {
                    // Each member is taken from the front, marked kind 0 (still walking in) and
                    // given the bonus icon and gold; bonus 5 on a group of three adds 3 * 150 =
                    // 450 gold.
                    Customer customer = (Customer) this.queue.firstElement();
                    customer.kind = 0;
                    switch (bonusType) {
                        case 2:
                            customer.setCount(1, GameScene.moneyIcon);
                            this.gold += 50;
                            break;
                        case 5:
                            customer.setCount(2, GameScene.moneyIcon);
                            this.gold += 150;
                            break;
                        case 9:
                            customer.setCount(3, GameScene.moneyIcon);
                            this.gold += 200;
                            break;
                    }
                    this.queue.removeElementAt(0);
                    this.arrivingGroup.addElement(customer);
                }
            }
        }
    }

    final void update() {
        // The timer restarts at 0 rather than subtracting the threshold, so any overshoot is
        // dropped.
        this.spawnTimer += GameTables.spawnRate(this.score);
        if (this.spawnTimer > GameTables.spawnThreshold) {
            spawnWave();

            this.spawnTimer = 0;
        }
        seat: if (this.arrivingGroup.size() > 0 && this.phase == 2) {
            // seat the group once every arriving customer has walked in
            for (int i = 0; i < this.arrivingGroup.size(); i++) {
                if (((Customer) this.arrivingGroup.elementAt(i)).kind != 1)
                    break seat;
            }
            // Free lanes are searched from a random start so groups spread over lanes: a start of
            // 3 checks lanes 3, 4, 0, 1, 2.
            int randomIndex = GameUtils.randomInt(5);
            ScoreBoard lane = null;
            for (int i = 0; i < this.lanes.length; i++) {
                int j = (i + randomIndex) % this.lanes.length;
                if (this.lanes[j].slot == -1) {
                    // Writing the lane's own index into slot takes it out of the free set that
                    // spawnWave and this search look for.
                    this.lanes[j].slot = (byte) j;
                    lane = this.lanes[j];
                    break;
                }
            }
            for (int i = 0; i < this.arrivingGroup.size(); i++) {
                lane.customers.addElement(this.arrivingGroup.elementAt(i));
            }
            lane.updateIndices();

            this.arrivingGroup.removeAllElements();

            // Starts phase 3, which render counts down from frame 5 to 3 before returning to phase
            // 0.
            this.phaseFrame = 5;
            this.phase = 3;

            // Seating a group clears every soldier's pending target and resets that target's
            // customers' emote to -1.
            for (int i = 0; i < this.actors.size(); i++) {
                Soldier soldier = (Soldier) this.actors.elementAt(i);
                if (soldier.pendingTarget != null) {
                    for (int j = 0; j < soldier.pendingTarget.customers.size(); j++) {
                        ((Customer) soldier.pendingTarget.customers.elementAt(j)).emote = -1;
                    }

                    soldier.pendingTarget = null;
                }
            }
        }

        // Scanned from the last lane down; a lane in state 2 or 4 has its customers reinitialized
        // and pushed back to the pool before it is reset.
        for (int i = this.lanes.length - 1; i >= 0; i--) {
            if (this.lanes[i].slot >= 0) {
                this.lanes[i].update(this);
                if (this.lanes[i].getState() == 2 || this.lanes[i].getState() == 4) {
                    for (int j = 0; j < this.lanes[i].customers.size(); j++) {
                        Customer customer = (Customer) this.lanes[i].customers.elementAt(j);
                        customer.initialize();
                        this.pool.push(customer);
                    }

                    this.lanes[i].reset();
                }
            }
        }
        for (int i = 0; i < this.actors.size(); i++) {
            ((Soldier) this.actors.elementAt(i)).update(this);
        }
    }

    /**
     * Draws one frame in back-to-front layers and also advances the timed parts of the arrival
     * cycle, so tick, phase, phaseFrame and shift change here and not in update. An exception is
     * printed and the rest of the frame is skipped.
     */
    final void render(Graphics graphics, int x, int y) {
        try {
            this.mapRect.setFrame(0);
            this.mapRect.paint(graphics, x, y);
            int i;
            for (i = 0; i < this.idleUnits.size(); i++) {
                ((Customer) this.idleUnits.elementAt(i)).walk(graphics, this, x, y);
            }
            for (i = 0; i < this.queue.size(); i++) {
                Customer customer = (Customer) this.queue.elementAt(i);
                // Queued customers are pushed back by the number of arriving members still of kind
                // 0, so they line up behind the group.
                int waitingCount = 0;

                if (this.arrivingGroup.size() > 0) {
                    for (int j = 0; j < this.arrivingGroup.size(); j++) {
                        if (((Customer) this.arrivingGroup.elementAt(j)).kind == 0)
                            waitingCount++;
                    }
                }
                // shift % 3 - 1 gives a vertical bob of -1, 0 or 1; shift 7 gives 0.
                customer.drawWaiting(graphics, i + waitingCount, x + this.shift, y + this.shift % 3 - 1);
            }
            this.mapRect.setFrame(1);
            this.mapRect.paint(graphics, x, y);
            // Phase 1 shows frame 4 and then 5, one step per 20 ticks, then enters phase 2 holding
            // frame 5.
            if (this.phase == 1) {
                this.mapRect.setFrame(this.phaseFrame);
                if (this.tick % 20 == 0) {
                    this.phaseFrame++;
                    if (this.phaseFrame >= 6) {
                        this.phaseFrame = 5;
                        this.phase = 2;
                    }
                }
            } else if (this.phase == 3) {
                this.mapRect.setFrame(this.phaseFrame);
                if (this.tick % 20 == 0) {
                    this.phaseFrame--;
                    if (this.phaseFrame == 3)
                        this.phase = 0;
                }
            } else {
                this.mapRect.setFrame(this.phaseFrame);
            }
            this.mapRect.paint(graphics, x, y);
            // The group walks in while shift grows to the NPC frame width times the group size, so
            // 20 px and three members give 60. After that, on a tick divisible by 100, members
            // still of kind 0 become kind 1 and shift restarts, which lets update seat the group.
            if (this.phase == 2) {
                if (this.shift >= Customer.npcFrames[0].width * this.arrivingGroup.size() && this.tick % 100 == 0) {
                    for (i = 0; i < this.arrivingGroup.size(); i++) {
                        Customer customer = (Customer) this.arrivingGroup.elementAt(i);
                        if (customer.kind == 0) {
                            customer.kind = 1;
                            this.shift = 0;
                        }
                    }
                } else if (this.shift <= Customer.npcFrames[0].width * this.arrivingGroup.size()) {
                    this.shift++;
                    for (i = 0; i < this.arrivingGroup.size(); i++) {
                        Customer customer = (Customer) this.arrivingGroup.elementAt(i);
                        if (customer.kind == 0) {

                            // Bubbles are spaced 10 px apart around the group centre: with three
                            // members, member 0 sits at x - 10.
                            customer.drawCountBubble(graphics, x + (i - this.arrivingGroup.size() / 2) * 10, y);
                        }
                    }
                }
            }
            // Both welcome animations step every 5 ticks and stop once their frame index wraps to
            // 0.
            if (this.showWelcome && this.tick % 5 == 0) {
                this.welcomeRect.goToNextFrame();
                if (this.welcomeRect.frameIndex == 0)
                    this.showWelcome = false;
            }
            if (this.showGirl && this.tick % 5 == 0) {
                this.welcomeRect2.goToNextFrame();
                if (this.welcomeRect2.frameIndex == 0)
                    this.showGirl = false;
            }
            this.tick++;
            this.welcomeRect.paint(graphics, x, y);
            this.welcomeRect2.paint(graphics, x, y);

            // Type 0 lanes are drawn under the soldiers, and type 1 lanes after map frame 2, on
            // top of everything.
            for (i = 0; i < this.lanes.length; i++) {
                if (this.lanes[i].slot >= 0 && this.lanes[i].getSlotType() == 0) {
                    this.lanes[i].draw(graphics, x, y);
                }
            }
            // Side 0 soldiers are painted first, so side 1 soldiers overlap them.
            for (i = 0; i < this.actors.size(); i++) {
                Soldier soldier = (Soldier) this.actors.elementAt(i);
                if (soldier.side == 0)
                    soldier.paint(graphics, x, y);
            }
            for (i = 0; i < this.actors.size(); i++) {
                Soldier soldier = (Soldier) this.actors.elementAt(i);
                if (soldier.side == 1)
                    soldier.paint(graphics, x, y);
            }
            this.mapRect.setFrame(2);
            this.mapRect.paint(graphics, x, y);
            for (i = 0; i < this.lanes.length; i++) {
                if (this.lanes[i].slot >= 0 && this.lanes[i].getSlotType() == 1) {
                    this.lanes[i].draw(graphics, x, y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int getScore() {
        return this.score;
    }

    /**
     * Clamps the score to 0..99999: 99990 + 20 gives 99999, and a negative total gives 0.
     */
    final void addScore(int amount) {
        this.score += amount;
        if (this.score < 0) {
            this.score = 0;
        } else if (this.score >= 99999) {
            this.score = 99999;
        }
    }

    /**
     * Clamps gold to 0..9999999 the same way.
     */
    final void addGold(int amount) {
        this.gold += amount;
        if (this.gold < 0) {
            this.gold = 0;
        } else if (this.gold >= 9999999) {
            this.gold = 9999999;
        }
    }

    final int getGold() {
        return this.gold;
    }

    /**
     * Reports whether any actor has the given kind.
     */
    final boolean containsType(int type) {
        for (int i = 0; i < this.actors.size(); i++) {
            if (((Soldier) this.actors.elementAt(i)).kind == type)
                return true;
        }
        return false;
    }

    /**
     * Reports whether any actor targets the given lane, compared by reference.
     */
    final boolean containsLane(ScoreBoard lane) {
        for (int i = 0; i < this.actors.size(); i++) {
            if (((Soldier) this.actors.elementAt(i)).target == lane)
                return true;
        }
        return false;
    }

    final void setMode(int mode) {
        this.mode = mode;
    }

    final int getMapWidth() {
        return this.mapRect.width;
    }
}
