import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * List of the materials a synthesis needs: each row shows the material's name and how many are
 * held against how many are needed; the note of the row under the cursor is drawn below the list.
 */
public final class TaskListView extends RowList {
    private final Vector notes = new Vector();

    /** One {held, needed} pair per row. */
    private final Vector counts = new Vector();

    /** Adds a row: name, note, count held, count needed. */
    public final void addTask(String name, String note, int held, int needed) {
        names.addElement(name);
        notes.addElement(note);
        counts.addElement(new int[] {held, needed});
    }

    /** Rows that fit above the note line. */
    final int visibleRows() {
        int n = (height - rowHeight()) / rowHeight();
        return n < 1 ? 1 : n;
    }

    final void drawRow(Graphics g, int i, int y, int color, int outline) {
        int[] count = (int[]) counts.elementAt(i);
        Util.drawText(g, (String) names.elementAt(i), left + 24, y, color, outline, Graphics.LEFT | Graphics.TOP);
        Util.drawText(g, count[0] + "/" + count[1], left + width - 8, y, color, outline, Graphics.RIGHT | Graphics.TOP);
    }

    /** Draws the rows, then the note of the row under the cursor below them. */
    public final void paint(Graphics g) {
        super.paint(g);
        if (current < notes.size() && notes.elementAt(current) != null) {
            g.setColor(0xFFFFFF);
            g.drawString((String) notes.elementAt(current), left + 8, top + height - rowHeight(), Graphics.LEFT | Graphics.TOP);
        }
    }
}
