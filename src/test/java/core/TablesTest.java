/*
 * Each test builds a game, from a fresh save or from a screen, and drives it only through frames
 * or direct calls. It then reads lanes, maids and the private customer collections by reflection.
 * Most tests check that exactly 30 customers are spread over the pool, the queue, the arriving
 * group and the seated tables, and some also check that this holds after a save and reload.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Customers, tables and maids, run frame by frame as GameScene.runGameLoop runs them, without
 * the frame wait.
 */
public class TablesTest {

	/**
	 * One shared 240x320 offscreen target; tests never inspect what is drawn.
	 */
	private static Graphics graphics;

	@BeforeClass
	public static void device() throws Exception {
		Device.startToMenu();
		graphics = Image.createImage(240, 320).getGraphics();
		// GameScene.moneyIcon is static, so it is set once here before any test renders a frame.
		GameScene.moneyIcon = GameUtils.createSprite("/images/money_number.png", 12, 1);
	}

	/**
	 * Update comes before render, the same order as the game loop.
	 */
	private static void frame(Battlefield game) {
		game.update();
		game.render(graphics, 0, 0);
	}

	/** Runs frames until a lane is in the given state, and returns it. */
	private static ScoreBoard runUntil(Battlefield game, int state, boolean active) {
		// The 5000-frame cap turns a stalled game into an AssertionError instead of a hang.
		for (int i = 0; i < 5000; i++) {
			frame(game);
			for (int j = 0; j < game.lanes.length; j++) {
				ScoreBoard lane = game.lanes[j];
				// A lane with a negative slot is unused and is skipped even if its state matches.
				// The first matching lane in index order is returned.
				if (lane.slot >= 0 && lane.getState() == state && lane.active == active) {
					return lane;
				}
			}
		}
		throw new AssertionError("no lane reached state " + state);
	}

