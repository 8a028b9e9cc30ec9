/*
 * Checks smaller rules on objects built outside the running screens: the language fallback, how
 * GraphMenu picks a command, how FileBrowser wraps and pages, and public helpers of ImageProperty
 * and FileBrowser. The emulator is started only to supply the MIDlet and canvas that Language and
 * FileBrowser are built with.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
	@BeforeClass
	public static void setUp() throws Exception {
		Phone.start();
	}

	@Test
	public void languageFallsBackToEnglish() {
		String locale = System.getProperty("microedition.locale");
		// An unknown locale must fall back to the English texts.
		System.setProperty("microedition.locale", "xx-YY");
		try {
			Language language = new Language(Phone.midlet);
			language.loadTexts();
			assertEquals("back", language.getString(Language.TXT_BACK));
			assertEquals("Convolution Matrix", language.getString(Language.TXT_CORE_MATRIX));
		} finally {
			// The old locale is restored, or cleared if none was set, so later tests see the same
			// locale as before.
			if (locale == null) System.clearProperty("microedition.locale");
			else System.setProperty("microedition.locale", locale);
		}
	}

	@Test
	public void graphMenuSelectsTheCommandUnderTheSelection() {
		GraphMenu menu = new GraphMenu(176, 220);
		Command first = new Command("first", Command.SCREEN, 1);
		Command last = new Command("last", Command.SCREEN, 2);
		menu.addCommand(first);
		menu.addCommand(last);
		// Adding the same Command a second time is ignored, so the count stays 2.
		menu.addCommand(first);
		assertEquals(2, menu.count);
		// With no listener set, selecting must do nothing and must not throw.
		menu.select(); // no listener: nothing happens
		Vector<Object> got = new Vector<>();
		menu.setCommandListener((Command c, Displayable d) -> got.addElement(c));
		// The selection starts on the first command; moveUp wraps it to the last one, and moveDown
		// wraps it back to the first.
		menu.moveUp();
		menu.select();
		menu.moveDown();
		menu.select();
		assertEquals(2, got.size());
		assertSame(last, got.elementAt(0));
		assertSame(first, got.elementAt(1));
	}

	@Test
	public void browserWrapsWhenTheListIsLongerThanTheScreen() throws Exception {
		FileBrowser b = new FileBrowser(Phone.midlet, Phone.canvas);
		// There are 20 entries and 5 visible rows. UP from 0 wraps to 19 with rows 15 to 19 shown,
		// and DOWN wraps back to 0 and 0. Two page downs give 5 and then 10, and the window 6 to
		// 10 ends on the selection. A page up gives 5, shown at the top of the window.
		b.count = 20;
		b.scrlen = 5;
		b.moveUp();
		assertEquals(19, b.scrSel);
		assertEquals(15, b.scrstart);
		b.moveDown();
		assertEquals(0, b.scrSel);
		assertEquals(0, b.scrstart);
		b.pageDown();
		b.pageDown();
		assertEquals(10, b.scrSel);
		assertEquals(6, b.scrstart);
		b.pageUp();
		assertEquals(5, b.scrSel);
		assertEquals(5, b.scrstart);
	}

	@Test
	public void publicCalls() throws Exception {
		// A file that does not exist gives a 32x32 image instead of null.
		Image blank = ImageProperty.getImage("c/none.png");
		assertEquals(32, blank.getWidth());
		assertEquals(32, blank.getHeight());
		assertNull(FileBrowser.sortList(null));

		// A JPEG whose APP1 segment holds a 6x4 thumbnail, as cameras write them.
		byte[] main = jpeg(40, 30);
		byte[] thumb = jpeg(6, 4);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 0 });
		file.write(thumb);
		file.write(main, 2, main.length - 2);
		FileBrowser b = new FileBrowser(Phone.midlet, Phone.canvas);
		assertEquals(6, b.iconJpeg(file.toByteArray()).getWidth());
		assertNull(b.iconJpeg(main));
	}

	/**
	 * Encodes a black w by h picture with ImageIO.
	 */
	static byte[] jpeg(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}
}
