/*
 * Starts the device, makes the key presses, and waits for the splash dialog and the title menu,
 * checking that music volume is 0 and music is disabled.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoThenMusicOffThenSoundEffectsNoThenMenu() throws Exception {
		Device.start();
		Device.press(-2);
		Device.press(-5);
		assertEquals(0, MusicPlayer.volume);
		Device.waitFor("SplashScreen2.showDialog");
		Device.press(-4);
		Device.press(-5);
		Device.waitFor("TitleScreen2.runMenu");
		assertFalse(MusicPlayer.musicEnabled);
	}
}
