package core;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The hub menu of one continued game; each test goes on from the last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HubTest {

	@BeforeClass
	public static void device() throws Exception {
		Device.startToMenu();
		Battlefield game = Device.newSave();
		game.gold = 1000;
		game.progress[1] = 90;
		Device.continueGame(game);
		Device.waitFor("GameScene.runGameLoop");
	}

	private static void openHire() throws Exception {
		Device.openHub(0);
		Device.press(-5);
		Device.waitFor("HireScreen.run");
		Device.press(-5);
	}

	/** Fire on the selected girl; a refusal shows a tip that fire closes. */
	private static void refusedHire() throws Exception {
		Device.press(-5);
		Device.waitFor("SplashScreen.run");
		Device.press(-5);
		Device.waitFor("HireScreen.run");
	}

	@Test
	public void a_hireNeedsGoldLevelAndRoomForStaff() throws Exception {
		openHire();
		refusedHire(); // girl 1 costs 3000
		Device.press(-2);
		Device.press(-2);
		refusedHire(); // girl 3 needs level 2
		Device.leaveHub();
		assertEquals(1, Device.saved().actors.size());
		assertEquals(1000, Device.saved().getGold());

		GameScreen.instance.debugKeys = true;
		Device.press(49);
		GameScreen.instance.debugKeys = false;
		openHire();
		confirm();
		Device.waitFor("HireScreen.run");
		Device.press(-2);
		refusedHire(); // level 1 keeps two maids
		Device.leaveHub();
		Battlefield saved = Device.saved();
		assertEquals(2, saved.actors.size());
		assertEquals(1, ((Soldier) saved.actors.elementAt(1)).kind);
		assertEquals(8000, saved.getGold());
	}

	/** Fire, then yes in the confirmation that it opens. */
	private static void confirm() throws Exception {
		Device.press(-5);
		Device.waitFor("GameScene.runModal");
		Device.press(-3);
		Device.press(-5);
	}

	/** Opens training or developing, picks an entry, confirms and closes the mini-game's tip. */
	private static void startMiniGame(int hubEntry, int entry) throws Exception {
		Device.openHub(hubEntry);
		Device.press(-5);
		for (int i = 0; i < entry; i++) {
			Device.press(-2);
		}
		confirm();
		Device.waitFor("LittleGame.play");
		Device.press(-5);
	}

	@Test
	public void b_trainingIsPaidAndAQuitMiniGameLeavesTheCounter() throws Exception {
		startMiniGame(1, 0);
		Device.press(-7);
		Device.waitFor("SplashScreen.run");
		Device.press(-5);
		Device.waitFor("GameScene.runGameLoop");
		Device.press(-7);
		assertEquals(7500, Device.saved().getGold());
		assertEquals(0, Device.saved().counters[0]);
	}

	@Test
	public void c_developingWinsProgressWithTheMiniGame() throws Exception {
		startMiniGame(2, 1);
		// A press is judged once a sweep; pressed out of step with the sweep, one lands in the zone.
		for (int i = 0; i < 60 && Device.screen().equals("LittleGame.play"); i++) {
			GameScreen.instance.keyPressed(-5);
			Thread.sleep(450);
		}
		if (Device.screen().equals("SplashScreen.run")) {
			Device.press(-5);
		}
		Device.waitFor("GameScene.runGameLoop");
		Device.press(-7);
		assertEquals(100, Device.saved().progress[1]);
		assertEquals(5500, Device.saved().getGold());
	}

	@Test
	public void d_dressUpPutsOnADevelopedOutfit() throws Exception {
		Device.openHub(3);
		Device.press(-5);
		Device.press(-4);
		Device.leaveHub();
		assertEquals(1, ((Soldier) Device.saved().actors.elementAt(0)).variant);
	}

	@Test
	public void e_goalsAreListed() throws Exception {
		Device.openHub(4);
		Device.press(-5);
		Device.press(-2);
		Device.leaveHub();
		Device.waitFor("GameScene.runGameLoop");
	}
}
