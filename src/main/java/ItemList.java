import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling list of pets or party members, one row each with a name and a level. Every row keeps
 * the index it was added with (its place in CreaturePanel.creatures or in the party), and
 * selectedIndex returns that index for the row under the cursor.
 */
public final class ItemList {
    /** Pointer drawn beside the selected row; null hides it. */
    public Image cursor;

    private final Vector names = new Vector();

    /** One {index, level} pair per row. */
    private final Vector rows = new Vector();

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

    /** Adds a pet row; the type id and the implant slot are not shown. */
    public final void addEntry(int typeId, int index, String name, int level, byte[] implant) {
        addItem(typeId, index, false, name, level);
    }

    /** Adds a row; the id and the flag are not shown. */
    public final void addItem(int id, int index, boolean flag, String name, int level) {
        names.addElement(name);
        rows.addElement(new int[] {index, level});
    }

    public final int size() {
        return rows.size();
    }

    /** Puts the cursor on the given row. */
    public final void select(int row) {
        current = row;
        firstVisible = 0;
        scrollToCurrent();
    }

    public final void moveUp() {
        if (current > 0) {
            current--;
            scrollToCurrent();
        }
    }

    public final void moveDown() {
        if (current < rows.size() - 1) {
            current++;
            scrollToCurrent();
        }
    }

    /** The index stored with the selected row; 0 for an empty list. */
    public final int selectedIndex() {
        if (current < 0 || current >= rows.size()) {
            return 0;
        }
        return ((int[]) rows.elementAt(current))[0];
    }

    public final int getSelectedIndex() {
        return selectedIndex();
    }

    public final int selectedId() {
        return selectedIndex();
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
        int end = Math.min(rows.size(), firstVisible + visibleRows());
        for (int i = firstVisible; i < end; i++) {
            int y = top + (i - firstVisible) * rh + 2;
            int[] row = (int[]) rows.elementAt(i);
            int color = 0xF3F1DA;
            int outline = 0x5B1D50;
            if (i == current) {
                color = 0xFF0000;
                outline = 0xFFFFFF;
                if (cursor != null) {
                    g.drawRegion(cursor, 0, 0, 15, 15, 0, left + 5, y + (Util.lineHeight >> 1), Graphics.LEFT | Graphics.VCENTER);
                }
            }
            Util.drawText(g, (String) names.elementAt(i), left + 24, y, color, outline, Graphics.LEFT | Graphics.TOP);
            Util.drawText(g, "Lv" + row[1], left + width - 8, y, color, outline, Graphics.RIGHT | Graphics.TOP);
        }
    }
}
