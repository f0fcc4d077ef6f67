import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Two uses under one name: the static log calls write a labelled array to the console, and an
 * instance is the scrolling text panel of the task details (two headings, each followed by its
 * text wrapped to the panel width).
 */
public final class DebugLog {
    /** Heading colours: {first heading, its outline, second heading, its outline}. */
    public int[] colors;

    /** First line shown. */
    public int scroll;

    /** Number of lines of the content. */
    public int total;

    /** Number of lines that fit the panel. */
    public int visible;

    private final int left;
    private final int top;
    private final int width;
    private final int height;

    /** The content lines; a heading is marked by its index in headings. */
    private final Vector lines = new Vector();

    private final Vector headings = new Vector();

    public DebugLog(int x, int y, int w, int h) {
        left = x;
        top = y;
        width = w;
        height = h;
        visible = h / Util.lineHeight;
    }

    /** Writes label and the values of an array (or any object) to the console. */
    public static void log(Object values, String label) {
        StringBuffer sb = new StringBuffer(label).append(": ");
        append(sb, values);
        System.out.println(sb.toString());
    }

    public static void printArray(Object values, String label) {
        log(values, label);
    }

    private static void append(StringBuffer sb, Object v) {
        if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            sb.append('[');
            for (int i = 0; i < a.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                append(sb, a[i]);
            }
            sb.append(']');
        } else if (v instanceof int[]) {
            int[] a = (int[]) v;
            sb.append('[');
            for (int i = 0; i < a.length; i++) {
                sb.append(i > 0 ? ", " : "").append(a[i]);
            }
            sb.append(']');
        } else if (v instanceof short[]) {
            short[] a = (short[]) v;
            sb.append('[');
            for (int i = 0; i < a.length; i++) {
                sb.append(i > 0 ? ", " : "").append(a[i]);
            }
            sb.append(']');
        } else {
            sb.append(v);
        }
    }

    /** Sets the two headings and their texts and scrolls back to the top. */
    public final void setContent(String heading1, String text1, String heading2, String text2) {
        lines.removeAllElements();
        headings.removeAllElements();
        addHeading(heading1, 0);
        addText(text1);
        addHeading(heading2, 2);
        addText(text2);
        total = lines.size();
        scroll = 0;
    }

    private void addHeading(String heading, int colorIndex) {
        headings.addElement(new int[] {lines.size(), colorIndex});
        lines.addElement(heading == null ? "" : heading);
    }

    private void addText(String text) {
        if (text == null) {
            return;
        }
        String[] wrapped = Util.wrapText(text, width - 8);
        for (int i = 0; wrapped != null && i < wrapped.length; i++) {
            lines.addElement(wrapped[i]);
        }
    }

    private int headingColor(int line) {
        for (int i = 0; i < headings.size(); i++) {
            int[] h = (int[]) headings.elementAt(i);
            if (h[0] == line) {
                return h[1];
            }
        }
        return -1;
    }

    public final void paint(Graphics g) {
        int end = Math.min(lines.size(), scroll + visible);
        for (int i = scroll; i < end; i++) {
            int y = top + (i - scroll) * Util.lineHeight;
            String s = (String) lines.elementAt(i);
            int c = headingColor(i);
            if (c >= 0 && colors != null && colors.length > c + 1) {
                Util.drawText(g, s, left + 4, y, colors[c], colors[c + 1], Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(0xFFFFFF);
                g.drawString(s, left + 4, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (total > visible) {
            Painter.drawScrollBar(g, left + width - 8, top, visible * Util.lineHeight, total, visible, scroll);
        }
    }
}
