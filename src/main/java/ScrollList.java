/*
 * Pages through a list of Message entries, each a code and a text. The item under the cursor is
 * derived, not stored: it is (currentPage - 1) * visibleCount + selectedIndex. setBounds fixes
 * rows per page from height and lineHeight and resets the row. updatePageCount must be called
 * after items change, since addItem and clear leave pageCount alone. Page moves stay within
 * 1..pageCount and reset the row, and row moves stay within both the page and the list. paint
 * draws a blinking pointer, the page's rows and a page-number footer.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paged list of Message entries shown as a zero-padded code plus text. currentPage is the current
 * page number, starting at 1; selectedIndex is the row within that page.
 */
public final class ScrollList extends ListItem {

    private Image cursorIcon;

    private Image digitIcons;

    private int currentPage;

    private int pageCount;

    private int blinkOffset;

    public ScrollList() {
        currentPage = 1;
        blinkOffset = 0;
        items = new Vector<>();
    }

    public final void setBounds(int nx, int ny, int nw, int nh) {
        left = nx;
        top = ny;
        width = nw;
        height = nh;
        // lineHeight must be set, and nonzero, before this call.
        visibleCount = nh / lineHeight;
        contentWidth = 0;
        contentWidth += nw - 2 * padding;
        selectedIndex = 0;
    }

    /**
     * Ceiling division: 11 items at 5 per page give 3 pages, and 10 give 2. An empty list leaves
     * pageCount as it was.
     */
    public final void updatePageCount() {
        int size = items.size();
        if (size > 0) {
            int perPage = visibleCount;
            if (size % perPage == 0) {
                pageCount = size / perPage;
            } else {
                pageCount = size / perPage + 1;
            }
        }
    }

    private int currentIndex() {
        return selectedIndex + (currentPage - 1) * visibleCount;
    }

    public final int currentCode() {
        // Throws once the derived index passes the end of the list, for example after clear.
        return ((Message) items.elementAt(currentIndex())).code;
    }

    public final String currentText() {
        return ((Message) items.elementAt(currentIndex())).text;
    }

    public final void nextPage() {
        if (currentPage < pageCount) {
            currentPage++;
            selectedIndex = 0;
        }
    }

    public final void previousPage() {
        if (currentPage > 1) {
            currentPage--;
            selectedIndex = 0;
        }
    }

    public final void moveDown() {
        // Stops at the page's last row or the list's last item: with 12 items, 5 per page, page 3
        // allows rows 0 and 1 only, since 1 + 10 = 11 is the last index.
        if (selectedIndex < visibleCount - 1 && selectedIndex + (currentPage - 1) * visibleCount < items.size() - 1) {
            selectedIndex++;
        }
    }

    public final void moveUp() {
        if (selectedIndex > 0) {
            selectedIndex--;
        }
    }

    public final void addItem(int id, String text) {
        items.addElement(new Message(id, text));
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    public final void setIcons(Image cursor, Image digits) {
        cursorIcon = cursor;
        digitIcons = digits;
    }

    public final void paint(Graphics g) {
        // Every twelfth frame the pointer shifts 3 px right for a single frame, which makes it
        // blink.
        if (Game.instance.frameCount % 12 == 0) {
            blinkOffset = 3;
        } else {
            blinkOffset = 0;
        }
        int y = top + rowOffset;
        int x = left;

        if (currentPage * visibleCount > items.size()) {
            items.size();
        }

        if (cursorIcon != null) {
            // The pointer is the top-left 15x15 region of cursorIcon, drawn beside the selected row.
            g.drawRegion(cursorIcon, 0, 0, 15, 15, 0, x + 5 + blinkOffset, y + selectedIndex * lineHeight, 17);
        }

        for (int i = 0; i < visibleCount; i++) {
            // On a short last page, slots beyond the list stay empty.
            if ((currentPage - 1) * visibleCount + i >= items.size()) {
                continue;
            }
            Message item = (Message) items.elementAt((currentPage - 1) * visibleCount + i);
            String colStr = "#  ";
            // Codes are shown zero-padded to three digits
            String codeStr = String.valueOf(item.code);
            // Codes under three digits get leading zeros: 7 becomes "007" and 42 becomes "042",
            // while longer codes are left as they are.
            if (codeStr.length() == 1) {
                codeStr = "00" + codeStr;
            } else if (codeStr.length() == 2) {
                codeStr = "0" + codeStr;
            }

            // The selected row uses a red and white color pair and other rows a cream and purple
            // pair, with the text anchored top-centre (17) at three quarters of the width.
            if (i == selectedIndex) {
                Util.drawOutlinedString(g, colStr + codeStr, x + Util.textMargin, y, 0xFF0000, 0xFFFFFF,
                    Graphics.LEFT | Graphics.TOP);
                Util.drawOutlinedString(g, item.text, x
                    + 3 * width / 4, y, 0xFF0000, 0xFFFFFF, 17);
            } else {
                Util.drawOutlinedString(g, colStr + codeStr, x + Util.textMargin, y, 0xF3F1DA, 0x5B1D50,
                    Graphics.LEFT | Graphics.TOP);
                Util.drawOutlinedString(g, item.text, x
                    + 3 * width / 4, y, 0xF3F1DA, 0x5B1D50, 17);
            }
            y += lineHeight;
        }

        // Footer: a 6x7 cell taken from digitIcons at x 60, with the page number to its left and
        // the page count to its right, both in 6x7 digit cells.
        g.drawRegion(digitIcons, 60, 0, 6, 7, 0, x + width / 2, top
            + visibleCount * lineHeight, Graphics.BOTTOM | Graphics.HCENTER);
        Util.drawNumber(g, currentPage, x
            + width / 2 - 6, top + visibleCount * lineHeight, digitIcons, 6, 7, Graphics.BOTTOM
            | Graphics.RIGHT);
        Util.drawNumber(g, pageCount, x
            + width / 2 + 6, top + visibleCount * lineHeight, digitIcons, 6, 7, Graphics.BOTTOM
            | Graphics.LEFT);
    }

    /**
     * Clearing does not reset currentPage, selectedIndex or pageCount.
     */
    public final void clear() {
        items.removeAllElements();
    }

    public final void moveLeft() {
        previousPage();
    }

    public final void moveRight() {
        nextPage();
    }

    /**
     * Same as currentCode, so the same bounds rule applies.
     */
    public final int selectedId() {
        return currentCode();
    }

    public final String selectedName() {
        return currentText();
    }

    /**
     * Shows the page holding the item and selects its row: item 6 with 5 rows per page is page 2,
     * row 1.
     */
    public final void select(int index) {
        currentPage = index / visibleCount + 1;
        selectedIndex = index % visibleCount;
    }

    public final int getCount() {
        return items.size();
    }
}
