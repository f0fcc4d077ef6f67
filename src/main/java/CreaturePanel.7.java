import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the creature panel: the creature list with its stats and elements, plus the per-creature
 * screens chosen by actionMode. Every per-creature lookup indexes creatures with
 * itemList2.getSelectedIndex(), so that index must stay within creatures.
 */
public final class CreaturePanel implements Callback2 {

    private DialogBox infoBox;
    public static PetInfo gameData;

    public static PetData[] creatures;

    static byte bgColorIndex;
    static byte listMode;

    static short rowHeight;
    static byte pageMode;

    static byte subMode2;
    static byte hoverIndex2;

    static byte cellIndex;

    static byte confirmMode;
    static int currentIndex;

    static String[] menuItems;

    private byte frameOffset;

    public boolean busy = false;

    public static byte actionMode;
    public byte subState = 0;
    public boolean isActive = false;
    public boolean downHeld = false;

    public static byte pendingState = 0;
    public static int pageCount;
    static String dialogText;
    public static int hoverIndex = 0;

    public static int maxScroll = 0;
    private int screenWidth;

    private int screenHeight;

    TabMenu layout;
    private int cellWidth = 193;
    Sprite itemPreview;

    private Sprite arrowIcon2;

    private Sprite rightArrowIcon;

    private Image iconSheet;

    Image cursorImage;

    private Image gridImage;
    private Image elementImage;
    private Image barImage;

    private Image arrowImage3;

    private Image coinIcon2;

    private Image negativeIcon;

    private int contentHeight = 0;
    private int contentHeight2 = 0;
    private int barWidth = 0;

    public ScrollList itemRenderer;
    public int gapHeight = 0;

    int[] bounds;
    public ItemGroup detailWidget;

    public ItemList itemList2;

    /**
     * Columns of the implant material grid. Grid indices and the cursor column are both derived
     * from this value.
     */
    static short gridColumns = 6;

    /**
     * Visible rows of the material grid. With 6 columns this gives 12 cells on screen at once.
     */
    static short gridRows2 = 2;

    public static String[] optionLabels;
    public static int[] levelIndices = {0, 1, 2, 4, 5, 6, 7};
    public static String dialogText2;

    int gridScroll;
    int cursorCell;
    int cursorSlot;

    byte[][] gridItems;

    // Draws three framed ratio bars (value / maximum) stacked with the given gap.
    private void paintStatBars(Graphics graphics, int x, int y, int rowGap, int[][] ratios) {
        // Row r draws ratios[r] and also selects frame r of both barImage and arrowImage3, so
        // ratios must have at least 3 rows of 2 values.
        for (int row = 0; row < 3; row++) {
            int[][] ratioRows = ratios;
            int ratioRow = row;
            int rowY = y + rowGap * row;
            int rowX = x;
            Graphics g = graphics;
            CreaturePanel panel = this;
            // The fill width is the bar width scaled by value / maximum. For example, an 80px bar
            // at 30 / 120 fills 20px. A maximum of 0 makes this division throw.
            DrawUtil.drawFrame(g, panel.barImage, panel.barImage.getWidth() * ratioRows[ratioRow][0] / ratioRows[ratioRow][1],
                    panel.barImage.getHeight() >> 2, ratioRow, x, rowY, 20);
            int width = panel.barImage.getWidth();
            int barH = panel.barImage.getHeight() >> 2;
            int barW = width;
            int barY = rowY;
            Graphics g2 = g;
            g2.setColor(4664337);
            g2.drawRect(rowX - 1, barY - 1, barW + 2, barH + 2);
            g2.setColor(15988459);
            g2.drawRoundRect(rowX - 2, barY - 2, barW + 3, barH + 3, 4, 4);
            int ratioNum = ratioRows[ratioRow][0];
            int ratioDen = ratioRows[ratioRow][1];
            // The numbers share one centre point. The numerator ends 3px left of it (TOP|RIGHT)
            // and the denominator starts 3px right of it (TOP|LEFT), so the 6px-wide slash centred
            // there fits between them.
            int labelX = x + panel.arrowImage3.getWidth() * 5 / 2;
            int labelY = rowY - 4;
            int labelCenter = labelX;
            int den = ratioDen;
            int num = ratioNum;
            Graphics g3 = g;
            CreaturePanel panel1 = panel;
            // slash glyph between the two numbers
            g3.drawRegion(panel1.iconSheet, 60, 0, 6, 7, 0, labelCenter, labelY, 17);
            DrawUtil.drawNumber(g3, num, labelCenter - 3, labelY, panel1.iconSheet, 6, 7, 24);
            DrawUtil.drawNumber(g3, den, labelCenter + 3, labelY, panel1.iconSheet, 6, 7, 20);
            // The caption sheet is cut into 10 equal frames. Stat bars use frames 0 to 2.
            DrawUtil.drawFrame(g, panel.arrowImage3, panel.arrowImage3.getWidth(), panel.arrowImage3.getHeight() / 10, ratioRow,
                    x, rowY - 8, 20);
        }
    }

