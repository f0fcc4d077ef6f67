/*
 * Turns each key press on the open map menu into changes of shared menu state.
 * CreaturePanel.contextId picks the screen, and a mode field on that screen picks how the key is
 * read: viewState, itemState, panelMode, actionMode, mode or panelState. Confirm and back keys
 * usually move that field or call menuScreen.switchPanel to enter another context. Purchases,
 * sales, skill learning, equipment swaps, gem inlays, pet implants, task hand-ins and saves write
 * GameData directly. returnToMainScreen tears the menu down and sets nextMode to 1, and onKey acts
 * only while the map scene's stage is 2 and a menu screen exists.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Handles player input on the in-game menu. {@link #onKey(int)} dispatches to
 * the active sub-menu based on {@link CreaturePanel#contextId} and updates the
 * sub-menu's cursor and state fields to move, select, and confirm actions.
 */
public final class GameMenu {
    /**
     * Plain coordinates set by the two-argument constructor and returned by getX and getY. None of
     * the static key handlers below read or write them.
     */
    int x;
    int y;

    /**
     * Leaves x and y at 0, the Java default for int fields.
     */
    public GameMenu() {
    }

    public GameMenu(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getY() {
        return this.y;
    }

    public final int getX() {
        return x;
    }

    /**
     * Dispatches a key event to the active sub-menu.
     *
     * @param keyCode key value of the pressed key
     */
    public static void onKey(int keyCode) {
        // Keys are handled only while stage is 2. With no menu screen the key is dropped and
        // nextMode 1 is requested.
        if (Game.context.mapScene.stage != 2) return;

        if (Game.context.mapScene.menuScreen == null) {
            Game.context.mapScene.nextMode = 1;
            return;
        }

        // Painter.reset runs before any handler for every key that gets past the stage and menu
        // checks, including keys that no branch below uses.
        Painter.reset();

        // Context 1 is the root list. An entry maps to a context by adding 2 to the layout's
        // current index: index 0 gives context 2, index 1 gives 3, index 2 gives 4 and index 5
        // gives 7. Moving the highlight uses the same mapping.
        if (CreaturePanel.contextId == 1) {
            // Key 8 and KeyMap.keyCodeLeft both confirm here, as in most states below.
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                byte contextId = (byte) (Game.context.mapScene.menuScreen.layout.getCurrent() + 2);

                // Contexts 2 and 4 load a header animation before opening. Context 4 also needs
                // CreaturePanel.gameData.skills; when that list is null a message is shown and
                // contextId is set back to 1 without switching panels.
                if (contextId == 2 || contextId == 4) {
                    if (contextId == 4 && CreaturePanel.gameData.skills == null) {
                        Game.context.showMessage("Không có kỹ năng được học", 8);
                        CreaturePanel.contextId = 1;
                        return;
                    }
                    // Only names ending in ".av" load a second animation. It is named from the
                    // text before the first dot plus "s.av", so "abc.av" loads "abcs.av" and
                    // "a.b.av" loads "as.av". Other names leave headerSprite as it was.
                    if (CreaturePanel.gameData.fileName.endsWith(".av")) {
                        CreaturePanel.headerSprite = new Sprite();
                        int dotIdx = CreaturePanel.gameData.fileName.indexOf(".");
                        String basePath = CreaturePanel.gameData.fileName.substring(0, dotIdx);
                        String avPath = basePath + "s.av";
                        CreaturePanel.headerSprite.loadAnimation(avPath);
                    }
                } else if (contextId == 3) {
                    // Context 3 opens only when CreaturePanel.creatures is non-null, and context 7
                    // only when GameData.taskList is non-null. Otherwise the menu screen shows a
                    // message and contextId falls back to 1.
                    if (CreaturePanel.creatures == null) {
                        Game.context.mapScene.menuScreen.showMessage("Không có sủng vật", 10);
                        CreaturePanel.contextId = 1;
                        return;
                    }
                } else if (contextId == 7) {
                    if (GameData.taskList == null) {
                        Game.context.mapScene.menuScreen.showMessage("Không có nhiệm vụ", 10);
                        CreaturePanel.contextId = 1;
                        return;
                    }
                }

                // Any index that passes the checks above, including values with no check at all,
                // is opened at sub-panel 0.
                Game.context.mapScene.menuScreen.switchPanel(contextId, (byte) 0);
                return;
            }

            if (keyCode == KeyMap.keyCodeRight) {
                returnToMainScreen();
                return;
            }

            // Keys 2 and 5 move the layout highlight and at once pass the new index + 2 to
            // menuScreen.select, so the chosen context follows the cursor without a confirm.
            if (keyCode == 2) {
                Game.context.mapScene.menuScreen.layout.moveUp();
                byte contextId = (byte) (Game.context.mapScene.menuScreen.layout.getCurrent() + 2);
                Game.context.mapScene.menuScreen.select(contextId);
            } else if (keyCode == 5) {
                Game.context.mapScene.menuScreen.layout.moveDown();
                byte contextId = (byte) (Game.context.mapScene.menuScreen.layout.getCurrent() + 2);
                Game.context.mapScene.menuScreen.select(contextId);
            }
        } else if (CreaturePanel.contextId == 2) {
            if (keyCode == KeyMap.keyCodeRight) {
                // Backing out returns every placed point to stats[16] and zeroes both arrays, so
                // nothing placed in this visit is kept. Tabs holding 1, 0, 2 and 0 give the pool 3
                // back.
                if (Game.context.mapScene.menuScreen.pointAlloc != null) {
                    for (int i = 0; i < Game.context.mapScene.menuScreen.pointAlloc.length; i++) {
                        CreaturePanel.gameData.stats[16] += Game.context.mapScene.menuScreen.pointAlloc[i];
                    }
                    // Fresh zero arrays replace the old ones, so pointAlloc keeps its four tabs
                    // and statLevels its five stats.
                    int[] zeroCounts = {0, 0, 0, 0};
                    int[] zeroStats = {0, 0, 0, 0, 0};
                    Game.context.mapScene.menuScreen.pointAlloc = zeroCounts;
                    Game.context.mapScene.menuScreen.statLevels = zeroStats;
                }

                // When hasRequest is set, backing out clears it, closes the whole menu and sets
                // guide page 5 instead of going back to context 1 through switchPanel.
                if (Game.context.mapScene.menuScreen.hasRequest) {
                    Game.context.mapScene.menuScreen.hasRequest = false;
                    returnToMainScreen();
                    Game.context.mapScene.guide.setPage(5);
                    return;
                }

                Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
            } else if (keyCode == 6) {
                // Tabs wrap. Key 6 from tab 3 gives 4 % 4 = 0, and key 1 from tab 0 gives (-1 + 4)
                // % 4 = 3. The + 4 is needed because Java's % keeps the sign of the left operand,
                // and -1 % 4 would be -1.
                Game.context.mapScene.menuScreen.subTab++;
                Game.context.mapScene.menuScreen.subTab = Game.context.mapScene.menuScreen.subTab % 4;
            } else if (keyCode == 1) {
                Game.context.mapScene.menuScreen.subTab--;
                Game.context.mapScene.menuScreen.subTab = (Game.context.mapScene.menuScreen.subTab + 4) % 4;
            } else if (keyCode == 2) {
                // A point can be taken back only while the tab holds one. It returns to stats[16],
                // and the tab's attrTable row is subtracted from the preview.
                if (Game.context.mapScene.menuScreen.pointAlloc[Game.context.mapScene.menuScreen.subTab] > 0) {
                    --Game.context.mapScene.menuScreen.pointAlloc[Game.context.mapScene.menuScreen.subTab];
                    ++CreaturePanel.gameData.stats[16];

                    for (int i = 0; i < 5; i++) {
                        Game.context.mapScene.menuScreen.statLevels[i] -= CreaturePanel.gameData.attrTable[Game.context.mapScene.menuScreen.subTab][i];
                    }
                }
            } else if (keyCode == 5) {
                // A point can be placed only while the free pool stats[16] holds one. The tab's
                // attrTable row is added to the preview, so statLevels always equals the sum of
                // pointAlloc times attrTable.
                if (CreaturePanel.gameData.stats[16] > 0) {
                    ++Game.context.mapScene.menuScreen.pointAlloc[Game.context.mapScene.menuScreen.subTab];
                    --CreaturePanel.gameData.stats[16];

                    for (int i = 0; i < 5; i++) {
                        Game.context.mapScene.menuScreen.statLevels[i] += CreaturePanel.gameData.attrTable[Game.context.mapScene.menuScreen.subTab][i];
                    }
                }
            } else if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                for (int i = 0; i < 4; i++) {
                    // Confirming commits pointAlloc. Tab i adds its count to stats[17 + i]. Each
                    // stat j adds count * attrTable[i][j] to two entries: stats[4] or stats[6]
                    // for j 0 and 1, stats[7..9] for j 2..4, and always stats[10 + j]. Two points
                    // in tab 1 with attrTable[1][0] = 3 add 2 to stats[18], 6 to stats[4] and 6
                    // to stats[10].
                    CreaturePanel.gameData.stats[i + 17] += Game.context.mapScene.menuScreen.pointAlloc[i];

                    for (int j = 0; j < 5; j++) {
                        if (j < 2) {
                            CreaturePanel.gameData.stats[4 + (j << 1)] += Game.context.mapScene.menuScreen.pointAlloc[i] * CreaturePanel.gameData.attrTable[i][j];
                        } else {
                            CreaturePanel.gameData.stats[j + 5] += Game.context.mapScene.menuScreen.pointAlloc[i] * CreaturePanel.gameData.attrTable[i][j];
                        }

                        CreaturePanel.gameData.stats[j + 10] += Game.context.mapScene.menuScreen.pointAlloc[i] * CreaturePanel.gameData.attrTable[i][j];
                    }
                }

                // Zeroing after the commit keeps the same points from being applied again on a
                // later confirm. The points already left stats[16] when they were placed, so
                // nothing is refunded here, and the player stays in context 2.
                int[] resetSlots = {0, 0, 0, 0};
                int[] resetLevels = {0, 0, 0, 0, 0};
                Game.context.mapScene.menuScreen.pointAlloc = resetSlots;
                Game.context.mapScene.menuScreen.statLevels = resetLevels;
            }
        } else if (CreaturePanel.contextId == 3) {
            handlePetPanel(keyCode);
        } else if (CreaturePanel.contextId == 14) {
            switch (CreaturePanel.viewState) {
                case 0:
                    if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                        // canLearnSkill must find a requirement row for this learner type, and a
                        // pet learner also needs at least one pet. When both hold, the learner
                        // scroll resets, the shop widgets are built and setPanelHeights gets 0 and
                        // gapHeight - 2. Going back from viewState 1 restores 160 and gapHeight -
                        // 160.
                        if (canLearnSkill()) {
                            if (CreaturePanel.pageMode != 4 || CreaturePanel.creatures != null) {
                                CreaturePanel.viewState = 1;
                                CreaturePanel.scrollOffset2 = 0;
                                Game.context.mapScene.menuScreen.buildShopWidgets();
                                Game.context.mapScene.menuScreen.setPanelHeights(0, Game.context.mapScene.menuScreen.gapHeight - 2);
                            } else {
                                Game.context.mapScene.menuScreen.showMessage("Không có sủng vật", 10);
                            }
                        } else {
                            Game.context.mapScene.menuScreen.showMessage("Chức nghiệp không thể học tập kỹ năng này", 12);
                        }
                    } else {
                        // Backing out of the skill list closes the whole menu and sets guide page
                        // 5 rather than returning to the root list.
                        if (keyCode == KeyMap.keyCodeRight) {
                            returnToMainScreen();
                            Game.context.mapScene.guide.setPage(5);
                            return;
                        }
                        if (keyCode == 1) {
                            CreaturePanel.currentList.selectPrevious();
                        } else if (keyCode == 6) {
                            CreaturePanel.currentList.selectNext();
                        }
                    }
                    break;
                case 1:
                    if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                        // Three checks run in order, and the first one that fails shows its
                        // message and keeps viewState 1. They test an already learned skill, then
                        // the level (and the skill count for pets) through meetsSkillRequirement,
                        // then money. The Skill.skillCooldowns value at the skill's index is the
                        // amount compared with GameData.money here and deducted in viewState 2.
                        if (isSkillLearned(CreaturePanel.pageMode, CreaturePanel.targetRow, CreaturePanel.currentList.selectedIndex())) {
                            Game.context.mapScene.menuScreen.showMessage("Kỹ năng đã học", 10);
                            return;
                        } else if (!meetsSkillRequirement(CreaturePanel.pageMode, CreaturePanel.targetRow)) {
                            if (CreaturePanel.pageMode != 4) {
                                Game.context.mapScene.menuScreen.showMessage(" Đẳng cấp không phù hợp", 10);
                            } else {
                                Game.context.mapScene.menuScreen.showMessage("Đẳng cấp sủng vật không phù hợp hoặc một vài kỹ năng đã đạt hạn mức cao nhất", 10);
                            }

                            return;
                        } else if (GameData.money < Skill.skillCooldowns[GameData.indexOfSkill(CreaturePanel.currentList.idAt(CreaturePanel.currentList.selectedIndex()))]) {
                            Game.context.mapScene.menuScreen.showMessage("Kim tiền không đủ, không thể học tập kỹ năng", 10);
                            return;
                        }

                        CreaturePanel.viewState = 2;
                    } else if (keyCode == KeyMap.keyCodeRight) {
                        CreaturePanel.viewState = 0;
                        CreaturePanel.targetRow = 0;
                        Game.context.mapScene.menuScreen.setPanelHeights(160, Game.context.mapScene.menuScreen.gapHeight - 160);
                    } else {
                        if (keyCode == 1) {
                            // Keys 1 and 6 move targetRow only when pageMode is 4, where rows are
                            // pets; other learners stay on row 0. The window moves up before the
                            // cursor when the cursor sits on its top row, so scrollOffset2 2 and
                            // targetRow 2 both become 1.
                            if (CreaturePanel.pageMode == 4) {
                                if (CreaturePanel.scrollOffset2 > 0 && CreaturePanel.scrollOffset2 == CreaturePanel.targetRow) {
                                    --CreaturePanel.scrollOffset2;
                                }

                                if (CreaturePanel.targetRow > 0) {
                                    --CreaturePanel.targetRow;
                                }
                            }
                        } else if (keyCode == 6 && CreaturePanel.pageMode == 4) {
                            // targetRow stops at the last pet. With visibleRowCount 3,
                            // scrollOffset2 0 and the cursor moving from row 2 to row 3, the sum 0
                            // + 3 equals the new row and the window scrolls to 1.
                            int max = 1;
                            if (CreaturePanel.pageMode == 4) {
                                max = CreaturePanel.creatures.length;
                            }
                            if (CreaturePanel.targetRow < max - 1) {
                                ++CreaturePanel.targetRow;
                            }

                            if (CreaturePanel.scrollOffset2 + CreaturePanel.visibleRowCount == CreaturePanel.targetRow) {
                                ++CreaturePanel.scrollOffset2;
                            }
                        }
                    }
                    break;
                case 2:
                    // The skill id is resolved as in the checks: the list id at the selected
                    // index, its index through GameData.indexOfSkill, then Skill.skillIds. The
                    // first party member learns it at level 1, or the pet at targetRow learns it.
                    // The price is deducted afterwards, and the learner cursor and scroll are
                    // reset back in viewState 1.
                    if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                        if (CreaturePanel.pageMode != 4) {
                            GameData.learnSkill(GameData.partyMembers[0], Skill.skillIds[GameData.indexOfSkill(CreaturePanel.currentList.idAt(CreaturePanel.currentList.selectedIndex()))], 1);
                        } else {
                            GameData.learnPetSkill(CreaturePanel.creatures[CreaturePanel.targetRow], Skill.skillIds[GameData.indexOfSkill(CreaturePanel.currentList.idAt(CreaturePanel.currentList.selectedIndex()))]);
                        }

