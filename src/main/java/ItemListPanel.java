import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling list of task titles, used for the main and the side task lists. Every row keeps a
 * value, which selectedRow returns for the row under the cursor: the source (0 listed, 1
 * finished) for service rows, the index in the task table for task rows.
 */
public final class ItemListPanel extends RowList {
    private final Vector values = new Vector();

    /** Adds a service row: service id (not shown), source, title. */
    public final void addItem(int serviceId, int source, String title) {
        names.addElement(title);
        values.addElement(new Integer(source));
    }

    /** Adds a task row: index in the task table, kind and state (not shown), title. */
    public final void addItem(int index, int kind, String title, boolean enabled) {
        names.addElement(title);
        values.addElement(new Integer(index));
    }

    public final void clear() {
        names.removeAllElements();
        values.removeAllElements();
        current = 0;
        firstVisible = 0;
    }

    public final int getCount() {
        return names.size();
    }

    public final int size() {
        return getCount();
    }

    public final int selectedRow() {
        return ((Integer) values.elementAt(current)).intValue();
    }

    public final String selectedTitle() {
        return (String) names.elementAt(current);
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

    final void drawRow(Graphics g, int i, int y, int color, int outline) {
        Util.drawText(g, (String) names.elementAt(i), left + (width >> 1), y, color, outline, Graphics.HCENTER | Graphics.TOP);
    }
}
