/*
 * Shows a pop-up command menu in the bottom-right corner of an MIDP screen. addCommand grows the
 * box to fit the widest label and the visible rows, and places it above a bar menuBarH high.
 * moveUp and moveDown move a wrapping selection inside a scrolling window of scrlen rows. drawMenu
 * paints that window and a scrollbar, and select hands the highlighted command to the listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GraphMenu {
    Displayable displayable;
    Vector vCommands;
    CommandListener commandListener;
    /**
     * menuX and menuY are the top-left corner, worked back from the right edge (width) and the
     * bottom edge (height).
     */
    int menuX, menuY, menuW, menuH, menuBarH;
    Font linesFont;

    int width, height;
    int scrstart = 0;
    int scrsel = 0;
    int scrlen = 0;

    /**
     * For example, h=160 with a 12 px font gives 160/12-3 = 10 visible rows at most.
     */
    int scrlenMax = 0;

    int count = 0;

    public void setProperty() {
        menuX = width;
        menuY = height;
        menuW = 0;
        menuH = 0;
        menuBarH = linesFont.getHeight() + 2;
        scrsel = 0;
    }

    public void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    public void addCommand(Command command) {
        if (vCommands.contains(command) == false) {
            vCommands.addElement(command);
            count = vCommands.size();

            scrlen = vCommands.size();
            if (scrlen > scrlenMax) {
                scrlen = scrlenMax;
            }

            // The label gets 7 px of padding on each side, matching the menuX+7 text offset. The
            // width only ever grows.
            if (menuW - 14 < linesFont.stringWidth(command.getLabel())) {
                menuW = 14 + linesFont.stringWidth(command.getLabel());
                menuX = width - menuW;
            }

            // A 4 px frame plus one font height and 1 px gap per row: 3 rows of a 12 px font give
            // 4+39 = 43.
            menuH = 4 + scrlen * (linesFont.getHeight() + 1);
            menuY = height - menuBarH - menuH;
        }
    }

    public void moveUp() {
        scrsel--;
        if (scrsel < 0) {
            scrsel = count - 1;
            // Wrapping to the last item shows it in the bottom row: with count 15 and scrlen 10,
            // scrstart becomes 5.
            scrstart = count - scrlen;
            if (scrstart < 0) {
                scrstart = 0;
            }
        } else if (scrsel < scrstart)
            scrstart--;
    }

    public void moveDown() {
        scrsel++;
        if (scrsel >= count) {
            scrsel = 0;
            scrstart = 0;
        } else if (scrsel >= scrstart + scrlen) {
            scrstart++;
        }
    }

    public void select() {
        // With no commands, elementAt(0) throws ArrayIndexOutOfBoundsException.
        if (commandListener != null)
            commandListener.commandAction((Command) vCommands.elementAt(scrsel), displayable);
    }

    public void drawMenu(Graphics g, boolean draw) {
        String label;
        int thumbH = 0;
        int rowY = 0;
        int thumbY = 0;

        if (draw) {
            g.setFont(linesFont);
            g.setColor(0xCECECE);
            g.fillRect(menuX, menuY, menuW, menuH);
            g.setColor(0x656565);
            g.drawRect(menuX, menuY, menuW, menuH);

            rowY = menuY + 3;
            for (int i = scrstart; i < count && i < scrstart + scrlen; i++) {
                label = ((Command) vCommands.elementAt(i)).getLabel();
                if (i == scrsel) {
                    g.setColor(0x7199CE);
                    g.fillRect(menuX + 1, rowY, menuW - 1, linesFont.getHeight());
                    g.setColor(0xEEEEEE);
                } else {
                    g.setColor(0x000000);
                }
                g.drawString(label, menuX + 7, rowY, Graphics.TOP | Graphics.LEFT);
                rowY += linesFont.getHeight() + 1;
            }

            // scrollbar when not all items fit
            if (count > scrlen) {
                // The thumb follows scrsel, not scrstart: menuH 134 and count 15 give thumbH 8,
                // and scrsel 14 gives thumbY 125.
                thumbH = menuH / count;
                if (thumbH < 2) {
                    thumbH = 2;
                }
                thumbY = (scrsel * menuH) / count;
                g.setColor(0x9E9E9E);
                g.fillRect(menuX + 1, menuY + 1, 2, menuH - 1);
                g.setColor(0x656565);
                g.fillRect(menuX + 1, menuY + 1 + thumbY, 2, thumbH);
            }
        }
    }

    GraphMenu(int w, int h) {
        width = w - 7;
        height = h - 4;
        // The font must be set before scrlenMax and setProperty, since both read its height.
        linesFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

        scrlenMax = h / linesFont.getHeight() - 3;
        vCommands = new Vector();
        setProperty();
    }

}
