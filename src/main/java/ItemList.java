import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling list of pets or party members, one row each with a name and a level. Every row keeps
 * the index it was added with (its place in CreaturePanel.creatures or in the party), and
 * selectedIndex returns that index for the row under the cursor.
 */
public final class ItemList extends RowList {
    /** One {index, level} pair per row. */
    private final Vector rows = new Vector();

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

    final void drawRow(Graphics g, int i, int y, int color, int outline) {
        Util.drawText(g, (String) names.elementAt(i), left + 24, y, color, outline, Graphics.LEFT | Graphics.TOP);
        Util.drawText(g, "Lv" + ((int[]) rows.elementAt(i))[1], left + width - 8, y, color, outline, Graphics.RIGHT | Graphics.TOP);
    }
}
