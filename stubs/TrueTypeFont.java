/*
 * Stand-in for a TrueType rasterizer: no package registry serves one for MIDP, and one would
 * outgrow all its callers. It takes the font file that PhotoCanvas.loadTrueType reads and draws
 * text with the system font instead of the file's glyphs.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TrueTypeFont {
	byte[] data;

	public TrueTypeFont(byte[] data) {
		this.data = data;
	}

	public void drawString(Graphics g, String text, int x, int y) {
		g.setFont(Font.getDefaultFont());
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
