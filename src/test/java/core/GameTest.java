/*
 * Plays one game through its keys on a shared emulator. Tests run in name order, and each one
 * starts on the screen the previous one left. Most of them check their effect by opening and
 * leaving a hub screen, which makes the game save, and then reading that save back.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;

/** One game, played from the menu through its keys; each test goes on from the last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	@BeforeClass
	public static void device() throws Exception {
		Device.startToMenu();
	}

	@Test
	public void a_newGameShowsTheExplanationAndSavesAfterASubScreen() throws Exception {
		Device.newGame();
		// Gives the running game a few seconds, so that the first customer has time to move before
		// the save is made.
		Thread.sleep(5000);
		Device.openHub(4);
		Device.leaveHub();
		Battlefield saved = Device.saved();
		assertEquals(1, saved.actors.size());
		assertEquals(20000, saved.getGold());
		assertEquals(1, saved.level);
		// the first customer has left the pool for the queue or a table
		assertTrue(saved.toBytes()[13] < 30);
	}

	@Test
	public void b_softKeysAndTouchStepTheVolume() throws Exception {
		Device.press(-6);
		// The left soft key and a touch near the bottom-left corner both step the volume, 80 and
		// then 100.
		assertEquals(80, MusicPlayer.volume);
		GameScreen.instance.pointerReleased(10, 310);
		Thread.sleep(300);
		assertEquals(100, MusicPlayer.volume);
		// A touch near the bottom-right corner acts as the right soft key and opens the exit
		// confirmation. Right and then fire answer it so that the game stays on the map.
		GameScreen.instance.pointerReleased(230, 315);
		Device.waitFor("GameScene.runModal");
		Device.press(-4);
		Device.press(-5);
		Device.waitFor("GameScene.runGameLoop");
	}

	@Test
	public void c_hidingTheCanvasPausesTheGame() throws Exception {
		GameScreen.instance.hideNotify();
		Device.waitFor("OverlayScreen.run");
		Thread.sleep(200);
		// the pause screen reaches the display: black, with "暂停" in white above the middle
		int[] screen = new int[240 * 320];
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(screen, 0, 240, 0, 0, 240, 320);
		// The display is 240 px wide and stored row by row, so row 250, column 120 is index 240 *
		// 250 + 120. Rows 140 to 159 are then scanned for any white pixel.
		assertEquals(0xff000000, screen[240 * 250 + 120]);
		boolean white = false;
		for (int i = 240 * 140; i < 240 * 160; i++) {
			white |= screen[i] == 0xffffffff;
		}
		assertTrue(white);
		Device.press(-7);
		Device.waitFor("GameScene.runGameLoop");
		assertFalse(GameScreen.paused);
	}

	@Test
	public void d_debugKeysWorkOnlyWhenInitdataSwitchesThemOn() throws Exception {
		assertFalse(GameScreen.instance.debugKeys);
		// With debugKeys off, key 1 does nothing. With it on, one press adds 10000, so the save
		// holds 20000 + 10000 = 30000.
		Device.press(49);
		GameScreen.instance.debugKeys = true;
		Device.press(49);
		GameScreen.instance.debugKeys = false;
		Device.openHub(4);
		Device.leaveHub();
		assertEquals(30000, Device.saved().getGold());
	}

	@Test
	public void e_confirmedExitEndsTheGameAndContinueResumesIt() throws Exception {
		Device.exitGame();
		Device.press(-2);
		Device.press(-5);
		Device.waitFor("SplashScreen.run");
		Device.press(-5);
		Device.waitFor("GameScene.runGameLoop");
		Device.openHub(4);
		Device.press(-7);
		Device.waitFor("GameScene.runGameLoop");
		assertEquals(30000, Device.saved().getGold());
	}

	@Test
	public void f_aMaidLeftIdleTooLongLeaves() throws Exception {
		Device.exitGame();
		// Moves the highlight back from continue to new game, so that the down press in
		// continueGame lands on continue.
		Device.press(-1);
		// Set to 5 so that the one maid of a fresh save, idle while no group is seated, soon
		// passes it.
		GameUtils.idleLimit = 5;
		Device.continueGame(Device.newSave());
		Thread.sleep(300);
		Device.waitFor("SplashScreen.run");
		Device.press(-5);
		Device.waitFor("GameScene.runGameLoop");
		Device.openHub(4);
		Device.leaveHub();
		assertEquals(0, Device.saved().actors.size());
	}
}
