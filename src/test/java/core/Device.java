package core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts the game on MicroEmulator's large device in this JVM, feeds keys through
 * GameScreen.keyPressed and tells which screen the game thread is in from its stack.
 */
final class Device {

	static void start() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "core.GameMIDlet" });
		waitFor("TitleScreen.loop");
	}

	/** Starts the game and brings it to the main menu with music on and sound effects on. */
	static void startToMenu() throws Exception {
		start();
		press(-5);
		waitFor("SplashScreen2.showDialog");
		press(-3);
		press(-5);
		waitFor("TitleScreen2.runMenu");
	}

	/** The graphics that GameScreen hands to every screen. */
	static Graphics graphics() throws Exception {
		Field graphics = GameScreen.class.getDeclaredField("graphics");
		graphics.setAccessible(true);
		return (Graphics) graphics.get(null);
	}

	/** Starts the game and leaves it from the menu, so that no screen reads the keys any more. */
	static void startAndLeave() throws Exception {
		startToMenu();
		press(-1);
		press(-5);
		Thread.sleep(200);
	}

	static Thread gameThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals("core.GameScreen") && e.getMethodName().equals("run")) {
					return t;
				}
			}
		}
		return null;
	}

	/** The innermost screen method of the game thread, such as "SplashScreen.run". */
	static String screen() {
		Thread t = gameThread();
		if (t == null) {
			return "";
		}
		for (StackTraceElement e : t.getStackTrace()) {
			String name = e.getClassName() + "." + e.getMethodName();
			if (name.matches("core\\.\\w+\\.(run|loop|runLoop|runMenu|runGameLoop|play|showDialog|runTextList|runAnimation|runModal)")) {
				return name.substring(5);
			}
		}
		return "";
	}

	static boolean stackHas(String method) {
		Thread t = gameThread();
		if (t != null) {
			for (StackTraceElement e : t.getStackTrace()) {
				if ((e.getClassName() + "." + e.getMethodName()).equals("core." + method)) {
					return true;
				}
			}
		}
		return false;
	}

	static void waitFor(String screen) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (screen().equals(screen)) {
				return;
			}
			Thread.sleep(20);
		}
		fail("waited for " + screen + " but the game is in " + screen());
	}

	/** Presses a key and waits until a screen loop has read it. */
	static void press(int key) throws Exception {
		Field pending = GameScreen.class.getDeclaredField("immediateKeyCode");
		pending.setAccessible(true);
		GameScreen.instance.keyPressed(key);
		for (int i = 0; i < 200 && pending.getInt(GameScreen.instance) != 0; i++) {
			Thread.sleep(10);
		}
		assertTrue("key " + key + " not read in " + screen(), pending.getInt(GameScreen.instance) == 0);
		Thread.sleep(60);
	}

	/** From the main menu: picks new game and passes the two start splashes and the explanation. */
	static void newGame() throws Exception {
		press(-5);
		waitFor("SplashScreen.run");
		press(-5);
		Thread.sleep(100);
		waitFor("SplashScreen.run");
		press(-5);
		waitFor("GameLoop.run");
		press(-5);
		waitFor("GameScene.runGameLoop");
	}

	private static final String[] hub = { "SplashScreen.run", "TrainingScreen.runLoop", "DevelopScreen.run",
			"DressUpScreen.runLoop", "MissionScreen.loop" };

	/** From the map: opens hub entry 0-4 (hire, train, develop, dress up, goals). */
	static void openHub(int entry) throws Exception {
		press(-5);
		Thread.sleep(400);
		for (int i = 0; i < entry; i++) {
			press(-4);
		}
		press(-5);
		waitFor(hub[entry]);
	}

	/** Leaves a hub screen with the right soft key and the hub menu with another, back to the map. */
	static void leaveHub() throws Exception {
		press(-7);
		waitFor("GameScene.runGameLoop");
		// The frame that ran the sub-screen ends by reading pollKey, which would take the key.
		Thread.sleep(200);
		press(-7);
	}

	/** Leaves the game through the exit confirmation, back to the main menu. */
	static void exitGame() throws Exception {
		for (int i = 0; i < 3 && !screen().equals("GameScene.runModal"); i++) {
			press(-7);
			Thread.sleep(150);
		}
		press(-3);
		press(-5);
		waitFor("TitleScreen2.runMenu");
	}

	/** The game that the last sub-screen saved to record store "save". */
	static Battlefield saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("save", false);
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		return new Battlefield(data);
	}

	/** A new game with its first maid, as GameScene starts it. */
	static Battlefield newSave() {
		Battlefield game = new Battlefield(GameScreen.instance);
		game.addActor(new Soldier((byte) 0));
		return game;
	}

	/** From the main menu: saves the game and picks continue. */
	static void continueGame(Battlefield game) throws Exception {
		GameUtils.saveData("save", game.toBytes(), 1);
		press(-2);
		press(-5);
		waitFor("SplashScreen.run");
		press(-5);
	}
}
