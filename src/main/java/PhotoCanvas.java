import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shows the picture with its cursor, the menu, the file browser, the save progress bar and a bar
 * with the soft-key words.
 */
public class PhotoCanvas extends Canvas implements CommandListener, Runnable {
	/**
	 * Set while a picture is written; the canvas draws the bar at pbpos percent while progressbar
	 * is true.
	 */
	static boolean encoding = false;
	static boolean progressbar = false;
	static boolean saving = false;
	static int pbpos = 0;

	/**
	 * Soft keys are matched by these raw codes, which are not defined by Canvas.
	 */
	static final int KEY_SOFT_LEFT = -6;
	static final int KEY_SOFT_RIGHT = -7;
	/**
	 * Pixels moved per press or repeat.
	 */
	static final int STEP = 4;

	/**
	 * Menu commands, in menu order; commandAction goes by the position in this list.
	 */
	static final int[] MENU = { Language.TXT_MENU_OPEN_NEW, Language.TXT_MENU_ADD_ICON,
			Language.TXT_MENU_ADD_FRAME, Language.TXT_MENU_ADD_TEXT, Language.TXT_MENU_ROTATE_90_LEFT,
			Language.TXT_MENU_ROTATE_90_RIGHT, Language.TXT_MENU_ROTATE_180,
			Language.TXT_MENU_FLIP_HORIZONTAL, Language.TXT_MENU_FLIP_VERTICAL,
			Language.TXT_MENU_SAVE_TO_JPEG, Language.TXT_MENU_SAVE_TO_PNG, Language.TXT_MENU_SAVE_TO_BMP,
			Language.TXT_MENU_EXIT };

	boolean fileexplo = false;
	boolean newimage = false;
	boolean menu = false;
	boolean cursor = true;

	PhotoEditorMIDlet midlet;
	Language lang;
	FileBrowser browser;
	GraphMenu graphMenu;
	Command[] commands;
	Command ok;
	Command cancel;
	TextBox textBox;
	Font barFont;
	Timer timer;
	TrueTypeFont trueType;
	int saveCommand;

	/**
	 * The picture is always mutable, so icons, frames and text can be drawn onto it.
	 */
	Image image;
	int curX, curY;
	int offX, offY;
	int W, H, barH;

	public PhotoCanvas(PhotoEditorMIDlet midlet) {
		this.midlet = midlet;
		lang = midlet.language;
		setFullScreenMode(true);
		W = getWidth();
		H = getHeight();
		barFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		barH = barFont.getHeight() + 2;
		// Blank, screen-sized and mutable until a picture is opened.
		image = Image.createImage(W, H);
		curX = W / 2;
		curY = H / 2;

		browser = new FileBrowser(midlet, this);
		graphMenu = new GraphMenu(W, H);
		graphMenu.displayable = this;
		graphMenu.setCommandListener(this);
		commands = new Command[MENU.length];
		for (int i = 0; i < MENU.length; i++) {
			// commandAction finds a command by its position in commands, not by its priority.
			commands[i] = new Command(lang.getString(MENU[i]), Command.SCREEN, i + 1);
			graphMenu.addCommand(commands[i]);
		}
		ok = new Command(lang.getString(Language.TXT_ADJUST_OK), Command.OK, 1);
		cancel = new Command(lang.getString(Language.TXT_CANCEL), Command.CANCEL, 1);

		timer = new Timer();
		// Blinks the cursor every 500 ms; destroyApp cancels the timer.
		timer.schedule(new InversTask(this), 500, 500);
	}

