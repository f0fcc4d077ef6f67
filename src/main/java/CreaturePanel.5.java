import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the records, volume, quest and inventory screens from shared static state; panelState,
 * mode and subState2 pick what each draw method shows.
 */
public final class CreaturePanel implements GameScreen {
    private DialogBox infoBox;
    
    public static PetInfo gameData;
    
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
    
    private byte frameOffset;

    public static byte contextId;

    public boolean busy = false;

    public static byte panelState;
    
    public boolean downHeld = false;
    
    public static byte pendingState = 0;

    public static byte subState2;

    public static byte mode;

    static String dialogText;

    public static int hoverIndex = 0;
    
    private int screenWidth;

    private int screenHeight;

    ItemListPanel firstPanel;

    ItemStats itemList;

    DebugLog taskPanel;

    ScreenLayout layout;

    private int cellWidth = 193;

    Sprite detailCard;
    
    static Sprite[] recordSprites;

    private Image iconSheet;

    Image cursorImage;

    private Image digitsImage;

    private Image tabImage;

    private Image selectedTabImage;

    private Image arrowImage;

    private Image tabStripImage;

    private Image activeTabStrip;

    private Image buttonSheet;

    private Image titleImage;
    
    private Image badgeImage;

    private Image backgroundImage;

    private int contentHeight = 0;

    private int contentHeight2 = 0;

    public ScrollList controller;

    public int focusIndex = 0;

    int[] bounds;
    
    ItemGroup contentPanel;
    
    public static int frameCount = 1;

    public static int lastTime;

    public boolean active;
    
    static boolean paused;
    
    static byte subMode;
    
    int selectedRecord;

    private String[] tabLabels;

    public static short gridCols = 7;

    public static short gridRows = 5;
    static short[][][] shopSprites = null;
    static String[] resultLines;
    static int[] iconIds = {13, 14, 12};
    static short soundId;
    private String[] categoryLabels;

