/*
 * Checks goal and level progress, the forced shop at level 2 and opening the shop with key 0, on
 * one emulator game run in name order. Each test starts from a built save through continue. It
 * watches GameScene.shopActive and the game thread's stack to tell when the shop or the level-up
 * tip is showing.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

	@BeforeClass
	public static void device() throws Exception {
		Device.startToMenu();
	}

	/**
	 * Polls for up to about 4 s, because the shop opens and closes on the game thread.
	 */
	private static void waitForShop(boolean open) throws InterruptedException {
		for (int i = 0; i < 200 && GameScene.shopActive != open; i++) {
			Thread.sleep(20);
		}
		assertEquals(open, GameScene.shopActive);
	}

	@Test
	public void a_goalsUnlockAndTheLevelRisesWithTheScore() throws Exception {
		Battlefield game = Device.newSave();
		game.addScore(5000);
		Device.continueGame(game);
		Device.waitFor("SplashScreen.run"); // the goal reached
		// The goal tip comes first; the level-up tip shows only once fire has closed it.
		assertFalse(Device.stackHas("LevelUpScreen.run"));
		Device.press(-5);
		Thread.sleep(200);
		assertTrue(Device.stackHas("LevelUpScreen.run"));
		Device.press(-5);
		Device.waitFor("GameScene.runGameLoop");
		Device.openHub(4);
		Device.leaveHub();
		Battlefield saved = Device.saved();
		// With 5000 score, only the first goal is unlocked.
		assertEquals(3, saved.level);
		assertTrue(saved.unlocked[0]);
		assertFalse(saved.unlocked[1]);
	}

	@Test
	public void b_theTrialForcesTheShopAtLevel2AndAFailedPurchaseEndsTheGame() throws Exception {
		Device.exitGame();
		// Moves the highlight back from continue, so the down press in continueGame lands on it
		// again.
		Device.press(-1);
		Battlefield game = Device.newSave();
		game.addScore(1000);
		Device.continueGame(game);
		Thread.sleep(200);
		assertTrue(Device.stackHas("LevelUpScreen.run"));
		Device.press(-5);
		waitForShop(true);
		Device.press(-6); // buy the full version: the SMS cannot be sent here
		Thread.sleep(300);
		Device.press(-7);
		Device.waitFor("TitleScreen2.runMenu");
		assertFalse(GameMIDlet.jihuo);
		// The first record of GameMIDlet.rs must still hold "0".
		assertEquals("0", new String(GameMIDlet.rs.readRecord(1)));
	}

	@Test
	public void c_onceActivatedKey0OpensTheShop() throws Exception {
		// Treated as activated, so the shop is not forced and key 48 opens it.
		GameMIDlet.jihuo = true;
		Device.press(-1);
		Device.continueGame(Device.newSave());
		Device.waitFor("GameScene.runGameLoop");
		Device.press(48);
		waitForShop(true);
		Device.press(-7);
		waitForShop(false);
	}
}
