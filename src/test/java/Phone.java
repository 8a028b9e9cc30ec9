import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in headless MicroEmulator and drives it with keys, as a user does.
 */
class Phone {
	/**
	 * These are the key codes the emulated device reports for its arrows, fire and soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	/**
	 * The first JSR 75 root, "c/", where pictures are saved.
	 */
	static final File ROOT = new File(System.getProperty("user.home"), ".microemulator/filesystem/c");

	static PhotoEditorMIDlet midlet;
	static PhotoCanvas canvas;

	/**
	 * The MIDlet starts once per JVM and is shared by every test class, so pictures, fonts and the
	 * cursor carry over between tests.
	 */
	static synchronized void start() throws Exception {
		if (midlet != null) return;
		// The system class loader lets the cast to PhotoEditorMIDlet below see the same class as
		// the test; --impl registers the JSR 75 file system.
		Headless.main(new String[] { "--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
				"PhotoEditorMIDlet" });
		// This polls for at most 100 x 100 ms = 10 s until both the MIDlet and its canvas exist.
		for (int i = 0; i < 100 && (midlet == null || midlet.canvas == null); i++) {
			Thread.sleep(100);
			midlet = (PhotoEditorMIDlet) MIDletBridge.getCurrentMIDlet();
		}
		canvas = midlet.canvas;
	}

	/**
	 * Runs r on the emulator's event thread, in turn with its key events and paints.
	 */
	static void onPhone(final Runnable r) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				r.run();
			} finally {
				// finally releases the wait even when r throws.
				done.countDown();
			}
		});
		// The call fails if the event thread has not run r within 30 s.
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	/**
	 * Presses each key, and paints after each as the screen does.
	 */
	static void key(int... codes) throws InterruptedException {
		for (int code : codes) onPhone(() -> {
			canvas.keyPressed(code);
			// Some state advances only in paint, such as the browser's thumbnail scan.
			paint();
		});
	}

	static Image paint() {
		Image screen = Image.createImage(canvas.W, canvas.H);
		canvas.paint(screen.getGraphics());
		return screen;
	}

	static void command(int index) throws InterruptedException {
		onPhone(() -> {
			canvas.commandAction(canvas.commands[index], canvas);
			paint();
		});
	}

	/**
	 * Runs a browser command, goes back to the roots, and walks down path with the keys; the last
	 * name is chosen.
	 */
	static void choose(int command, String... path) throws InterruptedException {
		command(command);
		while (!"/".equals(canvas.browser.currDirName)) key('*');
		for (String name : path) {
			// DOWN wraps, so count steps visit every entry; reaching count means the name is not
			// listed.
			for (int i = 0; !name.equals(canvas.browser.container[canvas.browser.scrSel].name); i++) {
				assertTrue(name + " is listed", i < canvas.browser.count);
				key(DOWN);
			}
			key(FIRE);
		}
	}

	/**
	 * Shows img as the picture, with the cursor at its centre.
	 */
	static void picture(Image img) throws InterruptedException {
		onPhone(() -> {
			canvas.newimage = true;
			canvas.srcImage(img);
		});
	}

	/**
	 * Waits for the display to show a screen of the given class.
	 */
	static Object shows(Class<?> screen) throws InterruptedException {
		// This waits at most 100 x 20 ms = 2 s; if another screen still shows after that, the cast
		// throws.
		for (int i = 0; i < 100 && !screen.isInstance(Display.getDisplay(midlet).getCurrent()); i++)
			Thread.sleep(20);
		return screen.cast(Display.getDisplay(midlet).getCurrent());
	}

	static int rgb(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		// Alpha is dropped, so callers compare plain 0xRRGGBB values.
		return p[0] & 0xFFFFFF;
	}

	static File write(File file, BufferedImage img, String format) throws Exception {
		file.getParentFile().mkdirs();
		// ImageIO.write returns false when no writer handles the format.
		assertTrue(ImageIO.write(img, format, file));
		return file;
	}

	static BufferedImage filled(int w, int h, int argb) {
		// ARGB keeps alpha, which the transparent interior of the frame needs.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) img.setRGB(x, y, argb);
		return img;
	}
}