                        GameData.money -= Skill.skillCooldowns[GameData.indexOfSkill(CreaturePanel.currentList.idAt(CreaturePanel.currentList.selectedIndex()))];
                        Game.context.mapScene.menuScreen.showMessage("Học tập thành công", 10);

                        CreaturePanel.targetRow = 0;
                        CreaturePanel.viewState = 1;
                        CreaturePanel.scrollOffset2 = 0;
                    } else if (keyCode == KeyMap.keyCodeRight) {
                        CreaturePanel.targetRow = 0;
                        CreaturePanel.scrollOffset2 = 0;
                        CreaturePanel.viewState = 1;
                    }
                    break;
                default:
                    break;
            }
        } else if (CreaturePanel.contextId == 9) {
            handleSystemMenu(keyCode);
        } else if (CreaturePanel.contextId == 5) {
            handleEquipMenu(keyCode);
        } else if (CreaturePanel.contextId == 6) {
            // Context 6 is the bag. itemState 0 picks one of three categories, 1 moves over the
            // item grid, 2 shows the action list, 3 picks a sale quantity and 4 picks a discard
            // quantity.
            if (CreaturePanel.itemState == 0) {
                // Entering the grid always starts on cell 0 with no rows scrolled.
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    CreaturePanel.hoverIndex = 0;
                    CreaturePanel.bagScrollRow = 0;
                    CreaturePanel.itemState = 1;
                } else if (keyCode == KeyMap.keyCodeRight) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                    Game.context.mapScene.menuScreen.resetCursor();
                } else if (keyCode == 2) {
                    // Categories wrap over 0..2: key 2 from 0 gives 2, and key 5 from 2 gives 0.
                    --CreaturePanel.category;
                    if (CreaturePanel.category < 0) {
                        CreaturePanel.category = 2;
                    }
                } else if (keyCode == 5) {
                    ++CreaturePanel.category;
                    if (CreaturePanel.category > 2) {
                        CreaturePanel.category = 0;
                        return;
                    }
                }
            } else if (CreaturePanel.itemState == 1) {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    // Confirm does nothing on a cell with no entry, meaning a null bag, a null
                    // category or a cursor past the category's last entry. An entry of item type 3
                    // opens no action list either, so the cursor stays in itemState 1.
                    if (CreaturePanel.bagItems == null || CreaturePanel.bagItems[CreaturePanel.category] == null || CreaturePanel.hoverIndex >= CreaturePanel.bagItems[CreaturePanel.category].length) {
                        return;
                    }

                    if (GameData.itemTypes[GameData.indexOfItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0])] != 3) {
                        // The action list and its icons are rebuilt for each entry with the cursor
                        // on the first action. iconIds stays index-parallel to bagActionLabels, so
                        // both are replaced together.
                        CreaturePanel.bagActionIndex = 0;
                        CreaturePanel.bagActionLabels = new String[]{"Sử dụng", "Bán", "Loại bỏ"};
                        CreaturePanel.iconIds = new int[]{13, 14, 12};

                        // Category 1 entries get no "Sử dụng" action, so their list starts at
                        // "Bán".
                        if (CreaturePanel.category == 1) {
                            CreaturePanel.bagActionLabels = new String[]{"Bán", "Loại bỏ"};
                            CreaturePanel.iconIds = new int[]{14, 12};
                        }

                        CreaturePanel.itemState = 2;
                    }
                } else if (keyCode == KeyMap.keyCodeRight) {
                    // Leaving the grid resets the cursor and scroll, so the next visit starts at
                    // cell 0, and then the category view opens at sub-panel 0.
                    CreaturePanel.hoverIndex = 0;
                    CreaturePanel.bagScrollRow = 0;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 0);
                    Game.context.mapScene.menuScreen.resetCursor();
                } else if (keyCode == 5) {
                    // The grid cursor runs over 0..goodsMaxNum - 1. bagScrollRow counts scrolled
                    // rows, and the window shows gridCols * gridRows cells starting at bagScrollRow
                    // * gridCols. With 4 columns and 3 rows, moving to cell 12 while bagScrollRow
                    // is 0 scrolls one row.
                    if (CreaturePanel.hoverIndex < Settings.goodsMaxNum - 1) {
                        ++CreaturePanel.hoverIndex;
                    }

                    if (CreaturePanel.hoverIndex - CreaturePanel.bagScrollRow * CreaturePanel.gridCols >= CreaturePanel.gridCols * CreaturePanel.gridRows) {
                        ++CreaturePanel.bagScrollRow;
                    }
                } else if (keyCode == 2) {
                    // The scroll check runs before the move, so the window rises only when the
                    // cursor sits on the first cell of the top visible row. With gridCols 4 and
                    // bagScrollRow 2, key 2 on cell 8 moves to cell 7 and bagScrollRow becomes 1.
                    if (CreaturePanel.bagScrollRow > 0 && CreaturePanel.hoverIndex == CreaturePanel.bagScrollRow * CreaturePanel.gridCols) {
                        --CreaturePanel.bagScrollRow;
                    }

                    if (CreaturePanel.hoverIndex > 0) {
                        --CreaturePanel.hoverIndex;
                    }
                } else if (keyCode == 6) {
                    // Key 6 jumps one row down, or moves one cell when a full row no longer fits.
                    // With goodsMaxNum 30 and gridCols 4, cell 25 goes to 29 and cell 27 goes to
                    // 28.
                    if (CreaturePanel.hoverIndex + CreaturePanel.gridCols <= Settings.goodsMaxNum - 1) {
                        CreaturePanel.hoverIndex += CreaturePanel.gridCols;
                    } else if (CreaturePanel.hoverIndex < Settings.goodsMaxNum - 1) {
                        ++CreaturePanel.hoverIndex;
                    }

                    if (CreaturePanel.hoverIndex - CreaturePanel.bagScrollRow * CreaturePanel.gridCols >= CreaturePanel.gridCols * CreaturePanel.gridRows) {
                        ++CreaturePanel.bagScrollRow;
                    }
                } else if (keyCode == 1) {
                    // Key 1 jumps one row up, or one cell left when a full row no longer fits
                    // above. The window rises after the move once the cursor is above it: with
                    // gridCols 4 and bagScrollRow 1, cell 5 goes to 1 and bagScrollRow to 0.
                    if (CreaturePanel.hoverIndex - CreaturePanel.gridCols >= 0) {
                        CreaturePanel.hoverIndex -= CreaturePanel.gridCols;
                    } else if (CreaturePanel.hoverIndex > 0) {
                        --CreaturePanel.hoverIndex;
                    }

                    if (CreaturePanel.bagScrollRow > 0 && CreaturePanel.hoverIndex < CreaturePanel.bagScrollRow * CreaturePanel.gridCols) {
                        --CreaturePanel.bagScrollRow;
                    }
                }
            } else if (CreaturePanel.itemState == 2) {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    // Actions are recognised by their label text, so a label changed where the
                    // list is built must be changed in these comparisons too.
                    if (CreaturePanel.bagActionLabels[CreaturePanel.bagActionIndex].equals("Sử dụng")) {
                        // The use checks run in order. Table index 5, a position from
                        // GameData.indexOfItem and not a type, only shows a message. Type 3 cannot
                        // be used, type 4 is applied at once to partyMembers[0], and any other
                        // type opens context 13 to pick a target.
                        if (GameData.indexOfItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0]) == 5) {
                            Game.context.mapScene.menuScreen.showMessage("Đạo cụ này chỉ có thể sử dụng trong chiến đấu", 10);
                            System.out.println("Coke");
                        } else if (GameData.itemTypes[GameData.indexOfItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0])] == 3) {
                            Game.context.mapScene.menuScreen.showMessage("Vật phẩm không thể sử dụng", 10);
                        } else if (GameData.itemTypes[GameData.indexOfItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0])] == 4) {
                            // item 14 adds a pet
                            if (CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0] == 14
                                    && CreaturePanel.creatures != null && CreaturePanel.creatures.length >= Settings.maxPetNumber) {
                                Game.context.mapScene.menuScreen.showMessage("Thanh sủng vật đã đủ", 8);
                                return;
                            }
                            // After a type 4 use the bag snapshot is dropped. buildStatusPanel
                            // rebuilds it only if the menu screen still exists after addItem, and
                            // the cursor then stays on the grid.
                            GameData.addItem(GameData.partyMembers[0], CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0]);
                            CreaturePanel.bagItems = null;
                            if (Game.context.mapScene.menuScreen != null) {
                                CreaturePanel.buildStatusPanel();
                                CreaturePanel.itemState = 1;
                                CreaturePanel.contextId = 6;
                            }
                        } else {
                            // Other item types pick their target in context 13, starting on row 0,
                            // which is partyMembers[0].
                            Game.context.mapScene.menuScreen.switchPanel((byte) 13, (byte) 0);
                            CreaturePanel.selectedRow = 0;
                            CreaturePanel.scrollOffset = 0;
                        }

                        return;
                    }
                    if (CreaturePanel.bagActionLabels[CreaturePanel.bagActionIndex].equals("Bán")) {
                        // Selling starts at 1 unit. Discarding starts at the whole stack, read
                        // from column 1 of the bag entry.
                        CreaturePanel.quantity = 1;
                        CreaturePanel.itemState = 3;
                        return;
                    }
                    if (CreaturePanel.bagActionLabels[CreaturePanel.bagActionIndex].equals("Loại bỏ")) {
                        CreaturePanel.quantity = CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][1];
                        CreaturePanel.itemState = 4;
                        return;
                    }
                    if (CreaturePanel.bagActionLabels[CreaturePanel.bagActionIndex].equals("Hủy bỏ")) {
                        CreaturePanel.itemState = 1;
                    }
                    return;
                }
                // Backing out of the action list reopens the bag at sub-panel 1.
                if (keyCode == KeyMap.keyCodeRight) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 1);
                    Game.context.mapScene.menuScreen.resetCursor();
                } else if (keyCode == 6) {
                    if (CreaturePanel.bagActionIndex < CreaturePanel.bagActionLabels.length - 1) {
                        ++CreaturePanel.bagActionIndex;
                    }
                } else if (keyCode == 1) {
                    if (CreaturePanel.bagActionIndex > 0) {
                        --CreaturePanel.bagActionIndex;
                    }
                }
            } else if (CreaturePanel.itemState == 4) {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    // Type 3 items cannot be discarded. Otherwise consumeStack removes the chosen
                    // quantity. Either way the quantity resets to 1 and the cursor returns to the
                    // grid.
                    if (GameData.itemTypes[GameData.indexOfItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0])] != 3) {
                        CreaturePanel.bagItems = consumeStack(CreaturePanel.bagItems, CreaturePanel.category, CreaturePanel.hoverIndex, CreaturePanel.quantity);
                    } else {
                        Game.context.mapScene.menuScreen.showMessage("Vật phẩm không thể Loại bỏ!", 8);
                    }

                    CreaturePanel.quantity = 1;
                    CreaturePanel.itemState = 1;
                } else if (keyCode == KeyMap.keyCodeRight) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 2);
                } else if (keyCode == 5) {
                    // The quantity wraps within 1..stack count. With a stack of 5, key 5 at 5
                    // gives 1 and key 2 at 1 gives 5.
                    ++CreaturePanel.quantity;
                    if (CreaturePanel.quantity > CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][1]) {
                        CreaturePanel.quantity = 1;
                    }
                } else if (keyCode == 2) {
                    --CreaturePanel.quantity;
                    if (CreaturePanel.quantity <= 0) {
                        CreaturePanel.quantity = CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][1];
                    }
                }
            } else if (CreaturePanel.itemState == 3) {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    // Type 3 items cannot be sold. The sale price per unit is
                    // GameData.itemSellPrices at the item's table index, so 3 units at 20 add 60
                    // to money before the units are removed.
                    if (GameData.itemTypes[GameData.indexOfItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0])] != 3) {
                        // sold: add money and remove from the bag
                        GameData.money += GameData.itemSellPrices[GameData.indexOfItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0])] * CreaturePanel.quantity;
                        CreaturePanel.bagItems = consumeStack(CreaturePanel.bagItems, CreaturePanel.category, CreaturePanel.hoverIndex, CreaturePanel.quantity);
                    } else {
                        Game.context.mapScene.menuScreen.showMessage("Vật phẩm không thể bán!", 8);
                    }

                    CreaturePanel.quantity = 1;
                    CreaturePanel.itemState = 1;
                } else if (keyCode == KeyMap.keyCodeRight) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 2);
                } else if (keyCode == 5) {
                    ++CreaturePanel.quantity;
                    if (CreaturePanel.quantity > CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][1]) {
                        CreaturePanel.quantity = 1;
                    }
                } else if (keyCode == 2) {
                    --CreaturePanel.quantity;
                    if (CreaturePanel.quantity <= 0) {
                        CreaturePanel.quantity = CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][1];
                    }
                }
            }
        } else if (CreaturePanel.contextId == 7) {
            handleTaskMenu(keyCode);
        } else if (CreaturePanel.contextId == 4) {
            // Context 4 lists learned skills. A menuCount of 0 sends any key back to context 1
            // without calling switchPanel.
            if (CreaturePanel.menuCount == 0) {
                CreaturePanel.contextId = 1;
                return;
            }
            if (CreaturePanel.tab == 0) {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    CreaturePanel.tab = 1;
                    return;
                }
                // Leaving resets skillList and moves it down once before the root list is shown.
                if (keyCode == KeyMap.keyCodeRight) {
                    Game.context.mapScene.menuScreen.skillList.reset();
                    Game.context.mapScene.menuScreen.skillList.moveDown();
                    Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                    Game.context.mapScene.menuScreen.resetCursor();
                    return;
                }
                if (keyCode == 1) {
                    Game.context.mapScene.menuScreen.skillList.selectPrevious();
                    return;
                }
                if (keyCode == 6) {
                    Game.context.mapScene.menuScreen.skillList.selectNext();
                    return;
                }
            } else if (CreaturePanel.tab == 1 && (keyCode == 8 || keyCode == KeyMap.keyCodeLeft || keyCode == KeyMap.keyCodeRight)) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 4, (byte) 0);
                return;
            }
        } else if (CreaturePanel.contextId == 8) {
            handleBestiaryMenu(keyCode);
        } else if (CreaturePanel.contextId == 13) {
            // Row 0 is partyMembers[0] and the rows after it are pets, so the pet on row r is
            // creatures[r - 1]. With 3 pets the rows run 0..3 and itemCount is 4.
            int itemCount = 1;
            if (CreaturePanel.creatures != null) {
                itemCount = 1 + CreaturePanel.creatures.length;
            }
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                if (CreaturePanel.selectedRow > 0) {
                    // Item 52 on a pet is not applied here. It opens context 12 to choose a new
                    // image when GameData.seenPetIds exists. On row 0 it is refused.
                    if (CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0] == 52) {
                        if (GameData.seenPetIds == null) {
                            Game.context.mapScene.menuScreen.showMessage("Không có hình tượng thay thế", 10);
                        } else {
                            Game.context.mapScene.menuScreen.switchPanel((byte) 12, (byte) 0);
                        }

                        return;
                    }

                    GameData.addItem(CreaturePanel.creatures[CreaturePanel.selectedRow - 1], CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0]);
                } else {
                    if (CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0] == 52) {
                        Game.context.mapScene.menuScreen.showMessage("Không thể đổi nhân vật", 10);
                        return;
                    }

                    GameData.addItem(GameData.partyMembers[0], CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0]);
                }

                // After every successful use the bag snapshot is rebuilt, and the target list goes
                // back to row 0 with no scroll.
                CreaturePanel.bagItems = null;
                CreaturePanel.buildStatusPanel();
                CreaturePanel.scrollOffset = 0;
                CreaturePanel.selectedRow = 0;
                // The return scroll has already closed the menu (GameData.useItemOnPlayer).
                if (Game.context.mapScene.menuScreen == null) return;
                Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 1);
            } else if (keyCode == KeyMap.keyCodeRight) {
                // Backing out puts the bag cursor on category 0, cell 0, with no scroll.
                CreaturePanel.category = 0;
                CreaturePanel.bagScrollRow = 0;
                CreaturePanel.hoverIndex = 0;
                Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 0);
            } else if (keyCode == 1) {
                // Key 1 lifts the row window first when the cursor sits on its top row. Key 6
                // lowers it once selectedRow - scrollOffset equals visibleRows. With visibleRows
                // 3, moving from row 2 to row 3 at scrollOffset 0 scrolls to 1.
                if (CreaturePanel.scrollOffset > 0 && CreaturePanel.scrollOffset == CreaturePanel.selectedRow) {
                    --CreaturePanel.scrollOffset;
                }

                if (CreaturePanel.selectedRow > 0) {
                    --CreaturePanel.selectedRow;
                }
            } else if (keyCode == 6) {
                if (CreaturePanel.selectedRow < itemCount - 1) {
                    ++CreaturePanel.selectedRow;
                }

                if (CreaturePanel.selectedRow - CreaturePanel.scrollOffset == CreaturePanel.visibleRows) {
                    ++CreaturePanel.scrollOffset;
                }
            }
        } else if (CreaturePanel.contextId == 15) {
            // Context 15 is a shop list. listState 0 browses equipShopWidget, and listState 1
            // passes keys to handleShopQuantity, where frameCount is the quantity to buy.
            switch (CreaturePanel.listState) {
                case 0:
                    if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                        CreaturePanel.listState = 1;
                    } else {
                        if (keyCode == KeyMap.keyCodeRight) {
                            // Leaving the shop closes the whole menu, resets frameCount to 1 and
                            // sets guide page 5.
                            returnToMainScreen();
                            CreaturePanel.frameCount = 1;
                            Game.context.mapScene.guide.setPage(5);
                            return;
                        }
                        if (keyCode == 1) {
                            CreaturePanel.equipShopWidget.selectPrevious();
                        } else if (keyCode == 6) {
                            CreaturePanel.equipShopWidget.selectNext();
                        }
                    }
                    break;
                case 1:
                    handleShopQuantity(keyCode);
                    break;
                default:
                    break;
            }
        } else if (CreaturePanel.contextId == 12) {
            // Context 12 expects to be entered from context 13 with selectedRow above 0, since the
            // pet changed is creatures[selectedRow - 1]. Confirm removes one unit of the bag item
            // under the cursor and sets the pet's petId to itemRenderer's selected id. It then
            // rebuilds the menu and the bag snapshot and returns to the bag grid.
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                GameData.removeItem(CreaturePanel.bagItems[CreaturePanel.category][CreaturePanel.hoverIndex][0], 1);
                CreaturePanel.creatures[CreaturePanel.selectedRow - 1].petId = Game.context.mapScene.menuScreen.itemRenderer.selectedId();
                Game.context.mapScene.menuScreen.showMessage(CreaturePanel.creatures[CreaturePanel.selectedRow - 1].name + "Hình tượng đã thay đổi", 10);
                CreaturePanel.bagItems = null;
                Game.context.mapScene.menuScreen.refreshMenu();
                CreaturePanel.buildStatusPanel();
                Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 1);
            } else if (keyCode == KeyMap.keyCodeRight) {
                // Backing out puts the bag cursor on category 0, cell 0, and reopens the bag at
                // sub-panel 0.
                CreaturePanel.category = 0;
                CreaturePanel.bagScrollRow = 0;
                CreaturePanel.hoverIndex = 0;
                Game.context.mapScene.menuScreen.switchPanel((byte) 6, (byte) 0);
            } else if (keyCode == 1) {
                Game.context.mapScene.menuScreen.itemRenderer.moveUp();
                CreaturePanel.headerSprite = new Sprite();
                // headerSprite is replaced on every move so the preview follows the selected
                // image.
                CreaturePanel.headerSprite = Painter.loadSprite(Game.context.mapScene.menuScreen.itemRenderer.selectedId(), true);
            } else if (keyCode == 6) {
                Game.context.mapScene.menuScreen.itemRenderer.moveDown();
                CreaturePanel.headerSprite = new Sprite();
                CreaturePanel.headerSprite = Painter.loadSprite(Game.context.mapScene.menuScreen.itemRenderer.selectedId(), true);
            } else if (keyCode == 2) {
                Game.context.mapScene.menuScreen.itemRenderer.moveLeft();
                CreaturePanel.headerSprite = new Sprite();
                CreaturePanel.headerSprite = Painter.loadSprite(Game.context.mapScene.menuScreen.itemRenderer.selectedId(), true);
            } else if (keyCode == 5) {
                Game.context.mapScene.menuScreen.itemRenderer.moveRight();
                CreaturePanel.headerSprite = new Sprite();
                CreaturePanel.headerSprite = Painter.loadSprite(Game.context.mapScene.menuScreen.itemRenderer.selectedId(), true);
            }
        }
    }

    /**
     * Handles input while the shop quantity dialog is open. Adjusts the purchase
     * count and completes the buy transaction on confirm.
     *
     * @param keyCode key value forwarded from {@link #onKey(int)}
     */
    private static void handleShopQuantity(int keyCode) {
        // subTab2 0 buys items and 1 buys equipment. Any other value ignores confirm. Money is
        // checked against the price of the full frameCount before any cap, and the charge uses the
        // final count.
        if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
            if (CreaturePanel.subTab2 != 0) {
                if (CreaturePanel.subTab2 != 1) {
                    return;
                }

                if (GameData.money < EquipData.equipBuyPrices[GameData.indexOfEquip(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])] * CreaturePanel.frameCount) {
                    Game.context.mapScene.menuScreen.showMessage("Kim tiền không đủ", 15);
                    return;
                }

                // Only the pieces the bag takes are charged.
                int before = countEquipment();
                // addEquipment runs once per unit, and the charge is the price times the growth of
                // countEquipment. With frameCount 3 and a bag that takes only 2 more pieces, twice
                // the price is charged.
                for (int i = 0; i < CreaturePanel.frameCount; i++) {
                    GameData.addEquipment(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()]);
                }

                GameData.money -= EquipData.equipBuyPrices[GameData.indexOfEquip(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])] * (countEquipment() - before);

                Game.context.mapScene.menuScreen.showMessage("Mua sắm" + EquipData.equipNames[GameData.indexOfEquip(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])], 12);
                // A finished purchase resets the quantity to 1 and returns to the list.
                CreaturePanel.frameCount = 1;
                CreaturePanel.listState = 0;
                return;
            }

            if (GameData.money < GameData.itemBuyPrices[GameData.indexOfItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])] * CreaturePanel.frameCount) {
                Game.context.mapScene.menuScreen.showMessage("Kim tiền không đủ", 15);
                return;
            }

            // With an inventory present, the purchase is refused once countItemsOfType for the
            // entry's itemIds value reaches goodsMaxNum. Otherwise one stack is capped at 99, so
            // holding 95 and asking for 10 buys 4.
            if (GameData.inventory != null) {
                if (GameData.countItemsOfType(GameData.itemIds[GameData.indexOfItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])]) >= Settings.goodsMaxNum) {
                    Game.context.mapScene.menuScreen.showMessage("Hành trang đã đủ", 10);
                    return;
                } else if (GameData.countItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()]) + CreaturePanel.frameCount > 99) {
                    CreaturePanel.frameCount = 99 - GameData.countItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()]);
                }

                // A count already at 99 leaves frameCount at 0. That shows the limit message and
                // resets frameCount to 1 while staying in the quantity dialog.
                if (CreaturePanel.frameCount > 0) {
                    GameData.addItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()], CreaturePanel.frameCount);
                    GameData.money -= GameData.itemBuyPrices[GameData.indexOfItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])] * CreaturePanel.frameCount;
                    Game.context.mapScene.menuScreen.showMessage("Mua sắm" + GameData.itemNames[GameData.indexOfItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])] + CreaturePanel.frameCount, 12);
                    CreaturePanel.frameCount = 1;
                    CreaturePanel.listState = 0;
                } else {
                    Game.context.showMessage("Số lượng vật phẩm đã đạt hạn mức cao nhất 99", 10);
                    CreaturePanel.frameCount = 1;
                }
            } else if (GameData.inventory == null) {
                // With no inventory yet, only the cap of 99 applies.
                if (GameData.countItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()]) + CreaturePanel.frameCount > 99) {
                    CreaturePanel.frameCount = 99 - GameData.countItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()]);
                }

                if (CreaturePanel.frameCount > 0) {
                    GameData.addItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()], CreaturePanel.frameCount);
                    GameData.money -= GameData.itemBuyPrices[GameData.indexOfItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])] * CreaturePanel.frameCount;
                    Game.context.mapScene.menuScreen.showMessage("Mua sắm" + GameData.itemNames[GameData.indexOfItem(CreaturePanel.equipShopWidget.indexes[CreaturePanel.equipShopWidget.selectedIndex()])], 12);
                    CreaturePanel.frameCount = 1;
                    CreaturePanel.listState = 0;
                } else {
                    Game.context.showMessage("Số lượng vật phẩm đã đạt hạn mức cao nhất 99", 10);
                    CreaturePanel.frameCount = 1;
                }
            }
        } else if (keyCode == KeyMap.keyCodeRight) {
            CreaturePanel.listState = 0;
            CreaturePanel.frameCount = 1;
        } else if (keyCode == 2) {
            // The quantity wraps within 1..99: key 2 at 1 gives 99, and key 5 at 99 gives 1.
            if (CreaturePanel.frameCount > 1) {
                --CreaturePanel.frameCount;
            } else {
                CreaturePanel.frameCount = 99;
            }
        } else if (keyCode == 5) {
            if (CreaturePanel.frameCount < 99) {
                ++CreaturePanel.frameCount;
            } else {
                CreaturePanel.frameCount = 1;
            }
        }

    }

    /**
     * Checks whether the selected skill can be learned by the current learner type.
     *
     * @return {@code true} if the skill lists {@link CreaturePanel#pageMode} as a learner
     */
    private static boolean canLearnSkill() {
        // Each row of Skill.skillLevels for the selected skill starts with a learner type. The
        // skill can be learned when the first value of any row equals pageMode, so a skill with no
        // rows can never be learned.
        for (short[] s : Skill.skillLevels[GameData.indexOfSkill(CreaturePanel.currentList.indexes[CreaturePanel.currentList.selectedIndex()])]) {
            if (s[0] == CreaturePanel.pageMode) return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if the player (or the given pet) meets the level
     * requirement for the selected skill.
     *
     * @param type   learner type (4 = pet)
     * @param caster index of the pet in {@link CreaturePanel#creatures}
     *
     * @return {@code true} if the prerequisite is satisfied
     */
    private static boolean meetsSkillRequirement(int type, int caster) {
        short[][][] skills = Skill.skillLevels;
        short[][] requirementRows = skills[GameData.indexOfSkill(CreaturePanel.currentList.indexes[CreaturePanel.currentList.selectedIndex()])];

        // Only the first row whose type matches is used. Its second value is the minimum compared
        // with the learner's stats[0], so a row {4, 10} needs a pet whose stats[0] is at least 10.
        // No matching row means false.
        int index = -1;
        for (int i = 0; i < requirementRows.length; i++) {
            if (requirementRows[i][0] == type) {
                index = i;
                break;
            }
        }
        if (index == -1) return false;

        // player
        if (type != 4) {
            if (requirementRows[index][1] <= GameData.partyMembers[0].stats[0]) return true;
        }
        // pet
        else {
            // A pet also needs skillIds.length of at most 5, so a pet with 6 entries is refused
            // whatever its stats[0].
            if (requirementRows[index][1] <= CreaturePanel.creatures[caster].stats[0] && CreaturePanel.creatures[caster].skillIds.length <= 5) return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if the player (or the given pet) already knows the
     * skill listed at the given index.
     *
     * @param type   learner type (4 = pet)
     * @param caster index of the pet in {@link CreaturePanel#creatures}
     * @param index  index into {@link CreaturePanel#shopItemIds}
     *
     * @return {@code true} if the skill is already learned
     */
    private static boolean isSkillLearned(int type, int caster, int index) {
        // The skill id is looked up through shopItemIds and compared with the learner's known
        // skills. A learner with no skills list knows none.
        if (type != 4) {
            // Matching compares the learner's skill ids with the Skill.skillIds value for the shop
            // entry, not list positions. The loop condition also guards a null skills array.
            for (int i = 0; GameData.partyMembers[0].skills != null && i < GameData.partyMembers[0].skills.length; i++) {
                if (GameData.partyMembers[0].skills[i].id == Skill.skillIds[GameData.indexOfSkill(CreaturePanel.shopItemIds[index])]) return true;
            }
        } else {
            for (int i = 0; CreaturePanel.creatures[caster].skills != null && i < CreaturePanel.creatures[caster].skills.length; i++) {
                if (CreaturePanel.creatures[caster].skills[i].id == Skill.skillIds[GameData.indexOfSkill(CreaturePanel.shopItemIds[index])]) return true;
            }
        }
        return false;
    }

    /**
     * Handles input on the pet book panel: browsing, viewing details and
     * crafting a pet from materials.
     *
     * @param keyCode key value forwarded from {@link #onKey(int)}
     */
    private static void handleBestiaryMenu(int keyCode) {
        // viewMode 0 browses one of three panes, 1 shows one pet's details and 2 shows its
        // crafting recipe. Leaving viewMode 0 clears petElements and petSkillCosts, which the
        // detail views fill.
        if (CreaturePanel.viewMode == 0) {
            if (keyCode == KeyMap.keyCodeRight) {
                CreaturePanel.petElements = null;
                CreaturePanel.petSkillCosts = null;
                Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
                return;
            }

            // Keys other than confirm move inside the pane chosen by bestiaryTab: 0 is the item
            // list, 1 the pet list and 2 the dialog menu.
            if (keyCode != 8 && keyCode != KeyMap.keyCodeLeft) {
                if (keyCode == 6) {
                    if (Game.context.mapScene.menuScreen.bestiaryTab == 2) {
                        Game.context.mapScene.menuScreen.nameWidget.moveDown();
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 0) {
                        if (Game.context.mapScene.menuScreen.firstView != null) {
                            Game.context.mapScene.menuScreen.firstView.moveDown();
                        }
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 1 && Game.context.mapScene.menuScreen.controller != null) {
                        Game.context.mapScene.menuScreen.controller.moveDown();
                    }
                } else if (keyCode == 1) {
                    if (Game.context.mapScene.menuScreen.bestiaryTab == 2) {
                        Game.context.mapScene.menuScreen.nameWidget.moveUp();
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 0) {
                        if (Game.context.mapScene.menuScreen.firstView != null) {
                            Game.context.mapScene.menuScreen.firstView.moveUp();
                        }
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 1 && Game.context.mapScene.menuScreen.controller != null) {
                        Game.context.mapScene.menuScreen.controller.moveUp();
                    }
                } else if (keyCode == 5) {
                    if (Game.context.mapScene.menuScreen.bestiaryTab == 2) {
                        Game.context.mapScene.menuScreen.nameWidget.moveRight();
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 0) {
                        if (Game.context.mapScene.menuScreen.firstView != null) {
                            Game.context.mapScene.menuScreen.firstView.moveRight();
                        }
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 1 && Game.context.mapScene.menuScreen.controller != null) {
                        Game.context.mapScene.menuScreen.controller.moveRight();
                    }
                } else if (keyCode == 2) {
                    if (Game.context.mapScene.menuScreen.bestiaryTab == 2) {
                        Game.context.mapScene.menuScreen.nameWidget.moveLeft();
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 0) {
                        if (Game.context.mapScene.menuScreen.firstView != null) {
                            Game.context.mapScene.menuScreen.firstView.moveLeft();
                        }
                    } else if (Game.context.mapScene.menuScreen.bestiaryTab == 1 && Game.context.mapScene.menuScreen.controller != null) {
                        Game.context.mapScene.menuScreen.controller.moveLeft();
                    }
                } else if (keyCode == '7') {
                    // '7' and '9' are char literals, so the key codes compared are their character
                    // values 55 and 57, not 7 and 9. Tabs wrap over 0..2, so '7' from tab 0 gives
                    // (-1 + 3) % 3 = 2.
                    Game.context.mapScene.menuScreen.bestiaryTab--;
                    Game.context.mapScene.menuScreen.bestiaryTab = (Game.context.mapScene.menuScreen.bestiaryTab + 3) % 3;
                } else if (keyCode == '9') {
                    Game.context.mapScene.menuScreen.bestiaryTab++;
                    Game.context.mapScene.menuScreen.bestiaryTab = Game.context.mapScene.menuScreen.bestiaryTab % 3;
                }
                return;
            }

            // Tab 2 opens details only for an entry whose name is neither "" nor "? ? ?". Unlike
            // tabs 0 and 1, it loads no materials, elements or skill costs before switching.
            if (Game.context.mapScene.menuScreen.bestiaryTab == 2) {
                String name = Game.context.mapScene.menuScreen.nameWidget.selectedName();
                int petId = Game.context.mapScene.menuScreen.nameWidget.selectedId();
                if (!name.equals("") && !name.equals("? ? ?")) {
                    Game.context.mapScene.menuScreen.select(petId);
                    Game.context.mapScene.menuScreen.petId = petId;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 8, (byte) 1);
                }
                return;
            }

            // Tab 1 reads CreaturePanel.petData without loading it, so it expects the table to
            // have been loaded already, as tab 0 does on first use. Entries named "" or "? ? ?"
            // are skipped here too.
            if (Game.context.mapScene.menuScreen.bestiaryTab == 1) {
                String name = Game.context.mapScene.menuScreen.controller.selectedName();
                int petId = Game.context.mapScene.menuScreen.controller.selectedId();
                if (!name.equals("") && !name.equals("? ? ?")) {
                    CreaturePanel.petElements = null;
                    CreaturePanel.petSkillCosts = null;
                    CreaturePanel.headerSprite = new Sprite();
                    CreaturePanel.headerSprite = Painter.loadSprite(petId, false);
                    // petData rows are indexed by petId - 1. Column 19 holds "id,count" material
                    // pairs joined by "|", so "3,2|7,1" gives {{3,2},{7,1}}.
                    String[] parts = Util.split(CreaturePanel.petData[petId - 1][19], "|");
                    short[][] materials = new short[parts.length][2];
                    for (int i = 0; i < parts.length; i++) {
                        short[] pair = Util.splitShorts(parts[i], ",");
                        materials[i][0] = pair[0];
                        materials[i][1] = pair[1];
                    }
                    Game.context.mapScene.menuScreen.petStats = materials;
                    // Each of the first four characters of column 2 becomes one element byte. "a"
                    // is stored as 10, and any other character is passed to Util.parseInt. A null
                    // column leaves petElements null.
                    if (CreaturePanel.petData[petId - 1][2] != null) {
                        for (int i = 0; i < 4; i++) {
                            String element = CreaturePanel.petData[petId - 1][2].substring(i, i + 1);
                            if (element.equals("a")) {
                                CreaturePanel.petElements = Util.appendBytes(CreaturePanel.petElements, 10);
                            } else {
                                CreaturePanel.petElements = Util.appendBytes(CreaturePanel.petElements, Util.parseInt(element));
                            }
                        }
                    }
                    // Columns 4, 6, 8, 10 and 12 (4 + 2i for i 0..4) each give their first
                    // "|"-separated value. petSkillCosts was set to null above, so it ends with
                    // five entries.
                    for (int i = 0; i < 5; i++) {
                        byte[] skillData = Util.splitBy(CreaturePanel.petData[petId - 1][4 + (i << 1)], "|");
                        CreaturePanel.petSkillCosts = Util.appendBytes(CreaturePanel.petSkillCosts, skillData[0]);
                    }
                    // Viewing a pet clears its flag in GameData.petNewFlags, which is indexed like
                    // petData by petId - 1.
                    if (GameData.petNewFlags[petId - 1]) {
                        GameData.petNewFlags[petId - 1] = false;
                    }
                    // selectedPet keeps the zero-based row, and menuScreen.petId keeps the
                    // one-based id.
                    CreaturePanel.selectedPet = petId - 1;
                    Game.context.mapScene.menuScreen.petId = petId;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 8, (byte) 1);
                }
                return;
            }

            // Tab 0 builds the same detail data as tab 1 for the id under firstView, and it does
            // nothing when firstView is null.
            if (Game.context.mapScene.menuScreen.bestiaryTab == 0 && Game.context.mapScene.menuScreen.firstView != null) {
                int petId = Game.context.mapScene.menuScreen.firstView.selectedId();
                CreaturePanel.petElements = null;
                CreaturePanel.petSkillCosts = null;
                CreaturePanel.headerSprite = new Sprite();
                CreaturePanel.headerSprite = Painter.loadSprite(petId, false);
                // petData is loaded on first use from /bin/petdata.bin.
                if (CreaturePanel.petData == null) {
                    CreaturePanel.petData = Util.parseTable(Util.readResource("/bin/petdata.bin"), "petdata", "end", null, "\t");
                }
                String[] parts = Util.split(CreaturePanel.petData[petId - 1][19], "|");
                short[][] materials = new short[parts.length][2];
                for (int i = 0; i < parts.length; i++) {
                    short[] pair = Util.splitShorts(parts[i], ",");
                    materials[i][0] = pair[0];
                    materials[i][1] = pair[1];
                }
                Game.context.mapScene.menuScreen.petStats = materials;
                if (CreaturePanel.petData[petId - 1][2] != null) {
                    for (int i = 0; i < 4; i++) {
                        String element = CreaturePanel.petData[petId - 1][2].substring(i, i + 1);
                        if (element.equals("a")) {
                            CreaturePanel.petElements = Util.appendBytes(CreaturePanel.petElements, 10);
                        } else {
                            CreaturePanel.petElements = Util.appendBytes(CreaturePanel.petElements, Util.parseInt(element));
                        }
                    }
                }
                for (int i = 0; i < 5; i++) {
                    byte[] skillData = Util.splitBy(CreaturePanel.petData[petId - 1][4 + (i << 1)], "|");
                    CreaturePanel.petSkillCosts = Util.appendBytes(CreaturePanel.petSkillCosts, skillData[0]);
                }
                if (GameData.petNewFlags[petId - 1]) {
                    GameData.petNewFlags[petId - 1] = false;
                }
                System.out.println("petID" + petId);
                CreaturePanel.selectedPet = petId - 1;
                Game.context.mapScene.menuScreen.petId = petId;
                Game.context.mapScene.menuScreen.switchPanel((byte) 8, (byte) 1);
            }
        } else if (CreaturePanel.viewMode == 1) {
            // openedExternally decides where backing out goes. When it is false the list reopens
            // at sub-panel 0; when it is true the flag is cleared, the whole menu closes and guide
            // page 5 is set.
            if (keyCode == KeyMap.keyCodeRight) {
                if (!Game.context.mapScene.menuScreen.openedExternally) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 8, (byte) 0);
                    return;
                }
                Game.context.mapScene.menuScreen.openedExternally = false;
                returnToMainScreen();
                Game.context.mapScene.guide.setPage(5);
                return;
            }
            // Only KeyMap.keyCodeLeft opens the recipe here; key 8 does nothing.
            if (keyCode == KeyMap.keyCodeLeft) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 8, (byte) 2);
            }
        } else if (CreaturePanel.viewMode == 2 && !Game.context.mapScene.menuScreen.animating) {
            if (keyCode == KeyMap.keyCodeRight) {
                if (!Game.context.mapScene.menuScreen.openedExternally) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 8, (byte) 1);
                    return;
                }
                Game.context.mapScene.menuScreen.openedExternally = false;
                returnToMainScreen();
                Game.context.mapScene.guide.setPage(5);
                return;
            }
            if (keyCode == KeyMap.keyCodeLeft) {
                // Every {id, count} pair in petStats must be held in at least that count, and a
                // null list counts as enough. With {{3,2},{7,1}}, holding two of item 3 and one of
                // item 7 passes. The pet cap is checked before anything is removed, so a full pet
                // list costs no materials.
                short[][] materials = Game.context.mapScene.menuScreen.petStats;
                boolean enough = true;
                if (materials != null) {
                    for (int i = 0; i < materials.length; i++) {
                        if (GameData.countItem(materials[i][0]) < materials[i][1]) {
                            enough = false;
                        }
                    }
                }
                if (enough) {
                    if (CreaturePanel.creatures != null && CreaturePanel.creatures.length >= Settings.maxPetNumber) {
                        Game.context.mapScene.menuScreen.showMessage("Sủng vật đã đủ", 8);
                        return;
                    }
                    for (int i = 0; i < materials.length; i++) {
                        GameData.removeItem(materials[i][0], materials[i][1]);
                    }
                    // This handler only starts crafting. Materials are removed, animating is set,
                    // active is cleared and animProgress is reset to 0, and no pet is added here.
                    Game.context.mapScene.menuScreen.animating = true;
                    Game.context.mapScene.menuScreen.active = false;
                    Game.context.mapScene.menuScreen.animProgress = 0;
                    return;
                }
                Game.context.mapScene.menuScreen.showMessage("Tài liệu không đủ", 10);
                return;
            }
            // Keys 1 and 6 scroll taskListView on the recipe page.
            if (keyCode == 1) {
                Game.context.mapScene.menuScreen.taskListView.moveUp();
                return;
            }
            if (keyCode == 6) {
                Game.context.mapScene.menuScreen.taskListView.moveDown();
            }
        }
    }

    /**
     * Handles input on the task journal panel, dispatching up/down navigation
     * and handing in finished tasks.
     *
     * @param keyCode key value forwarded from {@link #onKey(int)}
     */
    private static void handleTaskMenu(int keyCode) {
        // mode 0 chooses main or side tasks, 1 and 2 are those lists, 3 is a task's details, 4
        // the hand-in card and 5 the hand-in confirm.
        if (CreaturePanel.mode == 0) {
            // Confirm opens sub-panel taskType + 1, so taskType 0 opens the main list (mode 1) and
            // taskType 1 the side list (mode 2). When the matching list is null or empty, a
            // message is shown instead.
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                if (CreaturePanel.taskType == 1) {
                    if (Game.context.mapScene.menuScreen.flagList == null || Game.context.mapScene.menuScreen.flagList.size() == 0) {
                        Game.context.mapScene.menuScreen.showMessage("Tạm thời không thể tiếp nhận nhiệm vụ phụ", 10);
                        return;
                    }
                } else if (CreaturePanel.taskType == 0 && (Game.context.mapScene.menuScreen.mainTaskList == null || Game.context.mapScene.menuScreen.mainTaskList.size() == 0)) {
                    Game.context.mapScene.menuScreen.showMessage("Tạm thời không thể tiếp nhận nhiệm vụ chính", 10);
                    return;
                }

                Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) (CreaturePanel.taskType + 1));
                return;
            }

            if (keyCode == KeyMap.keyCodeRight) {
                // Leaving clears CreaturePanel.taskFlags and resets the choice to taskType 0.
                CreaturePanel.taskFlags = null;
                CreaturePanel.taskType = 0;
                Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
                return;
            }

            // Keys 5 and 2 both toggle taskType between 0 and 1.
            if (keyCode == 5) {
                CreaturePanel.taskType = (byte) (CreaturePanel.taskType == 1 ? 0 : 1);
                return;
            }

            if (keyCode == 2) {
                CreaturePanel.taskType = (byte) (CreaturePanel.taskType == 0 ? 1 : 0);
            }
        } else if (CreaturePanel.mode != 1 && CreaturePanel.mode != 2) {
            if (CreaturePanel.mode == 3) {
                // From the details, any confirm or back key returns to the list for taskType, mode
                // 1 or mode 2.
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft || keyCode == KeyMap.keyCodeRight) {
                    CreaturePanel.mode = (byte) (CreaturePanel.taskType + 1);
                    return;
                }

                // scroll stays within 0..total - visible, so with total 10 and visible 4 it stops
                // at 6.
                if (keyCode == 6) {
                    if (Game.context.mapScene.menuScreen.taskPanel.scroll < Game.context.mapScene.menuScreen.taskPanel.total - Game.context.mapScene.menuScreen.taskPanel.visible) {
                        ++Game.context.mapScene.menuScreen.taskPanel.scroll;
                    }
                    return;
                }

                if (keyCode == 1) {
                    if (Game.context.mapScene.menuScreen.taskPanel.scroll > 0) {
                        --Game.context.mapScene.menuScreen.taskPanel.scroll;
                    }
                    return;
                }
            } else if (CreaturePanel.mode == 4) {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    // cellIndex is 0 or 1. 0 opens the task details, and 1 goes to the hand-in
                    // confirm and hides the list cursor icon.
                    if (CreaturePanel.cellIndex == 0) {
                        Game.context.mapScene.menuScreen.selectedRecord = Game.context.mapScene.menuScreen.flagList.selectedRow();
                        Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) 3);
                    } else {
                        Game.context.mapScene.menuScreen.selectedRecord = Game.context.mapScene.menuScreen.flagList.selectedRow();
                        CreaturePanel.mode = 5;
                        Game.context.mapScene.menuScreen.flagList.cursor = null;
                    }
                    return;
                }

                // Backing out of the hand-in card reopens the side list at sub-panel 2.
                if (keyCode == KeyMap.keyCodeRight) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) 2);
                    return;
                }

                if (keyCode == 6) {
                    // cellIndex moves only between 0 and 1.
                    if (CreaturePanel.cellIndex <= 0) {
                        ++CreaturePanel.cellIndex;
                    }
                    return;
                }

                if (keyCode == 1) {
                    if (CreaturePanel.cellIndex > 0) {
                        --CreaturePanel.cellIndex;
                    }
                    return;
                }
            } else if (CreaturePanel.mode == 5) {
                // selectedRecord came from flagList.selectedRow() in mode 2 or 4 and is used here
                // directly as an index into GameData.taskList, taskIds and taskFlags. A side list
                // row must therefore match the same row of taskList.
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    // The id is read before removeTaskEntry takes the entry out of taskList, then
                    // recorded in GameData.doneTaskIds.
                    short taskId = GameData.taskList[Game.context.mapScene.menuScreen.selectedRecord].serviceId;
                    GameData.removeTaskEntry(GameData.taskList[Game.context.mapScene.menuScreen.selectedRecord]);
                    // taskIds and taskFlags stay parallel to taskList.
                    GameData.taskIds = Util.removeShortAt(GameData.taskIds, Game.context.mapScene.menuScreen.selectedRecord);
                    GameData.taskFlags = Util.removeShortAt(GameData.taskFlags, Game.context.mapScene.menuScreen.selectedRecord);
                    GameData.doneTaskIds = Util.appendEntry(GameData.doneTaskIds, taskId);
                    Game.context.mapScene.menuScreen.resetBattleState();
                    CreaturePanel.taskFlags = Util.appendInt(CreaturePanel.taskFlags, 0);

                    // After a hand-in the side list is shown again with its cursor image restored
                    // while entries remain. With none left, the task menu goes back to its first
                    // page.
                    if (Game.context.mapScene.menuScreen.flagList != null && Game.context.mapScene.menuScreen.flagList.size() != 0) {
                        Game.context.mapScene.menuScreen.flagList.cursor = Game.context.mapScene.menuScreen.cursorImage;
                        CreaturePanel.mode = 2;
                    } else {
                        Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) 0);
                    }
                } else if (keyCode == KeyMap.keyCodeRight) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) 2);
                }
            }
        } else {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                if (CreaturePanel.mode == 2) {
                    // In the side list, the first GameData.taskList entry whose title matches the
                    // selected entry decides the result. If its enabled flag is set, the hand-in
                    // card (mode 4) opens; otherwise the details open. Later entries with the same
                    // title are never checked.
                    boolean completed = false;
                    for (int i = 0; i < GameData.taskList.length; i++) {
                        if (GameData.taskList[i].title.equals(Game.context.mapScene.menuScreen.flagList.selectedTitle())) {
                            if (GameData.taskList[i].enabled) {
                                completed = true;
                            }
                            break;
                        }
                    }

                    if (completed) {
                        CreaturePanel.mode = 4;
                        Game.context.mapScene.menuScreen.selectedRecord = Game.context.mapScene.menuScreen.flagList.selectedRow();
                        return;
                    }

                    Game.context.mapScene.menuScreen.selectedRecord = Game.context.mapScene.menuScreen.flagList.selectedRow();
                    Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) 3);
                    return;
                }

                // In the main list, row 1 only shows a message. Any other row opens the details of
                // the first taskList entry with the same title, and a title with no match does
                // nothing. Here selectedRecord is the taskList index, not the list row.
                if (Game.context.mapScene.menuScreen.mainTaskList.selectedRow() == 1) {
                    Game.context.mapScene.menuScreen.showMessage("Hoàn thành nhiệm vụ đã được gửi đi!", 10);
                    return;
                }

                boolean found = false;
                for (int i = 0; GameData.taskList != null && i < GameData.taskList.length; i++) {
                    if (GameData.taskList[i].title.equals(Game.context.mapScene.menuScreen.mainTaskList.selectedTitle()) && Game.context.mapScene.menuScreen.mainTaskList.selectedRow() != 1) {
                        Game.context.mapScene.menuScreen.selectedRecord = i;
                        found = true;
                        break;
                    }
                }

                if (found) {
                    Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) 3);
                }
                return;
            }

            // Leaving either list resets taskCursor and returns to the type choice at sub-panel 0.
            if (keyCode == KeyMap.keyCodeRight) {
                CreaturePanel.taskCursor = 0;
                Game.context.mapScene.menuScreen.switchPanel((byte) 7, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
                return;
            }

            if (keyCode == 1) {
                if (CreaturePanel.mode == 1) {
                    Game.context.mapScene.menuScreen.mainTaskList.moveUp();
                } else {
                    Game.context.mapScene.menuScreen.flagList.moveUp();
                }
            } else if (keyCode == 6) {
                if (CreaturePanel.mode == 1) {
                    Game.context.mapScene.menuScreen.mainTaskList.moveDown();
                } else {
                    Game.context.mapScene.menuScreen.flagList.moveDown();
                }
            }
        }
    }

    /**
     * Removes {@code count} units of a bag entry from the inventory and from the
     * bag snapshot, dropping the entry when it runs out.
     *
     * @param items    bag snapshot by category
     * @param category bag category
     * @param index    entry index within the category
     * @param count    units to remove
     *
     * @return the updated bag snapshot
     */
    private static short[][][] consumeStack(short[][][] items, int category, int index, int count) {
        // A count of 0 or less changes neither the inventory nor the snapshot.
        if (count <= 0) {
            return items;
        } else {
            // GameData.removeItem changes the real inventory, and the lines below keep the
            // snapshot in step. A stack of 5 losing 3 keeps 2; losing 5 or more removes the row.
            // The outer array is changed in place and returned, so callers get the same object
            // back.
            GameData.removeItem(items[category][index][0], count);
            if (items[category][index][1] > count) {
                items[category][index][1] -= count;
            } else {
                items[category] = Util.removeRow(items[category], index);
            }
            return items;
        }
    }

    /**
     * Handles input while the equipment management panel is active, including
     * equipping, removing and inlaying gems.
     *
     * @param keyCode key value forwarded from {@link #onKey(int)}
     */
    private static void handleEquipMenu(int keyCode) {
        // panelMode 0 picks an equipment slot, 1 moves over the bag pieces for that slot, 2 shows
        // the action list and 3 picks gems for an inlay. Slots run 0..11, and only slots below 6
        // open.
        if (CreaturePanel.panelMode == 0) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                if (CreaturePanel.equipSlot < 6) {
                    // A slot opens when a piece is worn there or the bag holds pieces for it.
                    // labels names slots 0..5 for the empty-slot message.
                    if (CreaturePanel.gameData.equips[CreaturePanel.equipSlot] == null && GameData.equipEnhance[CreaturePanel.equipSlot] == null) {
                        String[] labels = {"Vũ khí", "Mũ", "Trang phục", "Giầy", "Vòng", "Nhẫn"};
                        Game.context.mapScene.menuScreen.showMessage("Không có" + labels[CreaturePanel.equipSlot], 10);
                    } else {
                        CreaturePanel.currentIndex = 0;
                        CreaturePanel.pageCount = 0;
                        CreaturePanel.panelMode = 1;
                    }
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                // Leaving resets the slot cursor to 0 before the root list is shown.
                CreaturePanel.equipSlot = 0;
                Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
            } else if (keyCode == 6) {
                if (CreaturePanel.equipSlot < 11) {
                    ++CreaturePanel.equipSlot;
                }
            } else if (keyCode == 1) {
                if (CreaturePanel.equipSlot > 0) {
                    --CreaturePanel.equipSlot;
                }
            } else if (keyCode == 5) {
                // Keys 5 and 2 step across the slots by fixed moves. Key 5 maps 0→3, 1→4, 2→5,
                // 3→1, 4→2 and 5..10 to the next slot, leaving 11 in place. Key 2 maps 3→0, 4→1,
                // 5→2, 2→4, 1→3 and 6..11 to the previous slot, leaving 0 in place.
                if (CreaturePanel.equipSlot >= 5 && CreaturePanel.equipSlot < 11) {
                    ++CreaturePanel.equipSlot;
                }

                if (CreaturePanel.equipSlot < 3) {
                    CreaturePanel.equipSlot += 3;
                } else if (CreaturePanel.equipSlot == 3) {
                    CreaturePanel.equipSlot = 1;
                } else if (CreaturePanel.equipSlot == 4) {
                    CreaturePanel.equipSlot = 2;
                }
            } else if (keyCode == 2) {
                if (CreaturePanel.equipSlot > 5) {
                    --CreaturePanel.equipSlot;
                } else if (CreaturePanel.equipSlot >= 3 && CreaturePanel.equipSlot <= 5) {
                    CreaturePanel.equipSlot -= 3;
                } else if (CreaturePanel.equipSlot == 2) {
                    CreaturePanel.equipSlot = 4;
                } else if (CreaturePanel.equipSlot == 1) {
                    CreaturePanel.equipSlot = 3;
                }
            }
        } else if (CreaturePanel.panelMode == 1) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                CreaturePanel.equipActionIndex = 0;

                // The default action list is for a slot with a worn piece and a bag entry under
                // the cursor. A cursor past the bag entries offers only removing the worn piece,
                // and an empty slot offers equip, inlay and discard. equipActionIndex indexes whichever
                // list is set.
                CreaturePanel.tabNames = new String[]{"Thay thế", "Loại bỏ", "Loại bỏ", "Mosaic"};
                CreaturePanel.slotIds = new int[]{10, 9, 12, 11};

                if (GameData.equipEnhance[CreaturePanel.equipSlot] == null || CreaturePanel.currentIndex >= GameData.equipEnhance[CreaturePanel.equipSlot].length) {
                    CreaturePanel.tabNames = new String[]{"Loại bỏ"};
                    CreaturePanel.slotIds = new int[]{9};
                } else if (CreaturePanel.gameData.equips[CreaturePanel.equipSlot] == null) {
                    CreaturePanel.tabNames = new String[]{"Trang bị", "Mosaic", "Loại bỏ"};
                    CreaturePanel.slotIds = new int[]{8, 11, 12};
                }

                CreaturePanel.panelMode = 2;
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 5, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
            } else if (keyCode == 5 || keyCode == 2 || keyCode == 6 || keyCode == 1) {
                // The piece grid works like the bag grid of context 6, with currentIndex over
                // 0..goodsMaxNum - 1, pageCount counting scrolled rows and gridColumns * gridRows2
                // cells visible.
                if (keyCode == 5) {
                    if (CreaturePanel.currentIndex < Settings.goodsMaxNum - 1) {
                        ++CreaturePanel.currentIndex;
                    }

                    if (CreaturePanel.currentIndex - CreaturePanel.pageCount * CreaturePanel.gridColumns >= CreaturePanel.gridColumns * CreaturePanel.gridRows2) {
                        ++CreaturePanel.pageCount;
                    }
                } else if (keyCode == 2) {
                    if (CreaturePanel.pageCount > 0 && CreaturePanel.currentIndex == CreaturePanel.pageCount * CreaturePanel.gridColumns) {
                        --CreaturePanel.pageCount;
                    }

                    if (CreaturePanel.currentIndex > 0) {
                        --CreaturePanel.currentIndex;
                    }
                } else if (keyCode == 6) {
                    if (CreaturePanel.currentIndex + CreaturePanel.gridColumns <= Settings.goodsMaxNum - 1) {
                        CreaturePanel.currentIndex += CreaturePanel.gridColumns;
                    } else if (CreaturePanel.currentIndex < Settings.goodsMaxNum - 1) {
                        ++CreaturePanel.currentIndex;
                    }

                    if (CreaturePanel.currentIndex - CreaturePanel.pageCount * CreaturePanel.gridColumns >= CreaturePanel.gridColumns * CreaturePanel.gridRows2) {
                        ++CreaturePanel.pageCount;
                    }
                } else if (keyCode == 1) {
                    if (CreaturePanel.currentIndex - CreaturePanel.gridColumns >= 0) {
                        CreaturePanel.currentIndex -= CreaturePanel.gridColumns;
                    } else if (CreaturePanel.currentIndex > 0) {
                        --CreaturePanel.currentIndex;
                    }

                    if (CreaturePanel.pageCount > 0 && CreaturePanel.currentIndex < CreaturePanel.pageCount * CreaturePanel.gridColumns) {
                        --CreaturePanel.pageCount;
                    }
                }
            }
        } else if (CreaturePanel.panelMode == 2) {
            // Actions are recognised by label or by slotIds code. The default list holds "Loại bỏ"
            // twice, and slotIds tells them apart: 9 takes off the worn piece and 12 discards the
            // bag piece at currentIndex.
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                if (CreaturePanel.tabNames[CreaturePanel.equipActionIndex].equals("Thay thế")) {
                    equipItem(CreaturePanel.gameData, CreaturePanel.equipSlot, CreaturePanel.currentIndex);
                    CreaturePanel.panelMode = 1;
                } else if (CreaturePanel.slotIds[CreaturePanel.equipActionIndex] == 9) {
                    PetInfo p = CreaturePanel.gameData;
                    byte currentEquipSlot = CreaturePanel.equipSlot;
                    // Taking off appends the worn id and data to the slot's bag lists, which stay
                    // index-parallel, clears the slot and syncs stats. The set count drops by one
                    // when the removed id is in CreaturePanel.equippedItems. An empty slot, id 0
                    // or less, changes nothing but still returns to panelMode 1.
                    if (p.equipIds[currentEquipSlot] > 0) {
                        GameData.equipIds[currentEquipSlot] = Util.appendShort(GameData.equipIds[currentEquipSlot], p.equipIds[currentEquipSlot]);
                        GameData.equipEnhance[currentEquipSlot] = GameData.appendEquip(GameData.equipEnhance[currentEquipSlot], p.equips[currentEquipSlot]);

                        short removedEquip = p.equipIds[currentEquipSlot];
                        p.equipIds[currentEquipSlot] = 0;
                        p.equips[currentEquipSlot] = null;

                        GameData.syncPlayerStats(p);

                        if (Util.containsShort(CreaturePanel.equippedItems, removedEquip)) {
                            --CreaturePanel.setPieceCount;
                        }

                        applyLevelBonus(p, CreaturePanel.setPieceCount);
                    }

                    CreaturePanel.panelMode = 1;
                } else if (CreaturePanel.tabNames[CreaturePanel.equipActionIndex].equals("Trang bị")) {
                    equipItem(CreaturePanel.gameData, CreaturePanel.equipSlot, CreaturePanel.currentIndex);
                    CreaturePanel.panelMode = 1;
                } else if (CreaturePanel.slotIds[CreaturePanel.equipActionIndex] == 12) {
                    GameData.equipIds[CreaturePanel.equipSlot] = Util.removeShort(GameData.equipIds[CreaturePanel.equipSlot], CreaturePanel.currentIndex);
                    GameData.equipEnhance[CreaturePanel.equipSlot] = GameData.removeEquipAt(GameData.equipEnhance[CreaturePanel.equipSlot], CreaturePanel.currentIndex);
                    CreaturePanel.panelMode = 1;
                } else if (CreaturePanel.tabNames[CreaturePanel.equipActionIndex].equals("Mosaic")) {
                    // The item tables load on demand, because gem filtering reads itemTypes and
                    // itemScripts.
                    if (GameData.itemTypes == null) {
                        GameData.loadItemTable();
                        GameData.loadIcons();
                    }

                    // A maxLevel of 0 refuses inlays, and once level reaches maxLevel
                    // further inlays are refused.
                    if (GameData.equipEnhance[CreaturePanel.equipSlot][CreaturePanel.currentIndex].maxLevel == 0) {
                        Game.context.mapScene.menuScreen.showMessage("Trang bị này không thể khảm", 8);
                        return;
                    }

                    if (GameData.equipEnhance[CreaturePanel.equipSlot][CreaturePanel.currentIndex].level >= GameData.equipEnhance[CreaturePanel.equipSlot][CreaturePanel.currentIndex].maxLevel) {
                        Game.context.mapScene.menuScreen.showMessage("Số lần khảm đã đủ", 8);
                        return;
                    }

                    boolean foundGem = false;
                    CreaturePanel.gemList = null;

                    // A gem is an inventory entry of item type 5 whose script is neither "" nor
                    // "-1". gemList gets a new {id, count} array for each one, so picking gems
                    // below changes only these arrays and not GameData.inventory.
                    for (int i = 0; GameData.inventory != null && i < GameData.inventory.length; i++) {
                        if (GameData.itemTypes[GameData.indexOfItem(GameData.inventory[i][0])] == 5
                                && !GameData.itemScripts[GameData.indexOfItem(GameData.inventory[i][0])].equals("")
                                && !GameData.itemScripts[GameData.indexOfItem(GameData.inventory[i][0])].equals("-1")) {
                            CreaturePanel.gemList = Util.appendRow(CreaturePanel.gemList, new short[]{GameData.inventory[i][0], GameData.inventory[i][1]});
                            foundGem = true;
                        }
                    }

                    if (!foundGem) {
                        Game.context.mapScene.menuScreen.showMessage("Không có bảo thạch", 8);
                        return;
                    }

                    // The picker starts on the first gem with no gem pending.
                    CreaturePanel.gemScrollIndex = 0;
                    CreaturePanel.hoverIndex2 = 0;
                    CreaturePanel.pendingGemId = 0;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 5, (byte) 3);
                    CreaturePanel.pendingState = 0;
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 5, (byte) 1);
                Game.context.mapScene.menuScreen.resetCursor();
            } else if (keyCode == 1) {
                if (CreaturePanel.equipActionIndex > 0) {
                    --CreaturePanel.equipActionIndex;
                }
            } else if (keyCode == 6) {
                if (CreaturePanel.equipActionIndex < CreaturePanel.tabNames.length - 1) {
                    ++CreaturePanel.equipActionIndex;
                }
            }
        } else if (CreaturePanel.panelMode == 3) {
            if (CreaturePanel.pendingState == 0) {
                // Key 8 only picks a gem here, while KeyMap.keyCodeLeft starts the inlay. The two
                // confirm keys do different things in this state.
                if (keyCode == 8) {
                    if (CreaturePanel.gemList == null || CreaturePanel.gemList.length == 0) return;

                    // Picking holds one unit aside in pendingGemId and returns any gem held
                    // before, so at most one gem is pending. The new id is read before the old gem
                    // is returned. A returned gem with no row is appended at the end, which leaves
                    // the row under hoverIndex2 unchanged.
                    int previousListLength = CreaturePanel.gemList.length;

                    if (CreaturePanel.pendingGemId > 0) {
                        // put the previously chosen gem back before taking the new one
                        short pickedGemId = CreaturePanel.gemList[CreaturePanel.hoverIndex2][0];
                        boolean merged = false;

                        for (int i = 0; i < CreaturePanel.gemList.length; i++) {
                            if (CreaturePanel.gemList[i][0] == CreaturePanel.pendingGemId) {
                                CreaturePanel.gemList[i][1]++;
                                merged = true;
                                break;
                            }
                        }

                        if (!merged) {
                            short[][] expandedGems = new short[CreaturePanel.gemList.length + 1][2];
                            System.arraycopy(CreaturePanel.gemList, 0, expandedGems, 0, CreaturePanel.gemList.length);
                            expandedGems[expandedGems.length - 1][0] = (short) CreaturePanel.pendingGemId;
                            expandedGems[expandedGems.length - 1][1] = 1;
                            CreaturePanel.gemList = expandedGems;
                        }

                        CreaturePanel.pendingGemId = pickedGemId;
                    } else {
                        CreaturePanel.pendingGemId = CreaturePanel.gemList[CreaturePanel.hoverIndex2][0];
                    }

                    // The pending gem's row loses one unit and is removed when it reaches 0. With
                    // {{40,2},{41,1}}, nothing pending and the cursor on row 1, gem 41 becomes
                    // pending, its row goes and the cursor steps back to row 0. Picking the gem
                    // already pending returns and retakes one unit, leaving the list unchanged.
                    for (int i = 0; i < CreaturePanel.gemList.length; i++) {
                        if (CreaturePanel.gemList[i][0] == CreaturePanel.pendingGemId) {
                            CreaturePanel.gemList[i][1]--;
                            if (CreaturePanel.gemList[i][1] <= 0) {
                                CreaturePanel.gemList = Util.removeRow(CreaturePanel.gemList, i);
                            }
                            break;
                        }
                    }

                    int newLength = 0;
                    if (CreaturePanel.gemList != null) {
                        newLength = CreaturePanel.gemList.length;
                    }

                    // When the picked row ran out and was removed, the scroll start steps back
                    // one, and the cursor steps back when it sits past the last remaining row.
                    if (newLength < previousListLength && CreaturePanel.gemList != null) {
                        if (CreaturePanel.gemScrollIndex > 0) {
                            --CreaturePanel.gemScrollIndex;
                        }

                        if (CreaturePanel.hoverIndex2 >= CreaturePanel.gemList.length) {
                            --CreaturePanel.hoverIndex2;
                        }
                    }
                } else if (keyCode == KeyMap.keyCodeLeft) {
                    // With a gem pending, KeyMap.keyCodeLeft sets paused, records the start time
                    // from System.currentTimeMillis and returns. The inlay itself is not applied
                    // in this handler.
                    if (CreaturePanel.pendingGemId > 0) {
                        CreaturePanel.paused = true;
                        CreaturePanel.upgradeStartTime = System.currentTimeMillis();
                        return;
                    }

                    Game.context.mapScene.menuScreen.showMessage("Không có tài liệu lựa chọn", 8);
                } else if (keyCode == KeyMap.keyCodeRight) {
                    // Backing out drops the pending gem and gemList. The gem was taken only from
                    // the copied list, so the inventory still holds it.
                    CreaturePanel.pendingGemId = 0;
                    CreaturePanel.gemList = null;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 5, (byte) 1);
                    Game.context.mapScene.menuScreen.resetCursor();
                } else if (keyCode == 1) {
                    if (CreaturePanel.gemList == null) return;

                    // The cursor moves within gemList, and the window of maxScroll rows scrolls
                    // when the cursor passes its edge.
                    if (CreaturePanel.hoverIndex2 == CreaturePanel.gemScrollIndex && CreaturePanel.gemScrollIndex > 0) {
                        --CreaturePanel.gemScrollIndex;
                    }

                    if (CreaturePanel.hoverIndex2 > 0) {
                        --CreaturePanel.hoverIndex2;
                    }
                } else if (keyCode == 6) {
                    if (CreaturePanel.gemList == null) return;

                    if (CreaturePanel.hoverIndex2 < CreaturePanel.gemList.length - 1) {
                        ++CreaturePanel.hoverIndex2;
                    }

                    // With maxScroll 4 and gemScrollIndex 0, moving the cursor to row 4 scrolls
                    // the window to 1.
                    if (CreaturePanel.hoverIndex2 == CreaturePanel.gemScrollIndex + CreaturePanel.maxScroll) {
                        ++CreaturePanel.gemScrollIndex;
                    }
                }
            } else if (CreaturePanel.pendingState == 1) {
                // pendingState 1 waits only for KeyMap.keyCodeLeft or keyCodeRight. Either key
                // clears the picker and returns to the piece grid.
                if (keyCode == KeyMap.keyCodeLeft || keyCode == KeyMap.keyCodeRight) {
                    CreaturePanel.pendingGemId = 0;
                    CreaturePanel.hoverIndex2 = 0;
                    CreaturePanel.gemScrollIndex = 0;

                    Game.context.mapScene.menuScreen.switchPanel((byte) 5, (byte) 1);
                    CreaturePanel.pendingState = 0;
                }
            }
        }
    }

    /**
     * Equips the bag item at {@code index} of slot {@code slot} on the given role,
     * putting the previously worn item back into the bag and updating set bonuses.
     *
     * @param p     role to equip
     * @param slot  equipment slot
     * @param index index of the item within the bag slot
     */
    private static void equipItem(PetInfo p, int slot, int index) {
        String[] jobNames = {"Binh sĩ", "Chú thuật sư", "Pháp sư"};
        boolean canEquip = false;

        // The equipment tables load on demand. allowedJobs holds, per equipment index, a
        // comma-separated list of job ids in which 0 admits every job: "0" admits any roleId, and
        // "1,3" admits roleId 1 and 3.
        if (EquipData.allowedJobs == null) {
            EquipData.load();
        }

        String jobStr = EquipData.allowedJobs[GameData.indexOfEquip(GameData.equipEnhance[slot][index].id)];
        short[] jobRequirements = Util.splitShorts(jobStr, ",");

        for (int i = 0; i < jobRequirements.length; i++) {
            if (jobRequirements[i] == 0 || jobRequirements[i] == p.roleId) {
                canEquip = true;
                break;
            }
        }

        if (!canEquip) {
            Game.context.mapScene.menuScreen.showMessage("Nhân vật không phù hợp", 8);
            return;
        }

        if (EquipData.requiredLevels == null) {
            EquipData.load();
        }

        short[] levelRequirements = EquipData.requiredLevels;
        boolean meetsLevel = false;
        // ShopScreen.upgradeUnlocked skips the level check. Otherwise stats[0] must reach the
        // requiredLevels value at the piece's equipment index.
        short requiredLevel = levelRequirements[GameData.indexOfEquip(GameData.equipEnhance[slot][index].id)];

        if (ShopScreen.upgradeUnlocked || p.stats[0] >= requiredLevel) {
            meetsLevel = true;
        }

        if (meetsLevel) {
            // The order of the swap matters. The old worn id and data are saved first and the bag
            // piece moves onto the role. It is then removed from both bag lists at index, and only
            // then is the old piece appended at the end, so index still points at the piece being
            // worn when it is removed.
            short oldEquip = p.equipIds[slot];
            EquipData oldEquipData = p.equips[slot];

            p.equipIds[slot] = GameData.equipIds[slot][index];
            p.equips[slot] = new EquipData();
            p.equips[slot] = GameData.equipEnhance[slot][index];

            GameData.equipIds[slot] = Util.removeShort(GameData.equipIds[slot], index);
            GameData.equipEnhance[slot] = GameData.removeEquipAt(GameData.equipEnhance[slot], index);

            if (oldEquip > 0) {
                GameData.equipIds[slot] = Util.appendShort(GameData.equipIds[slot], oldEquip);
                GameData.equipEnhance[slot] = GameData.appendEquip(GameData.equipEnhance[slot], oldEquipData);
            }

            // syncPlayerStats runs after the swap, so it sees the newly worn piece.
            GameData.syncPlayerStats(p);

            // setPieceCount tracks how many worn pieces are in CreaturePanel.equippedItems. Swapping
            // one listed piece for another listed piece leaves the count unchanged. A listed piece
            // that replaces an unlisted piece or an empty slot raises the count by one.
            if (Util.containsShort(CreaturePanel.equippedItems, p.equipIds[slot])) {
                // jobNames is indexed by p.roleId - 1, so this message expects a job from 1 to 3.
                Game.context.mapScene.menuScreen.showMessage("Trang bị" + jobNames[p.roleId - 1]
                        + "Thiết lập các [ " + EquipData.equipNames[GameData.indexOfEquip(p.equipIds[slot])] + " ]", 8);

                if (oldEquip <= 0 || !Util.containsShort(CreaturePanel.equippedItems, oldEquip)) {
                    ++CreaturePanel.setPieceCount;
                }
            } else if (oldEquip > 0) {
                if (Util.containsShort(CreaturePanel.equippedItems, oldEquip)) {
                    --CreaturePanel.setPieceCount;
                }

                applyLevelBonus(p, CreaturePanel.setPieceCount);
                return;
            }

            applyLevelBonus(p, CreaturePanel.setPieceCount);
        } else {
            Game.context.mapScene.menuScreen.showMessage("Cấp bậc chưa đủ!", 8);
        }
    }

    /**
     * Adds the job-specific stat bonuses for the given number of equipped pieces
     * from {@link CreaturePanel#equippedItems}.
     *
     * @param p             role whose stats are raised
     * @param setPieceCount number of equipped pieces
     */
    private static void applyLevelBonus(PetInfo p, int setPieceCount) {
        // The thresholds add up. roleId 1 with 4 pieces gains 300 in stats[13] and 400 in
        // stats[11], and with 6 pieces also 600 in stats[10]. roleId 2 gains 500, 300 and 500 in
        // stats[10], stats[14] and stats[12]. Other roles, and counts below 2, gain nothing, and
        // each call adds again without subtracting.
        if (setPieceCount >= 2) {
            if (p.roleId == 1) {
                p.stats[13] += 300;
            } else if (p.roleId == 2) {
                p.stats[10] += 500;
            }
        }

        if (setPieceCount >= 4) {
            if (p.roleId == 1) {
                p.stats[11] += 400;
            } else if (p.roleId == 2) {
                p.stats[14] += 300;
            }
        }

        if (setPieceCount >= 6) {
            if (p.roleId == 1) {
                p.stats[10] += 600;
            } else if (p.roleId == 2) {
                p.stats[12] += 500;
            }
        }
    }

    /**
     * Handles input across all sub-panels of the pet management screen,
     * including attributes, skills, release, renaming, implants and refining.
     *
     * @param keyCode key value forwarded from {@link #onKey(int)}
     */
    private static void handlePetPanel(int keyCode) {
        // With no pets, any key returns to the root list.
        if (CreaturePanel.creatures == null) {
            Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
            Game.context.mapScene.menuScreen.resetCursor();
            return;
        }

        // actionMode 0 is the pet list, 1 the action menu, 2 the attribute pages, 3 the release
        // confirm, 4 a single view, 5 a detail list, 7 the implant cells and 8 the refine confirm.
        // Throughout, itemList2.selectedId() is used as the pet's index in
        // CreaturePanel.creatures.
        if (CreaturePanel.actionMode == 0) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                // Menu entry 2 depends on the pet. A pet not in battle offers the deploy entry
                // with icon 2, and a pet in battle (inBattle) offers "Rest" with icon 3. Actions
                // are chosen by label later, so the order can change safely.
                CreaturePanel.menuLabels = new String[]{"Thuộc tính", "Kỹ năng", "Xuất chiến", "Loại bỏ", "Đổi tên", "Cấy vào", "Tinh luyện"};
                CreaturePanel.iconIds2[2] = 2;

                if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].inBattle) {
                    CreaturePanel.menuLabels = new String[]{"Thuộc tính", "Kỹ năng", "Rest", "Loại bỏ", "Đổi tên", "Cấy vào", "Tinh luyện"};
                    CreaturePanel.iconIds2[2] = 3;
                }

                CreaturePanel.menuIndex = 0;
                Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 1);
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
            } else if (keyCode == 1) {
                // Moving reloads itemPreview for the newly selected pet's petId.
                Game.context.mapScene.menuScreen.itemList2.moveUp();
                Game.context.mapScene.menuScreen.itemPreview = new Sprite();
                Game.context.mapScene.menuScreen.itemPreview = Painter.loadSprite(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].petId, true);
            } else if (keyCode == 6) {
                Game.context.mapScene.menuScreen.itemList2.moveDown();
                Game.context.mapScene.menuScreen.itemPreview = new Sprite();
                Game.context.mapScene.menuScreen.itemPreview = Painter.loadSprite(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].petId, true);
            }
        } else if (CreaturePanel.actionMode == 1) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Xuất chiến")) {
                    // Deploying is allowed only while Painter.countBattle() is below 2. Otherwise
                    // both dialogText2 and the message are set, and the pet stays out of battle.
                    int battle = Painter.countBattle();
                    if (battle < 2) {
                        CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].inBattle = true;
                        Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
                    } else {
                        CreaturePanel.dialogText2 = "Số lượng sủng vật tham chiến đã đủ! Thao tác thất bại!";
                        Game.context.mapScene.menuScreen.showMessage("Số lượng sủng vật tham chiến đã đủ! Thao tác thất bại!", 8);
                    }
                } else if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Thuộc tính")) {
                    // Before the attribute pages open, the pet's implants rows are printed to
                    // standard output. The printing changes no state.
                    int activeRows = 1;

                    byte[][] check = CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants;
                    String check_name = "Cấy vào";

                    if (check == null) {
                        System.out.println(check_name + " is null!");
                    } else {
                        System.out.println(check_name + "={");

                        for (int m = 0; m < check.length; m++) {
                            String row = "  {";

                            for (int n = 0; check[m] != null && n < check[m].length; n++) {
                                if (n < check[m].length - 1) {
                                    row = row + check[m][n] + ",";
                                } else {
                                    row = row + check[m][n];
                                }
                            }

                            row = row + "}";
                            if (m < check.length - 1) {
                                System.out.println(row + ",");
                            } else {
                                System.out.println(row);
                            }
                        }

                        System.out.println("}");
                        System.out.println("length=" + check.length);
                    }

                    // petCount is 1 plus one per used implant cell, so it ranges over 1..3.
                    for (int i = 0; i < 2; i++) {
                        if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][0] != 0) {
                            activeRows++;
                        }
                    }

                    Game.context.mapScene.menuScreen.petCount = activeRows;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 2);
                } else if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Rest")) {
                    CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].inBattle = false;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
                } else if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Kỹ năng")) {
                    // The skill page needs a skills list. Skill data and icons are loaded after
                    // the panel switch.
                    if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].skills == null) {
                        Game.context.mapScene.menuScreen.showMessage("Không có kỹ năng được học", 8);
                        return;
                    }

                    Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 5);
                    Skill.loadData();
                    Skill.loadIcons();
                } else if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Loại bỏ")) {
                    CreaturePanel.actionMode = 3;
                } else if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Đổi tên")) {
                    // The rename dialog is a standard LCDUI Form holding one TextField limited to
                    // 4 characters with constraint 0 (TextField.ANY). It has an OK command (type
                    // 4) and a BACK command (type 2), both priority 1. nameDialog listens for the
                    // commands and keeps menuScreen as its callback.
                    TextInputListener nameDialog = new TextInputListener();
                    String label = "1-4 chức vụ";
                    String title = "Sủng vật đổi tên";
                    nameDialog.callback = Game.context.mapScene.menuScreen;
                    nameDialog.form = null;
                    nameDialog.textField = null;
                    nameDialog.form = new Form(title);
                    nameDialog.textField = new TextField(label, "", 4, 0);
                    nameDialog.form.append(nameDialog.textField);
                    nameDialog.form.addCommand(new Command("Xác định", 4, 1));
                    nameDialog.form.addCommand(new Command("Quay lại", 2, 1));
                    nameDialog.form.setCommandListener(nameDialog);
                    Game.context.showForm(nameDialog.form);
                } else if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Cấy vào")) {
                    // Implanting needs the item table. collectFlagItems gives the candidate rows,
                    // and a null result keeps the implant panel closed.
                    if (GameData.itemIds == null) {
                        GameData.loadItemTable();
                        GameData.loadIcons();
                    }

                    Game.context.mapScene.menuScreen.implantItems = GameData.collectFlagItems();

                    if (Game.context.mapScene.menuScreen.implantItems == null) {
                        Game.context.mapScene.menuScreen.showMessage("Tạm thời chưa thể cấy ghép", 8);
                    } else {
                        // The pet has two implant cells, and a cell whose first value is 0 is
                        // free. The panel opens only when at least one cell is free.
                        boolean slotsFull = true;

                        for (int i = 0; i < 2; i++) {
                            if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][0] == 0) {
                                slotsFull = false;
                            }
                        }

                        if (slotsFull) {
                            Game.context.mapScene.menuScreen.showMessage("Sủng vật cấy vào đã đạt hạn mức cao nhất", 8);
                        } else {
                            Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 7);
                        }
                    }
                } else if (CreaturePanel.menuLabels[CreaturePanel.menuIndex].equals("Tinh luyện")) {
                    CreaturePanel.actionMode = 8;
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
            } else if (keyCode == 1) {
                if (CreaturePanel.menuIndex > 0) {
                    --CreaturePanel.menuIndex;
                }
            } else if (keyCode == 6) {
                if (CreaturePanel.menuIndex < CreaturePanel.menuLabels.length - 1) {
                    ++CreaturePanel.menuIndex;
                }
            }
        } else if (CreaturePanel.actionMode == 2) {
            if (keyCode == KeyMap.keyCodeLeft || keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 1);
            } else if (keyCode == 5) {
                // displayMode pages through 0..petCount - 1, where petCount was set when the
                // attribute pages opened.
                if (Game.context.mapScene.menuScreen.displayMode < Game.context.mapScene.menuScreen.petCount - 1) {
                    ++Game.context.mapScene.menuScreen.displayMode;
                }
            } else if (keyCode == 2) {
                if (Game.context.mapScene.menuScreen.displayMode > 0) {
                    --Game.context.mapScene.menuScreen.displayMode;
                }
            }
        } else if (CreaturePanel.actionMode == 3) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                // Release removes the pet by onlyId from both GameData stores and reloads
                // creatures. When no pets are left, contextId falls back to 1 with a message.
                GameData.removePet(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].onlyId);
                GameData.removePetData(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].onlyId);
                CreaturePanel.creatures = null;
                CreaturePanel.creatures = Painter.loadCreatures();

                if (CreaturePanel.creatures == null) {
                    Game.context.mapScene.menuScreen.showMessage("Không có sủng vật", 10);
                    CreaturePanel.contextId = 1;
                } else {
                    System.out.println("Loại bỏ");
                    Game.context.mapScene.menuScreen.showMessage("Hủy thao tác thành công!", 10);
                    Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 1);
            }
        } else if (CreaturePanel.actionMode == 8) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                // The first byte of genes is granted as an item. genes comes from column 18 of
                // petData for the pet's type unless that column is "-1", in which case the pet's
                // own genes are used. The pet is then removed, and both the bag snapshot and
                // creatures are rebuilt.
                if (!CreaturePanel.petData[CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].petId - 1][18].equals("-1")) {
                    CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].genes = Util.splitBy(CreaturePanel.petData[CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].petId - 1][18], ",");
                }

                byte itemId = CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].genes[0];
                GameData.addItem(itemId, 1);
                GameData.removePet(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].onlyId);
                GameData.removePetData(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].onlyId);
                CreaturePanel.bagItems = null;
                CreaturePanel.resetInventory();
                CreaturePanel.creatures = null;
                CreaturePanel.creatures = Painter.loadCreatures();

                // With no pets left, the menu goes to the root list; otherwise it goes to the pet
                // list with its cursor image restored.
                if (CreaturePanel.creatures == null) {
                    Game.context.mapScene.menuScreen.showMessage("Đạt được vật phẩm" + GameData.itemNames[GameData.indexOfItem(itemId)], 10);
                    CreaturePanel.contextId = 1;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                    Game.context.mapScene.menuScreen.refreshMenu();
                } else {
                    Game.context.mapScene.menuScreen.showMessage("Đạt được vật phẩm" + GameData.itemNames[GameData.indexOfItem(itemId)], 10);
                    Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
                    Game.context.mapScene.menuScreen.refreshMenu();
                    Game.context.mapScene.menuScreen.itemList2.cursor = Game.context.mapScene.menuScreen.cursorImage;
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 1);
            }
        } else if (CreaturePanel.actionMode == 4) {
            if (keyCode == KeyMap.keyCodeLeft || keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
            }
        } else if (CreaturePanel.actionMode == 5) {
            // pendingState 0 moves over detailWidget, and confirm sets pendingState 1. From there
            // any confirm or back key returns to the pet list.
            if (CreaturePanel.pendingState == 0) {
                if (keyCode == KeyMap.keyCodeRight) {
                    CreaturePanel.actionMode = 0;
                    if (Game.context.mapScene.menuScreen.itemList2 != null) {
                        Game.context.mapScene.menuScreen.itemList2.cursor = Game.context.mapScene.menuScreen.cursorImage;
                    }
                } else if (keyCode == KeyMap.keyCodeLeft || keyCode == 8) {
                    CreaturePanel.pendingState = 1;
                } else if (keyCode == 1) {
                    Game.context.mapScene.menuScreen.detailWidget.selectPrevious();
                } else if (keyCode == 6) {
                    Game.context.mapScene.menuScreen.detailWidget.selectNext();
                }
            } else if (CreaturePanel.pendingState == 1) {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft || keyCode == KeyMap.keyCodeRight) {
                    CreaturePanel.pendingState = 0;
                    Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
                }
            }
        } else if (CreaturePanel.actionMode == 7) {
            if (Game.context.mapScene.menuScreen.subState == 0) {
                // In the cell view, key 8 picks a cell to fill and KeyMap.keyCodeLeft applies all
                // pending implants, so the two confirm keys differ here.
                if (keyCode == 8) {
                    if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][0] != 0) {
                        Game.context.mapScene.menuScreen.showMessage("Đã cấy vào ", 8);
                        return;
                    }

                    Game.context.mapScene.menuScreen.subState = 1;
                } else if (keyCode == 2 || keyCode == 5) {
                    if (Game.context.mapScene.menuScreen.cursorSlot == 1) {
                        Game.context.mapScene.menuScreen.cursorSlot = 0;
                    } else {
                        Game.context.mapScene.menuScreen.cursorSlot = 1;
                    }
                } else if (keyCode == KeyMap.keyCodeLeft) {
                    // Each implants row is {applied flag, item id}. Every cell that holds an item
                    // and whose flag is not 1 is marked 1, runs the item's script on the pet and
                    // uses up one unit, and it sets the arrow for its side (cell 0 left, cell 1
                    // right). Cells already marked are skipped, so pressing again applies nothing
                    // twice, and the candidate list is rebuilt from the inventory afterwards.
                    for (int i = 0; i < 2; i++) {
                        if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][0] != 1
                                && CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][1] != 0) {
                            CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][0] = 1;

                            int itemIndex = GameData.indexOfItem(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][1]);

                            GameData.applyScript(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()], GameData.itemScripts[itemIndex]);
                            GameData.removeItem(CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][1], 1);

                            if (i == 0) {
                                Game.context.mapScene.menuScreen.playLeftArrow = true;
                            } else {
                                Game.context.mapScene.menuScreen.playRightArrow = true;
                            }
                        }
                    }

                    Game.context.mapScene.menuScreen.implantItems = null;
                    Game.context.mapScene.menuScreen.implantItems = GameData.collectFlagItems();
                } else if (keyCode == KeyMap.keyCodeRight) {
                    // Backing out clears items placed in cells not yet applied, so those units are
                    // not used up; applied cells keep theirs.
                    for (int i = 0; i < 2; i++) {
                        if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][0] == 0) {
                            CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[i][1] = 0;
                        }
                    }

                    Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 0);
                }
            } else if (Game.context.mapScene.menuScreen.subState == 1) {
                // subState 1 moves selectedSkill over 18 cells, 0..17, and implantScroll scrolls
                // by the bag grid's rules using gridColumns and gridRows2.
                if (keyCode != 8 && keyCode != KeyMap.keyCodeLeft) {
                    if (keyCode == KeyMap.keyCodeRight) {
                        Game.context.mapScene.menuScreen.subState = 0;
                    } else if (keyCode == 5) {
                        if (Game.context.mapScene.menuScreen.selectedSkill < 17) {
                            Game.context.mapScene.menuScreen.selectedSkill++;
                        }
                        if (Game.context.mapScene.menuScreen.selectedSkill - Game.context.mapScene.menuScreen.implantScroll * CreaturePanel.gridColumns >= CreaturePanel.gridColumns * CreaturePanel.gridRows2) {
                            Game.context.mapScene.menuScreen.implantScroll++;
                        }
                    } else if (keyCode == 2) {
                        if (Game.context.mapScene.menuScreen.implantScroll > 0 && Game.context.mapScene.menuScreen.selectedSkill == Game.context.mapScene.menuScreen.implantScroll * CreaturePanel.gridColumns) {
                            Game.context.mapScene.menuScreen.implantScroll--;
                        }
                        if (Game.context.mapScene.menuScreen.selectedSkill > 0) {
                            Game.context.mapScene.menuScreen.selectedSkill--;
                        }
                    } else if (keyCode == 6) {
                        if (Game.context.mapScene.menuScreen.selectedSkill + CreaturePanel.gridColumns <= 17) {
                            Game.context.mapScene.menuScreen.selectedSkill += CreaturePanel.gridColumns;
                        } else if (Game.context.mapScene.menuScreen.selectedSkill < 17) {
                            Game.context.mapScene.menuScreen.selectedSkill++;
                        }
                        if (Game.context.mapScene.menuScreen.selectedSkill - Game.context.mapScene.menuScreen.implantScroll * CreaturePanel.gridColumns >= CreaturePanel.gridColumns * CreaturePanel.gridRows2) {
                            Game.context.mapScene.menuScreen.implantScroll++;
                        }
                    } else if (keyCode == 1) {
                        if (Game.context.mapScene.menuScreen.selectedSkill - CreaturePanel.gridColumns >= 0) {
                            Game.context.mapScene.menuScreen.selectedSkill -= CreaturePanel.gridColumns;
                        } else if (Game.context.mapScene.menuScreen.selectedSkill > 0) {
                            Game.context.mapScene.menuScreen.selectedSkill--;
                        }
                        if (Game.context.mapScene.menuScreen.implantScroll > 0 && Game.context.mapScene.menuScreen.selectedSkill < Game.context.mapScene.menuScreen.implantScroll * CreaturePanel.gridColumns) {
                            Game.context.mapScene.menuScreen.implantScroll--;
                        }
                    }
                } else if (Game.context.mapScene.menuScreen.implantItems == null || Game.context.mapScene.menuScreen.selectedSkill >= Game.context.mapScene.menuScreen.implantItems.length) {
                    // empty cell chosen: return the implanted item to the list
                    if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1] != 0) {
                        // The cell's item goes back into implantItems, either adding 1 to the row
                        // with the same id or appending a new {id, 1} row. The cell is cleared
                        // whether or not it held an item.
                        int arrayRow = -1;

                        if (Game.context.mapScene.menuScreen.implantItems != null) {
                            for (int i = 0; i < Game.context.mapScene.menuScreen.implantItems.length; i++) {
                                if (Game.context.mapScene.menuScreen.implantItems[i][0] == CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1]) {
                                    arrayRow = i;
                                    break;
                                }
                            }
                        }

                        if (arrayRow != -1) {
                            Game.context.mapScene.menuScreen.implantItems[arrayRow][1]++;
                        } else {
                            byte[] itemRow = null;
                            itemRow = Util.appendBytes(itemRow, (int) CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1]);
                            itemRow = Util.appendBytes(itemRow, 1);
                            Game.context.mapScene.menuScreen.implantItems = Util.appendRow(Game.context.mapScene.menuScreen.implantItems, itemRow);
                        }
                    }

                    CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1] = 0;
                } else if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1] == 0) {
                    CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1] = Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][0];

                    if (Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][1] > 1) {
                        Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][1]--;
                    } else {
                        Game.context.mapScene.menuScreen.implantItems = Util.removeRow(Game.context.mapScene.menuScreen.implantItems, Game.context.mapScene.menuScreen.selectedSkill);
                    }
                } else if (CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1] != Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][0]) {
                    int arrayRow = -1;

                    for (int i = 0; i < Game.context.mapScene.menuScreen.implantItems.length; i++) {
                        if (Game.context.mapScene.menuScreen.implantItems[i][0] == CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1]) {
                            arrayRow = i;
                            break;
                        }
                    }

                    if (arrayRow != -1) {
                        Game.context.mapScene.menuScreen.implantItems[arrayRow][1]++;
                    } else {
                        byte[] itemRow = null;
                        itemRow = Util.appendBytes(itemRow, (int) CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1]);
                        itemRow = Util.appendBytes(itemRow, 1);
                        CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1] = Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][1];
                        Game.context.mapScene.menuScreen.implantItems = Util.appendRow(Game.context.mapScene.menuScreen.implantItems, itemRow);
                    }

                    CreaturePanel.creatures[Game.context.mapScene.menuScreen.itemList2.selectedId()].implants[Game.context.mapScene.menuScreen.cursorSlot][1] = Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][0];

                    if (Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][1] > 1) {
                        Game.context.mapScene.menuScreen.implantItems[Game.context.mapScene.menuScreen.selectedSkill][1]--;
                    } else {
                        Game.context.mapScene.menuScreen.implantItems = Util.removeRow(Game.context.mapScene.menuScreen.implantItems, Game.context.mapScene.menuScreen.selectedSkill);
                    }
                }
            } else if (Game.context.mapScene.menuScreen.subState == 2 && (keyCode == 8 || keyCode == KeyMap.keyCodeLeft || keyCode == KeyMap.keyCodeRight)) {
                Game.context.mapScene.menuScreen.applyImplants();
                Game.context.mapScene.menuScreen.switchPanel((byte) 3, (byte) 1);
            }
        }
    }

    /**
     * Resets the save slot cursor and, if the save store exists, loads the
     * slot info and the character sprites.
     */
    private static void checkSaveSlots() {
        // The slot cursor always restarts at slot 0.
        CreaturePanel.saveSlotIndex = 0;
        // A save exists when a record store named GameData.saveSlot0Name is listed. Only then are
        // the slot info and character sprites loaded.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            if (stores[i].equals(GameData.saveSlot0Name)) {
                GameData.savePending = true;
                GameData.loadSaveInfo();
            }
        }
        // savePending is not cleared here, so a value left true earlier also rebuilds the sprites.
        // Each entry of GameData.slotHeroIds loads "/av/chr" + id + ".av", so id 2 loads
        // "/av/chr2.av".
        if (GameData.savePending) {
            CreaturePanel.charSprites = new Sprite[GameData.slotHeroIds.length];

            for (int i = 0; i < CreaturePanel.charSprites.length; i++) {
                CreaturePanel.charSprites[i] = new Sprite();
                CreaturePanel.charSprites[i].loadAnimation("/av/chr" + GameData.slotHeroIds[i] + ".av");
            }
        }
    }

    /**
     * Handles input on the system menu: service fee, save, load, music and exit.
     *
     * @param keyCode key value forwarded from {@link #onKey(int)}
     */
    private static void handleSystemMenu(int keyCode) {
        // panelState 0 is the menu, 1 the save slots, 2 the load slots, 3 the music level, 4 the
        // exit confirm, 5 the slot confirm and 6 a separate page opened from the menu.
        if (CreaturePanel.panelState == 6) {
            // Confirm returns to the menu list by reopening contentPanel with cursorImage at x =
            // (screen width - 120) / 2, which is 60 on a screen 240 wide.
            if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 0);
            } else if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                CreaturePanel.panelState = 0;
                Game.context.mapScene.menuScreen.contentPanel.open(Game.context.mapScene.menuScreen.cursorImage, (GameConfig.screenSize[0] - 120) / 2);
            }
        } else if (CreaturePanel.panelState == 0) {
            if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 1, (byte) 0);
                Game.context.mapScene.menuScreen.resetCursor();
            } else {
                if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                    int index = Game.context.mapScene.menuScreen.contentPanel.selectedIndex();

                    // Menu entries are matched by their label text in pageLabels. This branch
                    // tears the menu down like returnToMainScreen but loads shop data from
                    // /bin/smsmenu.bin. It does not release the map or set nextMode.
                    if (CreaturePanel.pageLabels[index].equals("Phí dịch vụ")) {
                        Game.context.mapScene.menuScreen.releaseData();

                        if (!GameConfig.modelName.equals("N73") && !GameConfig.modelName.equals("N7610") && !GameConfig.modelName.equals("N5800")
                                && !GameConfig.modelName.equals("E62") && !GameConfig.modelName.equals("W958C") && Game.context.mapScene.menuScreen != null) {
                            Game.context.mapScene.menuScreen.clearImages();
                        }

                        Game.context.mapScene.menuScreen = null;
                        CreaturePanel.gameData = null;
                        Painter.releaseAll();
                        ShopScreen.loadShopData("/bin/smsmenu.bin");
                    } else if (CreaturePanel.pageLabels[index].equals("Lưu dữ liệu")) {
                        // Opening the save or load list rescans the record stores through
                        // checkSaveSlots, which also puts the cursor on slot 0.
                        Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 1);
                        checkSaveSlots();
                    } else if (CreaturePanel.pageLabels[index].equals("Đọc dữ liệu")) {
                        Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 2);
                        checkSaveSlots();
                    } else if (CreaturePanel.pageLabels[index].equals("Cài đặt nhạc")) {
                        Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 3);
                    } else if (CreaturePanel.pageLabels[index].equals("Thoát")) {
                        CreaturePanel.panelState = 4;
                    } else if (CreaturePanel.pageLabels[index].equals("QQ điểm tải lên")) {
                        // The last label resets the cursor and opens the page handled by
                        // panelState 6.
                        Game.context.mapScene.menuScreen.resetCursor();
                        CreaturePanel.panelState = 6;
                    }

                    return;
                }

                if (keyCode == 1) {
                    Game.context.mapScene.menuScreen.contentPanel.selectPrevious();
                } else if (keyCode == 6) {
                    Game.context.mapScene.menuScreen.contentPanel.selectNext();
                }
            }
        } else if (CreaturePanel.panelState == 1) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                // Saving is refused while GameData.mapId is 67. An occupied slot (slotUsed 1) asks
                // for confirmation through panelState 5 with slotPrompt 1. A free slot is written
                // at once by saveSlot and saveGame, and the slot sprites are reloaded.
                if (GameData.mapId == 67) {
                    Game.context.mapScene.menuScreen.showMessage("Tràng cảnh phía trước không thể lưu trữ", 10);
                    return;
                }

                if (GameData.slotUsed[CreaturePanel.saveSlotIndex] == 1) {
                    CreaturePanel.slotPrompt = 1;
                    CreaturePanel.dialogText = "Xác nhận có lưu trữ phía trước không?";
                    CreaturePanel.panelState = 5;
                    return;
                }

                GameData.savePending = true;
                GameData.saveSlot(CreaturePanel.saveSlotIndex);
                GameData.saveGame(CreaturePanel.saveSlotIndex);

                if (GameData.savePending) {
                    CreaturePanel.charSprites = new Sprite[GameData.slotHeroIds.length];

                    for (int i = 0; i < CreaturePanel.charSprites.length; i++) {
                        CreaturePanel.charSprites[i] = new Sprite();
                        CreaturePanel.charSprites[i].loadAnimation("/av/chr" + GameData.slotHeroIds[i] + ".av");
                    }
                }

                CreaturePanel.panelState = 1;
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 0);
            } else if (keyCode == 6) {
                // The slot cursor stays within 0..GameConfig.rmsCount - 1.
                if (CreaturePanel.saveSlotIndex < GameConfig.rmsCount - 1) {
                    ++CreaturePanel.saveSlotIndex;
                }
            } else if (keyCode == 1) {
                if (CreaturePanel.saveSlotIndex > 0) {
                    --CreaturePanel.saveSlotIndex;
                }
            }
        } else if (CreaturePanel.panelState == 2) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                // Only an occupied slot can be loaded, and it always asks for confirmation with
                // slotPrompt 2. Confirm on a free slot does nothing.
                if (GameData.slotUsed[CreaturePanel.saveSlotIndex] == 1) {
                    CreaturePanel.slotPrompt = 2;
                    CreaturePanel.panelState = 5;
                    CreaturePanel.dialogText = "Xác nhận có đọc dữ liệu đã lưu không?";
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 0);
            } else if (keyCode == 6) {
                if (CreaturePanel.saveSlotIndex < GameConfig.rmsCount - 1) {
                    ++CreaturePanel.saveSlotIndex;
                }
            } else if (keyCode == 1) {
                if (CreaturePanel.saveSlotIndex > 0) {
                    --CreaturePanel.saveSlotIndex;
                }
            }
        } else if (CreaturePanel.panelState == 4) {
            // Exit drops the menu, sets nextMode to 0 and waits 300 ms. It then releases the map
            // scene's data, calls Main.instance.showGame, resets GameData and restarts the title
            // music when music is on. An interrupted sleep is printed and the exit goes on.
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                Game.context.mapScene.nextMode = 0;
                Game.context.mapScene.menuScreen = null;

                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (Game.context.mapScene != null) {
                    MapScene.releaseAll();
                }

                Main.instance.showGame();
                GameData.resetState();

                if (GameConfig.musicPlaying) {
                    Main.playMusic(Settings.titlesMusic, -1, GameData.musicVolume);
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 0);
            }
        } else if (CreaturePanel.panelState == 3) {
            if (keyCode == KeyMap.keyCodeRight) {
                Game.context.mapScene.menuScreen.switchPanel((byte) 9, (byte) 0);
            }

            // Volume moves in steps of 10 clamped to 0..100: from 95, key 5 gives 105 and then
            // 100, and from 5, key 2 gives -5 and then 0. Raising also turns music on, and with no
            // Main.messageBox it starts the title music at the new level. Lowering never starts
            // it.
            if (keyCode == 5) {
                if (!GameConfig.musicPlaying) {
                    GameConfig.musicPlaying = true;
                }

                if (GameData.musicVolume < 100) {
                    GameData.musicVolume += 10;
                }

                if (GameData.musicVolume >= 100) {
                    GameData.musicVolume = 100;
                }

                if (Game.context.mapScene.menuScreen.detailCard != null) {
                    Game.context.mapScene.menuScreen.detailCard.setFrame(1);
                }

                if (Main.messageBox != null) {
                    Main.messageBox.setLevel(GameData.musicVolume);
                } else {
                    Main.playMusic(Settings.titlesMusic, -1, GameData.musicVolume);
                }
            }

            if (keyCode == 2) {
                if (GameData.musicVolume > 0) {
                    GameData.musicVolume -= 10;
                }

                if (GameData.musicVolume <= 0) {
                    GameData.musicVolume = 0;
                    if (Game.context.mapScene.menuScreen.detailCard != null) {
                        Game.context.mapScene.menuScreen.detailCard.setFrame(0);
                    }
                }

                if (Main.messageBox != null) {
                    Main.messageBox.setLevel(GameData.musicVolume);
                }
            }
        } else if (CreaturePanel.panelState == 5) {
            if (keyCode == 8 || keyCode == KeyMap.keyCodeLeft) {
                // slotPrompt 1 confirms an overwrite save and 2 a load. Backing out sets
                // panelState to slotPrompt, which returns to the save or load slot list.
                if (CreaturePanel.slotPrompt != 2) {
                    // An overwrite save goes through saveGame, returns to the save list and shows
                    // a message.
                    saveGame();
                    CreaturePanel.slotPrompt = 0;
                    CreaturePanel.panelState = 1;
                    Game.context.mapScene.menuScreen.showMessage("Lưu trữ thành công", 8);
                } else {
                    CreaturePanel.slotPrompt = 0;

                    if (GameData.slotUsed[CreaturePanel.saveSlotIndex] == 1) {
                        // The scene name is chosen by slot index, so this array needs one entry
                        // per slot.
                        String[] progress = new String[]{"Tiến độ 1", "Tiến độ 3", "Tiến độ 2"};
                        // Loading tears the menu down, resets GameData and enters the scene named
                        // for the slot: slot 0 "Tiến độ 1", slot 1 "Tiến độ 3", slot 2 "Tiến độ
                        // 2".
                        Game.context.mapScene.nextMode = 0;
                        returnToMainScreen();
                        Game.context.mapScene.menuScreen = null;
                        Game.context.mapScene.currentScene = null;
                        GameData.resetState();
                        Game.context.mapScene.enterScene(progress[CreaturePanel.saveSlotIndex]);
                    }
                }
            } else if (keyCode == KeyMap.keyCodeRight) {
                CreaturePanel.panelState = CreaturePanel.slotPrompt;
                CreaturePanel.slotPrompt = 0;
            }
        }
    }

    /**
     * Saves the current game to the RMS slot {@link CreaturePanel#saveSlotIndex}.
     *
     * @return always {@code true}
     */
    private static boolean saveGame() {
        // Runs the same steps as the immediate save in panelState 1. It sets savePending, writes
        // the slot info and the game to saveSlotIndex, and then reloads one sprite per slot hero.
        GameData.savePending = true;
        GameData.saveSlot(CreaturePanel.saveSlotIndex);
        GameData.saveGame(CreaturePanel.saveSlotIndex);

        if (GameData.savePending) {
            CreaturePanel.charSprites = new Sprite[GameData.slotHeroIds.length];

            for (int i = 0; i < CreaturePanel.charSprites.length; i++) {
                CreaturePanel.charSprites[i] = new Sprite();
                CreaturePanel.charSprites[i].loadAnimation("/av/chr" + GameData.slotHeroIds[i] + ".av");
            }
        }

        return true;
    }

    /**
     * Releases the menu screen and its data and returns to the map.
     *
     * @return always {@code true}
     */
    public static boolean returnToMainScreen() {
        // menuScreen must be non-null on entry, since releaseData is called before any check. The
        // map is also released when GameConfig.cutMapMode is not 0. After a 30 ms pause nextMode
        // is set to 1, the same value onKey sets when no menu screen exists.
        Game.context.mapScene.menuScreen.releaseData();

        // these models keep their images
        if (!GameConfig.modelName.equals("N73") && !GameConfig.modelName.equals("N7610") && !GameConfig.modelName.equals("N5800")
                && !GameConfig.modelName.equals("E62") && !GameConfig.modelName.equals("W958C") && Game.context.mapScene.menuScreen != null) {
            Game.context.mapScene.menuScreen.clearImages();
        }

        Game.context.mapScene.menuScreen = null;
        CreaturePanel.gameData = null;
        Painter.releaseAll();

        if (GameConfig.cutMapMode != 0) {
            Game.context.mapScene.releaseMap();
        }

        try {
            Thread.sleep(30L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Game.context.mapScene.nextMode = 1;
        return true;
    }

    /** Returns {@code true} if the point (px, py) lies inside the 30x30 box at (rectX, rectY). */
    public static boolean isInRect(int px, int py, int rectX, int rectY) {
        boolean result = false;

        // The bounds are strict, so the box edges never match. For a box at (10, 10), px 11..39
        // can match while 10 and 40 cannot.
        if (rectX < px && px < rectX + 30 && rectY < py && py < rectY + 30) {
            result = true;
        }

        return result;
    }

    /** Returns the number of equipment pieces in the bag. */
    private static int countEquipment() {
        // Sums the lengths of the per-slot id arrays and skips null slots. Arrays of 3 ids, null
        // and 2 ids give 5, and a null equipIds gives 0.
        int count = 0;
        for (int i = 0; GameData.equipIds != null && i < GameData.equipIds.length; i++) {
            if (GameData.equipIds[i] != null) {
                count += GameData.equipIds[i].length;
            }
        }
        return count;
    }
}