    /**
     * Draws three plain strips, each with a caption and a single number. It uses caption frames 3
     * to 5, so its captions never collide with paintStatBars.
     */
    private void paintRowBars(Graphics graphics, int x, int y, int rowGap, int width, int[] values) {
        for (int row = 0; row < 3; row++) {
            int[] valueRows = values;
            int valueIndex = row;
            int rowY = y + row * rowGap;
            Graphics g = graphics;
            CreaturePanel panel = this;
            // Takes the fourth quarter of barImage as the strip, cropped to the requested width.
            g.drawRegion(panel.barImage, 0, (panel.barImage.getHeight() >> 2) * 3, width,
                    panel.barImage.getHeight() >> 2, 0, x, rowY + 3, 20);
            DrawUtil.drawFrame(g, panel.arrowImage3, panel.arrowImage3.getWidth(), panel.arrowImage3.getHeight() / 10,
                    valueIndex + 3, x, rowY - 8, 20);
            DrawUtil.drawNumber(g, valueRows[valueIndex], x + panel.arrowImage3.getWidth(), rowY - 4, panel.iconSheet, 6, 7, 20);
        }
    }

    /**
     * Returns the implant screen to slot 0 with no material list. A null gridItems makes the grid
     * and the material info draw nothing until a new list is set. Both arrow animations are
     * rewound, because reaching the last frame is what triggers subState 2.
     */
    public final void resetState() {
        gridScroll = 0;
        cursorCell = 0;
        cursorSlot = 0;
        gridItems = null;
        subState = 0;
        arrowIcon2.setFrame(0);
        rightArrowIcon.setFrame(0);
    }

