/*
 * Full-screen canvas that owns the shared Graphics, reads startup settings, runs the startup
 * screens on its own thread, and turns key and touch events into the key codes the game reads. The
 * key and pointer callbacks only store the latest code in immediateKeyCode. getKeyStates and
 * pollKey read and clear it, so each stored press is seen by one read. The constructor sets the
 * static instance and graphics before the thread starts, and every screen in run() draws through
 * them.
 */
package core;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

	/**
	 * Current music player; hideNotify releases it when the canvas is hidden.
	 */
	public MusicPlayer music;

	private static Graphics graphics;

	public static GameScreen instance;

	/**
	 * Defaults of 240x320; loadInitData reads the stored size and then sets these same values
	 * back.
	 */
	public static short screenWidth = 240;
	public static short screenHeight = 320;
	/**
	 * 按键映射方式，从 initdata 读取后固定为 0
	 */
	private byte keyLayout;
	/**
	 * The only value from initdata that is kept.
	 */
	public boolean debugKeys;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static String musicPath;
	public static boolean paused;
	/**
	 * Last code stored by keyPressed, keyRepeated or pointerReleased; zero means nothing is
	 * pending.
	 */
	private int immediateKeyCode;
	/**
	 * Each row is left, top, right, bottom, inclusive; pointerReleased tests only rows 0 and 1,
	 * the bottom-left and bottom-right corners.
	 */
	private short[][] touchKeys = {
			{0, 300, 33, 320},
			{216, 309, 240, 320},
			{0, 0, 33, 20},
			{216, 0, 240, 11}};

	GameScreen() {
		super(false);
		// Settings load first because setClip below uses screenWidth and screenHeight.
		loadInitData();
		setFullScreenMode(true);
		Display.getDisplay(GameMIDlet.instance).setCurrent(this);
		graphics = getGraphics();
		instance = this;
		graphics.setFont(font);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// Started last, so run() sees instance and graphics already assigned.
		new Thread(this).start();
	}

	protected final void showNotify() {
	}

	protected final void hideNotify() {
		paused = true;
		music.release();
	}

	private void loadInitData() {
		try {
			// Fields are read in file order. Every value except debugKeys is then overwritten,
			// but each read is still needed to reach the next field.
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/file/initdata"));
			screenWidth = dis.readShort();
			screenWidth = 240;
			screenHeight = dis.readShort();
			screenHeight = 320;
			keyLayout = dis.readByte();
			keyLayout = 0;
			debugKeys = dis.readBoolean();
			dis.readUTF();
			dis.close();
		} catch (Exception ex) {
			// Any failure, including a missing resource, is only printed, and the fields keep
			// their defaults.
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the startup screens in order and returns when the TitleScreen2 menu returns; a
	 * TitleScreen result of 0 sets the music volume to 0.
	 */
	public final void run() {
		new TitleScreen3(instance, graphics).runAnimation();
		TitleScreen titleScreen = new TitleScreen(instance, graphics);
		titleScreen.loop();
		if (titleScreen.result == 0) {
			MusicPlayer.volume = 0;
		}
		new SplashScreen2(this, graphics).showDialog();
		new TitleScreen2(instance, graphics).runMenu();
	}

	/**
	 * Drops the pending code, then spins on the platform key states until they read zero, so a key
	 * still held is not taken as a new press.
	 */
	public final void resetKeys() {
		immediateKeyCode = 0;
		while (super.getKeyStates() != 0)
			;
	}

	/**
	 * Returns the stored key code, not a bit mask, and clears it. keyLayout is always 0, because
	 * loadInitData assigns it 0 and it starts at 0, so only the final switch takes effect.
	 */
	public final synchronized int getKeyStates() {
		int i = immediateKeyCode;
		immediateKeyCode = 0;
		if (keyLayout == 1) {
			switch (i) {
				case -1:
					i = -1;
					break;
				case -6:
					i = -2;
					break;
				case -2:
					i = -3;
					break;
				case -5:
					i = -4;
					break;
				case -20:
					i = -5;
					break;
				case -22:
					i = -7;
					break;
				case -21:
					i = -6;
					break;
			}
		} else if (keyLayout != 2) {
			if (keyLayout == 3) {
				if (screenHeight == 204) {
					switch (i) {
						case -7:
							i = -6;
							break;
						case -6:
							i = -7;
							break;
					}
				}
			} else if (keyLayout == 4) {
				if (screenHeight == 320) {
					switch (i) {
						case -22:
							i = -7;
							break;
						case -21:
							i = -6;
							break;
					}
				} else {
					switch (i) {
						case -1:
							i = -1;
							break;
						case -6:
							i = -2;
							break;
						case -2:
							i = -3;
							break;
						case -5:
							i = -4;
							break;
						case -20:
							i = -5;
							break;
						case -22:
							i = -7;
							break;
						case -21:
							i = -6;
							break;
					}
				}
			}
		}
		// Keypad 2, 8, 4, 6 and 5 become -1, -2, -3, -4 and -5, the codes screens test for moving
		// and confirming; pressing 8, for example, returns -2.
		switch (i) {
			case KEY_NUM2:
				i = -1;
				break;
			case KEY_NUM4:
				i = -3;
				break;
			case KEY_NUM5:
				i = -5;
				break;
			case KEY_NUM6:
				i = -4;
				break;
			case KEY_NUM8:
				i = -2;
				break;
		}
		return i;
	}

	/**
	 * Soft keys -6 and -7 are returned as stored, and digits 0, 1, 3, 7 and 9 are returned after
	 * waiting for release. Any other stored code is dropped, and the GameCanvas bit mask of held
	 * keys is returned instead.
	 */
	public final synchronized int pollKey() {
		int i = immediateKeyCode;
		immediateKeyCode = 0;
		if (keyLayout == 0) {
			switch (i) {
				case -6:
					return -6;
				case -7:
					return -7;
			}
		} else if (keyLayout == 1) {
			switch (i) {
				case -21:
					return -6;
				case -22:
					return -7;
			}
		} else if (keyLayout != 2) {
			if (keyLayout == 3) {
				if (screenHeight == 204) {
					switch (i) {
						case -6:
							return -7;
						case -7:
							return -6;
					}
				}
			} else if (keyLayout == 4) {
				if (screenHeight == 220) {
					switch (i) {
						case -21:
							return -6;
						case -22:
							return -7;
					}
				} else {
					switch (i) {
						case -21:
							return -6;
						case -22:
							return -7;
					}
				}
			}
		}
		if (i == KEY_NUM0 || i == KEY_NUM1 || i == KEY_NUM3 || i == KEY_NUM7 || i == KEY_NUM9) {
			resetKeys();
			return i;
		}
		return super.getKeyStates();
	}

	/**
	 * A second press before the next read overwrites the first; synchronized with the two readers.
	 */
	public final synchronized void keyPressed(int i) {
		immediateKeyCode = i;
	}

	/**
	 * Repeats count as fresh presses.
	 */
	public final synchronized void keyRepeated(int i) {
		keyPressed(i);
	}

	/**
	 * A tap released at (10, 310) falls inside row 0 and stores -6, and one at (230, 315) falls
	 * inside row 1 and stores -7; taps elsewhere change nothing.
	 */
	protected final void pointerReleased(int i, int j) {
		if (i >= touchKeys[0][0] && i <= touchKeys[0][2] && j >= touchKeys[0][1] && j <= touchKeys[0][3]) {
			immediateKeyCode = -6;
		}
		if (i >= touchKeys[1][0] && i <= touchKeys[1][2] && j >= touchKeys[1][1] && j <= touchKeys[1][3]) {
			immediateKeyCode = -7;
		}
	}
}
