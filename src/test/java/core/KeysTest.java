/*
 * Checks key mapping, touch soft keys, text wrapping and PNG palette patching against the running
 * emulator. The game has already been left from the menu, so no screen loop takes the keys these
 * tests feed. The PNG test builds a tiny palette image by hand, writes it among the test classes
 * and loads the patcher through the emulator's class loader.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;
import org.junit.Test;

import unnamed.PngPatcher;

/** Key mapping, text wrapping and palette patching, after the game has been left from the menu. */
public class KeysTest {

	@BeforeClass
	public static void device() throws Exception {
		Device.startAndLeave();
	}

	/**
	 * Feeds one key code and returns what a screen loop would read for it.
	 */
	private static int key(int code) {
		GameScreen.instance.keyPressed(code);
		return GameScreen.instance.getKeyStates();
	}

	@Test
	public void keypadDigitsMapToDirectionsAndFireAndAreReadOnce() {
		// Keypad 2, 8, 4, 6 and 5 read as up, down, left, right and fire, while 1 passes through
		// as its own code.
		assertEquals(-1, key(50));
		assertEquals(-2, key(56));
		assertEquals(-3, key(52));
		assertEquals(-4, key(54));
		assertEquals(-5, key(53));
		assertEquals(49, key(49));
		// The earlier reads used up each press, so nothing is left to read.
		assertEquals(0, GameScreen.instance.getKeyStates());
	}

	@Test
	public void pollKeyGivesSoftKeysAndDebugDigitsAsCodes() {
		GameScreen.instance.keyPressed(-7);
		assertEquals(-7, GameScreen.instance.pollKey());
		GameScreen.instance.keyPressed(57);
		assertEquals(57, GameScreen.instance.pollKey());
	}

	@Test
	public void touchesOnTheBottomCornersAreTheSoftKeys() {
		// (33, 300) and (216, 320) fall in the bottom-left and bottom-right corners, while the
		// centre (120, 160) gives no key.
		GameScreen.instance.pointerReleased(33, 300);
		assertEquals(-6, GameScreen.instance.getKeyStates());
		GameScreen.instance.pointerReleased(216, 320);
		assertEquals(-7, GameScreen.instance.getKeyStates());
		GameScreen.instance.pointerReleased(120, 160);
		assertEquals(0, GameScreen.instance.getKeyStates());
	}

	@Test
	public void textWrapsAtTheSeparatorAndAtTheWidth() {
		Font font = Font.getFont(0, 0, 8);
		Vector lines = TextWrapper.wrap("ab~cd", font, 200, "~");
		assertEquals(2, lines.size());
		assertEquals("ab", lines.elementAt(0));
		assertEquals("cd", lines.elementAt(1));
		String text = "一二三四五六七八九十一二三四五六七八九十";
		// The width of five wide characters fits five per line, so twenty characters make 4 lines.
		lines = TextWrapper.wrap(text, font, font.stringWidth("一二三四五"), "");
		assertEquals(4, lines.size());
		assertEquals("一二三四五", lines.elementAt(0));
	}

	private static byte[] chunk(String type, byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		CRC32 crc = new CRC32();
		// PNG's CRC covers the type and the data but not the length field, hence offset 4 and
		// length 4 + data.length.
		crc.update(out.toByteArray(), 4, 4 + data.length);
		d.writeInt((int) crc.getValue());
		return out.toByteArray();
	}

	@Test
	public void aPatchedPaletteGetsItsCrcAndDecodes() throws Exception {
		// a 2x1 picture, green then red, from a palette of two colours
		Deflater deflater = new Deflater();
		// Each row starts with filter byte 0 (none). Then 0x10 packs two 4-bit indexes: 1 (green)
		// for the first pixel and 0 (red) for the second.
		deflater.setInput(new byte[] { 0, 0x10 });
		deflater.finish();
		byte[] pixels = new byte[64];
		int length = deflater.deflate(pixels);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		// Width 2, height 1, bit depth 4, colour type 3 (palette), then default compression,
		// filter and interlace.
		png.write(chunk("IHDR", new byte[] { 0, 0, 0, 2, 0, 0, 0, 1, 4, 3, 0, 0, 0 }));
		png.write(chunk("PLTE", new byte[] { (byte) 255, 0, 0, 0, (byte) 255, 0 }));
		byte[] data = new byte[length];
		System.arraycopy(pixels, 0, data, 0, length);
		png.write(chunk("IDAT", data));
		png.write(chunk("IEND", new byte[0]));
		// Written at the root of the test classes so that the resource name "/palette.png" finds
		// it.
		File file = new File(new File(KeysTest.class.getResource("/").toURI()), "palette.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png.toByteArray());
		out.close();

		// PngPatcher reads through String.class, which only the emulator's class loader serves
		// resources for: the patcher runs as the emulator loads it from a jar.
		MIDletClassLoader loader = new MIDletClassLoader(KeysTest.class.getClassLoader());
		// The jar or folder holding PngPatcher, plus the folder holding palette.png.
		loader.addURL(PngPatcher.class.getProtectionDomain().getCodeSource().getLocation());
		loader.addURL(file.getParentFile().toURI().toURL());
		loader.disableClassPreporcessing(Injected.class);
		MIDletResourceLoader.classLoader = loader;
		Class patcher = loader.loadClass("unnamed.PngPatcher");
		// The IHDR chunk takes 4 + 4 + 13 + 4 = 25 bytes.
		Object instance = patcher.newInstance();
		// the first palette entry becomes blue; PLTE data starts at 8 + 25 + 8
		patcher.getMethod("loadAndPatch", String.class, int.class, byte[].class).invoke(instance, "/palette.png", 41,
				new byte[] { 0, 0, (byte) 255 });
		Image image = (Image) patcher.getMethod("buildImage").invoke(instance);
		int[] rgb = new int[2];
		image.getRGB(rgb, 0, 2, 0, 0, 2, 1);
		// Entry 1 (green) is untouched, and entry 0, which was red, now reads back blue in the
		// second pixel.
		assertEquals(0x00ff00, rgb[0] & 0xffffff);
		assertEquals(0x0000ff, rgb[1] & 0xffffff);
		// a missing file gives no image
		patcher.getMethod("loadAndPatch", String.class, int.class, byte[].class).invoke(instance, "/missing.png", 41,
				new byte[] { 0 });
		// The earlier image must not survive a load that found nothing.
		assertNull(patcher.getMethod("buildImage").invoke(instance));
	}
}
