/*
 * Runs the main menu as a loop on the game thread: each pass reads one key, moves the highlight or
 * runs the chosen entry, then repaints the list and sleeps 30 ms. New game and continue run a
 * GameScene loop until it ends, help runs a scrolling text list, and the menu carries on once they
 * return. Only the exit entry returns from runMenu. Keys are reset on entry and after each action,
 * so a press made inside a sub-screen is not taken as menu input.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.Sprite2;

/**
 * The main menu. Up and down move, fire picks; the menu comes back after each entry but exit.
 */
public final class TitleScreen2 {

	private static final String[] entries = { "新游戏", "继续游戏", "帮助", "更多游戏", "退出" };

	private static final String helpText = "方向键上下选择，5键或确定键确认。~游戏中左右键移动地图，确定键打开菜单：雇佣、培训、开发服装、换装和目标。~"
			+ "女仆会为入座的客人点单上菜，客人用餐后付金币并增加人气。~左软键调节音量，右软键返回或退出。";

	private GameScreen canvas;

	private Graphics graphics;

	private int selectedIndex;

	public TitleScreen2(GameScreen canvas, Graphics graphics) {
		this.canvas = canvas;
		this.graphics = graphics;
	}

	public final void runMenu() {
		canvas.resetKeys();
		while (true) {
			int key = canvas.getKeyStates();
			if (key == -1) {
				// Adding entries.length - 1 instead of subtracting 1 keeps the index from going
				// negative: up from 0 gives (0 + 5 - 1) % 5 = 4, the last entry.
				selectedIndex = (selectedIndex + entries.length - 1) % entries.length;
			} else if (key == -2) {
				selectedIndex = (selectedIndex + 1) % entries.length;
			} else if (key == -5) {
				switch (selectedIndex) {
				case 0:
					new GameScene(canvas, graphics).runGameLoop();
					break;
				case 1:
					// Record 1 of "save" holds the game GameUtils.saveData wrote last.
					RecordStore store = GameUtils.openStore("save");
					// A missing store or a failed read leaves nothing to load, and the loop just
					// stays in the menu.
					if (store != null) {
						byte[] data = null;
						try {
							data = store.getRecord(1);
							store.closeRecordStore();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (data != null) {
							new GameScene(canvas, graphics, data).runGameLoop();
						}
					}
					break;
				case 2:
					Sprite2 panel = Sprite2.load("explain240", "/animation/newsprite/");
					// The help text is split at each "~" and wrapped to the screen width less 10
					// px.
					DrawUtil.runTextList(graphics, TextWrapper.wrap(helpText, graphics.getFont(), GameScreen.screenWidth - 10, "~"), panel);
					break;
				case 3:
					GameUtils.launchAndExit();
					break;
				case 4:
					GameMIDlet.instance.quitApp();
					return;
				}
				canvas.resetKeys();
			}

			graphics.setColor(0);
			graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			for (int i = 0; i < entries.length; i++) {
				graphics.setColor(i == selectedIndex ? 0xff0000 : 0xffffff);
				// Entries sit 25 px apart from y = 100, centred, with the selected one in red.
				graphics.drawString(entries[i], GameScreen.screenWidth / 2, 100 + i * 25, Graphics.HCENTER | Graphics.TOP);
			}
			canvas.flushGraphics();
			GameUtils.sleep(30);
		}
	}
}
