import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This panel draws the stacked banners, bottom bar and border, then the active screen, then any
 * floating message on top.
 */
public final class CreaturePanel implements Callback2 {
    public boolean hasRequest;
    public boolean busy;
    public boolean isActive;
    public static PetInfo gameData;
    public static PetData[] creatures;
    static byte bgColorIndex;
    static byte listMode;
    static byte pageMode;
    static byte subMode2;
    static byte category;
    static byte columnIndex;
    static byte lockMode;
    static byte dragMode;
    static byte flashMode;
    static byte hoverIndex2;
    static byte cellIndex;
    static byte confirmMode;
    static int currentIndex;
    static byte selectMode;

    public static byte pendingState;

    public static byte subTab2;

    public static byte contextId;



    public static byte viewState;
    public static int pageCount;
    public static byte listState;

    private DialogBox infoBox;
    public static short[][] gemList;

    public static int hoverIndex;
    public static int maxScroll;

    private int screenWidth;
    private int screenHeight;

    /**
     * The starting state 2 shows the selected pet screen when contextId is 1.
     */
    private int currentState = 2;
    //总框
    Layout layout;
    private Sprite sprite;
    private Sprite cachedSpriteSet;
    static Sprite animation;
    private Image iconSheet;
    Image cursorImage;

    private Image topBanner;
    private Image midBanner;
    private Image bottomBar;
    private Image confirmButton;

    private Image arrowStrip;

    private Image arrowImage3;
    private Image badgeImage;
    private Image coinImage;
    private Image hostImage;
    private int contentHeight = 0;
    private int contentHeight2 = 0;
    int bottomHeight = 0;
    private int barWidth = 0;

    public ScrollList itemRenderer;
    int[] bounds;

    public static ItemGroup currentList;
    public static ItemGroup equipShopWidget;
    public static int frameCount = 1;

    private EquipData previewItem;
    public static int lastTime;
    public static int selectedRow;
    public static int scrollOffset2;

    private int arrowFrame;

    private String messageText;
    private boolean messageVisible;
    private int messageTimer;
    private byte bobOffset;


