package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Customers, tables and maids, run frame by frame as GameScene.runGameLoop runs them, without
 * the frame wait.
 */
public class TablesTest {

	private static Graphics graphics;

	@BeforeClass
	public static void device() throws Exception {
		Device.startToMenu();
		graphics = Image.createImage(240, 320).getGraphics();
		GameScene.moneyIcon = GameUtils.createSprite("/images/money_number.png", 12, 1);
	}

	private static Battlefield game() {
		Battlefield game = new Battlefield(GameScreen.instance);
		game.addActor(new Soldier((byte) 0));
		return game;
	}

	private static void frame(Battlefield game) {
		game.update();
		game.render(graphics, 0, 0);
	}

	/** Runs frames until a lane is in the given state, and returns it. */
	private static ScoreBoard runUntil(Battlefield game, int state, boolean active) {
		for (int i = 0; i < 5000; i++) {
			frame(game);
			for (int j = 0; j < game.lanes.length; j++) {
				ScoreBoard lane = game.lanes[j];
				if (lane.slot >= 0 && lane.getState() == state && lane.active == active) {
					return lane;
				}
			}
		}
		throw new AssertionError("no lane reached state " + state);
	}

	@Test
	public void aGroupIsSeatedServedAndPaysThenGoesBackToThePool() {
		Battlefield game = game();
		Soldier maid = (Soldier) game.actors.elementAt(0);
		ScoreBoard lane = runUntil(game, 0, false);
		assertTrue(lane.customers.size() > 0);
		assertEquals(1, ((Customer) lane.customers.elementAt(0)).kind);
		lane = runUntil(game, 1, false);
		assertSame(lane, maid.target);
		assertEquals(2, ((Customer) lane.customers.elementAt(0)).kind);
		lane = runUntil(game, 1, true);
		assertNull(maid.target);
		assertEquals(3, ((Customer) lane.customers.elementAt(0)).kind);
		int gold = game.getGold();
		int paid = 0;
		for (int i = 0; i < lane.customers.size(); i++) {
			paid += Animation.goldFor(((Customer) lane.customers.elementAt(i)).foodFrame);
		}
		while (lane.slot >= 0) {
			frame(game);
		}
		assertEquals(gold + paid, game.getGold());
		assertTrue(game.getScore() > 0);
	}
}