	/** Customers in the pool, the queue, arriving and seated. */
	private static int[] where(Battlefield game) throws Exception {
		int seated = 0;
		for (int i = 0; i < game.lanes.length; i++) {
			seated += game.lanes[i].customers.size();
		}
		// The order here is pool, queue, arriving, seated, which is the index order that sum and
		// the tests rely on.
		return new int[] { ((Vector) field(game, "pool")).size(), ((Vector) field(game, "queue")).size(),
				((Vector) field(game, "arrivingGroup")).size(), seated };
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static int sum(int[] counts) {
		return counts[0] + counts[1] + counts[2] + counts[3];
	}

	@Test
	public void aGroupIsSeatedServedAndPaysThenGoesBackToThePool() throws Exception {
		Battlefield game = Device.newSave();
		Soldier maid = (Soldier) game.actors.elementAt(0);
		ScoreBoard lane = runUntil(game, 0, false);
		int[] counts = where(game);
		// Customers only move between the four places, so the total stays at 30.
		assertEquals(30, sum(counts));
		assertTrue(counts[3] >= lane.customers.size());
		assertEquals(1, ((Customer) lane.customers.elementAt(0)).kind);
		for (int i = 0; i < 5000 && lane.getState() != 1; i++) {
			frame(game);
		}
		assertSame(lane, maid.target);
		assertEquals(2, ((Customer) lane.customers.elementAt(0)).kind);
		for (int i = 0; i < 5000 && !lane.active; i++) {
			frame(game);
		}
		assertTrue(maid.target != lane);
		assertEquals(3, ((Customer) lane.customers.elementAt(0)).kind);
		int gold = game.getGold();
		int paid = 0;
		// The payment is summed before the loop below, while the lane still holds its customers.
		for (int i = 0; i < lane.customers.size(); i++) {
			paid += Animation.goldFor(((Customer) lane.customers.elementAt(i)).foodFrame);
		}
		while (lane.slot >= 0) {
			frame(game);
		}
		// Uses >= because other tables may also pay while this lane is being released.
		assertTrue(game.getGold() >= gold + paid);
		assertTrue(game.getScore() > 0);
		assertEquals(30, sum(where(game)));
	}

	@Test
	public void whileAGroupWalksInTheMaidsGoOnAndASaveKeepsItsCustomers() throws Exception {
		Battlefield game = Device.newSave();
		Soldier maid = (Soldier) game.actors.elementAt(0);
		// The phase field is a Byte read by reflection, and the loop waits for phase 2.
		for (int i = 0; i < 5000 && ((Byte) field(game, "phase")).byteValue() != 2; i++) {
			frame(game);
		}
		assertEquals(0, ((Customer) ((Vector) field(game, "arrivingGroup")).elementAt(0)).kind);
		int ticks = maid.idleTicks;
		frame(game);
		// In phase 2 the maid counts one idle tick per frame.
		assertEquals(ticks + 1, maid.idleTicks);
		assertEquals(30, sum(where(new Battlefield(game.toBytes()))));
	}

	@Test
	public void withNoGroupWaitingAMaidAttendsAnEatingTableUntilItLeaves() {
		Battlefield game = Device.newSave();
		Soldier maid = (Soldier) game.actors.elementAt(0);
		ScoreBoard lane = game.lanes[3];
		// Builds an eating table by hand: lane 3 in slot 3 with one customer, started in state 1.
		lane.slot = 3;
		lane.customers.addElement(new Customer());
		lane.start(1);
		// A single update makes the lane the maid's pendingTarget rather than her target, sets the
		// customer's emote, and zeroes idleTicks.
		maid.update(game);
		assertSame(lane, maid.pendingTarget);
		assertNull(maid.target);
		assertTrue(((Customer) lane.customers.elementAt(0)).emote >= 0);
		assertEquals(0, maid.idleTicks);
		// Once the lane is reset, the pending target is dropped and the idle count restarts at 1.
		lane.reset();
		maid.update(game);
		assertNull(maid.pendingTarget);
		assertEquals(1, maid.idleTicks);
	}

	@Test
	public void anUnservedTableTimesOutAndCostsScore() {
		// The game starts from GameScreen.instance with score 100, and the expected 90 means a
		// table that times out costs 10.
		Battlefield game = new Battlefield(GameScreen.instance);
		game.addScore(100);
		ScoreBoard lane = runUntil(game, 0, false);
		Customer customer = (Customer) lane.customers.elementAt(0);
		for (int i = 0; i < 5000 && customer.kind != 4; i++) {
			frame(game);
		}
		assertEquals(4, customer.kind);
		assertEquals(0, lane.getState());
		while (lane.slot >= 0) {
			frame(game);
		}
		assertEquals(90, game.getScore());
	}

	@Test
	public void twoMaidsServeTwoTablesAndAnIdleMaidCountsHerFrames() {
		Battlefield game = Device.newSave();
		game.addActor(new Soldier((byte) 1));
		Soldier first = (Soldier) game.actors.elementAt(0);
		Soldier second = (Soldier) game.actors.elementAt(1);
		frame(game);
		// On the first frame the added maid has no target yet, so idleTicks is 1.
		assertEquals(1, second.idleTicks);
		for (int i = 0; i < 5000 && (first.target == null || second.target == null); i++) {
			frame(game);
			if (first.target == null && second.target == null) {
				// While both maids are idle, a wave is spawned so that customers keep arriving.
				game.spawnWave();
			}
		}
		assertTrue(first.target != second.target);
		assertEquals(0, first.idleTicks);
	}

	@Test
	public void aGameSavedWithAMaidMidServiceLoadsAndGoesOn() {
		Battlefield game = Device.newSave();
		// Saves while a maid is serving a table (state 1, not yet active).
		ScoreBoard lane = runUntil(game, 1, false);
		Battlefield loaded = new Battlefield(game.toBytes());
		Soldier maid = (Soldier) loaded.actors.elementAt(0);
		// The reloaded maid points at the lane with the same slot index in the loaded game.
		assertSame(loaded.lanes[lane.slot], maid.target);
		assertEquals(1, loaded.lanes[lane.slot].getState());
		assertEquals(lane.customers.size(), loaded.lanes[lane.slot].customers.size());
		runUntil(loaded, 1, true);
		assertEquals(game.getGold(), loaded.getGold());
	}
}