    public final void paint(Graphics canvas) {

        // On one frame in twelve the grid cursor shifts 3 px right, which makes it bob.
        if (Game.context.frame % 12 == 0) {
            bobOffset = 3;
        } else {
            bobOffset = 0;
        }
        Graphics g = canvas;

        final int[] b = this.layout.getBounds();

        int baseX = b[0] + 1;

        // This tracks the y where the next block starts. It begins just below the layout bounds,
        // and each optional banner pushes it down by its height.
        int availableHeight = b[1] + b[3];
        if (topBanner != null) {
            g.drawImage(topBanner, baseX, availableHeight, 20);
            availableHeight += contentHeight;
        }

        if (midBanner != null) {
            g.drawImage(midBanner, baseX, availableHeight, 20);
            availableHeight += contentHeight2;
        }

        g.drawImage(bottomBar, baseX, availableHeight, 20);

        // This second pass repeats the first pass's y steps in the same order, so each separator
        // lands on the lower edge of its banner. Change one pass and you must change the other.
        baseX = b[0] + 3;
        int baseY = b[1] + b[3];

        if (topBanner != null) {
            baseY += contentHeight;

            g.setColor(0x232426);
            g.fillRect(b[0] + 2, baseY - 1, barWidth - 2, 2);        // 上沿
            g.setColor(0xd6e4e4);
            g.fillRect(b[0] + 3, baseY, barWidth - 4, 1);          // 中线
        }

        if (midBanner != null) {
            baseY += contentHeight2;
            g.setColor(0x232426);
            g.fillRect(b[0] + 2, baseY - 1, barWidth - 2, 2);
            g.setColor(0xd6e4e4);
            g.fillRect(b[0] + 3, baseY, barWidth - 4, 1);
        }

        // bottomY is the lower edge of the bottom bar. The two border outlines span from b[1] down
        // to it.
        int bottomY = baseY + bottomHeight;
        // 绘制边框
        g.setColor(0x2e3235);
        g.drawRoundRect(b[0] + 1, b[1], barWidth, bottomY - b[1], 4, 4);

        g.setColor(0xbcc6c5);
        g.drawRoundRect(b[0] + 2, b[1], barWidth - 2, bottomY - b[1] - 1, 4, 4);
        // E2、V8 机型左右两侧的图标互换
        if (Config.modelName.equals("E2") || Config.modelName.equals("V8")) {
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    1,
                    baseX + 6 + (arrowStrip.getWidth() >> 1), bottomY - (bottomHeight >> 1), 3);
            // The right arrow mirrors the left one. With barWidth 176 and a 12 px strip, the
            // centres are baseX+12 and baseX+162.
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    arrowFrame,
                    baseX + 6 + (arrowStrip.getWidth() >> 1) + (barWidth - arrowStrip.getWidth() - 14), bottomY - (bottomHeight >> 1), 3);
        } else {
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    arrowFrame,
                    baseX + 6 + (arrowStrip.getWidth() >> 1), bottomY - (bottomHeight >> 1), 3);
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    1,
                    baseX + 6 + (arrowStrip.getWidth() >> 1) + (barWidth - arrowStrip.getWidth() - 14), bottomY - (bottomHeight >> 1), 3);
        }

        // The coin sits two arrow widths in and the money value three, both centred on the bottom
        // bar.
        g.drawImage(coinImage, baseX + (arrowStrip.getWidth() << 1), bottomY - (bottomHeight >> 1), 3);
        Util.drawNumber(g, GameData.money, baseX + arrowStrip.getWidth() * 3, bottomY - (bottomHeight >> 1), hostImage, 6, 8, 3);
        layout.paint(g);
        // With contextId 1 the screen is picked by currentState. Any other contextId picks the
        // screen itself using the same codes. An unknown code draws only the frame.
        if (contextId == 1) {
            if (currentState == 2) {
                drawSelectedPet(canvas);

            } else if (currentState == 3) {
                paintStage(canvas);

            } else if (currentState == 9) {
                drawRecordsScreen(canvas);

            } else if (currentState == 5) {
                drawEquipmentPanel(canvas);

            } else if (currentState == 6) {
                drawInventoryScreen(canvas);

            } else if (currentState == 7) {
                drawQuestScreen(canvas);

            } else if (currentState == 4) {
                drawSelectedInfo(canvas);
            } else if (currentState == 8) {
                drawContent(canvas);
            } else if (currentState == 13) {
                drawCreatureList(canvas);
            } else if (currentState == 14) {
                paintDetails(canvas);
            } else if (currentState == 15) {
                paintListTab(canvas);
            } else if (currentState == 12) {
                itemRenderer.paint(canvas);
                // In this branch the caption is drawn before the sprite, so the sprite covers any
                // overlap.
                Util.drawOutlinedText(canvas, "Biến đổi thành hình tượng sau", bounds[0] + bounds[2] / 2 + 10, bounds[1] + bounds[3] + contentHeight, 0x8cfffc, 0x235384, 1 | 16);
                Painter.drawSprite(canvas, animation, bounds[0] + (bounds[2] >> 1),
                        bounds[1] + bounds[3] + contentHeight + contentHeight2 - 20, 0);
            }
        } else if (contextId == 2) {
            drawSelectedPet(canvas);

        } else if (contextId == 3) {
            paintStage(canvas);

        } else if (contextId == 9) {
            drawRecordsScreen(canvas);

        } else if (contextId == 5) {
            drawEquipmentPanel(canvas);

        } else if (contextId == 6) {
            drawInventoryScreen(canvas);

        } else if (contextId == 7) {
            drawQuestScreen(canvas);

        } else if (contextId == 4) {
            drawSelectedInfo(canvas);
        } else if (contextId == 8) {
            drawContent(canvas);
        } else if (contextId == 13) {
            drawCreatureList(canvas);
        } else if (contextId == 14) {
            paintDetails(canvas);
        } else if (contextId == 15) {
            paintListTab(canvas);
        } else if (contextId == 12) {
            itemRenderer.paint(canvas);
            Painter.drawSprite(canvas, animation, bounds[0] + (bounds[2] >> 1),
                    bounds[1] + bounds[3] + contentHeight + contentHeight2 - 20, 0);
            // Here the caption is drawn last, so it sits above the sprite.
            Util.drawOutlinedText(canvas, "Biến đổi thành hình tượng sau", bounds[0] + bounds[2] / 2 + 10, bounds[1] + bounds[3] + contentHeight, 0x8cfffc, 0x235384, 1 | 16);
        }
        canvas.translate(0, 0);
        //浮显文字

        if (this.messageVisible) {
            if (this.messageTimer > 0) {
                if (this.messageText != null && !this.messageText.equals("")) {
                    // Text wraps 32 px narrower than the screen, so it stays inside the 24
                    // px-inset box.
                    String[] lines = Util.wrapText(this.messageText, this.screenWidth - 32);
                    final int boxHeight = lines.length * Util.lineHeight + 10;
                    // This centres the wrapped block vertically, with 5 px of padding above. For
                    // example, 3 lines at 14 px give a 52 px box starting 26 px above the middle.
                    final int textY2 = this.screenHeight / 2 - lines.length * Util.lineHeight / 2 - 5;
                    canvas.setColor(0x151513);
                    // Drawn in order: shadow, light outline, then fill, so the fill stays inside
                    // the outline.
                    canvas.fillRoundRect(11, textY2 - 1, this.screenWidth - 24 + 3, boxHeight + 3, 8, 8);
                    canvas.setColor(0xf4f3e1);
                    canvas.drawRoundRect(12, textY2, this.screenWidth - 24, boxHeight, 8, 8);
                    canvas.setColor(0x67464d);
                    canvas.fillRect(14, textY2 + 2, this.screenWidth - 24 - 3, boxHeight - 3);
                    for (int k = 0; k < lines.length; ++k) {
                        canvas.setColor(16777215);
                        canvas.drawString(lines[k], this.screenWidth / 2, this.screenHeight / 2 - lines.length * Util.lineHeight / 2 + k * Util.lineHeight, 17);
                    }
                }
                --this.messageTimer;
            } else {
                this.messageText = null;
                this.messageVisible = false;
            }
        }


    }

    private void paintListTab(Graphics canvas) {
        if (listState == 0 || listState == 1) {
            // One box is reused and cleared each paint. Otherwise the addText calls below would
            // pile up frame after frame.
            if (this.infoBox != null) {
                this.infoBox.clear();
            } else {
                this.infoBox = new DialogBox();
            }
            Graphics g = canvas;

            equipShopWidget.paint(g);
            int x = bounds[0];
            int y = bounds[1] + bounds[3];

            Util.drawOutlinedText(g, "Tên", x + 10, y + 2, 0x8cfffc, 0x235384, 20);
            Util.drawOutlinedText(g, "Giá", x + 10 + bounds[2] * 3 / 4, y + 2, 0xffeb4e, 0x8a4c13, 24);

            g.setColor(0x222627);
            // The header divider is a dark 3 px band with a light 1 px line on its middle row.
            g.fillRect(x + 4, y + Util.lineHeight + 5 - 1, bounds[2] - 8, 3); // 主线
            g.setColor(0xd8e3e5);
            g.fillRect(x + 4, y + Util.lineHeight + 5, bounds[2] - 8, 1); // 主线


            y += contentHeight;

            // Tab 0 resolves through the item tables and tab 1 through the EquipData tables. The
            // header and list are the same for both.
            if (subTab2 == 0) {
                int itemIndex = GameData.indexOfItem(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                this.infoBox.addText(GameData.itemTable[itemIndex], bounds[2] - 10, 0xd0faf8);
                // Visible rows are contentHeight2 divided by the line height, rounded down.
                this.infoBox.setArea(x + 4, y - 2, bounds[2] - 10, contentHeight2, contentHeight2 / Util.lineHeight);
                this.infoBox.draw(g, this.infoBox, 1, true, false);
            } else if (subTab2 == 1) {
                int itemIndex = GameData.indexOfItemName(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                // The EquipData is cached and rebuilt only when the selected id changes, not on
                // every paint.
                if (previewItem == null || previewItem.id != equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]) {
                    previewItem = new EquipData(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                }
                this.infoBox.addText(EquipData.nameTable[itemIndex], bounds[2] - 10, 0xd0faf8);
                this.infoBox.addText(EquipData.descTable[itemIndex], bounds[2] - 10, 0xd0faf8);
                this.infoBox.addText(EquipData.describe(previewItem), bounds[2] - 10, 0xd0faf8);
                this.infoBox.setArea(x + 4, y - 2, bounds[2] - 10, contentHeight2, contentHeight2 / Util.lineHeight);
                this.infoBox.draw(g, this.infoBox, 1, true, false);
            }


            // State 1 draws the same screen with a count box over it.
            if (listState == 1) {
                short itemId;
                if (subTab2 == 1) {
                    int itemIndex = GameData.indexOfItemName(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                    itemId = EquipData.paramTable[itemIndex];
                } else {
                    int itemIndex = GameData.indexOfItem(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                    itemId = GameData.itemParams[itemIndex];
                }
                // The count box uses the parameter looked up for the selected entry's tab.
                drawCountBox(g, true, 99, itemId, frameCount);
            }
        }
    }

    private void paintDetails(Graphics canvas) {
        if (viewState == 0) {
            Graphics g = canvas;

            if (this.infoBox != null) {
                this.infoBox.clear();
            } else {
                this.infoBox = new DialogBox();
            }

            int x = bounds[0];
            int y = bounds[1] + bounds[3];

            Util.drawOutlinedText(g, "Tên", x + 10, y + 2, 0x8cfffc, 0x235384, 20);
            Util.drawOutlinedText(g, "Giá", bounds[0] + bounds[2] * 3 / 4 + 10, y + 2, 0xffeb4e, 0x8a4c13, 24);

            g.setColor(0x222627);
            g.fillRect(x + 4, y + Util.lineHeight + 5 - 1, bounds[2] - 8, 3); // 主线
            g.setColor(0xd8e3e5);
            g.fillRect(x + 4, y + Util.lineHeight + 5, bounds[2] - 8, 1); // 主线


            // The description is skipped when the list is null or empty, because it needs a
            // selected entry.
            if (currentList != null && currentList.getCount() > 0) {
                currentList.paint(g);

                y += contentHeight;
                String extra1 = "";
                String extra2 = "";

                int skillType = GameData.indexOfSkill(currentList.indexes[currentList.getSelectedIndex()]);

                short[][] skillData = Skill.skillLevels[skillType];
                // Only the first row whose column 0 equals pageCount adds a level, taken from
                // column 1. If no row matches, no level text is shown.
                for (int j = 0; j < skillData.length; j++) {
                    if (skillData[j][0] == pageCount) {
                        extra1 = extra1 + ", Đẳng cấp:" + skillData[j][1];
                        break;
                    }
                }

                extra2 = extra2 + "; Cần Kim tiền:" + Skill.skillCooldowns[skillType] + ".";

                this.infoBox.addText(Skill.skillDescriptions[skillType] + extra1 + extra2, bounds[2] - 10, 0xd0faf8);
                this.infoBox.setArea(x + 4, y, bounds[2] - 10, contentHeight2, contentHeight2 / Util.lineHeight);
                this.infoBox.draw(g, this.infoBox, 1, true, false);
            }
        } else if (viewState == 1 || viewState == 2) {
            paintItemGrid(canvas);
            if (viewState == 2) {
                canvas.setColor(0x151513);
                int dialogX = bounds[0] + bounds[2] / 4;
                // The dialog starts a quarter of the width in and a quarter of the screen height
                // below the header. It is half the width plus 10 wide and 50 tall, with a 53 px
                // shadow behind it.
                int dialogY = bounds[1] + bounds[3] + screenHeight / 4;
                int dialogWidth = bounds[2] / 2 + 10;
                canvas.fillRoundRect(dialogX - 2, dialogY - 2, dialogWidth + 3, 53, 8, 8);
                canvas.setColor(0xf4f3e1);
                canvas.drawRoundRect(dialogX, dialogY, dialogWidth, 50, 8, 8);
                canvas.setColor(0x66474d);
                canvas.fillRect(dialogX + 2, dialogY + 2, dialogWidth - 3, 47);
                canvas.setColor(0xd5e4e7);
                canvas.drawString("Xác nhận học tập kỹ năng", dialogX + dialogWidth / 2, dialogY, 17);


                int x2 = dialogX;
                int y2 = dialogY + 15 + 2;
                int skillIndex = GameData.indexOfSkill(currentList.indexes[currentList.getSelectedIndex()]);
                Util.drawOutlinedText(canvas, Skill.skillNames[skillIndex], x2 + 4, y2, 0xfbec4b, 0x874918, 20);
                canvas.setColor(0xd5e4e7);
                // The " ?" is centre-anchored 4 px past the end of the left-anchored name.
                canvas.drawString(" ?", x2 + 8 + Util.font.stringWidth(Skill.skillNames[skillIndex]), y2, 17);
                // E2、V8 机型左右两侧的图标互换
                if (Config.modelName.equals("E2") || Config.modelName.equals("V8")) {
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 1, dialogX + 4, dialogY + 50 - 4, 36);
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 0, dialogX + dialogWidth - 4, dialogY + 50 - 4, 40);
                } else {
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 0, dialogX + 4, dialogY + 50 - 4, 36);
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 1, dialogX + dialogWidth - 4, dialogY + 50 - 4, 40);
                }
            }
        }
    }

    private void paintItemGrid(Graphics canvas) {
        int startY = contentHeight2;
        int yOffset = bounds[1] + bounds[3];
        int itemCount = 1;
        int spacing = bounds[0] + 8;

        // Pages 1 and 2 show one entry from gameData, and page 4 lists creatures. For any other
        // page, no rows are drawn, though the cursor still is.
        if (pageCount == 1 || pageCount == 2) {
            itemCount = 1;
        } else if (pageCount == 4) {
            if (creatures != null) {
                itemCount = creatures.length;
            }

        }
        // Each grid row is two text lines tall: a name line and a stat line.
        short lineHeight = (short) (Util.lineHeight << 1);
        // lastTime is the number of visible rows: contentHeight2 divided by the row height, cast
        // to byte. For example, 100 / 28 gives 3 rows, and the leftover 16 px shifts yPos down 8
        // to centre them.
        lastTime = (byte) (startY / lineHeight);
        short yPos;
        if (startY % lineHeight != 0) {
            yPos = (short) (0 + (startY % lineHeight / 2 + yOffset));
        } else {
            yPos = (short) (0 + yOffset);
        }
        // The scroll bar appears only when there are more entries than visible rows.
        if (itemCount > lastTime) {
            Painter.drawScrollBar(canvas, bounds[0] + bounds[2] - 10, yPos, lineHeight * lastTime, itemCount, lastTime, scrollOffset2);
        }

        if (pageCount == 1 || pageCount == 2) {
            Util.drawShadowedText(canvas, gameData.name, bounds[0] + 5, yPos, 0x90fefb, 0x083eab, 20);
            Util.drawNumber(canvas, gameData.stats[0], screenWidth / 2 + 26 + 30, yPos + Util.lineHeight / 2, iconSheet, 6, 7, 3);
            if (badgeImage == null) {
                badgeImage = ImageLoader.load("/pic/D08.gf");
            }
            if (badgeImage != null) {
                canvas.drawImage(badgeImage, screenWidth / 2 + 26 + 50, yPos + Util.lineHeight / 2, 3);
            }
            if (arrowImage3 == null) {
                arrowImage3 = ImageLoader.load("/pic/D13.gf");
            }
            // This sheet holds 10 frames stacked vertically. Frames 0 and 1 mark the left and
            // right stat pairs.
            Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                    0, spacing + 10, yPos + 6 + Util.lineHeight + 4, 3);
            // This 6x7 cell from the digit sheet sits between two numbers. The number before it is
            // right-anchored to end at it, and the one after is left-anchored past it.
            canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, spacing + 26 + 2 + 24 + 2, yPos + 3 + Util.lineHeight + 4, 20);
            Util.drawNumber(canvas, gameData.stats[3], spacing + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 24);
            Util.drawNumber(canvas, gameData.stats[10], spacing + 26 + 2 + 24 + 2 + 6 + 2, yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 20);
            Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                    1, spacing + 6 + (bounds[2] / 2), yPos + 6 + Util.lineHeight + 4, 3);
            canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, screenWidth / 2 + 26 + 6 + 24 + 2, yPos + 3 + Util.lineHeight + 4, 20);
            Util.drawNumber(canvas, gameData.stats[5], screenWidth / 2 + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 24);
            Util.drawNumber(canvas, gameData.stats[11], screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2,
                    yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 20);
        } else if (pageCount == 4) {
            // Rows start at scrollOffset2. Rows past the end of the array are left blank.
            for (int i = 0; i < lastTime; i++) {
                int index = scrollOffset2 + i;
                if (index < creatures.length) {
                    Util.drawShadowedText(canvas, creatures[index].name, bounds[0] + 5, yPos + lineHeight * i, 0x90fefb, 0x083eab, 20);
                    // Images load on first use and are then kept.
                    if (arrowImage3 == null) {
                        arrowImage3 = ImageLoader.load("/pic/D13.gf");
                    }
                    if (badgeImage == null) {
                        badgeImage = ImageLoader.load("/pic/D08.gf");
                    }
                    if (badgeImage != null) {
                        canvas.drawImage(badgeImage, screenWidth / 2 + 26 + 50, yPos + lineHeight * i + Util.lineHeight / 2, 3);
                    }
                    Util.drawNumber(canvas, creatures[index].stats[0], screenWidth / 2 + 26 + 30, yPos + lineHeight * i + Util.lineHeight / 2, iconSheet, 6, 7, 3);
                    Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                            0, spacing + 10, yPos + 6 + Util.lineHeight + 4 + lineHeight * i, 3);
                    canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, spacing + 26 + 2 + 24 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, 20);
                    Util.drawNumber(canvas, creatures[index].stats[1], spacing + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 24);
                    Util.drawNumber(canvas, creatures[index].stats[2], spacing + 26 + 2 + 24 + 2 + 6 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 20);
                    Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                            1, spacing + 6 + (bounds[2] / 2), yPos + 6 + Util.lineHeight + 4 + lineHeight * i, 3);
                    canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, screenWidth / 2 + 26 + 2 + 24 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, 20);
                    Util.drawNumber(canvas, creatures[index].stats[4], screenWidth / 2 + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 24);
                    Util.drawNumber(canvas, creatures[index].stats[5], screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 20);
                }
            }
        }

        if (cursorImage != null) {
            // The cursor is centred in the row at selectedRow minus scrollOffset2, counted from
            // the top of the visible window.
            canvas.drawRegion(cursorImage, 0, 0, 15, 15, 0, spacing + bobOffset, yPos + lineHeight / 2 + lineHeight * (selectedRow - scrollOffset2), 3);
        }
    }
}
