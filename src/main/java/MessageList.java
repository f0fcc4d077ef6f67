/*
 * Holds a list of strings and paints the visible slice of it. The no-argument constructor draws
 * entries as white text, and the image constructor draws each entry as a number taken from a strip
 * of ten equal digit cells. setBounds and setSpacing both rerun layout, which sets how many rows
 * fit, and paint draws rows from firstVisible downward, one lineHeight apart.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageList extends ListItem {

    private byte displayMode;

    private Image icon;

    private int columns;

    /**
     * When set, "x  " is drawn right-anchored at x, so it sits just left of each entry.
     */
    boolean showPrefix;

    public MessageList() {
        displayMode = 0;
        items = null;
        items = new Vector<>();
    }

    public MessageList(Image img) {
        displayMode = 0;
        icon = img;
        columns = 10;
        displayMode = 1;
        items = null;
        items = new Vector<>();
    }

    public final void addMessage(String msg) {
        items.addElement(msg);
        // The first message added selects row 0 if no row was selected.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    public final void paint(Graphics g) {
        int y = top + rowOffset;
        int x = left + padding;

        // Clamps the slice to the list: firstVisible 3 with visibleCount 5 and 6 items draws items
        // 3 to 5.
        int endIndex = firstVisible + visibleCount;
        if (endIndex > items.size()) {
            endIndex = items.size();
        }

        for (int i = firstVisible; i < endIndex; i++) {
            // In mode 1 each entry must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            if (displayMode == 0) {
                g.setColor(0xFFFFFF);
                if (showPrefix) {
                    g.drawString("x  ", x, y + 2, Graphics.TOP | Graphics.RIGHT);
                }
                g.drawString((String) items.elementAt(i), x, y + 2, Graphics.TOP | Graphics.LEFT);
            } else if (displayMode == 1) {
                // Entries are numbers drawn with the digit strip image
                Util.drawNumber(g,
                    Integer.parseInt((String) items.elementAt(i)),
                    x, y - 2 + lineHeight / 2, icon, icon.getWidth() / columns, icon.getHeight(),
                    Graphics.HCENTER | Graphics.VCENTER);
            }
            y += lineHeight;
        }
    }

    public final void clear() {
    }

    /**
     * This list keeps its position in left and top and its row height in lineHeight.
     */
    public final void setBounds(int nx, int ny, int nw, int nh) {
        left = nx;
        top = ny;
        width = nw;
        height = nh;
        layout();
    }

    public final void setSpacing(int spacing) {
        lineHeight = spacing;
        layout();
    }

    public final void layout() {
        // lineHeight must be nonzero: height 100 with lineHeight 18 gives 5 rows.
        visibleCount = height / lineHeight;
    }
}
