/*
 * Drives the photo editor canvas through Phone as a user would, with keys, menu commands and the
 * file browser, then checks the picture's size, pixels and cursor. setUp starts the shared
 * emulator once and writes the files under browse/ and art/ that later tests open through the
 * browser. All tests share one canvas and keep whatever picture the last test left, so each test
 * that checks Phone.canvas.image loads its own picture first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasTest {
	/**
	 * Both folders lie under the JSR 75 root, so the browser reaches them as c/browse/ and c/art/.
	 */
	static final File BROWSE = new File(Phone.ROOT, "browse");
	static final File ART = new File(Phone.ROOT, "art");

	@BeforeClass
	public static void setUp() throws Exception {
		Phone.start();
		// The two names differ in case, so the listing shows that folders sort ignoring case:
		// adir/ comes before Zdir/.
		new File(BROWSE, "Zdir").mkdirs();
		new File(BROWSE, "adir").mkdirs();
		Phone.write(new File(BROWSE, "B.png"), Phone.filled(40, 30, 0xFF00FF00), "png");
		Phone.write(new File(BROWSE, "a.jpg"), new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg");
		// An upper-case extension must still be listed as a picture.
		Phone.write(new File(BROWSE, "c.PNG"), Phone.filled(20, 20, 0xFFFF0000), "png");
		// These three bytes are no image, yet the name is listed; the thumbnail scan must fail on
		// this file and close it.
		Files.write(new File(BROWSE, "d.png").toPath(), new byte[] { 1, 2, 3 });
		Phone.write(new File(BROWSE, "f.fnt"), Phone.filled(95, 1, 0xFF000000), "png");
		// notes.txt is absent from the expected listing, so the browser leaves out names that are
		// neither pictures nor fonts.
		new File(BROWSE, "notes.txt").createNewFile();
		Phone.write(new File(ART, "icon.png"), Phone.filled(4, 4, 0xFFFF0000), "png");
		// A 10x10 blue square whose 8x8 inside is set to 0, which in this ARGB image is fully
		// transparent; a frame laid over a picture must keep the picture visible there.
		BufferedImage frame = Phone.filled(10, 10, 0xFF0000FF);
		for (int y = 1; y < 9; y++)
			for (int x = 1; x < 9; x++) frame.setRGB(x, y, 0);
		Phone.write(new File(ART, "frame.png"), frame, "png");
		// At 400x500 the picture is larger than the screen, so moving the cursor must scroll it.
		Phone.write(new File(ART, "big.png"), Phone.filled(400, 500, 0xFFFFFF00), "png");
	}

	@Test
	public void startShowsCanvasWithTextsAndWhitePicture() throws Exception {
		assertSame(Phone.canvas, Display.getDisplay(Phone.midlet).getCurrent());
		assertEquals("menu", Phone.midlet.language.getString(Language.TXT_RS_MENU));
		PhotoCanvas fresh = new PhotoCanvas(Phone.midlet);
		// The spare canvas exists only to check its starting picture, so its timer is cancelled.
		fresh.timer.cancel();
		// A new canvas starts with a white picture the size of its own screen.
		assertEquals(fresh.getWidth(), fresh.image.getWidth());
		assertEquals(fresh.getHeight(), fresh.image.getHeight());
		assertEquals(0xFFFFFF, Phone.rgb(fresh.image, 5, 5));
	}

	@Test
	public void menuRunsTheChosenCommandAndCancels() throws Exception {
		Phone.picture(Image.createImage(30, 20));
		// With the selection set to the first entry, UP wraps to the last entry, 12.
		Phone.onPhone(() -> Phone.canvas.graphMenu.scrsel = 0);
		Phone.key(Phone.SOFT_RIGHT, Phone.UP);
		assertTrue(Phone.canvas.menu);
		assertEquals(12, Phone.canvas.graphMenu.scrsel);
		// A second SOFT_RIGHT closes the menu without running anything, so the 30x20 picture keeps
		// its width.
		Phone.key(Phone.SOFT_RIGHT);
		assertFalse(Phone.canvas.menu);
		assertEquals(30, Phone.canvas.image.getWidth());

		// Five DOWNs from 12 wrap to 0 and stop on 4; SOFT_LEFT runs that entry, the 90-degree
		// rotation, so the 30x20 picture becomes 20 wide.
		Phone.key(Phone.SOFT_RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT);
		assertFalse(Phone.canvas.menu);
		assertEquals(20, Phone.canvas.image.getWidth());
	}

	@Test
	public void browserListsSortedFiltersPagesAndOpensAPicture() throws Exception {
		// Command 0 opens the browser, and choosing a folder as the last name enters it.
		Phone.choose(0, "c/", "browse/");
		FileBrowser b = Phone.canvas.browser;
		// ".." comes first, then folders, then files, each group sorted ignoring case.
		String[] expected = { "..", "adir/", "Zdir/", "a.jpg", "B.png", "c.PNG", "d.png", "f.fnt" };
		assertEquals(expected.length, b.count);
		for (int i = 0; i < expected.length; i++) assertEquals(expected[i], b.container[i].name);
		// Thumbnails are made during paints, so paint up to 50 times until the scan flag drops.
		for (int i = 0; i < 50 && b.scan; i++) Phone.onPhone(Phone::paint);
		assertTrue(b.container[3].mini && b.container[4].mini);
		// B.png is 40 wide, but its thumbnail is scaled to the width FSH.
		assertEquals(b.FSH, b.container[4].imgmini.getWidth());
		// The thumbnail scan closes the file that does not decode (Linux lists open files here).
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(new File(BROWSE, "d.png").getCanonicalFile(), fd.getCanonicalFile());

		// With all eight entries on one screen, UP from 0 wraps to 7; the page moves RIGHT and
		// LEFT wrap the same way, and DOWN from 7 goes back to 0.
		Phone.key(Phone.UP);
		assertEquals(expected.length - 1, b.scrSel);
		Phone.key(Phone.RIGHT);
		assertEquals(0, b.scrSel);
		Phone.key(Phone.LEFT);
		assertEquals(expected.length - 1, b.scrSel);
		Phone.key(Phone.DOWN);
		assertEquals(0, b.scrSel);
		// '*' goes up one level, here from browse/ to c/.
		Phone.key('*');
		assertEquals("c/", b.currDirName);

		// Choosing a picture closes the browser and loads it, with the cursor at its centre: 40/2
		// = 20, 30/2 = 15.
		Phone.choose(0, "c/", "browse/", "B.png");
		assertFalse(Phone.canvas.fileexplo);
		assertEquals(40, Phone.canvas.image.getWidth());
		assertEquals(0x00FF00, Phone.rgb(Phone.canvas.image, 0, 0));
		assertEquals(20, Phone.canvas.curX);
		assertEquals(15, Phone.canvas.curY);

		Phone.command(0);
		assertTrue(Phone.canvas.fileexplo);
		// SOFT_RIGHT closes the browser without choosing anything.
		Phone.key(Phone.SOFT_RIGHT);
		assertFalse(Phone.canvas.fileexplo);
	}

	@Test
	public void iconLandsAtCursorAndFrameCoversPicture() throws Exception {
		Phone.picture(Image.createImage(40, 30));
		Phone.choose(1, "c/", "art/", "icon.png");
		// The 4x4 red icon covers the cursor pixel (20,15) but not the pixel five to its right.
		assertEquals(0xFF0000, Phone.rgb(Phone.canvas.image, 20, 15));
		assertEquals(0xFFFFFF, Phone.rgb(Phone.canvas.image, 25, 15));

		// The frame is stretched 4 times across and 3 times down to cover 40x30, so its blue
		// border reaches both corners. The transparent inside keeps the red icon and the white at
		// (10,10).
		Phone.choose(2, "c/", "art/", "frame.png");
		assertEquals(0x0000FF, Phone.rgb(Phone.canvas.image, 0, 0));
		assertEquals(0x0000FF, Phone.rgb(Phone.canvas.image, 39, 29));
		assertEquals(0xFF0000, Phone.rgb(Phone.canvas.image, 20, 15));
		assertEquals(0xFFFFFF, Phone.rgb(Phone.canvas.image, 10, 10));
	}

	@Test
	public void cursorMovesBlinksAndScrollsLargePicture() throws Exception {
		// The cursor starts at the centre, 400/2 = 200.
		Phone.choose(0, "c/", "art/", "big.png");
		PhotoCanvas c = Phone.canvas;
		assertEquals(200, c.curX);
		// After 70 presses each way, the cursor stops at the last pixel, (399,499). The view has
		// scrolled so the picture's right and bottom edges meet the screen's, and barH is the
		// screen height left out of the picture area.
		for (int i = 0; i < 70; i++) Phone.key(Phone.DOWN, Phone.RIGHT);
		assertEquals(499, c.curY);
		assertEquals(399, c.curX);
		assertEquals(400 - c.W, c.offX);
		assertEquals(500 - (c.H - c.barH), c.offY);
		Phone.key(Phone.LEFT);
		// One LEFT moves the cursor back by STEP pixels.
		assertEquals(399 - PhotoCanvas.STEP, c.curX);

		boolean shown = c.cursor;
		// One run of the blink task flips whether the cursor is shown.
		new InversTask(c).run();
		assertNotEquals(shown, c.cursor);
	}

	@Test
	public void rotationsAndFlips() throws Exception {
		// 3x2 picture: the first row red, green, blue; the second row black.
		Phone.picture(Image.createRGBImage(new int[] { 0xFF0000, 0x00FF00, 0x0000FF, 0, 0, 0 }, 3, 2, false));
		Phone.command(4); // 90 left: blue comes to the top left
		assertEquals(2, Phone.canvas.image.getWidth());
		assertEquals(0x0000FF, Phone.rgb(Phone.canvas.image, 0, 0));
		Phone.command(5); // 90 right: back as it was
		assertEquals(3, Phone.canvas.image.getWidth());
		assertEquals(0xFF0000, Phone.rgb(Phone.canvas.image, 0, 0));
		Phone.command(6); // 180: the first row becomes the last, reversed
		assertEquals(0x0000FF, Phone.rgb(Phone.canvas.image, 0, 1));
		Phone.command(7); // flip horizontal
		// After the 180 turn the bottom row reads blue, green, red, so the mirror puts red at its
		// left.
		assertEquals(0xFF0000, Phone.rgb(Phone.canvas.image, 0, 1));
		Phone.command(8); // flip vertical
		assertEquals(3, Phone.canvas.image.getWidth());
		// The vertical flip brings that red-first row to the top, and the width stays 3.
		assertEquals(0xFF0000, Phone.rgb(Phone.canvas.image, 0, 0));
	}
}
