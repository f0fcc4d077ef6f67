/*
 * Shows a horizontal strip of menu tabs inside a fixed-size panel, with at most visibleCount tab
 * icons on screen at a time. addItem fills the inherited items vector with GameMenu entries.
 * selectNext and selectPrevious, also reached through moveDown and moveUp, move selectedIndex with
 * wraparound and adjust scrollTop so the selection stays inside the visible window. paint reads
 * both values to draw the icons, the selected tab's title and two animated side arrows. setBounds
 * should run before painting, because it sets the size, spacing and visible count that paint uses.
 * While hintEnabled is set, paint draws only a centered hint instead of the tabs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuTabs extends ListItem {
    boolean hintEnabled = false;
    boolean arrowsHidden = false;
    private Image panelImage;
    private Image iconSheet;
    private Image selectionSheet;
    private Image selectionFrame;
    private Image arrowImage;
    private Image hintImage;
    private int bobOffset = 0;
    /**
     * The fallback titles are drawn when the selection sheet image is missing, indexed by the same
     * value that picks a row of that sheet.
     */
    private String[] tabNames = new String[]{"Trạng thái", "Sủng vật", "Kỹ năng", "Trang bị", "Gói", "Nhiệm vụ", "Đồ giám", "Hệ thống"};

    public MenuTabs() {
        this.arrowImage = ImageLoader.loadImage("/pic/D04.gf");
        this.items = new Vector<>();
        this.panelImage = ImageLoader.loadImage("/pic/D03.gf");
        this.hintImage = ImageLoader.loadImage("/pic/D46.gf");
        this.iconSheet = ImageLoader.loadImage("/pic/xttb.gf");
        this.selectionSheet = ImageLoader.loadImage("/pic/D12.gf");
        this.selectionFrame = ImageLoader.loadImage("/pic/tbbj.gf");
    }

    @Override
    public final void onUpdate() {
    }

    public final void enableHint() {
        this.hintEnabled = true;
    }

    /**
     * Only the position comes from the caller; the size is fixed. Five icons spaced 27 pixels
     * apart, starting 54 pixels in, span 54 to 162 of the 193-pixel width.
     */
    public final void setBounds(int x, int y) {
        this.x = x;
        this.y = y;
        this.width = 193;
        this.height = 28;
        this.itemHeight = 28;
        this.itemSpacing = 27;
        this.visibleCount = 5;
    }

    public final void addItem(int iconId, int action) {
        this.items.addElement(new GameMenu(iconId, action));
        // The first item added becomes the selection if nothing is selected yet, so a non-empty
        // strip always has a highlighted tab.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
    }

    public final void selectFirst(int startIndex) {
        // An empty item list throws instead of leaving a selection that points at nothing.
        if (0 >= this.items.size()) {
            throw new IndexOutOfBoundsException();
        }
        this.selectedIndex = 0;
    }

    public final void selectNext() {
        if (this.selectedIndex < this.items.size() - 1) {
            this.selectedIndex++;
            // The window scrolls by one once the selection passes its last slot. With 5 visible
            // items and scrollTop 0, moving from 4 to 5 sets scrollTop to 1.
            if (this.selectedIndex >= this.scrollTop + this.visibleCount) {
                this.scrollTop++;
            }
        } else {
            // Moving past the last item wraps to the first and resets the window to the top.
            this.scrollTop = 0;
            this.selectedIndex = 0;
        }
    }

    public final void selectPrevious() {
        if (this.selectedIndex > 0) {
            this.selectedIndex--;
            if (this.selectedIndex < this.scrollTop) {
                this.scrollTop = this.selectedIndex;
            }
        } else {
            // Moving back from the first item wraps to the last and shows the final window. With 8
            // items, selectedIndex becomes 7 and scrollTop becomes max(0, 8-5) = 3, showing items
            // 3 to 7.
            this.selectedIndex = this.items.size() - 1;
            this.scrollTop = Math.max(0, this.items.size() - this.visibleCount);
        }
    }

    @Override
    public final void paint(Graphics g) {
        GameMenu item;
        // Arrows jump inward once every 12 ticks
        if (Game.instance.frameCount % 12 == 0) {
            this.bobOffset = 3;
        } else {
            this.bobOffset = 0;
        }
        int end;
        // end is clamped so that lists shorter than the window do not index past the vector.
        if ((end = this.scrollTop + this.visibleCount) > this.items.size()) {
            end = this.items.size();
        }
        int drawX = this.x;
        if (this.panelImage != null) {
            g.drawImage(this.panelImage, drawX, this.y, 20);
        } else {
            g.setColor(5924969);
            g.fillRect(this.x + 1, this.y + 1, this.width - 2, 15);
            g.setColor(1911597);
            g.fillRect(this.x + 1, this.y + 15, this.width - 2, 15);
            g.setColor(3027509);
            g.drawRoundRect(this.x, this.y + 1, this.width, 29, 4, 4);
            g.setColor(12371653);
            g.drawRoundRect(this.x + 1, this.y + 2, this.width - 2, 28, 4, 4);
        }

        if (!this.hintEnabled) {
            if (!this.arrowsHidden) {
                // The arrow image holds two side-by-side frames: frame 0 for the left arrow and
                // frame 1 for the right. Anchor 3 centers each arrow on its point, and bobOffset
                // pulls both arrows inward.
                Util.drawFrame(g, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, drawX + 5 - this.bobOffset, this.y + (this.height >> 1), 3);
                Util.drawFrame(g, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 1, drawX - 5 + this.bobOffset + this.width, this.y + (this.height >> 1), 3);
            }

            drawX += 54;

            for (int index = this.scrollTop; index < end; ++index) {
                item = (GameMenu) this.items.elementAt(index);
                if (index == this.selectedIndex) {
                    // Selection sheet holds one title row per tab
                    if (this.selectionSheet != null) {
                        int frameWidth = this.selectionSheet.getWidth();
                        // Eight rows match the eight tabNames, so the tab index in item.y must be 0 to 7.
                        int frameHeight = this.selectionSheet.getHeight() / 8;
                        Util.drawFrame(g, this.selectionSheet, frameWidth, frameHeight, item.y, this.x + 5 + (indent << 1), this.y + 5, 20);
                    } else {
                        Util.drawOutlinedString(g, this.tabNames[item.y], this.x + 15 + (indent << 1), this.y + 5, 16308570, 203551, 20);
                    }

                    // Icon sheet holds one icon column per tab; the selected icon is raised
                    int frameWidth = this.iconSheet.getWidth() / 8;
                    int frameHeight = this.iconSheet.getHeight();
                    Util.drawFrame(g, this.iconSheet, frameWidth, frameHeight, item.x, drawX, this.y - 4, 20);
                    // Anchor 36 is BOTTOM|LEFT, so the frame's bottom edge sits 29 pixels below
                    // the strip's top.
                    g.drawImage(this.selectionFrame, drawX, this.y + 29, 36);
                } else {
                    int frameWidth = this.iconSheet.getWidth() / 8;
                    int frameHeight = this.iconSheet.getHeight();
                    // Unselected icons are drawn at y, while the selected icon is drawn 4 pixels
                    // higher.
                    Util.drawFrame(g, this.iconSheet, frameWidth, frameHeight, item.x, drawX, this.y, 20);
                }

                drawX += this.itemSpacing;
            }
        } else if (this.hintImage != null) {
            g.drawImage(this.hintImage, this.x + this.width / 2, this.y + 15, 3);
        } else {
            // Anchor 17 is TOP|HCENTER; subtracting half the font height centers the text
            // vertically at y+15.
            Util.drawOutlinedString(g, "Lựa chọn", this.x + this.width / 2, this.y + 15 - Util.fontHeight / 2, 16308570, 203551, 17);
        }
    }

    public final int getCurrent() {
        return this.selectedIndex;
    }

    /**
     * moveUp and moveDown simply delegate, so any wraparound or scroll change made there applies
     * to both entry points.
     */
    public final void moveUp() {
        this.selectPrevious();
    }

    public final void moveDown() {
        this.selectNext();
    }
}
