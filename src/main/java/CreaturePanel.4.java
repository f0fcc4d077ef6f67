import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Panel for browsing creatures. Most of its state is static, so it is shared by every instance and
 * keeps its value after the panel is closed.
 */
public final class CreaturePanel implements Callback2 {

    private DialogBox infoBox;
    public static PetInfo gameData;
    public static PetData[] creatures;

    static byte subMode1;

    static byte listMode;
    static byte subMode2;
    static byte category;
    static byte columnIndex;
    static byte lockMode;

    static int currentIndex;
    static byte selectMode;
    static byte scrollOffset;
    private byte frameOffset;
    public boolean busy = false;
    public static byte pendingState = 0;
    public static byte tab;
    public static byte viewMode;
    public int subTab = 0;
    public static int pageCount;
    public static int hoverIndex = 0;
    public static int maxScroll = 0;
    private int screenWidth;
    private int screenHeight;
    private int cellWidth = 193;
    private Sprite previewCard;
    private Sprite arrowIcon2;
    Sprite detailCard;
    static Sprite animation;
    private Image iconSheet;
    Image cursorImage;
    private Image digitsImage;
    private Image arrowImage2;
    private Image arrowImage3;
    private Image coinIcon2;
    private Image badgeImage;
    private Image backgroundImage;
    private Image sliderKnob;
    private Image segmentImage;
    private Image negativeIcon;
    private int contentHeight = 0;
    private int contentHeight2 = 0;
    TaskListView taskListView;
    public ScrollList nameWidget;
    public ScrollList controller;
    public ScrollList firstView;
    public int focusIndex = 0;
    int[] bounds;
    public ItemGroup monsterSelector;
    static byte visibleRows;
    static String[][] petData;
    private static String[] labels;
    static byte[] petSkillLevels;
    static byte[] petSkillCosts;
    private String[] sliderLabels;
    public boolean active;
    public boolean animating;
    int animProgress;
    private int arrowFrame;

