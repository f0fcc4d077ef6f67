import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreaturePanel implements Callback2 {
	private DialogBox infoBox;
	public static PetInfo gameData;
	static byte bgColorIndex;
	static byte listMode;
	static short rowHeight;
	static byte contextId;
	static byte pageMode;
	static byte category;
	static byte columnIndex;
	static byte subMode2;
	static byte cellIndex;
	private byte frameOffset;
	public static byte lockMode;
	public boolean busy = false;
	public boolean isActive = false;
	public static byte resultState = 0;
	public static byte panelMode;
	public static byte pendingState = 0;
	static String dialogText;
	public static short[][] gemList;
	public static int hoverIndex = 0;
	public static int gemScroll = 0;
	public static int maxScroll = 0;
	public static int pendingGemId = 0;
	private int screenWidth;
	private int screenHeight;
	ItemStats itemList;
	TabMenu layout;
	private int cellWidth = 193;
	private Sprite portrait;
	private Sprite arrowIcon2;
	Sprite detailCard;
	private static Sprite[] slotIcons;
	private Image overlayImage;
	private Image iconSheet;
	Image cursorImage;
	private Image tabSheet;
	private Image backgroundImage2;
	private Image jewelIcon;
	private Image arrowImage3;
	private Image positiveIcon;
	private Image negativeIcon;
	private int contentHeight = 0;
	private int contentHeight2 = 0;
	private int barWidth = 0;
	public ScrollList itemRenderer;
	public ScrollList nameWidget;
	int[] bounds;
	static boolean paused;
	static long upgradeStartTime;
	/**
	 * One page of the equipment grid is 6 columns by 2 rows, 12 cells.
	 */
	static short gridColumns = 6;
	static short gridRows = 2;
	static String[] tabNames;
	static short[] equippedItems;
	static int skillCount;
	static int[] slotIds = { 10, 9, 12, 11 };

	/**
	 * Draws the equipment panel: modes 0 to 2 show slots, set pieces and stat differences, and
	 * mode 3 shows gem socketing. The info box is reused between calls and reset before any text
	 * is added.
	 */
	private void drawEquipmentPanel(Graphics g) {
		if (infoBox != null) {
			infoBox.reset();
		} else {
			infoBox = new DialogBox();
		}

		int startX = bounds[0];
		int startY = bounds[1] + bounds[3];
		// One section per stat entry, five in all.
		int sectionHeight = contentHeight / 5;
		if (panelMode != 3) {
			int padding = 4;
			int portraitPadding = 6;
			// With cellWidth 193 this is 86, giving colWidth 28.
			int leftWidth = cellWidth / 2 - 10;
			int heightPadding = contentHeight - 10;

			int portraitY = startY + padding + heightPadding;
			int portraitX = startX + portraitPadding - 4 + leftWidth / 2;

			if (portrait != null) {
				Painter.drawSprite(g, portrait, portraitX, portraitY - 10, 0);
			}

			int gridRowCount = 3;
			int gridColCount = 2;
			int colWidth = leftWidth / 3;
			int cellHeight = heightPadding / gridRowCount;
			int area1X = startX + portraitPadding;
			int area1Y = startY + padding;

			for (int trow = 0; trow < gridRowCount; trow++) {
				for (int tcol = 0; tcol < gridColCount; tcol++) {
					drawSelectionBox(g, area1X + (tcol << 1) * colWidth, area1Y + cellHeight * trow, 0xEDDFEC, 0x6A425D);
					// Slots fill column-major: column 0 holds items 0 to 2, column 1 holds items 3
					// to 5. For example trow 1, tcol 1 gives slot 4, matching the cursor placement
					// for listMode 3 to 5.
					if (gameData.items[trow + tcol * 3] != null) {
						final int index = ItemTable.indexOfItemName(gameData.items[trow + tcol * 3].itemId);
						if (EquipData.equipIcons[index] != null) {
							g.drawImage(EquipData.equipIcons[index], area1X - 2 + colWidth / 2 + (tcol << 1) * colWidth,
									area1Y - 2 + cellHeight / 2 + cellHeight * trow, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
			}

			int bottomY = startY + contentHeight;
			Graphics graphics = g;
			if (jewelIcon != null) {
				// jewelIcon holds two frames stacked vertically, chosen by rank; rank is expected
				// to be 1 or 2.
				graphics.drawRegion(jewelIcon, 0, (jewelIcon.getHeight() >> 1) * (gameData.rank - 1),
						jewelIcon.getWidth(), jewelIcon.getHeight() >> 1, 0,
						startX + padding, bottomY + 5,
						Graphics.TOP | Graphics.LEFT);
			}
			// suit counter drawn as "count/6"
			graphics.drawRegion(iconSheet, 60, 0, 6, 7, 0, startX + portraitPadding + 16, bottomY + jewelIcon.getHeight() / 2 + 5,
					Graphics.TOP | Graphics.HCENTER);
			Util.drawNumber(graphics, skillCount, startX + 15, bottomY + jewelIcon.getHeight() / 2 + 5,
					iconSheet, 6, 7, Graphics.TOP | Graphics.LEFT);

			graphics.drawRegion(iconSheet, 66, 0, 6, 7, 0, startX + portraitPadding + 16 - 6, bottomY + jewelIcon.getHeight() / 2 + 5,
					Graphics.TOP | Graphics.RIGHT);
			Util.drawNumber(graphics, 6, startX + portraitPadding + 16 + 6, bottomY + jewelIcon.getHeight() / 2 + 5,
					iconSheet, 6, 7, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(iconSheet, 72, 0, 6, 7, 0, startX + portraitPadding + 16 + 6 + 6 + 1, bottomY + jewelIcon.getHeight() / 2 + 5,
					Graphics.TOP | Graphics.LEFT);

			int eqStartX = startX + (jewelIcon.getWidth() + 8);

			// Six set slots, 22 px apart; equippedItems needs at least six entries.
			for (int idx = 0; idx < 6; idx++) {
				if (equippedItems != null) {
					if (Util.contains(equippedItems, gameData.equipIds[idx])) {
						Painter.drawSprite(graphics, slotIcons[idx], eqStartX - 1 + idx * 22, bottomY + 2, 0);
					}
					drawSelectionBox(graphics, eqStartX + idx * 22, bottomY + 3, 0xF9F7C4, 0x915638);
					if (EquipData.equipIcons[ItemTable.indexOfItemName(equippedItems[idx])] != null) {
						graphics.drawImage(EquipData.equipIcons[ItemTable.indexOfItemName(equippedItems[idx])],
								eqStartX + 10 + idx * 22, bottomY + 13, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}

			// This comes back to startX, so the bar starts at the panel's left edge.
			int barX = eqStartX - jewelIcon.getWidth() - 8;
			int barY = bottomY + 26;

			graphics.setColor(0x232426);
			graphics.fillRect(barX + 1, barY + 2 - 1, barWidth - 2, 2);
			graphics.setColor(0xD6E4E4);
			graphics.fillRect(barX + 2, barY + 2, barWidth - 4, 1);
			int rightX = startX + cellWidth / 2 + 15;
			int rightY = startY;
			final int spac = sectionHeight;
			Graphics graph = g;
			int[] entries = new int[] {
					gameData.stats[10], gameData.stats[11], gameData.stats[12],
					gameData.stats[13], gameData.stats[14]
			};
			for (int i = 0; i < 5; i++) {
				if (arrowImage3 != null) {
					if (i < 2) {
						// arrowImage3 holds ten frames stacked vertically.
						Util.drawSheetFrame(graph, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10, i, rightX,
								rightY + i * spac + spac / 2, Graphics.HCENTER | Graphics.VCENTER);
						Util.drawNumber(graph, entries[i], rightX + 5 + arrowImage3.getWidth(), rightY + spac / 2 + i * spac,
								iconSheet, 6, 7, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						// the stat sheet skips frame 2
						Util.drawSheetFrame(graph, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10, i + 1, rightX,
								rightY + spac / 2 + i * spac, Graphics.HCENTER | Graphics.VCENTER);
						Util.drawNumber(graph, entries[i], rightX + 5 + arrowImage3.getWidth(), rightY + spac / 2 + i * spac,
								iconSheet, 6, 7, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
			// Names and getters differ: sp holds hp(), hp holds mp(), mp holds speed(). The delta
			// rows below are drawn in the order mp, df, ad, sp, hp. In mode 0 these are the
			// selected item's own values; in modes 1 and 2 they are candidate minus equipped.
			int ad = 0;
			int sp = 0;
			int hp = 0;
			int mp = 0;
			int df = 0;
			if (panelMode == 0) {
				// listMode 0 to 5 selects an item slot; 6 and above select a set slot at
				// equippedItems[listMode - 6].
				if (listMode < 6 && gameData.items[listMode] != null) {
					ad = gameData.items[listMode].attack();
					df = gameData.items[listMode].defense();
					sp = gameData.items[listMode].hp();
					hp = gameData.items[listMode].mp();
					mp = gameData.items[listMode].speed();
				}

				int x = bounds[0];
				int y = bounds[1] + bounds[3];

				x += 6;
				y += 2;

				int h = contentHeight;
				h -= 6;
				int left_W = cellWidth / 2 - 10;
				int row_H = h / 3;
				int col_W = left_W / 3;
				if (lockMode == 5) {
					if (listMode < 3) {
						if (cursorImage != null) {
							g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + frameOffset, y + row_H / 2 + row_H * listMode, Graphics.HCENTER | Graphics.VCENTER);
						}
					} else if (listMode < 6) {
						if (cursorImage != null) {
							g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + 2 * col_W + frameOffset, y + row_H / 2 + row_H * (listMode - 3), Graphics.HCENTER | Graphics.VCENTER);
						}
					} else {
						if (cursorImage != null) {
							g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + jewelIcon.getWidth() + 22 * (listMode - 6) + frameOffset, y - 6 + contentHeight + 20, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
				if (listMode < 6) {
					if (gameData.items[listMode] == null) {
						String[] equipLabels = new String[] {
								"V\u0169 kh\u00ed", "M\u0169", "Trang ph\u1ee5c", "Gi\u1ea7y", "V\u00f2ng", "Nh\u1eabn"
						};
						infoBox.addText(equipLabels[listMode] + "Ch\u1ee9c v\u1ee5", cellWidth - 10, 0xFFFFFF);
					} else {
						final int index = ItemTable.indexOfItemName(gameData.items[listMode].itemId);
						Util.drawOutlinedText(graphics, EquipData.equipNames[index], x, y + contentHeight + 20 + 6, 0xD0F8F8, 0x1241AC, Graphics.TOP | Graphics.LEFT);
						infoBox.addText(EquipData.describe(gameData.items[listMode]), bounds[2] - 10, 0xFFFFFF);
						infoBox.addText(EquipData.equipDescs[index], cellWidth - 10, 0xFFFFFF);
					}
				} else {
					// Returning here skips the info box layout and the stat difference rows for
					// this frame.
					if (equippedItems == null) {
						return;
					}

					Util.drawOutlinedText(graphics, EquipData.equipNames[ItemTable.indexOfItemName(equippedItems[listMode - 6])],
							x, y + contentHeight + 20 + 6, 0xD0F8F8, 0x1241AC, Graphics.TOP | Graphics.LEFT);
					int color = 0xFFFFFF;
					String virtualEffect = null;
					// Set bonus tiers light up yellow at 2, 4 and 6 pieces. Only ranks 1 and 2 set
					// the text, so any other rank passes null.
					if (skillCount >= 2) {
						color = 0xF2FF20;
					}
					if (gameData.rank == 1) {
						virtualEffect = "Ph\u00f2ng ng\u1ef1 +300 (Nh\u1ecb ki\u1ec7n)";
					} else if (gameData.rank == 2) {
						virtualEffect = "Sinh m\u1ec7nh +500 (Nh\u1ecb ki\u1ec7n)";
					}
					infoBox.addText(virtualEffect, cellWidth - 10, color);
					// color is reassigned for each tier because an earlier tier may have left it
					// yellow.
					if (skillCount >= 4) {
						color = 0xF2FF20;
					} else {
						color = 0xFFFFFF;
					}
					if (gameData.rank == 1) {
						virtualEffect = "Kh\u00ed l\u1ef1c +400 (T\u1ee9 ki\u1ec7n)";
					} else if (gameData.rank == 2) {
						virtualEffect = "Linh ho\u1ea1t +300 (b\u1ed1n v\u1eadt)";
					}
					infoBox.addText(virtualEffect, cellWidth - 10, color);
					if (skillCount >= 6) {
						color = 0xF2FF20;
					} else {
						color = 0xFFFFFF;
					}
					if (gameData.rank == 1) {
						virtualEffect = "Sinh m\u1ec7nh +600 (L\u1ee5c ki\u1ec7n)";
					} else if (gameData.rank == 2) {
						virtualEffect = "C\u00f4ng k\u00edch +500 (s\u00e1u v\u1eadt)";
					}
					infoBox.addText(virtualEffect, cellWidth - 10, color);
				}

				y += contentHeight + 40;
				y += 4;
				// The visible line count is the height over lineHeight; for example 56 px at 14 px
				// per line fits 4 lines.
				infoBox.setBounds(x, y, cellWidth - 10, contentHeight2 - 40 - 4, (contentHeight2 - 40 - 4) / Util.lineHeight);
				infoBox.draw(graphics, infoBox, 1, true, false);

			} else if (panelMode == 1 || panelMode == 2) {
				// The bound is checked against equipIds but equipLists is indexed, so both arrays
				// for a slot must have the same length.
				if (ItemTable.equipIds[listMode] != null && rowHeight < ItemTable.equipIds[listMode].length) {
					if (gameData.items[listMode] != null) {
						ad = ItemTable.equipLists[listMode][rowHeight].attack() - gameData.items[listMode].attack();
						sp = ItemTable.equipLists[listMode][rowHeight].hp() - gameData.items[listMode].hp();
						hp = ItemTable.equipLists[listMode][rowHeight].mp() - gameData.items[listMode].mp();
						mp = ItemTable.equipLists[listMode][rowHeight].speed() - gameData.items[listMode].speed();
						df = ItemTable.equipLists[listMode][rowHeight].defense() - gameData.items[listMode].defense();
					} else {
						ad = ItemTable.equipLists[listMode][rowHeight].attack();
						sp = ItemTable.equipLists[listMode][rowHeight].hp();
						hp = ItemTable.equipLists[listMode][rowHeight].mp();
						mp = ItemTable.equipLists[listMode][rowHeight].speed();
						df = ItemTable.equipLists[listMode][rowHeight].defense();
					}
				} else {
					// With no candidate selected, the difference is the loss of the equipped item.
					if (gameData.items[listMode] != null) {
						ad -= gameData.items[listMode].attack();
						sp -= gameData.items[listMode].hp();
						hp -= gameData.items[listMode].mp();
						mp -= gameData.items[listMode].speed();
						df -= gameData.items[listMode].defense();
					}
				}

				// Cells are spaced 26 px, and icons are centred 11 px into each 22 px box.
				int row_H = 26;
				int col_W = row_H;

				int x = bounds[0] + 26;
				int y = startY + (contentHeight + 30);

				int h = contentHeight2 - 30 - row_H * gridRows;

				if (tabSheet != null) {
					Util.drawSheetFrame(graphics, tabSheet, tabSheet.getWidth() / 6, tabSheet.getHeight(),
							listMode, bounds[0] + 4, y + 4, Graphics.TOP | Graphics.LEFT);
				}

				for (int row = 0; row < gridRows; row++) {
					for (int col = 0; col < gridColumns; col++) {
						drawSelectionBox(g, x + col * col_W, y + row * row_H, 0xEDDFEC, 0x6A425D);
						// contextId is the scroll offset in rows. For example with 6 columns and
						// contextId 1, row 0 col 2 reads entry 8.
						if (ItemTable.equipIds[listMode] == null || col + row * gridColumns + gridColumns * contextId >= ItemTable.equipIds[listMode].length) {
							continue;
						}
						final int index = ItemTable.indexOfItemName(ItemTable.equipIds[listMode][col + row * gridColumns + gridColumns * contextId]);
						if (EquipData.equipIcons[index] != null) {
							g.drawImage(EquipData.equipIcons[index], x + 11 + col * col_W,
									y + 11 + row * row_H, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
				if (ItemTable.equipLists[listMode] != null && rowHeight < ItemTable.equipLists[listMode].length) {
					int index = ItemTable.indexOfItemName(ItemTable.equipLists[listMode][rowHeight].itemId);
					Util.drawText(graphics, EquipData.equipNames[index], bounds[0] + 4, y + row_H * gridRows,
							0xD0F8F8, 0x1140AA, Graphics.TOP | Graphics.LEFT);
					infoBox.addText(EquipData.describe(ItemTable.equipLists[listMode][rowHeight]), bounds[2] - 12 - Util.font.stringWidth(EquipData.equipNames[index]), 0xD1F9F9);
					infoBox.addText(EquipData.equipDescs[index], bounds[2] - 12 - Util.font.stringWidth(EquipData.equipNames[index]), 0xD1F9F9);
					infoBox.setBounds(bounds[0] + 4 + Util.font.stringWidth(EquipData.equipNames[index]), y + row_H * gridRows,
							bounds[2] - 12 - Util.font.stringWidth(EquipData.equipNames[index]), h,
							h / Util.lineHeight);
					infoBox.draw(graphics, infoBox, 1, true, false);
				}

				// Total rows for the scroll bar are goodsMaxNum / gridColumns.
				Painter.drawScrollBar(graphics, x + row_H * (gridColumns - 1) + 22 + 5, y, row_H * (gridRows - 1) + 22, GoodsData.goodsMaxNum / gridColumns, gridRows, contextId);

				if (panelMode == 1) {
					short tx, ty;
					// The cursor row is relative to the scrolled page. For example rowHeight 13
					// with contextId 1 gives tx 1, ty 1.
					tx = (short) (rowHeight % gridColumns);
					ty = (short) (rowHeight / gridColumns - contextId);
					if (cursorImage != null) {
						g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + tx * row_H + frameOffset, y + 11 + ty * row_H, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else if (panelMode == 2) {
					short ww = (short) (10 + Util.font.stringWidth("Giai Giai"));
					// Shift binds looser than minus, so this is (tabNames.length - 1) * 2. For
					// example 4 slots and 4 names give 72 + 6 = 78.
					short hh = (short) (slotIds.length * 18 + (tabNames.length - 1 << 1));
					short yy = (short) ((screenHeight - hh) / 2 + 2 * Util.lineHeight);
					drawListBox(g, slotIds, pageMode, screenWidth / 2, yy, ww, hh);
				}

			}

			// stat differences: plus digits for gains, minus digits for losses
			int col_W = bounds[0] + cellWidth * 3 / 4 + 15;
			int row_H = contentHeight / 5;
			int y = bounds[1] + bounds[3] + row_H / 2;
			if (mp > 0) {
				if (positiveIcon != null) {
					// The last of the 11 equal frames marks the sign, and the number is drawn from
					// the same sheet.
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, mp, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (mp < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				// The sheet already shows a loss, so only the magnitude is passed.
				Util.drawNumber(g, Math.abs(mp), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (df > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, df, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (df < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(df), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (ad > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, ad, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (ad < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(ad), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (sp > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, sp, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (sp < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(sp), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (hp > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, hp, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (hp < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(hp), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

		} else {
			int x = bounds[0] + 10;
			int y = bounds[1] + bounds[3] + 5;
			int row_H = contentHeight + Util.lineHeight;
			int barHeightH = Util.lineHeight + 5;
			short h = Util.lineHeight;
			Util.drawText(g, "Trang b\u1ecb ", x, y, 0x8CFFFC, 0x235384, Graphics.TOP | Graphics.LEFT);
			Util.drawText(g, "B\u1ea3o th\u1ea1ch ", x, y + 5 + 20, 0xFEFFA1, 0xA14C23, Graphics.TOP | Graphics.LEFT);

			drawSelectionBox(g, bounds[0] + bounds[2] / 4, y, 0xEDDFEC, 0x6A425D);
			drawSelectionBox(g, bounds[0] + bounds[2] / 4, y + 5 + 20, 0xEDDFEC, 0x6A425D);

			// No bounds check here; listMode and rowHeight must already index a valid entry.
			final int index = ItemTable.indexOfItemName(ItemTable.equipIds[listMode][rowHeight]);
			if (EquipData.equipIcons[index] != null) {
				g.drawImage(EquipData.equipIcons[index], bounds[0] + bounds[2] / 4 + 10, y + 10, Graphics.HCENTER | Graphics.VCENTER);
				Util.drawText(g, EquipData.equipNames[index], bounds[0] + bounds[2] / 2, y, 0xF8E3E0, 0x5A034A, Graphics.TOP | Graphics.LEFT);
			}

			if (pendingGemId > 0) {
				g.drawImage(ItemTable.icons[ItemTable.indexOfItem(pendingGemId)], bounds[0] + bounds[2] / 4 + 10, y + 5 + 30, Graphics.HCENTER | Graphics.VCENTER);
				Util.drawText(g, ItemTable.itemNames[ItemTable.indexOfItem(pendingGemId)], bounds[0] + bounds[2] / 2, y + 5 + 20, 0xF8E3E0, 0x5A034A, Graphics.TOP | Graphics.LEFT);
			}

			// Visible rows are the smaller of maxScroll and the list size; for example 3 gems with
			// maxScroll 5 draws 3 rows.
			int maxRow = maxScroll;
			if (gemList != null) { // maxRow = maxScroll or gemList.length
				if (gemList.length < maxScroll) {
					maxRow = gemList.length;
				}

				Util.drawText(g, "T\u00e0i li\u1ec7u b\u1ea3o th\u1ea1ch", startX + 40, y + row_H - Util.lineHeight, 0xFDEB4B, 0x894919, Graphics.TOP | Graphics.HCENTER);
				Util.drawText(g, "S\u1ed1 l\u01b0\u1ee3ng", bounds[2] - 20, y + row_H - Util.lineHeight, 0xFDEB4B, 0x894919, Graphics.TOP | Graphics.HCENTER);
				for (int row = 0; row < maxRow; row++) {
					drawSelectionBox(g, startX + 20, y + row_H + barHeightH * row, 0xEDDFEC, 0x6A425D);
					if (row + gemScroll < gemList.length) {
						// Each gemList row is {item id, count}.
						int itemIndex = ItemTable.indexOfItem(gemList[gemScroll + row][0]);
						g.drawImage(ItemTable.icons[itemIndex], startX + 30, y + row_H + 10 + barHeightH * row, Graphics.HCENTER | Graphics.VCENTER);
						if (row + gemScroll == hoverIndex) {
							if (cursorImage != null) {
								g.drawRegion(cursorImage, 0, 0, 15, 15, 0, startX + 10 + frameOffset, y + row_H + 10 + barHeightH * row, Graphics.HCENTER | Graphics.VCENTER);
							}
							Util.drawText(g, ItemTable.itemNames[itemIndex], screenWidth >> 1, y + row_H + barHeightH * row, 0xFFF000, 0xF21F03, Graphics.TOP | Graphics.HCENTER);
							infoBox.addText(ItemTable.itemNames[itemIndex], bounds[2] - 8, 0xDA12F8);
							infoBox.addText(ItemTable.itemHints[itemIndex], bounds[2] - 8, 0xFFFFFF);
						} else {
							Util.drawText(g, ItemTable.itemNames[itemIndex], screenWidth >> 1, y + row_H + barHeightH * row, 0xF8E3E0, 0x5A034A, Graphics.TOP | Graphics.HCENTER);
						}
						Util.drawNumber(g, gemList[gemScroll + row][1], bounds[2] - 20, y + row_H + 10 + barHeightH * row, iconSheet, 6, 7, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				// The scroll bar appears only when the list is longer than the window.
				if (gemList.length > maxScroll) {
					Painter.drawScrollBar(g, bounds[0] + bounds[2] - 20, y + row_H - 10 + (barHeightH >> 1), maxScroll * Util.lineHeight, gemList.length, maxScroll, gemScroll);
				}
			} else {
				g.setColor(0xFFFFFF);
				g.drawString("Kh\u00f4ng th\u1ec3 l\u1ef1a ch\u1ecdn b\u1ea3o th\u1ea1ch", GameConfig.screenSize[0] >> 1, y + row_H + (barHeightH >> 1), Graphics.TOP | Graphics.HCENTER);
			}
			infoBox.addText("N\u00fat gi\u1eefa \u0111\u1ec3 ch\u1ecdn b\u1ea3o th\u1ea1ch, n\u00fat l\u00ean xu\u1ed1ng \u0111\u1ec3 di chuy\u1ec3n b\u1ea3o th\u1ea1ch, nh\u1ea5n \u0111\u1ed3ng \u00fd \u0111\u1ec3 kh\u1ea3m ho\u1eb7c quay l\u1ea1i \u0111\u1ec3 h\u1ee7y b\u1ecf",
					bounds[2], 0xFFFFFF);
			// The hint box is limited to one line.
			infoBox.setBounds(bounds[0] + 4, bounds[1] + bounds[3] + contentHeight + contentHeight2 - 20, bounds[2] - 8, h - 4, 1);
			infoBox.draw(g, infoBox, 1, true, false);
			if (paused) {
				if (pendingState == 0) {
					// This runs from the draw path, so the socket is applied on the first frame at
					// least 1000 ms after upgradeStartTime. paused is cleared and pendingState set
					// to 1 so it applies only once.
					if (System.currentTimeMillis() - upgradeStartTime >= 1000L) {
						paused = false;
						// socket the pending gem into the selected equipment
						ItemTable.addItem(pendingGemId, 1);
						EquipData tempEquip = ItemTable.equipLists[listMode][rowHeight];
						String effectString = ItemTable.itemEffects[ItemTable.indexOfItem(pendingGemId)];
						// data is the same object as the ItemTable.equipLists entry, so the stat
						// changes below persist in the shared table, not in a copy.
						EquipData data = tempEquip;
						// The effect string is split as "type,amount"; for example "4,20" adds 20
						// to attack. Types outside 1 to 6 change no stat, but level is still
						// raised by one.
						short[] aer = Util.splitInts(effectString, ",");
						if (aer[0] == 1) {
							data.defense += aer[1];
						} else if (aer[0] == 2) {
							data.hp += aer[1];
						} else if (aer[0] == 3) {
							data.mp += aer[1];
						} else if (aer[0] == 4) {
							data.attack += aer[1];
						} else if (aer[0] == 5) {
							data.speed += aer[1];
						} else if (aer[0] == 6) {
							data.rank += aer[1];
						}
						data.level++;
						// Clearing pendingGemId hides the gem slot; pendingState 1 keeps the
						// success message drawn on every later frame until it is changed.
						pendingGemId = 0;
						pendingState = 1;
					}
				}
			}
			if (pendingState == 1) {
				Painter.drawMessage(g, "Ch\u00fac m\u1eebng, kh\u1ea3m trang b\u1ecb th\u00e0nh c\u00f4ng", screenWidth, screenHeight);
			}
		}

	}

}
