import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling list of task titles, used for the main and the side task lists. Every row keeps a
 * value, which selectedRow returns for the row under the cursor: the source (0 listed, 1
 * finished) for service rows, the index in the task table for task rows.
 */
public final class ItemListPanel {
    /** Pointer drawn beside the selected row; null hides it. */
    public Image cursor;

    private final Vector titles = new Vector();

    private final Vector values = new Vector();

    private int left;
    private int top;
    private int width;
    private int height;
    private int current;
    private int firstVisible;

    public final void setBounds(int x, int y, int w, int h) {
        left = x;
        top = y;
        width = w;
        height = h;
    }

    /** Adds a service row: service id (not shown), source, title. */
    public final void addItem(int serviceId, int source, String title) {
        titles.addElement(title);
        values.addElement(new Integer(source));
    }

    /** Adds a task row: index in the task table, kind and state (not shown), title. */
    public final void addItem(int index, int kind, String title, boolean enabled) {
        titles.addElement(title);
        values.addElement(new Integer(index));
    }

    public final void clear() {
        titles.removeAllElements();
        values.removeAllElements();
        current = 0;
        firstVisible = 0;
    }

    public final int getCount() {
        return titles.size();
    }

    public final int size() {
        return getCount();
    }

    public final void moveUp() {
        if (current > 0) {
            current--;
            scrollToCurrent();
        }
    }

    public final void moveDown() {
        if (current < titles.size() - 1) {
            current++;
            scrollToCurrent();
        }
    }

    public final int selectedRow() {
        return ((Integer) values.elementAt(current)).intValue();
    }

    public final String selectedTitle() {
        return (String) titles.elementAt(current);
    }

    /** Draws a task's label prefix at (x, y) and returns its width; 0 when it has none. */
    public static int drawLabelWidth(Graphics g, String label, int x, int y) {
        if (label == null) {
            return 0;
        }
        g.setColor(0xFEE94E);
        g.drawString(label, x, y, Graphics.LEFT | Graphics.TOP);
        return Util.font.stringWidth(label);
    }

    private int rowHeight() {
        return Util.lineHeight + 4;
    }

    private int visibleRows() {
        int n = height / rowHeight();
        return n < 1 ? 1 : n;
    }

    private void scrollToCurrent() {
        if (current < firstVisible) {
            firstVisible = current;
        } else if (current >= firstVisible + visibleRows()) {
            firstVisible = current - visibleRows() + 1;
        }
    }

    public final void paint(Graphics g) {
        int rh = rowHeight();
        int end = Math.min(titles.size(), firstVisible + visibleRows());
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
            Util.drawText(g, (String) titles.elementAt(i), left + (width >> 1), y, color, outline, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