    /**
     * Draws the scrolling creature list. Row 0 of the whole list is the player's own pet from
     * gameData, and the rows after it map to creatures[i - 1]. When creatures is null, only the
     * player's row exists.
     */
    private void drawCreatureList(Graphics graphics) {
        int listHeight = this.contentHeight2;
        int top = this.bounds[1] + this.bounds[3];
        int rowCount = 1;
        int left = this.bounds[0] + 8;
        if (creatures != null) {
            rowCount = 1 + creatures.length;
        }
        // Each entry uses two text lines: the name, then a line of stats below it.
        short rowHeight = (short) (Util.lineHeight << 1);
        // Only whole rows are shown. For example, listHeight 100 with lineHeight 12 gives
        // rowHeight 24, so 4 rows fit with 4 px left over.
        visibleRows = (byte) (listHeight / rowHeight);
        short startY;
        if (listHeight % rowHeight != 0) {
            // Splits the leftover pixels evenly above and below the rows. With the numbers above,
            // the first row starts 2 px below top.
            startY = (short) (listHeight % rowHeight / 2 + top);
        } else {
            startY = (short) top;
        }
        int shownRows = visibleRows;
        // A list shorter than the viewport draws only the rows it has.
        if (rowCount < shownRows) {
            shownRows = rowCount;
        }
        // The scroll bar appears only when some rows are hidden.
        if (rowCount > visibleRows) {
            Painter.drawScrollBar(graphics, this.bounds[0] + this.bounds[2] - 10, startY, rowHeight * visibleRows, rowCount, visibleRows,
                    scrollOffset);
        }
        for (int row = 0; row < shownRows; row++) {
            // scrollOffset counts in list rows, so the player's row shows only while the list is
            // scrolled to the top.
            if (row + scrollOffset == 0) {
                // The first row shows the player's own pet.
                Util.drawTextOutline(graphics, gameData.name, this.bounds[0] + 5, startY + rowHeight * row, 9502459,
                        540331, 20);
                Util.drawNumber(graphics, gameData.stats[0], this.screenWidth / 2 + 26 + 30, startY + rowHeight * row + Util.lineHeight / 2, this.iconSheet, 6, 7, 3);
                // Images load the first time they are needed. If a load returns null, the badge is
                // skipped rather than drawn.
                if (this.badgeImage == null) {
                    this.badgeImage = ImageLoader.load("/pic/D08.gf");
                }
                if (this.badgeImage != null) {
                    graphics.drawImage(this.badgeImage, this.screenWidth / 2 + 26 + 50, startY + rowHeight * row + Util.lineHeight / 2, 3);
                }
                if (this.arrowImage3 == null) {
                    this.arrowImage3 = ImageLoader.load("/pic/D13.gf");
                }
                // D13 holds ten frames stacked vertically, each a tenth of the image height.
                // Frames 0 and 1 mark the two stat columns.
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 0, left + 10,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, left + 26 + 2 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                Util.drawNumber(graphics, gameData.stats[3], left + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, gameData.stats[10], left + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet, 6,
                        7, 20);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 1, left + 6 + this.bounds[2] / 2,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, this.screenWidth / 2 + 26 + 6 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                Util.drawNumber(graphics, gameData.stats[5], this.screenWidth / 2 + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, gameData.stats[11], this.screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 20);
            } else {
                // The -1 skips the player's row, which has no entry in creatures.
                Util.drawTextOutline(graphics, creatures[scrollOffset + row - 1].name, this.bounds[0] + 5,
                        startY + rowHeight * row, 9502459, 540331, 20);
                if (this.arrowImage3 == null) {
                    this.arrowImage3 = ImageLoader.load("/pic/D13.gf");
                }
                if (this.badgeImage == null) {
                    this.badgeImage = ImageLoader.load("/pic/D08.gf");
                }
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[0], this.screenWidth / 2 + 26 + 30, startY + rowHeight * row + Util.lineHeight / 2, this.iconSheet, 6, 7, 3);
                if (this.badgeImage != null) {
                    graphics.drawImage(this.badgeImage, this.screenWidth / 2 + 26 + 50, startY + rowHeight * row + Util.lineHeight / 2, 3);
                }
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 0, left + 10,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, left + 26 + 2 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                // Listed creatures read stats 1, 2, 4 and 5 here, while the player's row reads 3,
                // 10, 5 and 11.
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[1], left + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[2], left + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet, 6,
                        7, 20);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 1, left + 6 + this.bounds[2] / 2,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, this.screenWidth / 2 + 26 + 2 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[4], this.screenWidth / 2 + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[5], this.screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 20);
            }
        }
        if (this.cursorImage != null) {
            // The cursor sits on list row selectMode, converted to a screen row by subtracting
            // scrollOffset.
            graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0,
                    this.bounds[0] + 8 + this.frameOffset,
                    startY + rowHeight / 2 + rowHeight * (selectMode - scrollOffset), 3);
        }
    }

    /**
     * viewMode 0 draws the three-tab overview. Any other mode draws stat bars, the animation and a
     * name, then viewMode 1 or 2 adds its own content below.
     */
    private void drawContent(Graphics graphics) {
        int x = this.bounds[0];
        int top = this.bounds[1] + this.bounds[3];
        // The header band and the footer band are each one text line plus 8 px tall.
        int headerHeight = Util.lineHeight + 8;
        graphics.setColor(2237991);
        if (viewMode == 0) {
            graphics.fillRect(x + 4, top + headerHeight - 1, this.bounds[2] - 8, 3);
            graphics.fillRect(x + 4, top + this.contentHeight2 - headerHeight - 1, this.bounds[2] - 8, 3);
            graphics.setColor(14214117);
            graphics.fillRect(x + 4, top + Util.lineHeight + 8, this.bounds[2] - 8, 1);
            graphics.fillRect(x + 4, top + this.contentHeight2 - headerHeight, this.bounds[2] - 8, 1);
            int foundCount = 0;
            if (this.firstView != null) {
                foundCount = this.firstView.getCount();
            }
            if (this.arrowImage2 != null) {
                Util.drawFrame(graphics, this.arrowImage2, this.arrowImage2.getWidth(), this.arrowImage2.getHeight() >> 1, 0, x + 10,
                        top + (headerHeight >> 1), 6);
                // Shows the discovered count out of a fixed total of 140.
                Util.drawFrame(graphics, this.arrowImage2, this.arrowImage2.getWidth(), this.arrowImage2.getHeight() >> 1, 1, x + (this.bounds[2] >> 1),
                        top + (headerHeight >> 1), 3);
                Util.drawNumber(graphics, foundCount, x - 6 + 14 + this.bounds[2] * 3 / 4, top + (headerHeight >> 1),
                        this.iconSheet, 6, 7, 10);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, x + 14 + this.bounds[2] * 3 / 4,
                        top + (headerHeight >> 1), 6);
                Util.drawNumber(graphics, 140, x + 6 + 14 + this.bounds[2] * 3 / 4,
                        top + (headerHeight >> 1), this.iconSheet, 6, 7, 6);
            } else {
                Util.drawTextShadow(graphics, "S\u1ed1 l\u01b0\u1ee3ng ph\u00e1t hi\u1ec7n: ", x + (this.bounds[2] >> 2), top + 4,
                        16771916, 8931863, 17);
                Util.drawTextShadow(graphics, new StringBuffer(" ").append(foundCount).append("/140").toString(), x + (this.bounds[2] >> 1), top + 4,
                        16646121,
                        7545885, 17);
            }
            if (this.sliderKnob != null) {
                Util.drawFrame(graphics, this.sliderKnob, this.sliderKnob.getWidth() / 2, this.sliderKnob.getHeight(), 0, x + 4,
                        top + this.contentHeight2 - headerHeight / 2, 6);
                Util.drawFrame(graphics, this.sliderKnob, this.sliderKnob.getWidth() / 2, this.sliderKnob.getHeight(), 1, x - 4 + this.bounds[2],
                        top + this.contentHeight2 - headerHeight / 2, 10);
            }
            if (this.segmentImage != null) {
                // Three footer tabs sit 50 px apart when drawn as images. The text fallback uses
                // 48 px, so the highlight must use the same spacing as its labels.
                for (int k = 0; k < 3; k++) {
                    Util.drawFrame(graphics, this.segmentImage, this.segmentImage.getWidth(), this.segmentImage.getHeight() / 3, k, x + this.bounds[2] / 4 + k * 50,
                            top + this.contentHeight2 - headerHeight / 2, 3);
                }
                if (this.previewCard != null) {
                    Painter.drawSprite(graphics, this.previewCard, x + this.bounds[2] / 4 + this.subTab * 50,
                            top + this.contentHeight2 - headerHeight / 2,
                            0);
                }
            } else {
                for (int k = 0; k < 3; k++) {
                    Util.drawTextShadow(graphics, this.sliderLabels[k], x - 4 + this.bounds[2] / 4 + k * 48,
                            top + this.contentHeight2 - (headerHeight + Util.lineHeight) / 2, 16771916, 8931863, 17);
                }
                graphics.setColor(65280);
                graphics.drawRect(x + this.bounds[2] / 4 - Util.labelHalfWidth - 6 + this.subTab * 48, top + this.contentHeight2 - (headerHeight + Util.lineHeight) / 2,
                        (Util.labelHalfWidth << 1) + 4, Util.lineHeight + 2);
            }
            int listTop = top + headerHeight;
            // subTab picks which list widget fills the body. Only tab 0 has a message for a
            // missing widget.
            if (this.subTab == 0) {
                if (this.firstView != null) {
                    this.firstView.paint(graphics);
                    return;
                }
                graphics.setColor(16777215);
                graphics.drawString("C\u0169ng c\u00f3 th\u1ec3 xem khi m\u1edf Atlas", x + this.bounds[2] / 2, listTop, 17);
                return;
            }
            if (this.subTab == 1) {
                if (this.controller != null) {
                    this.controller.paint(graphics);
                    return;
                }
            } else if (this.subTab == 2 && this.nameWidget != null) {
                this.nameWidget.paint(graphics);
            }
            return;
        }
        int width = this.bounds[2];
        drawStatBars(graphics, petSkillLevels);
        // Clips to the left half so the animation cannot spill over the stat bars.
        graphics.setClip(x, top, this.bounds[2] >> 1, this.contentHeight);
        int y = top + this.contentHeight;
        if (animation != null) {
            Painter.drawSprite(graphics, animation, x + (this.bounds[2] >> 2), y, 0);
        }
        // The clip is reset to the full screen so the name and everything after it are not cut by
        // the animation clip.
        graphics.setClip(0, 0, GameConfig.screenSize[0], GameConfig.screenSize[1]);
        Util.drawTextOutline(graphics, labels[currentIndex], x + 8, y, 9502459, 540331, 36);
        if (viewMode == 1) {
            y += 4;
            x += 8;
            // Field 18 of the pet row is a comma-separated list. Its first value is looked up as
            // an item.
            byte[] genes = Util.parseBytes(petData[currentIndex][18], ",");
            // The item table must be loaded before indexOfItem can search it.
            if (GameTables.itemNames == null) {
                GameTables.loadItemTable();
            }
            int itemIndex = GameTables.indexOfItem(genes[0]);
            int labelWidth = Util.font.stringWidth("Gen \u0110\u1eb7c th\u00f9") + 3;
            Util.drawTextOutline(graphics, "Gen \u0110\u1eb7c th\u00f9", x, y, 16706636,
                    9128217, 20);
            graphics.setColor(16777215);
            graphics.drawString(GameTables.itemNames[itemIndex], x + labelWidth, y, 20);
            // A single dialog box is kept and reset for each paint instead of being created again.
            if (this.infoBox != null) {
                this.infoBox.reset();
            } else {
                this.infoBox = new DialogBox();
            }
            this.infoBox.setText(GameTables.itemDescriptions[itemIndex], this.bounds[2] - 10, 13695736);
            this.infoBox.setBounds(x + 4, y + Util.lineHeight, this.bounds[2] - 10, Util.lineHeight, 1);
            this.infoBox.paint(graphics, this.infoBox, 1, true, false);
            if (petSkillCosts != null) {
                // Three rows of cost icons, 16 px apart, sit near the bottom of the content area.
                // They pair D13 frames 0/3, 1/4 and 5 with costs 0/2, 1/3 and 4, so petSkillCosts
                // needs at least 5 entries.
                int rowY = 2 + this.bounds[1] + this.bounds[3] + this.contentHeight + this.contentHeight2 - 48;
                if (this.arrowImage3 == null) {
                    this.arrowImage3 = ImageLoader.load("/pic/D13.gf");
                }
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 0, x,
                        rowY, 20);
                // Only the first left-hand label is drawn before this 3 px lift, so it sits 3 px
                // lower than the labels after it.
                rowY -= 3;
                drawSplitImage(graphics, this.digitsImage, x + 30, rowY + 8, petSkillCosts[0]);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 3, x + width / 2,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30 + width / 2, rowY + 8, petSkillCosts[2]);
                rowY += 16;
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 1, x,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30, rowY + 8, petSkillCosts[1]);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 4, x + width / 2,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30 + width / 2, rowY + 8, petSkillCosts[3]);
                rowY += 16;
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 5, x,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30, rowY + 8, petSkillCosts[4]);
            }
            return;
        }
        if (viewMode == 2) {
            if (this.taskListView != null) {
                this.taskListView.paint(graphics);
            }
            int boxWidth = this.screenWidth * 3 / 4;
            int boxX = (this.screenWidth >> 1) - (boxWidth >> 1);
            int boxY = (this.screenHeight >> 1) - 2 * Util.lineHeight;
            int boxHeight = 2 * Util.lineHeight + 10;
            // Each paint advances the progress by 5, so the bar fills in 20 frames. The result is
            // handled on the first paint after progress reaches 100.
            if (this.animating && !this.active && this.animProgress < 100) {
                graphics.setColor(1381651);
                graphics.fillRoundRect(boxX - 1, boxY - 1, boxWidth + 3, boxHeight + 3, 8, 8);
                graphics.setColor(16053217);
                graphics.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 8, 8);
                graphics.setColor(6768205);
                graphics.fillRect(boxX + 2, boxY + 2, boxWidth - 3, boxHeight - 3);
                boxX += 2;
                boxWidth -= 8;
                this.animProgress += 5;
                graphics.setColor(9262239);
                graphics.drawRect(boxX + 1, boxY + boxHeight / 2, boxWidth - 2, 5);
                graphics.setColor(16106751);
                // For example, screenWidth 240 gives boxWidth 180, reduced to 172 after the inset.
                // At 50% the fill is 168 * 50 / 100 = 84 px.
                graphics.fillRect(boxX + 2, boxY + 1 + boxHeight / 2, (boxWidth - 4) * this.animProgress / 100, 4);
                String str3 = "T\u1ed5ng h\u1ee3p th\u00e0nh";
                graphics.setColor(16777215);
                graphics.drawString(str3, this.screenWidth >> 1, boxY + boxHeight, 33);
            } else if (this.animProgress >= 100) {
                this.active = true;
            }
            // This block runs once per completed animation, because active, animating and
            // animProgress are all cleared below. A monster is added only when focusIndex is
            // positive.
            if (this.active) {
                if (this.focusIndex > 0) {
                    initTaskList();
                    this.arrowFrame = 2;
                    GameTables.addMonster(this.focusIndex, -1);
                    // The list is rebuilt after the add so the new creature appears in it.
                    creatures = Painter.collectCreatures();
                    setStatus("Ch\u00fac m\u1eebng t\u0103ng s\u1ee7ng v\u1eadt m\u1edbi", 10);
                }
                // The panel always returns to the detail view, whether or not a monster was added.
                viewMode = 1;
                this.active = false;
                this.animating = false;
                this.animProgress = 0;
            }
        }
    }

    // Draws one full icon for every two points and a half icon for an odd remainder.
    private static void drawSplitImage(Graphics graphics, Image image, int x, int y, int count) {
        // For example, count 5 gives two full icons at x and x + w/2, then a half icon at x + w,
        // where w is the image width. Zero draws nothing.
        int pairs = count / 2;
        for (int k = 0; pairs > 0 && k < pairs; k++) {
            // The left half of the image is the full icon and the right half is the half icon.
            // Each icon advances by half the image width.
            graphics.drawRegion(image, 0, 0, image.getWidth() / 2, image.getHeight(), 0, x + k * image.getWidth() / 2,
                    y, 3);
        }
        if (count % 2 != 0) {
            graphics.drawRegion(image, image.getWidth() / 2, 0, image.getWidth() / 2, image.getHeight(), 0, x + pairs * image.getWidth() / 2,
                    y, 3);
        }
    }

    /**
     * Draws the player's three stat-bar pairs, then detail for the selected row. tab 0 shows an
     * entry's value and maximum, and tab 1 shows a skill's icon, level and description.
     */
    private void drawSelectedInfo(Graphics graphics) {
        int centerX = this.bounds[0] + (this.cellWidth >> 1) - 2;
        // The content height is split evenly among the three bar pairs. The first bar is centred
        // in the first third.
        int barSpacing = this.contentHeight / 3;
        int barsY = this.bounds[1] + this.bounds[3] + (barSpacing >> 1);
        // Each row pairs two values from gameData.stats for one bar.
        int[][] iArr = new int[3][2];
        iArr[0][0] = gameData.stats[3];
        iArr[0][1] = gameData.stats[10];
        iArr[1][0] = gameData.stats[5];
        iArr[1][1] = gameData.stats[11];
        iArr[2][0] = gameData.stats[1];
        iArr[2][1] = gameData.stats[2];
        paintStatBars(graphics, centerX - 10, barsY, barSpacing, iArr);
        int frameX = this.bounds[0] + 4;
        int frameY = this.bounds[1] + this.bounds[3] + 4;
        drawPanelFrame(graphics, frameX, frameY, (this.cellWidth >> 1) - 22, this.contentHeight - this.backgroundImage.getHeight() / 2 - 12);
        if (tab == 0) {
            int listBottom = frameY + this.contentHeight;
            if (this.monsterSelector != null && this.monsterSelector.getCount() > 0) {
                this.monsterSelector.paint(graphics);
            }
            int textX = frameX + this.cellWidth / 2;
            int textY = listBottom + this.contentHeight2;
            textY -= 5;
            if (this.coinIcon2 != null) {
                graphics.drawImage(this.coinIcon2, textX, textY, 33);
                textX += this.coinIcon2.getWidth() + 10;
            }
            // gameData.entries is indexed by the selector's row, so it must stay in step with the
            // selector's rows.
            Util.drawNumber(graphics, gameData.entries[this.monsterSelector.getSelectedIndex()].value, textX, textY, this.iconSheet,
                    6, 7, 40);
            graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, textX, textY, 36);
            int maxValue = 0;
            // For these ids, and for id 39 below, the maximum is shown as 0 instead of the entry's
            // maxValue.
            short[] sArr = {7, 29, 30, 31, 32, 35, 36, 37, 38};
            if (!Util.contains(sArr, this.monsterSelector.indexes[this.monsterSelector.getSelectedIndex()])) {
                maxValue = gameData.entries[this.monsterSelector.getSelectedIndex()].maxValue;
            }
            if (this.monsterSelector.indexes[this.monsterSelector.getSelectedIndex()] == 39) {
                maxValue = 0;
            }
            Util.drawNumber(graphics, maxValue, textX + 6, textY, this.iconSheet, 6, 7, 36);
            return;
        }
        if (tab == 1) {
            if (this.infoBox != null) {
                this.infoBox.reset();
            } else {
                this.infoBox = new DialogBox();
            }
            int indexOfEquipType = GameTables.indexOfEquipType(this.monsterSelector.indexes[this.monsterSelector.getSelectedIndex()]);
            // Skill icons and names load on first use.
            if (SkillTable.skillIcons == null) {
                SkillTable.loadIcons();
            }
            int iconX = this.bounds[0] + 6;
            graphics.drawImage(SkillTable.skillIcons[indexOfEquipType], iconX, this.bounds[1] + this.bounds[3] + this.contentHeight + 2, 20);
            int width = iconX + SkillTable.skillIcons[indexOfEquipType].getWidth();
            Util.drawTextShadow(graphics, SkillTable.skillNames[indexOfEquipType], width, this.bounds[1] + this.bounds[3] + this.contentHeight + 4, 16580583, 6036810, 20);
            if (this.negativeIcon == null) {
                this.negativeIcon = ImageLoader.loadDirect("/pic/number05.gf");
            }
            int rowY = this.bounds[1] + this.bounds[3] + this.contentHeight;
            int stringWidth = width + Util.font.stringWidth(SkillTable.skillNames[indexOfEquipType]);
            // The level number is drawn just after the skill name on the same line.
            Util.drawTextOutline(graphics, new StringBuffer().append(gameData.entries[this.monsterSelector.getSelectedIndex()].level).toString(), stringWidth + 3, rowY + 4,
                    16550572, 8856870, 20);
            Util.drawTextOutline(graphics, " C\u1ea5p", stringWidth + Util.font.stringWidth("L\u0129nh v\u1ef1c"), rowY + 4,
                    16776937, 6036812, 20);
            this.infoBox.setText(SkillTable.skillDescriptions[indexOfEquipType], this.cellWidth - 20, 16777215);
            // The number of visible lines is the space left below the name line, divided by
            // lineHeight.
            this.infoBox.setBounds(this.bounds[0] + 5, this.bounds[1] + this.bounds[3] + this.contentHeight + Util.font.getHeight(), this.cellWidth - 20, this.contentHeight2 - Util.font.getHeight() - 6,
                    (this.contentHeight2 - Util.font.getHeight() - 6) / Util.lineHeight);
            this.infoBox.paint(graphics, this.infoBox, 1, true, false);
        }
    }
}
