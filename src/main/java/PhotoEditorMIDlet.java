import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PhotoEditorMIDlet extends MIDlet {
	/**
	 * Folders the browser starts in for opening pictures, icons and frames; "/" lists the roots.
	 */
	String patch_new = "/";
	String patch_icon = "/";
	String patch_frame = "/";
	/**
	 * Pictures are saved into the first root.
	 */
	String patch_save = "/";
	/**
	 * Thumbnails in the browser.
	 */
	boolean filltool = true;
	int jpegQuality = 80;
	/**
	 * Bitmap fonts by id: images holding the glyphs 32..126 side by side at equal widths.
	 */
	Hashtable fonts = new Hashtable();

	Language language;
	PhotoCanvas canvas;

	public void startApp() {
		// startApp runs again after a pause; setup happens only the first time.
		if (canvas == null) {
			language = new Language(this);
			language.loadTexts();
			Enumeration roots = FileSystemRegistry.listRoots();
			// With no roots, patch_save stays "/".
			if (roots.hasMoreElements()) patch_save = (String) roots.nextElement();
			canvas = new PhotoCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Cancelling the timer stops the blink task's thread.
		if (canvas != null) canvas.timer.cancel();
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Reads a bitmap font from a PNG stream and keeps it under id; an unreadable stream keeps the
	 * previous font.
	 */
	public void createFont(int id, InputStream in) {
		try {
			// Keys are Integer objects because Hashtable needs objects and CLDC has no autoboxing.
			fonts.put(new Integer(id), Image.createImage(in));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when no font is kept under id.
	 */
	public Image getFont(int id) {
		return (Image) fonts.get(new Integer(id));
	}
}