    private void drawRecordsScreen(Graphics graphics) {
        int[] box;
        int left;
        int baseY = (box = this.layout.getBounds())[0];
        int recordY = box[1] + box[3];
        // In state 0 only contentPanel is painted; if it is null the screen stays blank.
        if (panelState == 0) {
            if (this.contentPanel != null) {
                this.contentPanel.paint(graphics);
                return;
            }
        } else {
            int row;
            // States 1, 2 and 5 all draw the record rows. The title appears when panelState is 1
            // or 2 or subMode is 1 or 2, and state 5 also overlays dialogText.
            if (panelState == 1 || panelState == 2 || panelState == 5) {
                if (panelState != 1 && subMode != 1) {
                    if (panelState == 2 || subMode == 2) {
                        if (this.titleImage != null) {
                            Util.drawImageFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 0, baseY + box[2] / 2, recordY + (this.contentHeight >> 1), 3);
                        } else {
                            Util.drawText(graphics, "Lựa chọn bản ghi", baseY + box[2] / 2, recordY + (this.contentHeight >> 1) - Util.lineHeight / 2, 14286332, 2979009, 17);
                        }
                    }
                } else if (this.titleImage != null) {
                    Util.drawImageFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 0, baseY + box[2] / 2, recordY + (this.contentHeight >> 1), 3);
                } else {
                    Util.drawText(graphics, "Lựa chọn bản ghi", baseY + box[2] / 2, recordY + (this.contentHeight >> 1) - Util.lineHeight / 2, 14286332, 2979009, 17);
                }
                int rowTop = recordY + this.contentHeight;
                int halfRow = this.contentHeight2 / 2;
                for (row = 0; row < GameConfig.rmsCount; ++row) {
                    left = box[0];
                    new StringBuffer("Bản ghi ").append(row + 1).toString();
                    if (CreaturePanel.subMode == 0 && this.cursorImage != null && CreaturePanel.contextId == 9) {
                        // The cursor appears only in subMode 0 while contextId is 9, and moves a
                        // fixed 81 px per confirmMode step rather than by halfRow.
                        graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, left + 5 + this.frameOffset, rowTop + halfRow / 4 + CreaturePanel.confirmMode * 81, 3);
                    }
                    // Without any records, each row only shows the placeholder text, in white and
                    // centered.
                    if (GameData.hasRecords) {
                        // A row is drawn only when its state is 1 and its sprite exists; other
                        // rows stay blank.
                        if (GameData.recordStates[row] == 1 && CreaturePanel.recordSprites != null && CreaturePanel.recordSprites[row] != null) {
                            CreaturePanel.recordSprites[row].x = (short) (left + box[2] / 4);
                            CreaturePanel.recordSprites[row].y = (short) (rowTop - Util.lineHeight + halfRow + halfRow * row);
                            // The row under confirmMode plays action 0 and every other row plays
                            // action 4.
                            if (row == CreaturePanel.confirmMode) {
                                CreaturePanel.recordSprites[row].setAction(0);
                            } else {
                                CreaturePanel.recordSprites[row].setAction(4);
                            }
                            CreaturePanel.recordSprites[row].paint(graphics);
                            // Updating after painting advances the animation one step, so the next
                            // frame shows the next step.
                            CreaturePanel.recordSprites[row].update(true);
                            int labelX = box[0] - 15 + box[2] / 2;
                            Util.drawText(graphics, GameData.recordNames[row], box[0] - 10 + box[2], rowTop + halfRow * row, 3532779, 146244, 24);
                            if (this.backgroundImage != null) {
                                // recordColors is 1-based; the frame height is half the image
                                // height, so the sheet holds two frames stacked vertically.
                                Util.drawImageFrame(graphics, this.backgroundImage, this.backgroundImage.getWidth(), this.backgroundImage.getHeight() >> 1, GameData.recordColors[row] - 1, labelX + (this.backgroundImage.getWidth() >> 1), rowTop + (Util.lineHeight << 1) + halfRow * row, 3);
                            }
                            Util.drawDigit(graphics, GameData.recordDigits[row], labelX + box[2] / 2 - 40, rowTop + (Util.lineHeight << 1) + halfRow * row, this.iconSheet, 6, 7, 3);
                            graphics.drawImage(this.badgeImage, labelX + box[2] / 2 - 15, rowTop + (Util.lineHeight << 1) + halfRow * row, 3);
                            int digitsY = rowTop + halfRow * row + Util.lineHeight * 3;
                            short levelValue = GameData.recordLevels[row];
                            byte statA = GameData.recordStatB[row];
                            // statA holds recordStatB and statB holds recordStatA, so the fields
                            // are drawn in the order level, recordStatB, recordStatA, recordStatC,
                            // recordStatD.
                            byte statB = GameData.recordStatA[row];
                            byte statC = GameData.recordStatC[row];
                            byte statD = GameData.recordStatD[row];
                            byte angle2 = statC;
                            byte angle1 = statB;
                            byte angle = statA;
                            short angle3 = levelValue;
                            int centerXR = digitsY;
                            int centerX = labelX;
                            Graphics g2 = graphics;
                            CreaturePanel self = this;
                            if (self.iconSheet != null) {
                                // Values below 10 get a leading "0" glyph so each field is two digits wide
                                Util.drawDigit(g2, angle3, centerX, centerXR, self.iconSheet, 6, 7, 20);
                                g2.drawRegion(self.iconSheet, 60, 0, 6, 7, 0, centerX + 26, centerXR, 20);
                                if (angle < 10) {
                                    g2.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, centerX + 30, centerXR, 20);
                                    Util.drawDigit(g2, angle, centerX + 36, centerXR, self.iconSheet, 6, 7, 20);
                                } else {
                                    Util.drawDigit(g2, angle, centerX + 30, centerXR, self.iconSheet, 6, 7, 20);
                                }
                                g2.drawRegion(self.iconSheet, 60, 0, 6, 7, 0, centerX + 42, centerXR, 20);
                                if (angle1 < 10) {
                                    g2.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, centerX + 48, centerXR, 20);
                                    Util.drawDigit(g2, angle1, centerX + 53, centerXR, self.iconSheet, 6, 7, 20);
                                } else {
                                    Util.drawDigit(g2, angle1, centerX + 48, centerXR, self.iconSheet, 6, 7, 20);
                                }
                                // The last two fields are anchored at their right edge (24 is
                                // RIGHT | TOP) and any leading zero is placed 12 px to the left;
                                // statD 5 puts the zero at x + 78 and the digit ending at x + 90.
                                Util.drawDigit(g2, angle2, centerX + 72, centerXR, self.iconSheet, 6, 7, 24);
                                if (angle2 < 10) {
                                    g2.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, centerX + 60, centerXR, 20);
                                }
                                g2.drawRegion(self.iconSheet, 78, 0, 6, 7, 0, centerX + 72, centerXR, 20);
                                Util.drawDigit(g2, statD, centerX + 90, centerXR, self.iconSheet, 6, 7, 24);
                                if (statD < 10) {
                                    g2.drawRegion(self.iconSheet, 0, 0, 6, 7, 0, centerX + 78, centerXR, 20);
                                }
                            }
                        }
                    } else {
                        graphics.setColor(16777215);
                        graphics.drawString(" Không ", this.screenWidth / 2, rowTop + halfRow * row, 17);
                    }
                }
                if (panelState == 5) {
                    Painter.drawMessage(graphics, dialogText, this.screenWidth, this.screenHeight);
                }
                return;
            }
            if (panelState == 3) {
                if (this.titleImage != null) {
                    Util.drawImageFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 1, this.screenWidth / 2, box[1] + box[3] + (this.contentHeight >> 1), 3);
                } else {
                    Util.drawTextOutline(graphics, "Âm lượng", this.screenWidth / 2, box[1] + box[3] - Util.lineHeight / 2 + (this.contentHeight >> 1), 14286332, 2979009, 17);
                }
                graphics.setColor(12961221);
                // Ten bars 9 px wide on a 12 px pitch span 10 * 12 - 3 = 117 = 90 + 27 px, so this
                // centers them; a 240 px screen gives left 61 and a right edge at 178.
                left = (this.screenWidth - 90 - 27) / 2;
                row = this.screenHeight / 2 + 20;
                // Each bar stands for 10 points, e.g. 73 points fill 7 bars; the loops draw only
                // 10 bars, so anything from 100 up shows full.
                int filledBars = GameData.recordPoints / 10;
                if (this.detailCard != null) {
                    this.detailCard.setPosition(this.screenWidth >> 1, (this.screenHeight >> 1) - 20);
                    this.detailCard.paint(graphics);
                    // The sprite advances only on every third game frame, so it animates slower
                    // than the bars repaint.
                    if (Game.current.frameCounter % 3 == 0) {
                        this.detailCard.update(true);
                    }
                    for (int bar = 0; bar < 10; ++bar) {
                        if (bar < filledBars) {
                            graphics.setColor(16776412);
                            graphics.fillRect(left + bar * 12, row, 9, 5);
                            graphics.setColor(16773198);
                            graphics.fillRect(left + 1 + bar * 12, row + 1, 8, 4);
                        } else {
                            graphics.setColor(15132390);
                            graphics.fillRect(left + bar * 12, row, 9, 5);
                            graphics.setColor(12961221);
                            graphics.fillRect(left + 1 + bar * 12, row + 1, 8, 4);
                        }
                    }
                } else {
                    // Without the sprite the bars grow taller from left to right
                    for (int recordIndex2 = 0; recordIndex2 < 10; ++recordIndex2) {
                        if (recordIndex2 < filledBars) {
                            graphics.setColor(16776412);
                            // Bar i is 4 * i px taller and starts 4 * i px higher, so all bars
                            // share the bottom edge row + 5; bar 9 starts at row - 36 and is 41 px
                            // tall.
                            graphics.fillRect(left + recordIndex2 * 12, row - (recordIndex2 << 2), 9, 5 + (recordIndex2 << 2));
                            graphics.setColor(16773198);
                            graphics.fillRect(left + 1 + recordIndex2 * 12, row + 1 - (recordIndex2 << 2), 8, 4 + (recordIndex2 << 2));
                        } else {
                            graphics.setColor(15132390);
                            graphics.fillRect(left + recordIndex2 * 12, row - (recordIndex2 << 2), 9, 5 + (recordIndex2 << 2));
                            graphics.setColor(12961221);
                            graphics.fillRect(left + 1 + recordIndex2 * 12, row + 1 - (recordIndex2 << 2), 8, 4 + (recordIndex2 << 2));
                        }
                    }
                }
                // The number is shown only while music is playing and at least one bar is filled;
                // otherwise the closed label is shown.
                if (GameConfig.musicPlaying && filledBars != 0) {
                    Util.drawDigit(graphics, GameData.recordPoints, this.screenWidth / 2, row + 5 + 4 + Util.lineHeight / 2, this.iconSheet, 6, 7, 3);
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("Đóng", this.screenWidth / 2, row + 5 + 4, 17);
                }
                Util.drawImageFrame(graphics, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, this.screenWidth / 2 - Util.lineHeight - this.frameOffset, row + 5 + 2 + Util.lineHeight / 2, 20);
                Util.drawImageFrame(graphics, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 1, this.screenWidth / 2 + Util.lineHeight + this.frameOffset, row + 5 + 2 + Util.lineHeight / 2, 24);

                return;
            }
            if (panelState == 4) {
                Painter.drawMessage(graphics, "Xác nhận để trở về giao diện chính?", this.screenWidth, this.screenHeight);
                return;
            }
            if (panelState == 6) {
                if (this.contentPanel != null) {
                    this.contentPanel.paint(graphics);
                }
                // The content panel is painted first so the upload prompt sits on top of it.
                Painter.drawMessage(graphics, new StringBuffer("Điểm chất lượng: ").append(GameData.qualityLabel).append(", Bạn có muốn tải lên không?").toString(), this.screenWidth, this.screenHeight);
            }
        }
    }

    private void drawQuestScreen(Graphics graphics) {
        int x = this.bounds[0];
        
        int y = this.bounds[1] + this.bounds[3];
        // Modes 0, 1, 2, 4 and 5 share the tab view, modes 4 and 5 adding a popup; mode 3 shows
        // one task in detail.
        if (mode == 0 || mode == 1 || mode == 2 || mode == 4 || mode == 5) {
            int i;
            for (i = 0; i < 2; ++i) {
                if (this.tabImage != null) {
                    if (flashMode == i) {
                        // The cursor marks the active tab only in mode 0 with contextId 7.
                        if (this.cursorImage != null && contextId == 7 && mode == 0) {
                            // Tab i is centred at x + cellWidth / 4 + i * cellWidth / 2; with
                            // cellWidth 193 that is x + 48 and x + 144, since i * 193 is divided
                            // after multiplying.
                            graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, x + 10 + this.frameOffset + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                        }
                        Util.drawImageFrame(graphics, this.selectedTabImage, this.selectedTabImage.getWidth(), this.selectedTabImage.getHeight() >> 1, i, x + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                    } else {
                        Util.drawImageFrame(graphics, this.tabImage, this.tabImage.getWidth(), this.tabImage.getHeight() >> 1, i, x + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                    }
                } else if (flashMode == i) {
                    if (this.cursorImage != null && contextId == 7 && mode == 0) {
                        graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, x + 10 + this.frameOffset + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                    }
                    // The shift binds looser than the minus, so this is (contentHeight -
                    // lineHeight) / 2, which centers the text in the tab row.
                    Util.drawText(graphics, this.tabLabels[i], x - 4 + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight - Util.lineHeight >> 1), 15987164, 6036307, 17);
                } else {
                    Util.drawText(graphics, this.tabLabels[i], x - 4 + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight - Util.lineHeight >> 1), 9306107, 2380419, 17);
                }
            }

            y += this.contentHeight;
            // Tab 0 lists itemList and tab 1 lists firstPanel; a null or empty list shows the
            // placeholder message instead.
            if (flashMode == 0) {
                Util.drawTextOutline(graphics, "Tên nhiệm vụ", GameConfig.screenSize[0] >> 1, y + 2, 16711581, 10833443, 17);
                if (this.itemList != null && this.itemList.getCount() > 0) {
                    this.itemList.paint(graphics);
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("Danh sách nhiệm vụ có sản phẩm", GameConfig.screenSize[0] >> 1, GameConfig.screenSize[1] >> 1, 17);
                }
            } else {
                if (this.firstPanel != null && this.firstPanel.getCount() > 0) {
                    this.firstPanel.paint(graphics);
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("Danh sách nhiệm vụ có sản phẩm", GameConfig.screenSize[0] >> 1, GameConfig.screenSize[1] >> 1, 17);
                }

            }
            if (mode == 4) {
                i = Util.font.stringWidth("Giai Giai");
                short w = (short) (10 + i);

                short h = (short) ((this.screenHeight - 34) / 2 - 2 * Util.lineHeight);

                drawListBox(graphics, new int[]{15, 16}, cellIndex, this.screenWidth / 2, h, w, 44);

            } else if (mode == 5) {
                Painter.drawMessage(graphics, "Xác nhận để xóa các nhiệm vụ hiện đang chọn?", this.screenWidth, this.screenHeight);
            }
        } else if (mode == 3) {
            // On the N5800 model the label metrics are skipped, so the label starts at x + 15;
            // otherwise x moves past the drawn metrics.
            if (!(GameConfig.modelName.equals("N5800"))) {
                x += ItemListPanel.drawLabelWidth(graphics, GameData.taskList[selectedRecord].labelMetrics, x + 15, y + 6);
            }
            graphics.setColor(9306109);
            // selectedRecord must be a valid index into GameData.taskList while mode is 3.
            graphics.drawString(GameData.taskList[selectedRecord].label, x + 15, y + 6, 20);
            if (GameData.taskList[selectedRecord].selected) {
                // Frame 0 of the two side-by-side arrow frames marks a selected task and frame 1
                // an unselected one.
                Util.drawImageFrame(graphics, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, this.bounds[0] + this.bounds[2] - 15, y + this.contentHeight / 2, 3);
            } else {
                Util.drawImageFrame(graphics, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 1, this.bounds[0] + this.bounds[2] - 15, y + this.contentHeight / 2, 3);
            }
            if (this.taskPanel != null) {
                this.taskPanel.paint(graphics);
            }
        }

    }

    private void drawInventoryScreen(Graphics graphics) {
        int firstX;
        int tabY;
        int gridX;
        int gridY;
        int infoY;
        int i;
        firstX = this.bounds[0] + 5 + this.bounds[2] / 6;
        tabY = this.bounds[1] + this.bounds[3] + (this.contentHeight >> 1);
        gridX = this.bounds[0] + 8;
        gridY = this.bounds[1] + this.bounds[3] + this.contentHeight + 4;
        // The info line starts below the grid, 25 px per row, e.g. 125 px for 5 rows.
        infoY = gridY + 25 * gridRows;
        for (i = 0; i < 3; ++i) {
            if (this.activeTabStrip != null) {
                if (i == category) {
                    // Both strips hold three frames stacked vertically, one per category. The x
                    // offset uses tabStripImage's width, so tabStripImage must be loaded whenever
                    // activeTabStrip is.
                    graphics.drawRegion(this.activeTabStrip, 0, this.activeTabStrip.getHeight() / 3 * i, this.activeTabStrip.getWidth(), this.activeTabStrip.getHeight() / 3, 0, firstX + this.tabStripImage.getWidth() / 2 + this.bounds[2] / 4 * i, tabY, 3);
                    if (this.cursorImage != null && contextId == 6 && subState2 == 0) {
                        graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, firstX - 5 + this.frameOffset + this.bounds[2] / 4 * i, tabY, 3);
                    }
                } else {
                    graphics.drawRegion(this.tabStripImage, 0, this.tabStripImage.getHeight() / 3 * i, this.tabStripImage.getWidth(), this.tabStripImage.getHeight() / 3, 0, firstX + this.tabStripImage.getWidth() / 2 + this.bounds[2] / 4 * i, tabY, 3);
                }
            } else if (i == category) {
                Util.drawText(graphics, this.categoryLabels[i], firstX + 12 + this.bounds[2] / 4 * i, tabY - Util.lineHeight / 2, 15987164, 6036307, 17);
                if (this.cursorImage != null && contextId == 6 && subState2 == 0) {
                    graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, firstX - 5 + this.frameOffset + this.bounds[2] / 4 * i, tabY, 3);
                }
            } else {
                Util.drawText(graphics, this.categoryLabels[i], firstX + 12 + this.bounds[2] / 4 * i, tabY - Util.lineHeight / 2, 9306107, 2380419, 17);
            }

        }
        for (i = 0; i < gridRows; ++i) {
            for (int j = 0; j < gridCols; ++j) {
                drawSelectionBox(graphics, gridX + j * 25, gridY + i * 25, 15589356, 6963805);
            }

        }
        // The scroll bar counts goodsMaxNum / gridCols rows in total with gridRows visible at
        // once, and columnIndex is the first visible row.
        Painter.drawScrollBar(graphics, gridX + 25 * gridCols, gridY, gridRows * 25 - 5, Settings.goodsMaxNum / gridCols, gridRows, columnIndex);
        int iconIndex;
        if (shopSprites != null && shopSprites[category] != null) {
            for (int r = 0; r < gridRows; ++r) {
                for (int c = 0; c < gridCols; ++c) {
                    // Visible slot (r, c) maps to entry (columnIndex + r) * gridCols + c, so
                    // columnIndex is the top visible row; with columnIndex 2, r 1, c 3 that is
                    // entry 24. Slots past the end of the tab's list stay empty.
                    if (columnIndex * gridCols + c + r * gridCols < shopSprites[category].length) {
                        iconIndex = GameData.indexOfItem(shopSprites[category][columnIndex * gridCols + c + r * gridCols][0]);
                        if (GameData.icons[iconIndex] != null) {
                            graphics.drawImage(GameData.icons[iconIndex], gridX + 11 + c * 25, gridY + 11 + r * 25, 3);
                        }
                        // The count is drawn below the icon centre; anchor 33 is BOTTOM | HCENTER.
                        Util.drawDigit(graphics, shopSprites[category][columnIndex * gridCols + c + r * gridCols][1], gridX + 11 + c * 25, gridY + 20 + r * 25, this.iconSheet, 6, 7, 33);
                    }

                }
            }
        } else {
            Util.drawText(graphics, "Không có tương quan vật phẩm", GameConfig.screenSize[0] >> 1, infoY - 4 + Util.font.getHeight() / 2, 13695223, 1196461, 17);
        }

        if (subState2 != 0 && (subState2 == 1 || subState2 == 2 || subState2 == 4 || subState2 == 3)) {
            if (shopSprites != null && shopSprites[category] != null && lockMode < shopSprites[category].length) {
                if (this.infoBox != null) {
                    // One DialogBox is kept and cleared on each paint rather than created every
                    // frame.
                    this.infoBox.clear();
                } else {
                    this.infoBox = new DialogBox();
                }
                int l = GameData.indexOfItem(shopSprites[category][lockMode][0]);
                Util.drawText(graphics, GameData.itemNames[l], gridX, infoY - 4, 13695223, 1196461, 20);
                // The value text gets the width left of the panel after the item name and a 14 px
                // margin.
                this.infoBox.setRow(GameData.itemValues[l], this.bounds[2] - 14 - Util.font.stringWidth(GameData.itemNames[l]), 13629944);
                this.infoBox.setPlacement(gridX + Util.font.stringWidth(GameData.itemNames[l]), infoY - 7, this.bounds[2] - 14 - Util.font.stringWidth(GameData.itemNames[l]), 2 * Util.font.getHeight(), 2);
                this.infoBox.paint(graphics, this.infoBox, 1, true, false);

            }
            if (subState2 == 1) {
                // lockMode is an absolute entry index; it is split into a column and a row
                // relative to the scrolled view, e.g. lockMode 17 with columnIndex 1 gives column
                // 3, visible row 1.
                short x = (short) (lockMode % gridCols);
                short y = (short) (lockMode / gridCols - columnIndex);
                if (this.cursorImage != null) {
                    graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, gridX + x * 25 + this.frameOffset, gridY + 11 + y * 25, 3);
                }
                
            } else if (subState2 == 2) {
                
                i = Util.font.stringWidth("Tada");
               
                short w = (short) (10 + i);
                
                // Height is 16 px per icon id plus 4 px per extra result line; 3 ids and 3 lines
                // give 48 + 8 = 56. resultLines must be set before subState2 becomes 2.
                short h = (short) ((iconIds.length << 4) + (resultLines.length - 1 << 2));
            
                short x = (short) ((this.screenHeight - h) / 2 - 2 * Util.lineHeight);
                
                drawListBox(graphics, iconIds, dragMode, this.screenWidth / 2, x, w, h);
                
            } else if (subState2 == 4) {
                // States 4 and 3 index shopSprites[category][lockMode] directly, so lockMode must
                // be valid for the current tab here even though the info box above checks it.
                drawCountBox(graphics, false, shopSprites[category][lockMode][1], 0, soundId);
            } else if (subState2 == 3) {
                drawCountBox(graphics, true, shopSprites[category][lockMode][1], GameData.itemStats[GameData.indexOfItem(shopSprites[category][lockMode][0])], soundId);
            }
        }
      
    }

    /** Sorts the inventory entries into the three shop tabs by item kind. */
    public static void refreshInventoryData() {
        short[][] bigItems = null;
        short[][] duokeTypes = null;
        short[][] injuryPills = null;
        if (GameData.inventory != null) {
            for (int i = 0; i < GameData.inventory.length; ++i) {
                // The item id must be known to indexOfItem, because its result indexes itemKinds
                // directly.
                int k = GameData.indexOfItem(GameData.inventory[i][0]);
                short[] data = Util.appendId((short[]) null, (int) GameData.inventory[i][0]);
                data = Util.appendValue(data, GameData.inventory[i][1]);
                if (GameData.itemKinds[k] == 1) {
                    bigItems = Util.appendRow(bigItems, data);
                } else if (GameData.itemKinds[k] == 2) {
                    duokeTypes = Util.appendRow(duokeTypes, data);
                } else if (GameData.itemKinds[k] == 3) {
                    injuryPills = Util.appendRow(injuryPills, data);
                } else if (GameData.itemKinds[k] == 4) {
                    injuryPills = Util.appendRow(injuryPills, data);
                } else if (GameData.itemKinds[k] == 5) {
                    duokeTypes = Util.appendRow(duokeTypes, data);
                } else if (GameData.itemKinds[k] == 6) {
                    duokeTypes = Util.appendRow(duokeTypes, data);
                }
            }
        }

        // The groups are merged in the order big items, duoke types, injury pills; a group that
        // received no rows stays null.
        shopSprites = Painter.mergeRows(shopSprites, bigItems);
        shopSprites = Painter.mergeRows(shopSprites, duokeTypes);
        shopSprites = Painter.mergeRows(shopSprites, injuryPills);
        
    }

    /**
     * drawRect covers width + 1 pixels, so the outline spans 21 px and the 17 px fill sits inside
     * both outlines, on a 25 px pitch that leaves a gap.
     */
    private static void drawSelectionBox(Graphics graphics, int x, int y, int borderColor, int outlineColor) {
        graphics.setColor(outlineColor);
        graphics.drawRect(x, y, 20, 20);
        graphics.setColor(borderColor);
        graphics.drawRect(x + 1, y + 1, 18, 18);
        graphics.setColor(2697251);
        graphics.fillRect(x + 2, y + 2, 17, 17);
    }
}