	protected void paint(Graphics g) {
		g.setColor(0x404040);
		g.fillRect(0, 0, W, H);
		if (fileexplo) {
			g.setFont(browser.linesFont);
			browser.fileBrowser(g, 0, 0, W, H - barH);
			// Each paint loads one thumbnail, so painting goes on until the scan ends.
			if (browser.scan) repaint();
		} else {
			// Drawing at minus the offset puts picture point curX at screen x = curX - offX.
			g.drawImage(image, -offX, -offY, Graphics.TOP | Graphics.LEFT);
			int x = curX - offX;
			int y = curY - offY;
			g.setColor(cursor ? 0x000000 : 0xFFFFFF);
			g.drawLine(x - 3, y, x + 3, y);
			g.drawLine(x, y - 3, x, y + 3);
			if (menu) graphMenu.drawMenu(g, true);
		}
		if (progressbar) {
			g.setColor(0xCECECE);
			g.fillRect(10, H / 2 - 5, W - 20, 10);
			g.setColor(0x7199CE);
			// pbpos runs from 0 to 100: with W 240, 50 fills 110 pixels.
			g.fillRect(10, H / 2 - 5, (W - 20) * pbpos / 100, 10);
		}
		g.setFont(barFont);
		g.setColor(0x656565);
		g.fillRect(0, H - barH, W, barH);
		g.setColor(0xEEEEEE);
		if (fileexplo || menu) {
			g.drawString(lang.getString(Language.TXT_LS_SELECT), 2, H - 1, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(lang.getString(Language.TXT_RS_CANCEL), W - 2, H - 1, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(lang.getString(Language.TXT_RS_MENU), W - 2, H - 1, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * The soft keys and the arrows act on the browser when it shows, else on the menu when it is
	 * open, else on the cursor; the right soft key opens the menu.
	 */
	protected void keyPressed(int key) {
		// getGameAction is skipped for soft keys because MIDP lets it throw
		// IllegalArgumentException for codes that are not valid keys.
		int action = (key == KEY_SOFT_LEFT || key == KEY_SOFT_RIGHT) ? 0 : getGameAction(key);
		if (fileexplo) {
			// The right soft key leaves the browser without choosing.
			if (key == KEY_SOFT_RIGHT) fileexplo = false;
			else if (key == KEY_SOFT_LEFT || action == FIRE) browser.select();
			else if (key == KEY_STAR) browser.back();
			else if (action == UP) browser.moveUp();
			else if (action == DOWN) browser.moveDown();
			else if (action == LEFT) browser.pageUp();
			else if (action == RIGHT) browser.pageDown();
		} else if (menu) {
			if (key == KEY_SOFT_RIGHT) {
				menu = false;
			} else if (key == KEY_SOFT_LEFT || action == FIRE) {
				menu = false;
				graphMenu.select();
			} else if (action == UP) {
				graphMenu.moveUp();
			} else if (action == DOWN) {
				graphMenu.moveDown();
			}
		} else if (key == KEY_SOFT_RIGHT) {
			menu = true;
		} else {
			if (action == LEFT) curX -= STEP;
			if (action == RIGHT) curX += STEP;
			if (action == UP) curY -= STEP;
			if (action == DOWN) curY += STEP;
			showCursor();
		}
		repaint();
	}

	protected void keyRepeated(int key) {
		keyPressed(key);
	}

	public void commandAction(Command c, Displayable d) {
		// ok draws the text first; both ok and cancel bring the canvas back.
		if (c == ok) drawText(textBox.getString());
		if (c == ok || c == cancel) {
			Display.getDisplay(midlet).setCurrent(this);
			return;
		}
		int i = 0;
		while (commands[i] != c) i++;
		switch (i) {
		case 0: // open new
		case 1: // add icon
		case 2: // add frame
			browser.init(W, H);
			browser.setType(i == 0 ? browser.OPEN_IMAGE : i == 1 ? browser.ADD_ICON : browser.ADD_FRAME);
			fileexplo = true;
			break;
		case 3: // add text
			textBox = new TextBox(lang.getString(Language.TXT_ENTRY_TEXT), "", 100, TextField.ANY);
			textBox.addCommand(ok);
			textBox.addCommand(cancel);
			textBox.setCommandListener(this);
			Display.getDisplay(midlet).setCurrent(textBox);
			break;
		case 4:
			// Clockwise 270 is the "rotate 90 left" entry.
			rotate(Sprite.TRANS_ROT270);
			break;
		case 5:
			rotate(Sprite.TRANS_ROT90);
			break;
		case 6:
			rotate(Sprite.TRANS_ROT180);
			break;
		case 7:
			rotate(Sprite.TRANS_MIRROR);
			break;
		case 8:
			// Mirror plus 180 degrees gives the vertical flip.
			rotate(Sprite.TRANS_MIRROR_ROT180);
			break;
		case 9: // save to JPEG
		case 10: // save to PNG
		case 11: // save to BMP
			// run reads saveCommand on the new thread: 9 is JPEG, 10 PNG, anything else BMP.
			saveCommand = i;
			new Thread(this).start();
			break;
		default:
			midlet.exit();
		}
		repaint();
	}

	/**
	 * Saves the picture in the format of saveCommand, off the event thread so the progress bar
	 * paints.
	 */
	public void run() {
		if (saveCommand == 9) ImageProperty.saveJpeg(image, midlet.jpegQuality, midlet.patch_save);
		else if (saveCommand == 10) ImageProperty.savePng(image, midlet.patch_save);
		else ImageProperty.saveBmp(image, midlet.patch_save);
		repaint();
	}

	void rotate(int trans) {
		setImage(ImageProperty.rotateImage(image, 0, 0, image.getWidth(), image.getHeight(), trans));
	}

	/**
	 * Makes a mutable copy of img the picture and keeps the cursor on it.
	 */
	void setImage(Image img) {
		// Only a mutable image has a Graphics in MIDP, so loaded or rotated images are copied.
		image = Image.createImage(img.getWidth(), img.getHeight());
		image.getGraphics().drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		showCursor();
	}

	/**
	 * Keeps the cursor on the picture and scrolls so that it stays in view above the bar.
	 */
	void showCursor() {
		int w = image.getWidth();
		int h = image.getHeight();
		// Clamps the cursor first, so the scrolling below always works on a point inside the
		// picture.
		curX = Math.max(0, Math.min(curX, w - 1));
		curY = Math.max(0, Math.min(curY, h - 1));
		if (curX < offX) offX = curX;
		if (curX >= offX + W) offX = curX - W + 1;
		if (curY < offY) offY = curY;
		// The visible height leaves out the bar.
		if (curY >= offY + H - barH) offY = curY - (H - barH) + 1;
		// The max comes last, so a picture smaller than the screen stays at offset 0: w 100 and W
		// 240 give min -140, then 0.
		offX = Math.max(0, Math.min(offX, w - W));
		offY = Math.max(0, Math.min(offY, h - (H - barH)));
	}

	public void srcImage(Image img) {
		// When newimage is set the cursor is centred on the new picture; otherwise it keeps its
		// place, clamped to the new size.
		if (newimage) {
			curX = img.getWidth() / 2;
			curY = img.getHeight() / 2;
			newimage = false;
		}
		setImage(img);
		fileexplo = false;
		repaint();
	}

	/**
	 * The icon is drawn centred on the cursor.
	 */
	public void srcIcon(Image img) {
		// Drawn onto the picture itself, so it cannot be undone.
		image.getGraphics().drawImage(img, curX, curY, Graphics.HCENTER | Graphics.VCENTER);
		fileexplo = false;
		repaint();
	}

	/**
	 * The frame is scaled over the whole picture; its transparent parts let the picture through.
	 */
	public void srcFrame(Image img) {
		image.getGraphics().drawImage(ImageEffects.resizeImage(img, image.getWidth(), image.getHeight(), true),
				0, 0, Graphics.TOP | Graphics.LEFT);
		fileexplo = false;
		repaint();
	}

	/**
	 * Draws text at the cursor: with the TrueType font when one is loaded, else glyph by glyph
	 * from bitmap font 1 when it is loaded, else with the system font.
	 */
	void drawText(String s) {
		Graphics g = image.getGraphics();
		Image font = midlet.getFont(1);
		g.setColor(0x000000);
		if (trueType != null) {
			trueType.drawString(g, s, curX, curY);
		} else if (font != null) {
			// 95 glyphs side by side: a 475-pixel-wide font image gives glyphs 5 pixels wide.
			// Characters outside 32..126 are skipped without advancing.
			int gw = font.getWidth() / 95;
			int x = curX;
			for (int i = 0; i < s.length(); i++) {
				int c = s.charAt(i);
				if (c < 32 || c > 126) continue;
				g.drawRegion(font, (c - 32) * gw, 0, gw, font.getHeight(), Sprite.TRANS_NONE, x, curY,
						Graphics.TOP | Graphics.LEFT);
				x += gw;
			}
		} else {
			g.setFont(Font.getDefaultFont());
			g.drawString(s, curX, curY, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Reads a TrueType font file and uses it for text until closeTrueType; an unreadable file
	 * leaves no TrueType font.
	 */
	public void loadTrueType(String path) {
		// Cleared first, so a failed load leaves no TrueType font.
		trueType = null;
		FileConnection fc = null;
		DataInputStream in = null;
		try {
			fc = new FileConnection("file:///" + path);
			// The whole file is read into memory, and its size is cast to int.
			byte[] data = new byte[(int) fc.fileSize()];
			in = fc.openDataInputStream();
			in.readFully(data);
			in.close();
			fc.close();
			trueType = new TrueTypeFont(data);
		} catch (Exception e) {
			// Close errors are ignored; trueType stays null.
			try { if (in != null) in.close(); if (fc != null) fc.close(); } catch (IOException ioe) {}
		}
	}

	public void closeTrueType() {
		trueType = null;
	}

	/**
	 * Called by InversTask on the timer: the cursor blinks between black and white.
	 */
	public void inversCur() {
		cursor = !cursor;
		repaint();
	}
}
