/*
 * Browses the device file system as a scrollable list and hands the chosen file to the canvas or
 * the midlet. showCurrDir lists the current directory, or the file system roots at "/", into the
 * container array, with folders first and only image and font files kept. fileBrowser paints the
 * visible window of that array, and the move and page methods shift scrSel and scrstart within it.
 * select either changes directory and relists, or loads a font or image and passes it on according
 * to Type, which setType sets. While scan is set, each paint also loads one list thumbnail through
 * scanIcons.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FileBrowser {

	/**
	 * Starting directory for OPEN_IMAGE browsing; showCurrDir overwrites it with each directory
	 * listed in that mode, so reopening returns to the last folder.
	 */
	String TH_FOLDER;

	Font linesFont;

	/**
	 * Both hold the small monospace font height; FSH is used as the row height for every list line
	 * and thumbnail.
	 */
	int FMH = 0;
	int FSH = 0;

	PhotoEditorMIDlet midlet;
	PhotoCanvas canvas;

	/**
	 * Browsing modes stored in Type; they decide the start directory in setType and where select
	 * sends a loaded image.
	 */
	int OPEN_IMAGE = 1;
	int ADD_ICON = 2;
	int ADD_FRAME = 3;
	int Type;

	/**
	 * Index of the next container entry scanIcons will try to thumbnail; showCurrDir resets it to
	 * 0.
	 */
	int scanindex = 0;
	/**
	 * True while thumbnails remain to be scanned; fileBrowser calls scanIcons once per paint while
	 * it holds.
	 */
	boolean scan = false;
	/**
	 * Set during a scanIcons call so a paint that arrives meanwhile does not start a second scan.
	 */
	boolean scanin = false;

	Image folder;
	Image picture;
	Image root;
	Image fontimg;

	/**
	 * One list row: its displayed name, the directory it was listed from, its IS_ kind and, once
	 * scanned, a thumbnail with mini set.
	 */
	public final class Container {
		public String name;
		public String dir;
		public int type;
		public Image imgmini;
		public boolean mini;
	};

	Container[] container;

	int WIDTH, HEIGHT;
	int X, Y, W, H;

	/**
	 * Number of listed entries; count holds the same value.
	 */
	int menuSize;
	int scrstart = 0;
	int scrsel = 0;
	/**
	 * Index of the highlighted entry; scrstart is the first visible index and scrlen the number of
	 * visible rows.
	 */
	int scrSel;
	int scrlen = 0;

	/**
	 * Row kinds; IS_ROOT marks the ".." entry that leads to the parent directory.
	 */
	int IS_IMAGE = 2;
	int IS_ROOT = 0;
	int IS_FOLDER = 1;
	int IS_FONT = 3;
	int IN_CORRUPT = 4;

	int count = 0;

	Graphics g;
	String currDirName;
	FileConnection fc;
	Vector menu;
	Enumeration enumeration;

	/**
	 * Loads the row icons and starts in the midlet's patch_new directory; nothing is listed until
	 * setType runs.
	 */
	public FileBrowser(PhotoEditorMIDlet pem, PhotoCanvas canvas) {
		midlet = pem;
		this.canvas = canvas;
		currDirName = "/";
		menu = new Vector();
		linesFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		FSH = linesFont.getHeight();
		FMH = linesFont.getHeight();

		TH_FOLDER = midlet.patch_new;
		loadImage();
	}

	public void init(int w, int h) {
		HEIGHT = h;
		WIDTH = w;
		X = 0;
		Y = 0;
		W = WIDTH;
		H = HEIGHT;
	}

	/**
	 * Picks the start directory for the mode and lists it; a Type matching none of the three keeps
	 * the current directory.
	 */
	public void setType(int type) {
		Type = type;
		if (Type == OPEN_IMAGE) currDirName = TH_FOLDER;
		if (Type == ADD_ICON) currDirName = midlet.patch_icon;
		if (Type == ADD_FRAME) currDirName = midlet.patch_frame;
		showCurrDir();
	}

	/**
	 * Paints the list into the given rectangle: a header row with the directory name, then up to
	 * scrlen rows starting at scrstart.
	 */
	public void fileBrowser(Graphics g, int x, int y, int w, int h) {
		this.g = g;
		X = x;
		Y = y;
		W = w;
		H = h;
		// One row is kept for the header; e.g. H = 100 and FSH = 12 give 100 / 12 - 1 = 7 rows,
		// then capped at menuSize.
		scrlen = (H / FSH) - 1;
		if (scrlen > menuSize) scrlen = menuSize;
		
		g.setClip(X, Y, W, H);
		int l = 0;
		for (int i = scrstart; i < count && i < scrstart + scrlen; i++, l++) {
			if (scrSel == i) {
				g.setColor(0x7199CE);
				// Row l is drawn one row below the top because row 0 is the header; the highlight
				// spans the full WIDTH.
				g.fillRect(X, Y + (l + 1) * FSH, WIDTH, FSH);
			}
			if (container[i].type == IS_ROOT) {
				g.drawImage(root, X + 7, Y + (l + 1) * FSH, Graphics.TOP | Graphics.LEFT);
			} else if (container[i].type == IS_FOLDER) {
				g.drawImage(folder, X + 7, Y + (l + 1) * FSH, Graphics.TOP | Graphics.LEFT);
			} else if (container[i].type == IS_FONT) {
				g.drawImage(fontimg, X + 7, Y + (l + 1) * FSH, Graphics.TOP | Graphics.LEFT);
			} else if (container[i].type == IS_IMAGE && !container[i].mini) {
				g.drawImage(picture, X + 7, Y + (l + 1) * FSH, Graphics.TOP | Graphics.LEFT);
			} else if (container[i].type == IS_IMAGE && container[i].mini) {
				g.drawImage(container[i].imgmini, X + 7, Y + (l + 1) * FSH, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(0xEEEEEE);
			String name = container[i].name;
			// Folder names end with '/', which is hidden when drawn.
			if (name.endsWith("/")) {
				name = name.substring(0, name.length() - 1);
			}
			// The text starts past the icon column, whose width is the larger of the row height
			// and the stock picture icon height.
			g.drawString(name, X + 7 + Math.max(FSH, picture.getHeight()), Y + (l + 1) * FSH, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0x656565);
		g.fillRect(X, Y, W, FSH);
		g.setColor(0xCECECE);
		g.drawString(currDirName, X + 3, Y, Graphics.TOP | Graphics.LEFT);

		// Restores the clip to the full screen for later drawing.
		g.setClip(0, 0, WIDTH, HEIGHT);

		// Loads at most one thumbnail per paint; the new icon shows on a later repaint.
		if (scan && !scanin) scanIcons();
	}

	/**
	 * Moving above the first entry wraps to the last and scrolls so the last page is visible; e.g.
	 * count 20 and scrlen 7 give scrSel 19, scrstart 13.
	 */
	public void moveUp() {
		scrSel--;
		if (scrSel < 0) {
			scrSel = count - 1;
			scrstart = count - scrlen;
			if (scrstart < 0) scrstart = 0;
		} else if (scrSel < scrstart) {
			scrstart--;
		}
	}

	/**
	 * Moving past the last entry wraps to the top; otherwise the window scrolls one row once
	 * scrSel leaves it.
	 */
	public void moveDown() {
		scrSel++;
		if (scrSel >= count) {
			scrSel = 0;
			scrstart = 0;
		} else if (scrSel >= scrstart + scrlen) {
			scrstart++;
		}
	}

	/**
	 * Jumps scrlen entries down, stopping at the last entry and advancing scrstart until the
	 * selection is visible; e.g. scrSel 3, scrlen 7, count 20, scrstart 0 give scrSel 10, scrstart
	 * 4. On the last entry it wraps to the top.
	 */
	public void pageDown() {
		if (scrSel != count - 1) {
			scrSel = scrSel + scrlen;
			if (scrSel > count - 1) scrSel = count - 1;
			while (scrSel >= scrstart + scrlen) scrstart++;
		} else {
			scrSel = 0;
			scrstart = 0;
		}
	}

	/**
	 * Mirror of pageDown: jumps scrlen up, clamps at 0, and from the first entry wraps to the last
	 * page.
	 */
	public void pageUp() {
		if (scrSel != 0) {
			scrSel = scrSel - scrlen;
			if (scrSel < 0) scrSel = 0;
			while (scrSel < scrstart) scrstart--;
		} else {
			scrSel = count - 1;
			scrstart = count - scrlen;
			if (scrstart < 0) scrstart = 0;
		}
	}

	/**
	 * Acts on container[scrSel], so a listing must exist and hold at least one entry. Directories
	 * and ".." relist; font files go to the midlet or canvas and hide the browser; image files are
	 * decoded and sent on by Type.
	 */
	public void select() {
		String name = container[scrSel].name;
		if (name.endsWith("/") || name.equals("..")) {
			traverseDirectory(name);
			scan = false;
			showCurrDir();
		} else if (name.toLowerCase().endsWith(".fnt")) {
			loadFont(1, currDirName + name);
			canvas.closeTrueType();
			canvas.fileexplo = false;
		} else if (name.toLowerCase().endsWith(".ttf")
				|| name.toLowerCase().endsWith(".ttf.gz")
				|| name.toLowerCase().endsWith(".ttz")) {
			canvas.loadTrueType(currDirName + name);
			canvas.fileexplo = false;
		} else if (isImage(name)) {
			Image img = null;
			Image miniimg = null;
			InputStream in = null;
			int len;
			try {
				// The whole file is read into memory before decoding.
				fc = new FileConnection("file:///" + currDirName + name);
				in = fc.openInputStream();
				len = (int)fc.fileSize();
				try {
					byte[] image = new byte[len];
					new DataInputStream(in).readFully(image, 0, len);
					// For JPEG files the embedded preview is extracted first, so it can stand in
					// if decoding the full image runs out of memory.
					if (image != null 
						&& (name.toLowerCase().endsWith(".jpeg") || name.toLowerCase().endsWith(".jpg")))
						miniimg = iconJpeg(image);
					if (image != null)
						img = Image.createImage(image, 0, image.length);
					image = null;
				} catch (java.lang.OutOfMemoryError e) {
					img = null;
				}
				if (in != null) in.close();
				if (fc != null) fc.close();
				System.gc();
			} catch (Exception ex) {
				img = null;
				try { if (in != null) in.close(); if (fc != null) fc.close(); } catch (IOException e) {}
			}
			// Image.createImage(Image) builds an immutable copy of the preview.
			if (img == null && miniimg != null)
				img = Image.createImage(miniimg);
			miniimg = null;
			if (img != null) {
				// Only a successful load clears scan; a failed one changes nothing.
				if (Type == OPEN_IMAGE) {
					canvas.newimage = true;
					canvas.srcImage(img);
				}
				if (Type == ADD_ICON) {
					canvas.srcIcon(img);
				}
				if (Type == ADD_FRAME) {
					canvas.srcFrame(img);
				}
				img = null;
				scan = false;
			}
			System.gc();
		}		
	}

	/**
	 * Goes to the parent directory; e.g. "E:/Images/" becomes "E:/", and "E:/" becomes "/", the
	 * roots list.
	 */
	public void back() {
		String curr = currDirName;
		// Searching from length - 2 skips the trailing '/' of the current directory.
		int i = curr.lastIndexOf('/', curr.length() - 2);
		if (i != -1) {
			currDirName = curr.substring(0, i + 1);
		} else {
			currDirName = "/";
		}
		scan = false;
		showCurrDir();
	}

	/**
	 * Handles one entry per call and advances scanindex even when nothing loads; once the index
	 * passes the end, scan is cleared.
	 */
	public void scanIcons() {
		// With the midlet's filltool flag off, thumbnails are not loaded at all.
		if (!midlet.filltool) {
			scan = false;
			return;
		}
		scanin = true;
		if (scanindex < container.length) {
			if (container[scanindex].type == IS_IMAGE && !container[scanindex].mini)
				container[scanindex].imgmini = loadIcon(container[scanindex].dir + container[scanindex].name);
			if (container[scanindex].imgmini != null)
				container[scanindex].mini = true;
		} else {
			scan = false;
		}
		scanindex++;
		scanin = false;
	}

	/**
	 * Returns the JPEG embedded inside a JPEG file's data, or null. After the file's own start
	 * marker (FF D8) it searches for a second start marker, then for an end marker (FF D9) after
	 * it, and decodes the bytes from start to end inclusive.
	 */
	public Image iconJpeg(byte[] img) {
		Image mini = null;
		boolean hasThumbnail = false;
		boolean hasEnd = false;
		int start = 0;
		int end = 0;
		
		try {
			if (img != null && (img[0] & 0xFF) == 0xFF && (img[1] & 0xFF)  == 0xD8 ) {
				int i = 2;
				// The search begins at index 3 because i is incremented before each test.
				do {
					i++;
					if ((img[i] & 0xFF) == 0xFF && (img[i + 1] & 0xFF) == 0xD8 ) {
						start = i;
						hasThumbnail = true;
					}
				} while (hasThumbnail == false && (i < img.length - 2 || i < 5 * 1024));
				// A second start marker found at or beyond 5 KB is rejected; running past the
				// array end throws, and the catch below returns null.
				if (hasThumbnail == false || start >= 5 * 1024 || start >= img.length - 2)
					return null;
				// The end search begins two bytes after the inner start marker.
				int j = i + 1;
				do {
					j++;
					if ((img[j] & 0xFF) == 0xFF && (img[j + 1] & 0xFF) == 0xD9 ) {
						end = j;
						hasEnd = true;
					}
				} while (hasEnd == false && (j < img.length - 2 || j < 20 * 1024));
				if (hasEnd == false || (j >= img.length - 2 && j >= 20 * 1024))
					return null;
				// Length end - start + 2 includes both end-marker bytes; e.g. start 20 and end
				// 4000 give 3982 bytes.
				mini = Image.createImage(img, start, end - start + 2);
			}
		} catch(Throwable thowable) {
			return null;
		}
		return mini;
	}

	/**
	 * Builds a list thumbnail of FSH by FSH pixels for the file at the full path name. JPEG files
	 * try the embedded preview first and fall back to decoding the whole file; any exception gives
	 * null.
	 */
	Image loadIcon(String name) {
		Image img = null;
		Image miniimg = null;
		InputStream in = null;
		int len;
		byte[] image;
		try {
			fc = new FileConnection("file:///" + name);
			in = fc.openInputStream();
			len = (int) fc.fileSize();
			try {
				image = new byte[len];
				new DataInputStream(in).readFully(image, 0, len);
				// This suffix check is case-sensitive and covers only all-lower and all-upper
				// spellings.
				if ((name.endsWith(".jpeg") || name.endsWith(".jpg")
						|| name.endsWith(".JPG") || name.endsWith(".JPEG"))
						&& image != null)
					img = iconJpeg(image);
				if (img == null)
					img = Image.createImage(image, 0, image.length);
				image = null;
				if (img != null) miniimg = ImageEffects.resizeImage(img, FSH, FSH, true);
			} catch (java.lang.OutOfMemoryError e) {
				image = null;
			}
			img = null;
			image = null;
			if (in != null) in.close();
			if (fc != null) fc.close();
			System.gc();
			// Out of memory leaves miniimg null, which is then returned.
			return miniimg;
		} catch (Exception e) {
			try { if (in != null) in.close(); if (fc != null) fc.close(); } catch (IOException ioe) {}
			return null;
		}
	}

	/**
	 * Opens the file at path and lets the midlet build font number id from the stream; failures
	 * are ignored and the streams closed.
	 */
	public void loadFont(int id, String path) {
		FileConnection connection = null;
		InputStream in = null;
		try {
			connection = new FileConnection("file:///" + path);
			in = connection.openInputStream();
			midlet.createFont(id, in);
			in.close();
			connection.close();
		} catch (Exception ex) {
			try { if (in != null) in.close(); if (connection != null) connection.close(); } catch (IOException e) {}
		}
	}

	/**
	 * Rebuilds the container array for currDirName and resets selection and scrolling. At "/" the
	 * file system roots are listed without a ".." entry; elsewhere the sorted directory entries
	 * follow a ".." entry. On an IOException the entries gathered so far are kept.
	 */
	void showCurrDir() {
		if (Type == OPEN_IMAGE) TH_FOLDER = currDirName;
		scan = false;
		scanin = false;
		scrSel = 0;
		scrstart = 0;

		int index = 0;

		try {
			menu.removeAllElements();
			if (!"/".equals(currDirName)) {
				fc = new FileConnection("file:///" + currDirName);
				enumeration = sortList(fc.list());
				menu.addElement("..");
				index++;
			} else {
				enumeration = FileSystemRegistry.listRoots();
			}
		
			while (enumeration.hasMoreElements()) {
				String fileName = (String) enumeration.nextElement();
				if (fileName.endsWith("/")) {
					// Folders go in at index, just after ".." and earlier folders, so they keep
					// their sorted order above the files, which are appended.
					menu.insertElementAt(fileName, index); //folders on the top
					index++;
	             } else {
					// Files other than images and fonts are not listed.
					if (isImage(fileName) || isFont(fileName)) {
						menu.addElement(fileName);
					}
				}
	        }
			if (fc != null) fc.close();
		} catch (IOException ioe) {
			try { if (fc != null) fc.close(); } catch (IOException e) {}
		}

		menuSize = menu.size();
		count = menuSize;
		scrstart = 0;
		scrsel = 0;
		container = new Container [menuSize];
		for (int i = 0; i < menuSize; i++) {
			String s = (String)menu.elementAt(i);
			container[i] = new Container();
			container[i].name = s;
			container[i].dir = currDirName;
			container[i].imgmini = null;
			container[i].mini = false;
			if (s.equals("..")) {
				container[i].type = IS_ROOT;
			} else if (s.endsWith("/")) {
				container[i].type = IS_FOLDER;
			} else if (isFont(s)) {
				container[i].type = IS_FONT;
			} else {
				container[i].type = IS_IMAGE;
			}
		}
		menu.removeAllElements();
		scanindex = 0;
		// Starts thumbnail scanning from the first entry on the next paint.
		scan = true;
	}

	/**
	 * Computes the new currDirName only; the caller relists. At "/" the chosen root name becomes
	 * the whole path, ".." strips the last component, and a folder name is appended.
	 */
	void traverseDirectory(String fileName) {
		String currentDir = currDirName;
		if (currentDir.equals("/")) {
			currDirName = fileName;
		} else if (fileName.equals("..")) {
			// Remove last '/' character from current directory name
			// and then return all the stuff up till the next last
			// '/' character
			int i = currentDir.lastIndexOf('/', currentDir.length() - 2);
			if (i != -1) {
				currDirName = currentDir.substring(0, i + 1);
			} else {
				currDirName = "/";
			}
		} else {
			currDirName = currentDir + fileName;
		}
	}

	/**
	 * Case-insensitive suffix test against the listed image extensions.
	 */
	public boolean isImage(String name) {
		String match[] = {".jpg", ".bmp", ".png", ".gif", ".jpeg", ".wbmp", ".ico"};
		for (int i = 0; i < match.length; i++) {
			if (name.toLowerCase().endsWith(match[i])) return true;
		}
		return false;
	}

	/**
	 * Case-insensitive suffix test against the font extensions that select handles.
	 */
	public boolean isFont(String name) {
		String match[] = {".fnt", ".ttf", ".ttf.gz", ".ttz"};
		for (int i = 0; i < match.length; i++) {
			if (name.toLowerCase().endsWith(match[i])) return true;
		}
		return false;
	}

	/**
	 * Loads the four row icons from the JAR; any failure is ignored, leaving the remaining icons
	 * null.
	 */
	public void loadImage() {
		try {
			folder = Image.createImage("/res/folder.png");
			picture = Image.createImage("/res/picture.png");
			root = Image.createImage("/res/root.png");
			fontimg = Image.createImage("/res/font.png");
		} catch (Exception ex) {
		};
	}

	/**
	 * Copies the enumeration into a Vector and sorts it case-insensitively; a null input gives
	 * null.
	 */
	public static Enumeration sortList(Enumeration fileList) {
		if (fileList == null) return null;
		Vector v = new Vector();
		while (fileList.hasMoreElements()) {
			v.addElement(fileList.nextElement());
		}
		int size = v.size();
		if (size > 0) Sort(v, 0, size - 1);
		return v.elements();
	}
	
	/**
	 * Recursive quicksort of elements l to r inclusive, comparing lowercased strings with the
	 * middle element as pivot; e.g. l 0 and r 5 take index 2.
	 */
	public static void Sort(Vector sortArray, int l, int r) {
		int i, j;
		String k;
		String m;
		i = l;
		j = r;
		k = ((String)sortArray.elementAt(((r - l)/2) + l)).toLowerCase();
		do {
			while (((String)sortArray.elementAt(i)).toLowerCase().compareTo(k) < 0 && i <= r) {
				i++;
			}
			while (((String)sortArray.elementAt(j)).toLowerCase().compareTo(k) > 0 && j >= l) {
				j--;
			}
			// Swaps elements on the wrong side of the pivot and steps both indices past them.
			if (i <= j) {
				m = (String)sortArray.elementAt(i);
				sortArray.setElementAt(sortArray.elementAt(j), i);
				sortArray.setElementAt(m, j);
				i++;
				j--;
			}
		} while (i <= j);
		// Recurses on the left part l..j and the right part i..r.
		if (j > l) Sort(sortArray, l, j);
		if (i < r) Sort(sortArray, i, r);
	}		

}
