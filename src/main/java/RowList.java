import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the scrolling lists ItemList, ItemListPanel and TaskListView: the bounds, the row under
 * the cursor and the first row shown, moving up and down, and a paint loop that marks the cursor
 * row and leaves each row's text to drawRow.
 */
abstract class RowList {
    /** Pointer drawn beside the selected row; null hides it. */
    public Image cursor;

    /** The text of each row. */
    final Vector names = new Vector();

    int left;
    int top;
    int width;
    int height;
    int current;
    int firstVisible;

    public final void setBounds(int x, int y, int w, int h) {
        left = x;
        top = y;
        width = w;
        height = h;
    }

    public final void moveUp() {
        if (current > 0) {
            current--;
            scrollToCurrent();
        }
    }

    public final void moveDown() {
        if (current < names.size() - 1) {
            current++;
            scrollToCurrent();
        }
    }

    final int rowHeight() {
        return Util.lineHeight + 4;
    }

    int visibleRows() {
        int n = height / rowHeight();
        return n < 1 ? 1 : n;
    }

    final void scrollToCurrent() {
        if (current < firstVisible) {
            firstVisible = current;
        } else if (current >= firstVisible + visibleRows()) {
            firstVisible = current - visibleRows() + 1;
        }
    }

    public void paint(Graphics g) {
        int rh = rowHeight();
        int end = Math.min(names.size(), firstVisible + visibleRows());
        for (int i = firstVisible; i < end; i++) {
            int y = top + (i - firstVisible) * rh + 2;
            int color = 0xF3F1DA;
            int outline = 0x5B1D50;
            if (i == current) {
                color = 0xFF0000;
                outline = 0xFFFFFF;
                if (cursor != null) {
                    g.drawRegion(cursor, 0, 0, 15, 15, 0, left + 5, y + (Util.lineHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
                }
            }
            drawRow(g, i, y, color, outline);
        }
    }

    /** Draws the text of row i, whose top is at y, in the given colours. */
    abstract void drawRow(Graphics g, int i, int y, int color, int outline);
}
