package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MenuTest {

	@Test
	public void eachEntryReturnsToTheMenuAndExitEndsTheGame() throws Exception {
		Device.startToMenu();
		// help, back with the right soft key
		Device.press(-2);
		Device.press(-2);
		Device.press(-5);
		Device.waitFor("DrawUtil.runTextList");
		Device.press(-7);
		Device.waitFor("TitleScreen2.runMenu");
		// continue with no saved game stays in the menu
		Device.press(-1);
		Device.press(-5);
		Thread.sleep(200);
		assertEquals("TitleScreen2.runMenu", Device.screen());
		// more games
		Device.press(-2);
		Device.press(-2);
		Device.press(-5);
		Thread.sleep(200);
		assertEquals("TitleScreen2.runMenu", Device.screen());
		// exit
		Device.press(-2);
		Device.press(-5);
		Thread.sleep(200);
		assertNull(Device.gameThread());
	}
}
