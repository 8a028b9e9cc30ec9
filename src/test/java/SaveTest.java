/*
 * Saves a known gradient picture as JPEG, PNG and BMP through the canvas commands and reads the
 * files back with ImageIO to check size and pixels. It also checks the PNG chunk checksums, the
 * BMP header fields, the error codes for a missing folder and the form of the generated file name.
 * Saving runs on its own thread, so save spots the new file by comparing the root's listing before
 * and after. It then waits until the static encoding, saving and progressbar flags are all clear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {
	/**
	 * 21x13 picture (odd sizes, so JPEG blocks and BMP rows are padded) of smooth gradients.
	 */
	static final int W = 21, H = 13;

	@BeforeClass
	public static void setUp() throws Exception {
		Phone.start();
	}

	/**
	 * Each channel stays within a byte: at most red 20*12 = 240, green 12*19 = 228 and blue 32*7 =
	 * 224, so no channel spills into the next.
	 */
	static int colour(int x, int y) {
		return (x * 12) << 16 | (y * 19) << 8 | (x + y) * 7;
	}

	/**
	 * Shows the picture, runs the save command and waits for its thread to write the new file.
	 */
	static File save(int command, String ext) throws Exception {
		int[] pixels = new int[W * H];
		// Pixels are stored row by row: index i is at column i % W, row i / W.
		for (int i = 0; i < pixels.length; i++) pixels[i] = colour(i % W, i / W);
		Phone.picture(Image.createRGBImage(pixels, W, H, false));
		List<String> before = Arrays.asList(Phone.ROOT.list());
		Phone.command(command);
		// The wait lasts at most 200 polls of 50 ms, about 10 seconds.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (File f : Phone.ROOT.listFiles()) {
				if (f.getName().endsWith(ext) && !before.contains(f.getName()) && !PhotoCanvas.encoding
						&& !PhotoCanvas.saving && !PhotoCanvas.progressbar)
					return f;
			}
		}
		throw new AssertionError("no " + ext + " saved");
	}

	@Test
	public void jpegDecodesToThePicture() throws Exception {
		BufferedImage img = ImageIO.read(save(9, ".jpg"));
		assertEquals(W, img.getWidth());
		assertEquals(H, img.getHeight());
		int error = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				for (int shift = 0; shift < 24; shift += 8)
					error += Math.abs((colour(x, y) >> shift & 0xFF) - (img.getRGB(x, y) >> shift & 0xFF));
		// JPEG loses detail, so only the mean error per channel is limited to under 4. The limit
		// is W*H*3*4 = 3276 in total.
		assertTrue("mean error " + error / (W * H * 3), error < W * H * 3 * 4);
	}

	@Test
	public void pngDecodesExactlyAndOpensAgain() throws Exception {
		File file = save(10, ".png");
		BufferedImage img = ImageIO.read(file);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) assertEquals(colour(x, y), img.getRGB(x, y) & 0xFFFFFF);
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		// PNG chunks start after the 8-byte signature. Each chunk is a 4-byte length, a 4-byte
		// type, its data and a 4-byte CRC of type and data, so the next chunk is 12 + length bytes
		// further on.
		for (int at = 8; at < b.limit(); at += 12 + b.getInt(at)) {
			CRC32 crc = new CRC32();
			crc.update(b.array(), at + 4, 4 + b.getInt(at));
			assertEquals((int) crc.getValue(), b.getInt(at + 8 + b.getInt(at)));
		}

		// A different 5x5 picture is loaded first, so reopening the saved file visibly replaces
		// it.
		Phone.picture(Image.createImage(5, 5));
		Phone.choose(0, "c/", file.getName());
		assertEquals(W, Phone.canvas.image.getWidth());
		assertEquals(colour(W - 1, H - 1), Phone.rgb(Phone.canvas.image, W - 1, H - 1));
	}

	@Test
	public void bmpHeaderAndPixels() throws Exception {
		File file = save(11, ".bmp");
		// After the BMP save the progress position has reached 100.
		assertEquals(100, PhotoCanvas.pbpos);
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// BMP rows are padded to a multiple of 4 bytes: 3*21 = 63 bytes become 64.
		int row = (3 * W + 3) / 4 * 4;
		assertEquals('B', b.get(0));
		assertEquals('M', b.get(1));
		// The file size is the 54-byte header plus 13 rows of 64 bytes, 886 in all.
		assertEquals(54 + H * row, b.getInt(2));
		assertEquals(file.length(), b.getInt(2));
		assertEquals(54, b.getInt(10));
		assertEquals(W, b.getInt(18));
		assertEquals(H, b.getInt(22));
		assertEquals(24, b.getShort(28));
		BufferedImage img = ImageIO.read(file);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) assertEquals(colour(x, y), img.getRGB(x, y) & 0xFFFFFF);
	}

	@Test
	public void unwritableFolderGivesAnErrorCode() throws Exception {
		Image img = Image.createImage(8, 8);
		// c/missing/ does not exist, so each saver must return a non-zero code and leave the
		// saving flag cleared.
		assertNotEquals(0, ImageProperty.saveJpeg(img, 80, "c/missing/"));
		assertNotEquals(0, ImageProperty.savePng(img, "c/missing/"));
		assertNotEquals(0, ImageProperty.saveBmp(img, "c/missing/"));
		assertFalse(PhotoCanvas.saving);
	}

	@Test
	public void savedPatchNamesDateAndWeekday() {
		Calendar cal = Calendar.getInstance();
		String name = ImageProperty.savedPatch();
		assertTrue(name, name.matches("PSM_\\d{4}-[A-Z][a-z]{2}-\\d\\d_[A-Z][a-z]-\\d\\d-\\d\\d-\\d\\d"));
		String[] days = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
		// Characters 0 to 3 are "PSM_", 4 to 7 the year, 9 to 11 the month, 13 to 14 the day and
		// 15 an underscore, so the weekday is at 16 to 17. DAY_OF_WEEK counts from 1 for Sunday,
		// hence the minus 1.
		assertEquals(days[cal.get(Calendar.DAY_OF_WEEK) - 1], name.substring(16, 18));
	}
}
