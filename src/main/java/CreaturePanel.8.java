import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreaturePanel implements Callback2 {
    private DialogBox infoBox;
    public static PetInfo gameData;
    public static PetData[] creatures;
    static byte listMode;
    static byte pageMode;
    static byte selectMode;
    private byte frameOffset;
    public static byte contextId;
    public static byte actionMode;
    public static int hoverIndex = 0;
    private int screenWidth;
    private int screenHeight;
    LayoutBox layout;
    private int cellWidth = 193;
    private static Sprite cachedSprite;
    Sprite itemPreview;
    static Sprite animation;
    private Image countIcon;
    private Image iconSheet;
    Image cursorImage;
    private Image backgroundImage2;
    private Image[] rowBackgrounds = new Image[2];
    private Image buttonSheet;
    private Image barImage;
    private Image arrowImage3;
    private Image coinIcon;
    private Image badgeImage;
    private Image backgroundImage;
    private Image arrowIcon;
    private Image hostImage;
    private Image positiveIcon;
    private int contentHeight = 0;
    private int contentHeight2 = 0;
    private int barWidth = 0;
    int[] bounds;
    public ItemList itemList2;
    static String[][] petData;
    int petCount;
    int displayMode;
    int selectedSkill;
    int[] skillLevels;
    int[] statLevels;
    private int arrowFrame;
    private String messageText;
    private boolean messageVisible;
    private int messageTimer;

    private void drawPetDetail(Graphics gfx, PetData pet) {
        this.drawStatBars(gfx, pet.statBonuses);
        int x = this.bounds[0] + 4;
        int rowHeight = this.contentHeight2 / 5;
        // The text baseline sits at the bottom of the header strip: the bounds bottom plus
        // contentHeight.
        int y = this.bounds[1] + this.bounds[3] + this.contentHeight;
        if (this.itemPreview != null) {
            // The preview is clipped to the left half of the header strip. The full-screen clip is
            // restored before any text is drawn.
            gfx.setClip(x, this.bounds[1] + this.bounds[3], this.bounds[2] / 2, this.contentHeight);
            SpriteDrawer.draw(gfx, this.itemPreview, x - 8 + (this.bounds[2] >> 2), y, 0);
            gfx.setClip(0, 0, this.screenWidth, this.screenHeight);
        }

        GameUtil.drawOutlinedText(gfx, pet.name, x + 4, y, 9502459, 540331, 36);
        GameUtil.drawOutlinedText(gfx, pet.stats[0] + " Cấp", x + 12 + GameUtil.font.stringWidth(pet.name), y, 16646122, 6102605, 36);
        if (this.backgroundImage2 != null) {
            gfx.drawImage(this.backgroundImage2, x + 4, y + rowHeight * 3, 20);
        } else {
            GameUtil.drawOutlinedText(gfx, "Gen Đặc thù:", x + 4, y + rowHeight * 3, 16706636, 9128217, 20);
        }

        // This must run before the first ItemTable.icons access below, which reads icons[0] to
        // size the gene slots.
        if (ItemTable.itemNames == null) {
            ItemTable.loadItemTable();
        }

        if (this.infoBox != null) {
            this.infoBox.reset();
        } else {
            this.infoBox = new DialogBox();
        }

        // Genes are read lazily from column 18 of the pet data table
        if (pet.genes == null) {
            // The parsed table is static, so it is read and parsed once and then shared by every
            // panel instance.
            if (petData == null) {
                petData = GameUtil.parseTable(GameUtil.readResource("/bin/petdata.bin"), "petdata", "end", null, "\t");
            }

            // Rows are looked up with typeId - 1, so typeId is 1-based. The parsed gene list stays
            // on the pet, so each pet's row is split only once.
            pet.genes = GameUtil.split(petData[pet.typeId - 1][18], ",");
        }

        // Slots step by icon width plus 10. A 16-pixel icon gives 26-pixel steps.
        int slotSpacing = ItemTable.icons[0].getWidth() + 10;

        int slot;
        for(slot = 0; slot < 3; ++slot) {
            this.drawSelectionBox(gfx, this.bounds[0] + this.bounds[2] / 2 - 2 + slotSpacing * slot, y - 2 + rowHeight * 3, 15589356, 6963805);
        }

        // Three slot frames are always drawn, but icons only for slots below petCount. Slot 0 is
        // the innate gene, and its lookup result is used without a -1 check. Later slots come from
        // geneSlots[slot - 1][1] and are skipped when the item is not found.
        for(slot = 0; slot < this.petCount; ++slot) {
            int iconIndex;
            if (slot == 0) {
                iconIndex = ItemTable.indexOfItem(pet.genes[0]);
                gfx.setColor(16777215);
                gfx.drawImage(ItemTable.icons[iconIndex], this.bounds[0] + this.bounds[2] / 2 + slotSpacing * slot, y + 2 + rowHeight * 3, 20);
            } else if ((iconIndex = ItemTable.indexOfItem(pet.geneSlots[slot - 1][1])) != -1) {
                gfx.drawImage(ItemTable.icons[iconIndex], this.bounds[0] + this.bounds[2] / 2 + slotSpacing * slot, y + 2 + rowHeight * 3, 20);
            }
        }

        if (this.cursorImage != null) {
            // displayMode doubles as the highlighted slot index. frameOffset adds the cursor's
            // horizontal motion.
            gfx.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, this.bounds[0] + this.bounds[2] / 2 + this.frameOffset + slotSpacing * this.displayMode, y + 8 + rowHeight * 3, 3);
        }

        int itemIndex;
        // Mode 0 shows the innate gene's name and description. Modes 1 and 2 show only the
        // description of geneSlots[0] or [1], and only when that slot's first field is nonzero.
        if (this.displayMode == 0) {
            itemIndex = ItemTable.indexOfItem(pet.genes[0]);
            gfx.setColor(16777215);
            this.infoBox.setText(ItemTable.itemNames[itemIndex] + ItemTable.itemDescriptions[itemIndex], this.bounds[2] - 10, 9502459);
        } else if (this.displayMode == 1) {
            if (pet.geneSlots[0][0] != 0) {
                itemIndex = ItemTable.indexOfItem(pet.geneSlots[0][1]);
                this.infoBox.setText(ItemTable.itemDescriptions[itemIndex], this.bounds[2] - 10, 9502459);
            }
        } else if (this.displayMode == 2 && pet.geneSlots[1][0] != 0) {
            itemIndex = ItemTable.indexOfItem(pet.geneSlots[1][1]);
            this.infoBox.setText(ItemTable.itemDescriptions[itemIndex], this.bounds[2] - 10, 9502459);
        }

        // The info box starts four rows down and is two rows tall. For example, contentHeight2 =
        // 100 gives rowHeight 20, a box top at y + 80 and a height of 40.
        this.infoBox.setBounds(this.bounds[0] + 4, y + (rowHeight << 2), this.bounds[2] - 10, rowHeight << 1, 1);
        this.infoBox.paint(gfx, this.infoBox, 1, true, false);
        // This shift happens after the info box is placed, so it moves only the stat bars.
        y += 10;
        int[][] bars;
        (bars = new int[3][2])[0][0] = pet.stats[1];
        bars[0][1] = pet.stats[2];
        bars[1][0] = pet.stats[4];
        bars[1][1] = pet.stats[5];
        bars[2][0] = pet.stats[13];
        bars[2][1] = pet.stats[14];
        int[] levels = new int[]{pet.stats[7], pet.stats[9], pet.stats[11]};
        this.paintStatBars(gfx, x, y, rowHeight, bars);
        this.paintRowBars(gfx, x + 2 + this.bounds[2] / 2, y, rowHeight, this.barWidth / 2 - 8, levels);
    }

    private void drawSelectedPet(Graphics gfx) {
        this.drawStatBars(gfx, gameData.statBonuses);
        int[][] bars = new int[3][2];
        bars[0][0] = gameData.stats[3];
        bars[0][1] = gameData.stats[10];
        bars[1][0] = gameData.stats[5];
        bars[1][1] = gameData.stats[11];
        bars[2][0] = gameData.stats[1];
        bars[2][1] = gameData.stats[2];
        int[] levels = new int[]{gameData.stats[12], gameData.stats[13], gameData.stats[14]};
        int[] rows = new int[]{gameData.stats[16], gameData.stats[17], gameData.stats[18], gameData.stats[19], gameData.stats[20]};
        int panelHeight = this.contentHeight - 26;
        this.drawPanelFrame(gfx, this.bounds[0] + 4 + 5, this.bounds[1] + this.bounds[3] + 4, (this.cellWidth >> 1) - 12, panelHeight);
        int xPos = this.bounds[0] + 8;
        int statSpacing = this.contentHeight2 / 6;
        // The left column starts at a fixed 90 pixels below the bounds, plus half a stat step and
        // 3 more pixels. The left column uses sixths of contentHeight2, the right column fifths.
        int yBase = this.bounds[1] + this.bounds[3] + 90 + (statSpacing >> 1) + 3;
        this.paintStatBars(gfx, xPos, yBase, statSpacing, bars);
        this.paintRowBars(gfx, xPos, yBase - 5 + statSpacing * 3, statSpacing, this.barImage.getWidth(), levels);
        xPos += (this.cellWidth >> 1) + 8;
        int rowSpacing = this.contentHeight2 / 5;

        // Row 0 is the coin row, drawn with hostImage digits. Rows 1 to 4 draw frame idx + 5 of a
        // 10-frame arrow sheet. When skillLevels[idx - 1] is positive, they also draw that value,
        // so skillLevels needs four entries.
        for(int idx = 0; idx < 5; ++idx) {
            if (idx == 0) {
                gfx.drawImage(this.coinIcon, xPos, yBase - 8 + rowSpacing * idx, 20);
                GameUtil.drawNumber(gfx, rows[idx], xPos + this.coinIcon.getWidth() * 3 / 2, yBase - 5 + rowSpacing * idx, this.hostImage, 6, 8, 20);
            } else {
                if (this.skillLevels[idx - 1] > 0) {
                    GameUtil.drawNumber(gfx, this.skillLevels[idx - 1], this.bounds[0] + this.bounds[2] * 3 / 4, yBase + 4 + rowSpacing * idx, this.positiveIcon, 7, 7, 24);
                }

                GameUtil.drawFrame(gfx, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, idx + 5, xPos, yBase - 10 + rowSpacing * idx, 20);
                GameUtil.drawNumber(gfx, rows[idx], xPos, yBase + 4 + rowSpacing * idx, this.iconSheet, 6, 7, 20);
            }
        }

        // Only when contextId is 2 is the adjuster drawn, beside row selectedSkill + 1. Its two
        // button halves move in opposite directions with frameOffset.
        if (contextId == 2) {
            int columnX = this.bounds[0] + this.bounds[2] * 3 / 4;
            gfx.drawImage(this.arrowIcon, columnX, yBase + 4 + rowSpacing * (this.selectedSkill + 1), 20);
            GameUtil.drawFrame(gfx, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, columnX + 15 + this.frameOffset, yBase + 4 + rowSpacing * (this.selectedSkill + 1), 24);
            GameUtil.drawNumber(gfx, this.skillLevels[this.selectedSkill], columnX + 15 + 10, yBase + 4 + rowSpacing * (this.selectedSkill + 1), this.positiveIcon, 7, 7, 17);
            GameUtil.drawFrame(gfx, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 1, columnX + 15 + 20 - this.frameOffset, yBase + 4 + rowSpacing * (this.selectedSkill + 1), 20);
            columnX = xPos - this.bounds[2] / 4;

            // Left-column markers: rows 0 and 1 show statLevels[0] and [1], and row 2 draws
            // nothing. Rows 3 to 5 show statLevels[2] to [4], so statLevels needs at least five
            // entries.
            for(int idx = 0; idx < 6; ++idx) {
                if (idx < 3) {
                    if (idx < 2 && this.statLevels[idx] > 0) {
                        GameUtil.drawFrame(gfx, this.positiveIcon, 7, 7, 10, columnX + 18, yBase - 8 + idx * statSpacing, 20);
                        GameUtil.drawNumber(gfx, this.statLevels[idx], columnX + 30, yBase - 8 + idx * statSpacing, this.positiveIcon, 7, 7, 20);
                    }
                } else if (this.statLevels[idx - 1] > 0) {
                    GameUtil.drawFrame(gfx, this.positiveIcon, 7, 7, 10, columnX + 10, yBase - 8 + idx * statSpacing, 20);
                    GameUtil.drawNumber(gfx, this.statLevels[idx - 1], columnX + 20, yBase - 8 + idx * statSpacing, this.positiveIcon, 7, 7, 20);
                }
            }
        }
    }

    private void drawPanelFrame(Graphics gfx, int x, int y, int width, int height) {
        gfx.setClip(x, y, width, height);
        SpriteDrawer.draw(gfx, animation, x + 3 + (width >> 1), y + height, 0);
        gfx.setClip(0, 0, this.screenWidth, this.screenHeight);

        for(int rectIdx = 0; rectIdx < 2; ++rectIdx) {
            gfx.setColor(4338001);
            gfx.fillRect(x, y + height, width, 16);
        }

        gfx.setColor(10326691);
        // The outer outline is 16 pixels taller than the panel, enclosing the footer strip drawn
        // below it.
        gfx.drawRoundRect(x, y, width, height + 16, 4, 4);
        gfx.setColor(14208729);
        gfx.drawRoundRect(x, y, width, height, 4, 4);
        gfx.setColor(2303014);
        gfx.drawRoundRect(x - 1, y - 1, width + 2, height + 16 + 2, 4, 4);
        if (this.backgroundImage != null) {
            // The rank sheet uses 14-pixel frames indexed by rank - 1, so rank is 1-based. Without
            // the sheet, rankName is drawn instead.
            GameUtil.drawFrame(gfx, this.backgroundImage, this.backgroundImage.getWidth(), 14, gameData.rank - 1, x + 3, y + height + this.backgroundImage.getHeight() / 2 + 2, 36);
        } else {
            GameUtil.drawText(gfx, gameData.rankName, x + 3, y + height, 16776937, 257041742, 20);
        }

        GameUtil.drawNumber(gfx, gameData.stats[0], x + (width >> 1), y + height + 14, this.iconSheet, 6, 7, 36);
        // Anchor 40 is BOTTOM|RIGHT, pinning the badge to the footer's lower-right corner.
        gfx.drawImage(this.badgeImage, x + width, y + height + 14, 40);
    }

    /**
     * Each of the four values is drawn at its own fixed spot, and only when it is positive. Being
     * bytes, they never exceed 127.
     */
    private void drawStatBars(Graphics gfx, byte[] values) {
        SpriteDrawer.draw(gfx, cachedSprite, this.bounds[0] + this.cellWidth - 3 - (this.cellWidth >> 2), this.bounds[1] - 3 + this.bounds[3] + 45, 0);
        if (values[0] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + (this.cellWidth << 1) / 3 - 13, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
            GameUtil.drawNumber(gfx, values[0], this.bounds[0] + (this.cellWidth << 1) / 3 - 4, this.bounds[1] + this.bounds[3] + 60 - 2, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + (this.cellWidth << 1) / 3 + 3, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
        }

        if (values[1] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 - 6, this.bounds[1] + this.bounds[3] + 30 - 2, 3);
            GameUtil.drawNumber(gfx, values[1], this.bounds[0] + this.cellWidth * 3 / 4 + 2, this.bounds[1] + this.bounds[3] + 30 - 3, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 + 10, this.bounds[1] + this.bounds[3] + 30 - 2, 3);
        }

        if (values[3] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 - 6, this.bounds[1] + this.bounds[3] + 90 - 3 - 2, 3);
            GameUtil.drawNumber(gfx, values[3], this.bounds[0] + this.cellWidth * 3 / 4 + 2, this.bounds[1] + this.bounds[3] + 90 - 5, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 + 10, this.bounds[1] + this.bounds[3] + 90 - 3 - 2, 3);
        }

        if (values[2] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + this.cellWidth - (this.cellWidth >> 4) - 8, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
            GameUtil.drawNumber(gfx, values[2], this.bounds[0] + this.cellWidth - (this.cellWidth >> 4), this.layout.getBounds()[1] + this.bounds[3] + 60 - 2, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + this.cellWidth - (this.cellWidth >> 4) + 8, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
        }

    }

    public final void requestRefresh(int value) {
        this.arrowFrame = 2;
    }

    private void drawCountBox(Graphics gfx, boolean showList, int value1, int value2, int multiplier) {
        int y = this.screenHeight / 3;
        // The box is 140 pixels wide and centred. On a 240-pixel screen, x is 50.
        int x = (this.screenWidth - 140) / 2;
        gfx.setColor(1381651);
        gfx.fillRoundRect(x - 2, y - 2, 143, 59, 8, 8);
        gfx.setColor(16053217);
        gfx.drawRoundRect(x, y, 140, 56, 8, 8);
        gfx.setColor(6702925);
        gfx.fillRect(x + 2, y + 2, 137, 53);
        GameUtil.drawText(gfx, "Số lượng:", x + 10, y + 8, 2547412, 411780, 20);
        // The button sheet is loaded on first use. If loading yields null, the quantity adjuster
        // is not drawn.
        if (this.buttonSheet == null) {
            this.buttonSheet = ImageLoader.load("/pic/D11.gf");
        }

        if (this.buttonSheet != null) {
            gfx.drawRegion(this.buttonSheet, 0, 0, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, x + GameUtil.font.stringWidth("Số lượng:") + 20 - this.frameOffset, y + 8 + GameUtil.fontHeight / 2, 3);
            gfx.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, x + GameUtil.font.stringWidth("Số lượng:") + 20 + 25, y + 8 + GameUtil.fontHeight / 2, 3);
            GameUtil.drawNumber(gfx, multiplier, x + GameUtil.font.stringWidth("Số lượng:") + 20 + 12, y + 8 + GameUtil.fontHeight / 2, this.iconSheet, 6, 7, 3);
            GameUtil.drawNumber(gfx, value1, x + GameUtil.font.stringWidth("Số lượng:") + 20 + 25 + 12, y + 8 + GameUtil.fontHeight / 2, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.buttonSheet, this.buttonSheet.getWidth() / 2, 0, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, x + GameUtil.font.stringWidth("Số lượng:") + 70 + this.frameOffset, y + 8 + GameUtil.fontHeight / 2, 3);
        }

        if (showList) {
            if (this.countIcon != null) {
                gfx.drawImage(this.countIcon, x + 16, y + 8 + GameUtil.fontHeight + 6, 20);
            }

            // The number shown is value2 times multiplier, so with value2 = 15 and multiplier = 3
            // it shows 45.
            GameUtil.drawNumber(gfx, value2 * multiplier, this.screenWidth / 2, y + 8 + GameUtil.fontHeight + 6 + this.countIcon.getHeight() / 2, this.iconSheet, 6, 7, 3);
        }

    }

    /**
     * The box is always centred horizontally. The x argument only positions the row labels.
     */
    private void drawListBox(Graphics gfx, int[] rows, int selected, int x, int y, int width, int height) {
        gfx.setColor(1381651);
        gfx.fillRoundRect((this.screenWidth - width) / 2 - 1, y - 1, width + 3, height + 3, 8, 8);
        gfx.setColor(16053217);
        gfx.drawRoundRect((this.screenWidth - width) / 2, y, width, height, 8, 8);
        gfx.setColor(6768205);
        gfx.fillRect((this.screenWidth - width) / 2 + 2, y + 2, width - 3, height - 3);

        // Rows are 17 pixels apart, and rows[row] selects a frame in a 17-frame label sheet. The
        // selected row uses the second sheet and the cursor.
        for(int row = 0; row < rows.length; ++row) {
            if (row == selected) {
                if (this.rowBackgrounds[1] != null) {
                    GameUtil.drawFrame(gfx, this.rowBackgrounds[1], this.rowBackgrounds[1].getWidth(), this.rowBackgrounds[1].getHeight() / 17, rows[row], x, y + 5 + row * 17, 17);
                } else {
                    GameUtil.drawText(gfx, this.menuLabels[rows[row]], x + 3, y + 1 + row * 17, 12093825, 16777215, 17);
                }

                if (this.cursorImage != null) {
                    gfx.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, (this.screenWidth - width) / 2 + this.frameOffset, y + 5 + 6 + row * 17, 3);
                }
            } else if (this.rowBackgrounds[0] != null) {
                GameUtil.drawFrame(gfx, this.rowBackgrounds[0], this.rowBackgrounds[0].getWidth(), this.rowBackgrounds[0].getHeight() / 17, rows[row], x, y + 5 + row * 17, 17);
            } else {
                GameUtil.drawText(gfx, this.menuLabels[rows[row]], x + 3, y + 1 + row * 17, 9306107, 2380419, 17);
            }
        }

    }

    /**
     * Only result 0 renames. It uses the list selection at the time of the callback, rebuilds the
     * list, and returns actionMode to 0. Any other result changes nothing.
     */
    public final void onResult(int result, String name) {
        if (result == 0) {
            creatures[this.itemList2.getSelectedIndex()].name = name;
            this.initItemList();
            actionMode = 0;
        }

    }

    /**
     * The message text, timer and visibility are set together so a new status replaces any current
     * one.
     */
    public final void setStatus(String text, int duration) {
        this.messageText = text;
        this.messageTimer = duration;
        this.messageVisible = true;
    }
}
