/*
 * Checks the add-text command with a bitmap font chosen in the browser, with a TrueType file, and
 * with the system font when no font is set. setUp writes a bitmap font of solid coloured blocks,
 * so each drawn character can be told apart by colour, and a six-byte .ttf file. addText loads a
 * white picture, runs command 3 and answers its text box; inked counts the pixels that are not
 * white.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class FontTest {
	static final File FONTS = new File(Phone.ROOT, "fonts");

	/**
	 * Glyph c of the test font is a 3x4 block of colour c * 0x10101 (char 32 at x 0, 33 at x 3, ...).
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		Phone.start();
		// 95 glyphs, each 3 wide, give 285 columns; column 99 is 99/3 = 33 glyphs in, so it holds
		// char 65, 'A'.
		BufferedImage font = new BufferedImage(95 * 3, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < font.getWidth(); x++)
			for (int y = 0; y < 4; y++) font.setRGB(x, y, (32 + x / 3) * 0x10101);
		Phone.write(new File(FONTS, "blocks.fnt"), font, "png");
		Files.write(new File(FONTS, "serif.ttf").toPath(), new byte[] { 0, 1, 0, 0, 0, 9 });
	}

	/**
	 * Runs "add text" on a white 60x30 picture with the cursor at its centre, and answers the
	 * text box with OK.
	 */
	static Image addText(String text) throws Exception {
		Phone.picture(Image.createImage(60, 30));
		Phone.command(3);
		TextBox box = (TextBox) Phone.shows(TextBox.class);
		box.setString(text);
		// The answer must run on the event thread, as a real key press would.
		Phone.onPhone(() -> Phone.canvas.commandAction(Phone.canvas.ok, box));
		// Waits until the canvas is shown again after the text box.
		assertSame(Phone.canvas, Phone.shows(PhotoCanvas.class));
		return Phone.canvas.image;
	}

	static int inked(Image img) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (Phone.rgb(img, x, y) != 0xFFFFFF) n++;
		return n;
	}

	@Test
	public void textInBitmapFontChosenInBrowser() throws Exception {
		Phone.choose(0, "c/", "fonts/", "blocks.fnt");
		// Choosing a .fnt file leaves no TrueType font set.
		assertNull(Phone.canvas.trueType);
		Image img = addText("A\tB");
		// 'A' fills the 3x4 block from the cursor (30,15) to (32,18). The tab adds no width, so
		// 'B' starts right after it at x 33 and x 36 stays white. Row 19, below the glyphs, also
		// stays white.
		assertEquals('A' * 0x10101, Phone.rgb(img, 30, 15));
		assertEquals('A' * 0x10101, Phone.rgb(img, 32, 18));
		assertEquals('B' * 0x10101, Phone.rgb(img, 33, 15));
		assertEquals(0xFFFFFF, Phone.rgb(img, 36, 15));
		assertEquals(0xFFFFFF, Phone.rgb(img, 30, 19));
	}

	@Test
	public void textThroughTrueTypeUntilABitmapFontIsChosen() throws Exception {
		Phone.choose(0, "c/", "fonts/", "serif.ttf");
		assertNotNull(Phone.canvas.trueType);
		// The whole six-byte file is kept as the font's data.
		assertEquals(6, Phone.canvas.trueType.data.length);
		assertTrue(inked(addText("W")) > 0);
		// Text is placed down and right of the cursor (30,15), so the pixel up and to the left of
		// it stays white.
		assertEquals(0xFFFFFF, Phone.rgb(Phone.canvas.image, 29, 14));

		Phone.choose(0, "c/", "fonts/", "blocks.fnt");
		// Choosing a bitmap font afterwards drops the TrueType font.
		assertNull(Phone.canvas.trueType);
	}

	@Test
	public void systemFontWhenNoneIsChosenAndEmptyTextDrawsNothing() throws Exception {
		// With the font list cleared and TrueType closed, no font is set, so the system font must
		// be used.
		Phone.onPhone(() -> {
			Phone.midlet.fonts.clear();
			Phone.canvas.closeTrueType();
		});
		assertTrue(inked(addText("W")) > 0);
		// Empty text leaves the picture all white.
		assertEquals(0, inked(addText("")));
		Phone.command(3);
		Phone.shows(TextBox.class);
		// Cancelling the text box must also return to the canvas.
		Phone.onPhone(() -> Phone.canvas.commandAction(Phone.canvas.cancel, Phone.canvas.textBox));
		assertSame(Phone.canvas, Phone.shows(PhotoCanvas.class));
	}
}
