package core;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Sprite2;

/**
 * The timing mini-game, run on its own after the game has been left from the menu, so that no
 * other screen reads the keys.
 */
public class LittleGameTest {

	private static GameScene scene;

	@BeforeClass
	public static void device() throws Exception {
		Device.startAndLeave();
		scene = new GameScene(GameScreen.instance, Device.graphics());
	}

	/**
	 * Plays the mini-game, closing its tip after tipMillis and then pressing the key every 100 ms,
	 * and returns its hits.
	 */
	private static int play(int target, int zonePercent, int timeLimit, int key, int tipMillis) throws Exception {
		final LittleGame game = new LittleGame(scene, scene, Sprite2.load("littlegame_train", "/animation/newsprite/"),
				Sprite2.load("bigrect", "/animation/newsprite/"), Sprite2.load("girlrect", "/animation/newsprite/"),
				target, zonePercent, timeLimit);
		final int[] hits = { -1 };
		Thread player = new Thread() {
			public void run() {
				hits[0] = game.play();
			}
		};
		player.start();
		Thread.sleep(tipMillis);
		Device.press(-5);
		for (int i = 0; i < 100 && player.isAlive(); i++) {
			GameScreen.instance.keyPressed(key);
			Thread.sleep(100);
		}
		player.join(1000);
		return hits[0];
	}

	@Test
	public void aPressInsideTheZoneIsAHitAndTheTargetEndsTheGame() throws Exception {
		assertEquals(2, play(2, 100, 60000, -5, 0));
	}

	@Test
	public void theClocksWaitWhileTheTipIsRead() throws Exception {
		assertEquals(1, play(1, 100, 500, -5, 3000));
	}

	@Test
	public void pressesOutsideTheZoneMissUntilTheTimeRunsOut() throws Exception {
		assertEquals(0, play(5, 1, 1000, -5, 0));
	}

	@Test
	public void theRightSoftKeyQuitsWithNoHits() throws Exception {
		assertEquals(0, play(1, 100, 60000, -7, 0));
	}
}