    /**
     * Each mode draws its own view and returns. Modes 0, 1, 3 and 8 share the list view in the
     * else branch, and 1, 3 and 8 add an overlay on top of it.
     */
    private void paintStage(Graphics graphics) {
        // With no creature array, only a centred message is drawn.
        if (creatures == null) {
            graphics.setColor(16777215);
            graphics.drawString("Kh\u00f4ng c\u00f3 s\u1ee7ng v\u1eadt", screenWidth / 2, screenHeight / 2 + contentHeight2 / 2, 17);
            return;
        }

        // Mode 2 shows equipment, mode 5 skill details, and mode 7 the implant screen.
        if (actionMode != 0 && actionMode != 1 && actionMode != 3 && actionMode != 8) {
            if (actionMode == 2) {
                paintEquipment(graphics, creatures[itemList2.getSelectedIndex()]);
                return;
            }
            if (actionMode == 5) {
                PetData pet = creatures[itemList2.getSelectedIndex()];
                if (itemPreview != null) {
                    // The preview sprite is clipped to the left half of the content area. The clip
                    // is reset right after, so later drawing is not cut off.
                    graphics.setClip(bounds[0], bounds[1] + bounds[3], bounds[2] / 2, contentHeight);
                    Painter.drawSprite(graphics, itemPreview, bounds[0] - 8 + (bounds[2] >> 2),
                            bounds[1] + bounds[3] + contentHeight, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                int x = bounds[0] + bounds[2] / 2;
                int rowGap = contentHeight / 4;
                int top = bounds[1] + bounds[3];
                DrawUtil.drawBorderedText(graphics, pet.name, x - 10, top + 4, 9502459, 540331, 20);
                int statY = top + rowGap;

                // Shared stats use fixed index pairs: current/max at 1/2, 4/5 and 13/14.
                int[][] ratios;
                (ratios = new int[3][2])[0][0] = pet.stats[1];
                ratios[0][1] = pet.stats[2];
                ratios[1][0] = pet.stats[4];
                ratios[1][1] = pet.stats[5];
                ratios[2][0] = pet.stats[13];
                ratios[2][1] = pet.stats[14];
                paintStatBars(graphics, x - 4, statY + 10, rowGap, ratios);

                // pendingState 0 shows the skill's points against its maximum. pendingState 1
                // shows the skill's description.
                if (pendingState == 0) {
                    int left = bounds[0];
                    int bottom = bounds[1] + bounds[3] + contentHeight;
                    if (detailWidget != null) {
                        detailWidget.paint(graphics);
                    }
                    int valueX = left + cellWidth / 2;
                    int valueY = bottom + contentHeight2;
                    if (coinIcon2 != null) {
                        graphics.drawImage(coinIcon2, valueX, valueY, 33);
                        valueX += coinIcon2.getWidth() + 15;
                    }
                    // Right-aligned at valueX (BOTTOM|RIGHT), so the value ends where the slash
                    // begins. The maximum then starts 6px later, just past the 6px slash.
                    DrawUtil.drawNumber(graphics,
                            creatures[itemList2.getSelectedIndex()].skills[detailWidget.getSelectedIndex()].points,
                            valueX, valueY, iconSheet, 6, 7, 40);
                    graphics.drawRegion(iconSheet, 60, 0, 6, 7, 0, valueX, valueY, 36);
                    int maxPoints = 0;
                    // these skill ids show no upper value
                    if (!DrawUtil.contains(new short[]{7, 29, 30, 31, 32, 35, 36, 37, 38},
                            detailWidget.getItemId(detailWidget.getSelectedIndex()))) {
                        maxPoints = creatures[itemList2.getSelectedIndex()].skills[detailWidget.getSelectedIndex()].maxPoints;
                    }
                    DrawUtil.drawNumber(graphics, maxPoints, valueX + 6, valueY, iconSheet, 6, 7, 36);
                    return;
                }
                // The box is cleared and refilled on every paint, so text never piles up across
                // frames.
                if (pendingState == 1) {
                    if (infoBox != null) {
                        infoBox.clear();
                    } else {
                        infoBox = new DialogBox();
                    }
                    int skillType = GameData.skillTypeOf(detailWidget.getItemId(detailWidget.getSelectedIndex()));
                    if (SkillInfo.icons == null) {
                        SkillInfo.loadIcons();
                    }
                    graphics.drawImage(SkillInfo.icons[skillType], bounds[0] + 10,
                            bounds[1] + bounds[3] + contentHeight + 2, 20);
                    DrawUtil.drawShadowText(graphics, SkillInfo.names[skillType],
                            bounds[0] + 15 + SkillInfo.icons[skillType].getWidth(),
                            bounds[1] + bounds[3] + contentHeight + 2, 16580583, 6036810, 20);
                    if (negativeIcon == null) {
                        negativeIcon = ImageLoader.load("/pic/number05.gf");
                    }
                    DrawUtil.drawShadowText(graphics,
                            new StringBuffer().append(creatures[itemList2.getSelectedIndex()].skills[detailWidget.getSelectedIndex()].level).toString(),
                            bounds[0] + 30 + bounds[2] / 2, bounds[1] + bounds[3] + contentHeight + 2, 16681647,
                            8791075, 24);
                    DrawUtil.drawShadowText(graphics, "C\u1ea5p", bounds[0] + 45 + bounds[2] / 2,
                            bounds[1] + bounds[3] + contentHeight + 2, 16580583, 6036810, 20);
                    infoBox.addText(SkillInfo.descriptions[skillType], barWidth - 10, 16777215);
                    // The last argument is the number of visible lines: the box height divided by
                    // the font height. For example, 60px at a 15px font gives 4 lines.
                    infoBox.setBounds(bounds[0] + 4, bounds[1] + bounds[3] + contentHeight + DrawUtil.fontHeight,
                            barWidth - 10, contentHeight2 - DrawUtil.fontHeight - 3,
                            (contentHeight2 - DrawUtil.fontHeight - 3) / DrawUtil.fontHeight);
                    infoBox.paint(graphics, infoBox, 1, true, false);
                }
                return;
            }
            if (actionMode == 7) {
                int slotX = bounds[0] + 7;
                int slotY = bounds[1] + (bounds[3] + 6);

                DrawUtil.drawBorderedText(graphics, creatures[itemList2.getSelectedIndex()].name, screenWidth >> 1, slotY,
                        9502459, 540331, 17);

                if (itemPreview != null) {
                    Painter.drawSprite(graphics, itemPreview, screenWidth >> 1, screenHeight >> 1, 0);
                }

                arrowIcon2.setPosition(slotX + 23, bounds[1] + bounds[3] + gapHeight / 2);
                arrowIcon2.paint(graphics);

                // These flags only start the arrow animations. They are cleared once an animation
                // reaches its last frame, so one press plays it once.
                if (isActive) {
                    arrowIcon2.setPlaying(true);
                }

                rightArrowIcon.setPosition(slotX + (bounds[2] - 34), bounds[1] + bounds[3] + gapHeight / 2);
                rightArrowIcon.paint(graphics);

                if (downHeld) {
                    rightArrowIcon.setPlaying(true);
                }

                if (arrowIcon2.getFrame() >= arrowIcon2.getFrameCount() - 1) {
                    isActive = false;
                }

                if (rightArrowIcon.getFrame() >= rightArrowIcon.getFrameCount() - 1) {
                    downHeld = false;
                }

                // an animation reaching its last frame means the implant is done
                if (arrowIcon2.getFrame() >= arrowIcon2.getFrameCount() - 1
                        || rightArrowIcon.getFrame() >= rightArrowIcon.getFrameCount() - 1) {
                    subState = 2;
                }

                // Two slots: the left one at slotX and the right one (bounds[2] - 34) further
                // along. The cursor uses the same step, taking cursorSlot 0 or 1.
                for (int cell = 0; cell < 2; cell++) {
                    drawSelectionBox(graphics, slotX + (bounds[2] - 34) * cell, slotY, 15589356, 6963805);
                    int itemIdx;
                    if (creatures[itemList2.getSelectedIndex()].implants[cell][1] != 0
                            && (itemIdx = GameData.indexOfItem(creatures[itemList2.getSelectedIndex()].implants[cell][1])) != -1
                            && GameData.icons[itemIdx] != null) {
                        graphics.drawImage(GameData.icons[itemIdx], slotX + 11 + (bounds[2] - 34) * cell, slotY + 11, 3);
                    }
                }

                // subState 0 is slot selection, 1 is picking material from the grid, and 2 is the
                // success dialog. subState can change to 2 above, earlier in this same paint, so
                // the dialog appears in the very frame the animation ends.
                if (subState == 0 && cursorImage != null) {
                    graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, slotX + cursorSlot * (bounds[2] - 34) + frameOffset,
                            slotY + 11, 3);
                    int labelY = bounds[1] + bounds[3] + (contentHeight << 1) / 3;
                    int labelH = contentHeight / 3;

                    if (infoBox != null) {
                        infoBox.clear();
                    } else {
                        infoBox = new DialogBox();
                    }

                    // implants[slot][1] holds the item id, and 0 means empty. A non-zero
                    // implants[slot][0] adds a suffix to the name.
                    if (creatures[itemList2.getSelectedIndex()].implants[cursorSlot][1] != 0) {
                        int itemIdx = GameData.indexOfItem(creatures[itemList2.getSelectedIndex()].implants[cursorSlot][1]);

                        if (gridItems != null && cursorCell < gridItems.length) {
                            String name = GameData.itemNames[itemIdx];

                            if (creatures[itemList2.getSelectedIndex()].implants[cursorSlot][0] != 0) {
                                name = new StringBuffer().append(name).append("[\u0110\u00e3 c\u1ea5y v\u00e0o]").toString();
                            }

                            infoBox.addText(name, bounds[2] - 12, 9502459);
                            infoBox.addText(GameData.itemDescriptions[itemIdx], bounds[2] - 12, 9502459);
                        }
                    }

                    infoBox.addText("N\u00fat gi\u1eefa \u0111\u1ec3 ch\u1ecdn v\u1eadt ph\u1ea9m, ch\u1ecdn lo\u1ea1i v\u1eadt li\u1ec7u c\u1ea5y gh\u00e9p t\u1ed1t, n\u00fat tr\u00e1i ti\u1ebfn h\u00e0nh c\u1ea5y gh\u00e9p",
                            bounds[2] - 12, 9502459);
                    infoBox.setBounds(bounds[0] + 4, labelY, bounds[2] - 12, labelH, labelH / DrawUtil.fontHeight);
                    infoBox.paint(graphics, infoBox, 1, true, false);
                    return;
                }
                if (subState == 1) {
                    graphics.setColor(2303014);
                    graphics.fillRect(bounds[0] + 3, bounds[1] + bounds[3] + 105, barWidth - 3, 2);
                    graphics.setColor(14083300);
                    graphics.fillRect(bounds[0] + 4, bounds[1] + bounds[3] + 106, barWidth - 5, 1);
                    graphics.drawImage(gridImage, bounds[0] + 3, bounds[1] + bounds[3] + gapHeight / 2, 20);

                    int startX = bounds[0] + 15;
                    int startY = bounds[1] + bounds[3] + 115;
                    int cellSize2 = 26;

                    // Cell (row, col) shows gridItems[(gridScroll + row) * gridColumns + col]. For
                    // example, scroll 1, row 0, col 2 gives 8 with 6 columns. Element [0] is the
                    // item id and [1] is the count shown under the icon. Cells past the list end
                    // stay empty.
                    for (int row = 0; row < gridRows2; row++) {
                        for (int col = 0; col < gridColumns; col++) {
                            drawSelectionBox(graphics, startX + col * cellSize2, startY + row * cellSize2,
                                    15589356, 6963805);

                            if (gridItems != null && gridScroll * gridColumns + col + row * gridColumns < gridItems.length) {
                                int itemIdx;

                                if ((itemIdx = GameData.indexOfItem(gridItems[gridScroll * gridColumns + col + row * gridColumns][0])) != -1
                                        && GameData.icons[itemIdx] != null) {
                                    graphics.drawImage(GameData.icons[itemIdx], startX + 11 + col * cellSize2,
                                            startY + 11 + row * cellSize2, 3);
                                }

                                DrawUtil.drawNumber(graphics, gridItems[gridScroll * gridColumns + col + row * gridColumns][1],
                                        startX + 11 + col * cellSize2, startY + 11 + 9 + row * cellSize2, iconSheet, 6, 7, 33);
                            }
                        }
                    }

                    if (infoBox != null) {
                        infoBox.clear();
                    } else {
                        infoBox = new DialogBox();
                    }

                    // The info box gets whatever height the grid image has beyond the cell rows.
                    int listH = gridImage.getHeight() - cellSize2 * gridRows2;

                    if (gridItems != null && cursorCell < gridItems.length) {
                        int itemIdx = GameData.indexOfItem(gridItems[cursorCell][0]);
                        infoBox.addText(GameData.itemNames[itemIdx], bounds[2] - 12, 13761017);
                        infoBox.addText(GameData.itemDescriptions[itemIdx], bounds[2] - 12, 13761017);
                        infoBox.setBounds(bounds[0] + 4, startY + 22 * gridRows2, bounds[2] - 12, listH,
                                listH / DrawUtil.fontHeight);
                        infoBox.paint(graphics, infoBox, 1, true, false);
                    }

                    // The cursor is placed relative to the scroll. For example, cursorCell 8 with
                    // scroll 1 and 6 columns gives column 2, row 0. A cell above the scrolled
                    // window yields a negative row and is drawn above the grid.
                    short cursorCol = (short) (cursorCell % gridColumns);
                    short cursorRow = (short) (cursorCell / gridColumns - gridScroll);

                    if (cursorImage != null) {
                        graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, startX + cursorCol * cellSize2 + frameOffset,
                                startY + 11 + cursorRow * cellSize2, 3);
                    }

                    // 18 / gridColumns is integer division: 3 with 6 columns, and 0 once there are
                    // more than 18 columns.
                    Painter.drawScrollBar(graphics, bounds[0] + bounds[2] - 20, startY, cellSize2 * gridRows2,
                            18 / gridColumns, gridRows2, gridScroll);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    return;
                }
                if (subState == 2) {
                    Painter.drawDialog(graphics,
                            new StringBuffer("Ch\u00fac m\u1eebng,").append(creatures[itemList2.getSelectedIndex()].name)
                            .append("C\u1ea5y th\u00e0nh c\u00f4ng! ! ").toString(), screenWidth, screenHeight);
                }
            }
        } else {
            if (itemList2 != null) {
                itemList2.paint(graphics);
                // Preview, elements and stats sit in the area just below the list.
                int y = bounds[1] + bounds[3] + contentHeight;
                int halfH = contentHeight2 / 4;

                if (itemPreview != null) {
                    graphics.setClip(bounds[0], y, cellWidth / 2, contentHeight2);
                    Painter.drawSprite(graphics, itemPreview, bounds[0] - 10 + bounds[2] / 4, y + contentHeight2, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }

                int x = bounds[0] + bounds[2] / 2;
                int step = bounds[2] / 8;

                // one icon per element the creature has, each taken from a quarter of the sheet
                if (creatures[itemList2.getSelectedIndex()].elements != null && elementImage != null) {

                    // Each element has its own quarter of the sheet: element 0 bottom-right, 1
                    // top-right, 2 top-left and 3 bottom-left. Only values above 0 are drawn.
                    if (creatures[itemList2.getSelectedIndex()].elements[0] > 0) {
                        graphics.drawRegion(elementImage, elementImage.getWidth() / 2, elementImage.getHeight() / 2, elementImage.getWidth() / 2,
                                elementImage.getHeight() / 2, 0, x, y + halfH / 2, 6);
                        DrawUtil.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[0], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                        // x advances only after an element is drawn, so the present elements pack
                        // to the left without gaps.
                        x += step;
                    }

                    if (creatures[itemList2.getSelectedIndex()].elements[1] > 0) {
                        graphics.drawRegion(elementImage, elementImage.getWidth() / 2, 0, elementImage.getWidth() / 2, elementImage.getHeight() / 2, 0, x,
                                y + halfH / 2, 6);
                        DrawUtil.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[1], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                        x += step;
                    }

                    if (creatures[itemList2.getSelectedIndex()].elements[2] > 0) {
                        graphics.drawRegion(elementImage, 0, 0, elementImage.getWidth() / 2, elementImage.getHeight() / 2, 0, x, y + halfH / 2, 6);
                        DrawUtil.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[2], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                        x += step;
                    }

                    if (creatures[itemList2.getSelectedIndex()].elements[3] > 0) {
                        graphics.drawRegion(elementImage, 0, elementImage.getHeight() / 2, elementImage.getWidth() / 2, elementImage.getHeight() / 2, 0, x,
                                y + halfH / 2, 6);
                        DrawUtil.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[3], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                    }
                }

                int statX = bounds[0] + bounds[2] / 2 - 4;
                int statY = y + halfH + 10;

                // Same stat pairs as the skill screen: 1/2, 4/5 and 13/14.
                int[][] ratios;
                (ratios = new int[3][2])[0][0] = creatures[itemList2.getSelectedIndex()].stats[1];
                ratios[0][1] = creatures[itemList2.getSelectedIndex()].stats[2];
                ratios[1][0] = creatures[itemList2.getSelectedIndex()].stats[4];
                ratios[1][1] = creatures[itemList2.getSelectedIndex()].stats[5];
                ratios[2][0] = creatures[itemList2.getSelectedIndex()].stats[13];
                ratios[2][1] = creatures[itemList2.getSelectedIndex()].stats[14];

                paintStatBars(graphics, statX, statY, halfH, ratios);
            }

            if (actionMode != 0) {
                if (actionMode == 1) {
                    // The box width is the width of a fixed sample string plus 10px of padding.
                    short labelW = (short) (10 + DrawUtil.font.stringWidth("Giai Giai"));
                    // 16px per entry plus 2px per gap between option labels. With 7 entries and 7
                    // labels this is 112 + 12 = 124.
                    short listH = (short) ((levelIndices.length << 4) + (optionLabels.length - 1 << 1));
                    // The box is centred vertically, then raised by two font heights.
                    short listY = (short) ((screenHeight - listH) / 2 - 2 * DrawUtil.fontHeight);
                    drawListBox(graphics, levelIndices, bgColorIndex, screenWidth / 2, listY + 6, labelW, listH);
                    return;
                }
                if (actionMode == 3) {
                    Painter.drawDialog(graphics,
                            new StringBuffer("X\u00e1c nh\u1eadn s\u1ee7ng v\u1eadt mu\u1ed1n lo\u1ea1i b\u1ecf: ")
                            .append(creatures[itemList2.getSelectedIndex()].name).append("?").toString(), screenWidth, screenHeight);
                    return;
                }
                if (actionMode == 8) {
                    Painter.drawDialog(graphics,
                            "C\u00f3 tinh luy\u1ec7n \u0111\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c n\u0103ng l\u1ef1c gien c\u1ee7a s\u1ee7ng v\u1eadt, sau khi tinh luy\u1ec7n s\u1ee7ng v\u1eadt s\u1ebd bi\u1ebfn m\u1ea5t?",
                            screenWidth, screenHeight);
                    return;
                }
                if (actionMode == 4) {
                    Painter.drawDialog(graphics, dialogText2, screenWidth, screenHeight);
                    return;
                }
            }
        }
    }

}
