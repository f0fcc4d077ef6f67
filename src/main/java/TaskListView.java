import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List of the materials a synthesis needs: each row shows the material's name and how many are
 * held against how many are needed; the note of the row under the cursor is drawn below the list.
 */
public final class TaskListView {
    /** Pointer drawn beside the selected row; null hides it. */
    public Image cursor;

    private final Vector names = new Vector();

    private final Vector notes = new Vector();

    /** One {held, needed} pair per row. */
    private final Vector counts = new Vector();

    private int left;
    private int top;
    private int width;
    private int height;
    private int current;
    private int firstVisible;

    /** Adds a row: name, note, count held, count needed. */
    public final void addTask(String name, String note, int held, int needed) {
        names.addElement(name);
        notes.addElement(note);
        counts.addElement(new int[] {held, needed});
    }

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

    private int rowHeight() {
        return Util.lineHeight + 4;
    }

    /** Rows that fit above the note line. */
    private int visibleRows() {
        int n = (height - rowHeight()) / rowHeight();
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
        int end = Math.min(names.size(), firstVisible + visibleRows());
        for (int i = firstVisible; i < end; i++) {
            int y = top + (i - firstVisible) * rh + 2;
            int[] count = (int[]) counts.elementAt(i);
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
            Util.drawText(g, count[0] + "/" + count[1], left + width - 8, y, color, outline, Graphics.RIGHT | Graphics.TOP);
        }
        if (current < notes.size() && notes.elementAt(current) != null) {
            g.setColor(0xFFFFFF);
            g.drawString((String) notes.elementAt(current), left + 8, top + height - rh, Graphics.LEFT | Graphics.TOP);
        }
    }
}
