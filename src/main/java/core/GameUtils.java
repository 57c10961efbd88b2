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

	public static int stringWidth2(Graphics g, String str) {
		Font font = g.getFont();
		return font.stringWidth(str);
	}

	public static int fontHeight(Graphics g) {
		Font font = g.getFont();
		return font.getHeight();
	}

	/**
	 * Gives a negative x when w is wider than the screen.
	 */
	public static int centerX(int w) {
		return (GameScreen.screenWidth - w) / 2;
	}

	public static int centerY(int h) {
		return (GameScreen.screenHeight - h) / 2;
	}

	/**
	 * Returns null when the resource cannot be read; the error is only printed.
	 */
	public static Image loadImage(String imageFile) {
		Image image = null;
		try {
			image = Image.createImage(imageFile);
		} catch (IOException e) {
			String s = "???" + imageFile + "error";
			System.out.println(s);
			e.printStackTrace();
		}
		return image;
	}

	public static Sprite createSprite(String imageResource, int totalFrames,
			int row) {
		Image image = loadImage(imageResource);
		// The image must load, or getWidth throws. Frame size is width/totalFrames by height/row;
		// a 60 px wide image with 2 frames gives 30 px frames.
		return new Sprite(image, image.getWidth() / totalFrames, image
				.getHeight()
				/ row);
	}

	/**
	 * Returns null when the store is absent or cannot be opened; it never creates one.
	 */
	public static javax.microedition.rms.RecordStore openStore(String storeName) {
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
			// Creates the store if needed; other suites may read it but not write it.
			return RecordStore.openRecordStore(s, true, RecordStore.AUTHMODE_ANY, false);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public static void saveData(String s, byte[] data, int length) {
		try {
			RecordStore rs = openOrCreateStore(s);
			// Data always lives in record 1: it is added while the store is empty and overwritten
			// after. The whole array is written and length is not used. Any failure, including a
			// null store, is only printed.
			if (1 > rs.getNumRecords()) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception exception) {
			exception.printStackTrace();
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
		// i must be above zero, or the modulo throws ArithmeticException.
		return Math.abs(random.nextInt()) % i;
	}

	public static void launchAndExit() {
		try {
			// The helper is built only once and kept for later calls.
			if (helper == null) {
				helper = new PlatformLink(GameMIDlet.instance);
			}
			GameMIDlet.instance.platformRequest(PlatformLink.getUrl());
			GameMIDlet.instance.destroyApp(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
