/*
 * Handles the MIDlet lifecycle. On every start, startApp opens the save store and seeds it with
 * one record if the store is empty. Only on the first start does it record the instance, take the
 * Display and create the GameScreen. Static fields hold the store, the item and stock counts and a
 * flag, so other classes read them through the class.
 */
package core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	public static SaveStore rs; // 本地存储
	private GameScreen canvas;
	public static int[] wapNum = { 0, 0, 0, 2, 2, 2 };// 前三个为背包物品数量/后三个为商店库存

	public static GameMIDlet instance = null;
	public static boolean jihuo = false;
	public Display display;

	public GameMIDlet() {
	}

	protected void startApp() {
		// This runs on each startApp call, including a resume after pauseApp, so the store is
		// reopened every time.
		rs = new SaveStore("NPCFTjifei"); // 打开本地存储
		if (rs.recordCount() == 0) {
			initRMS();
		}
		// display is null only on the first start, so a resume keeps the existing canvas and
		// instance.
		if (display == null) {
			instance = this;
			display = Display.getDisplay(this);
			canvas = new GameScreen();
		}
	}

	/**
	 * type is 0-2 and its stock sits three slots later. For example, with the initial
	 * {0,0,0,2,2,2}, type 0 compares 0 with 2 and returns true.
	 */
	public static boolean getShopNextNum(int type) {
		// 背包数量未达到商店库存时返回true
		if (wapNum[type] >= wapNum[type + 3])
			return false;
		else
			return true;
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void quitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void initRMS() { // RMS信息初始化
		// The record holds the bytes of "0" and becomes record 1, the only record SaveStore reads
		// and overwrites.
		String data = "0";
		byte[] b = data.getBytes();
		rs.appendRecord(b, 0, b.length); // 在最后添加记录
	}
}
