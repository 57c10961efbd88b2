/*
 * Static helpers shared by the screens. They cover text metrics, centring against GameScreen's
 * size, image and sprite loading that prints failures, RecordStore lookup and single-record
 * saving, and random numbers. Lookup tables give each girl's level, cost, hearts and stars, and
 * map a score to a level. The Random generator and the lazily made PlatformLink are class-wide
 * state.
 */
package core;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.PlatformLink;

public final class GameUtils {
	private static Random random = new Random();
	private static PlatformLink helper;
	/** Idle frames after which a maid leaves. */
	static int idleLimit = 3000;

	/** Per girl 0-14: the level she needs, her wage, her hearts and stars (0-5). */
	private static final byte[] girlLevels = { 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5 };
	/**
	 * Indexed by girl like the other three tables; each has 15 entries, so a girl outside 0-14
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] girlCosts = { 0, 3000, 5000, 8000, 10000, 12000, 15000, 18000, 20000, 25000, 28000,
			30000, 40000, 45000, 50000 };
	private static final byte[] girlHearts = { 3, 2, 4, 3, 5, 2, 4, 3, 5, 4, 3, 5, 4, 5, 5 };
	private static final byte[] girlStars = { 1, 2, 1, 2, 2, 3, 2, 3, 3, 3, 4, 4, 4, 5, 5 };
	/** The lowest score of levels 1-5. */
	private static final int[] levelScores = { 0, 1000, 5000, 15000, 40000 };

	public static int stringWidth(Graphics g, String str) {
		Font font = g.getFont();
		return font.stringWidth(str);
	}

	public static int fontHeight(Graphics g) {
		Font font = g.getFont();
		return font.getHeight();
	}

	/**
	 * Integer division rounds down: a screen 240 wide and w of 101 give (240-101)/2 = 69.
	 */
	public static int centerX(int w) {
		return (GameScreen.screenWidth - w) / 2;
	}

	public static int centerY(int h) {
		return (GameScreen.screenHeight - h) / 2;
	}

	/**
	 * On an IOException the error is printed and null is returned.
	 */
	public static Image loadImage(String imageFile) {
		Image image = null;
		try {
			image = Image.createImage(imageFile);
		} catch (IOException e) {
			System.out.println("???" + imageFile + "error");
			e.printStackTrace();
		}
		return image;
	}

	public static Sprite createSprite(String imageResource, int totalFrames,
			int row) {
		Image image = loadImage(imageResource);
		// The sheet is split into totalFrames columns and row rows. For example, a 40x140 image
		// with 1 and 14 gives 40x10 frames.
		return new Sprite(image, image.getWidth() / totalFrames, image
				.getHeight()
				/ row);
	}

	/**
	 * This never creates a store; it returns null when the name is not listed or opening fails.
	 */
	public static RecordStore openStore(String storeName) {
		RecordStore rs = null;
		try {
			if (storeExists(storeName)) {
				rs = RecordStore.openRecordStore(storeName, false);
			}
		} catch (RecordStoreFullException rsfe) {
			rsfe.printStackTrace();
		} catch (RecordStoreNotFoundException rsnfe) {
			rsnfe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
		return rs;
	}

	public static boolean storeExists(String storeName) {
		boolean flag = false;
		String allRecordStores[] = RecordStore.listRecordStores();
		if (allRecordStores != null) {
			for (int i = 0; i < allRecordStores.length; i++) {
				if (allRecordStores[i].equals(storeName)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	private static RecordStore openOrCreateStore(String s) {
		try {
			// This creates the store if needed, allows any MIDlet suite to open it and keeps it
			// non-writable for other suites.
			return RecordStore.openRecordStore(s, true, RecordStore.AUTHMODE_ANY, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public static void saveData(String s, byte[] data, int length) {
		RecordStore rs = null;
		try {
			rs = openOrCreateStore(s);
			// An empty store gets data as its first record; otherwise record 1 is overwritten, so
			// the store keeps a single save. All of data is written.
			if (1 > rs.getNumRecords()) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception exception) {
			exception.printStackTrace();
			// A failed write still closes the store, if it was opened.
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	public static int randomInt(int i) {
		// An i of zero throws ArithmeticException from the modulo.
		return Math.abs(random.nextInt()) % i;
	}

	/**
	 * Hands the platform the URL from PlatformLink, then calls destroyApp. Any exception is only
	 * printed, and execution goes on.
	 */
	public static void launchAndExit() {
		try {
			if (helper == null) {
				helper = new PlatformLink(GameMIDlet.instance);
			}
			GameMIDlet.instance.platformRequest(PlatformLink.getUrl());
			GameMIDlet.instance.destroyApp(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** One maid more than the level, at most one per table. */
	static int maxStaff(int level) {
		// Level 3 gives 4; level 4 and above give 5.
		return Math.min(level + 1, 5);
	}

	static int requiredLevel(int girl) {
		return girlLevels[girl];
	}

	static int cost(int girl) {
		return girlCosts[girl];
	}

	static int hearts(int girl) {
		return girlHearts[girl];
	}

	static int stars(int girl) {
		return girlStars[girl];
	}

	/**
	 * Starting at 1, this counts the thresholds from levelScores[1] on that the score reaches. A
	 * score of 6000 passes 1000 and 5000 and stops at 15000, giving 3; a score of 40000 or more
	 * gives 5.
	 */
	static int levelFor(int score) {
		int level = 1;
		while (level < levelScores.length && score >= levelScores[level]) {
			level++;
		}
		return level;
	}

	/** A frame of food.png, 5 x 4 foods. */
	static int randomFoodFrame() {
		return randomInt(20);
	}
}
