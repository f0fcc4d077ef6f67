/*
 * Runs the shop stage of the map scene, which loadShopData enters by creating a fresh ShopScreen
 * and setting stage 7. The static byte state picks both what paint draws and how handleKey reacts,
 * and handleTouch only turns touch buttons into the same two soft keys. A confirmed item goes
 * through applyPurchase into applyPurchaseEffect, which changes game data, moves to a result state
 * or leaves the shop, and then saves. Ownership flags, amountSpent and state are static, so the
 * script commands that registerHandlers names and dispatchCommand serves read and write the same
 * values. clearShopState is the one way out and returns the map scene to stage 1 or 5.
 */
import javax.microedition.lcdui.Graphics;

public final class ShopScreen implements ResultListener {

	/* menu in shop */
	public static byte state;
	/**
	 * Item ids from the first smsLib column, kept parallel to itemNames and itemDescs. handleKey
	 * checks ids 2, 4 and 5 against ownership flags, and paint takes an id minus one as its index
	 * into notes.
	 */
	public static int[] itemIds;
	/**
	 * Row selected in the item list. States 1, 2 and 5 all use it, so it must stay below
	 * itemNames.length.
	 */
	byte selectedIndex;

	/**
	 * The four top-menu entries. handleKey acts on menuIndex 0 to 3, so the order of this array
	 * fixes which action each row runs.
	 */
	private String[] menuLabels;
	private byte menuIndex;
	/**
	 * Row in the two-entry payment choice of state 5. It stays in 0..1, and only row 0 buys
	 * anything.
	 */
	private byte subIndex;
	/* end menu in shop */

	// variables for painting
	private DialogBox panel;

	// variables for logic
	private int purchaseType;
	/**
	 * Set once the spending reward has been taken in state 8. After that, menu row 3 only shows a
	 * message.
	 */
	public static boolean rewardClaimed;
	/**
	 * upgradeUnlocked, level >= 4 and boostEnabled mark items 5, 2 and 4 as already owned, and
	 * that stops handleKey from buying them again.
	 */
	static boolean upgradeUnlocked;
	static byte level;
	public static boolean boostEnabled;

	public static boolean bonusActive;
	/**
	 * Grows by 2 per successful result in onResult, by 4 for purchase type 6, and by 1 for command
	 * 111. The reward in state 8 needs at least 12.
	 */
	static int amountSpent;
	public static String notice = "";
	public static String statusText = "";
	private static String[] itemCodes = { "06", "13", "15", "10", "30", "01",
			"02", "16" };
	private static String[] itemNames;
	/**
	 * Indexed by purchaseType - 1 on the state 3 result screen. notes is indexed by itemId - 1 on
	 * the state 2 confirm screen.
	 */
	private static String[] itemDescs;
	private static String[] notes;

	static {
		String[] codes = { "01", "02", "03", "04", "05", "06", "07", "08" };
		int[] values = { 2, 4, 1, 4, 4, 3, 1, 1 };
	}

	/**
	 * Setting the static state to 0 here means every new shop opens on the top menu, even if an
	 * earlier shop left state somewhere else.
	 */
	public ShopScreen() {
		this.menuLabels = new String[] { "Vô song bỉ kỹ", "Cửa hàng bảo vật",
				"Siêu cấp trang bị", "Nhận ban thưởng" };

		this.purchaseType = 0;
		state = 0;
		this.selectedIndex = 0;
		this.menuIndex = 0;
	}

	/**
	 * Reads the text, then takes the tab-separated smsLib rows as id, name and description, and
	 * the sureNote block as notes. The lists are only filled while itemNames is null.
	 * clearShopState nulls it, so the next load rebuilds the lists and does not append to old
	 * ones. A null smsLib leaves the lists null.
	 */
	public static void loadShopData(String data) {
		Game.context.mapScene.shopScreen = new ShopScreen();
		Game.context.mapScene.stage = 7;
		String content = Util.readText(data);
		String[][] smsLib = Util.parseTable(content, "smsLib:", "smsLibEnd",
				null, "\t");
		notes = Util.parseLines(content, "sureNote:", "sureNoteEnd", "\t");
		if (itemNames == null) {
			for (int i = 0; smsLib != null && i < smsLib.length; i++) {
				itemIds = Util.appendInt(itemIds, Util.parseInt(smsLib[i][0]));
				itemNames = Util.appendString(itemNames, smsLib[i][1]);
				itemDescs = Util.appendString(itemDescs, smsLib[i][2]);
			}
		}
	}

	/**
	 * Draws the full-screen background, a 30-pixel header and a 30-pixel footer with the two
	 * soft-key labels, then the body for the current state. States 6 and 7 get no body.
	 */
	public final void paint(Graphics g) {
		String[] labels;
		boolean backOnLeft = true;
		ButtonManager.updateButtons(3);
		g.setColor(4077616);
		g.fillRect(0, 0, GameConfig.screenSize[0], GameConfig.screenSize[1]);
		g.setColor(15919841);
		g.fillRect(0, 0, GameConfig.screenSize[0], 30);
		g.setColor(0);
		g.setStrokeStyle(0);
		g.drawLine(0, 29, GameConfig.screenSize[0], 29);
		g.setColor(0);

		g.drawString("Phí dịch vụ", (GameConfig.screenSize[0] >> 1), 5, 17);
		g.setColor(15919841);
		g.fillRect(0, GameConfig.screenSize[1] - 30, GameConfig.screenSize[0],
				30);
		g.setColor(0);
		g.setStrokeStyle(0);
		g.drawLine(0, GameConfig.screenSize[1] - 30, GameConfig.screenSize[0],
				GameConfig.screenSize[1] - 30);
		g.setColor(0);
		// Only models E2 and V8 keep the back label bottom-left (anchor 36 = BOTTOM|LEFT) and
		// confirm bottom-right (40 = BOTTOM|RIGHT); every other model swaps them.
		if (!(GameConfig.modelName.equals("E2") || GameConfig.modelName
				.equals("V8"))) {
			backOnLeft = false;
		}
		if (backOnLeft) {
			g.drawString("Quay lại", 3, GameConfig.screenSize[1] - 2, 36);
			g.drawString("Xác định", GameConfig.screenSize[0] - 3,
					GameConfig.screenSize[1] - 2, 40);
		} else {
			g.drawString("Xác định", 3, GameConfig.screenSize[1] - 2, 36);
			g.drawString("Quay lại", GameConfig.screenSize[0] - 3,
					GameConfig.screenSize[1] - 2, 40);
		}
		// The one panel is reused and reset on each paint. Without the reset, text added every
		// frame would pile up.
		if (this.panel != null) {
			this.panel.reset();
		} else {
			this.panel = new DialogBox();
		}
		if (state == 8) {
			this.panel
					.addText(
							"Số tiền đã dùng đạt tới 12 Đồng, từ giờ trở đi có thể nhận ban thưởng: ",
							GameConfig.screenSize[0] - 20, 16777215);
			this.panel
					.addText(
							"Tiền tài 88888 + 2 lần tất cả năng lực trong chiến đấu (trừ sinh mệnh và khí lực)",
							GameConfig.screenSize[0] - 20, 65280);
			// The spent line only differs in its suffix: whether amountSpent has reached the 12
			// that handleKey needs for the reward.
			if (amountSpent >= 12) {
				this.panel.addText(
						new StringBuffer("Số đã dùng").append(amountSpent)
								.append("Đồng (có thể lĩnh)").toString(),
						GameConfig.screenSize[0] - 20, 16777215);
			} else {
				this.panel
						.addText(
								new StringBuffer("Số đã dùng").append(amountSpent)
										.append(
												"Đồng (số tiền đã dùng không đạt tới 12 Đồng)")
										.toString(), GameConfig.screenSize[0]
										- 20, 16777215);
			}
			// The last argument is the number of visible text lines. For example, with height 320
			// and lineHeight 20, (320 - 10 - 20) / 20 = 14 lines.
			this.panel.setBounds(10, 30, GameConfig.screenSize[0] - 10,
					(GameConfig.screenSize[1] - 10) - 20,
					((GameConfig.screenSize[1] - 10) - 20) / Util.lineHeight);
			this.panel.paint(g, this.panel, 1, true, false);
		} else if (state == 0) {
			// Each row sits at y = h/2 - 30 - 2*lineHeight + i*(lineHeight + 1). For h = 320 and
			// lineHeight 20, row 0 is at 90 and row 1 at 111, with anchor 17 = TOP|HCENTER.
			for (int i = 0; i < this.menuLabels.length; i++) {
				if (i == this.menuIndex) {
					Util
							.drawSelectedItem(g, this.menuLabels[this.menuIndex],
									GameConfig.screenSize[0] / 2,
									((GameConfig.screenSize[1] / 2) - 30)
											- (Util.lineHeight * 2)
											+ (i * (Util.lineHeight + 1)),
									16773120, 15867651, 17);
				} else {
					g.setColor(16777215);
					g.drawString(this.menuLabels[i],
							GameConfig.screenSize[0] / 2,
							((GameConfig.screenSize[1] / 2) - 30)
									- (Util.lineHeight * 2)
									+ (i * (Util.lineHeight + 1)), 17);
				}
			}
		} else if (state == 1 || state == 5) {
			// State 5 keeps the item list and draws the two payment options over it, spaced
			// lineHeight + 3 apart and starting at h/2 - lineHeight - 4.
			for (int i = 0; i < itemNames.length; i++) {
				if (i == this.selectedIndex) {
					Util.drawSelectedEntry(g, itemNames[i],
							GameConfig.screenSize[0] / 2,
							((GameConfig.screenSize[1] / 2) - 30)
									- (Util.lineHeight * 2)
									+ (i * (Util.lineHeight + 1)), 16773120,
							15867651, 17);
				} else {
					g.setColor(16777215);
					g.drawString(itemNames[i],
							GameConfig.screenSize[0] / 2,
							((GameConfig.screenSize[1] / 2) - 30)
									- (Util.lineHeight * 2)
									+ (i * (Util.lineHeight + 1)), 17);
				}
			}
			if (state == 5) {
				labels = new String[] {
						"Điện thoại thanh toán",
						"Đồng tiền sử dụng thanh toán" };
				for (int i = 0; i < labels.length; i++) {
					if (i == this.subIndex) {
						Util
								.drawSelectedItem(g, labels[i],
										GameConfig.screenSize[0] / 2,
										((GameConfig.screenSize[1] / 2)
												- Util.lineHeight - 4)
												+ (i * (Util.lineHeight + 3)),
										16773120, 15867651, 17);
					} else {
						g.setColor(16777215);
						g.drawString(labels[i],
								GameConfig.screenSize[0] / 2,
								((GameConfig.screenSize[1] / 2)
										- Util.lineHeight - 4)
										+ (i * (Util.lineHeight + 3)), 17);
					}
				}
			}
		} else if (state != 6) {
			if (state == 2) {
				// Item ids must start at 1 and notes must hold an entry for the largest id.
				// Otherwise this index runs out of range.
				this.panel.addText(notes[itemIds[this.selectedIndex] - 1],
						GameConfig.screenSize[0] - 20, 16777215);
				this.panel.addText(Config.version,
						GameConfig.screenSize[0] - 20, 65280);
				this.panel
						.addText(
								"Đã gửi thành công 0, cần gửi 1 tin. Bạn có muốn gửi đi không?",
								GameConfig.screenSize[0] - 20, 16777215);
				this.panel.setBounds(10, 30, GameConfig.screenSize[0] - 10,
						(GameConfig.screenSize[1] - 10) - 20,
						((GameConfig.screenSize[1] - 10) - 20)
								/ Util.lineHeight);
				this.panel.paint(g, this.panel, 1, true, false);
			} else if (state != 7) {
				if (state == 3) {
					// purchaseType was stored by applyPurchase, so this shows the description of
					// the item that was just bought, not of the selected row.
					this.panel.addText(itemDescs[this.purchaseType - 1],
							GameConfig.screenSize[0] - 20, 16777215);
					this
							.panel
							.addText("Mua sắm thành công, Chú ý lưu trữ!",
									GameConfig.screenSize[0] - 20, 16777215);
					this.panel.setBounds(10, 30, GameConfig.screenSize[0] - 10,
							(GameConfig.screenSize[1] - 10) - 20,
							((GameConfig.screenSize[1] - 10) - 20)
									/ Util.lineHeight);
					this.panel.paint(g, this.panel, 1, true, false);
				}
			}
		}
	}

	/**
	 * Key 8 or the left soft key confirms, the right soft key goes back, key 1 decrements the
	 * current index and key 6 increments it. Each branch is guarded to keep its index in range.
	 */
	protected final void handleKey(int key) {
		Painter.refresh();
		if (state == 1) {
			if (key == 8 || key == KeyMap.keyCodeLeft) {
				// Ends true only when the selected item is already owned (id 2 with level >= 4, id
				// 4 with boostEnabled, id 5 with upgradeUnlocked). In that case only a message
				// shows.
				boolean canBuy = false;
				if (itemIds[this.selectedIndex] == 2) {
					if (level >= 4) {
						canBuy = true;
					}
				} else if (itemIds[this.selectedIndex] == 4) {
					if (boostEnabled) {
						canBuy = true;
					}
				} else if (itemIds[this.selectedIndex] == 5) {
					if (upgradeUnlocked) {
						canBuy = true;
					}
				}
				if (canBuy) {
					Game.context.showMessage("Công năng đã mua sắm", 8);
				} else if (!GameConfig.useMoonicNetPay) {
					applyPurchase(itemIds[this.selectedIndex]);
				} else {
					this.subIndex = 0;
					state = 5;
				}
			} else if (key == KeyMap.keyCodeRight) {
				this.menuIndex = 0;
				state = 0;
			} else if (key == 1) {
				if (this.selectedIndex > 0) {
					this.selectedIndex--;
				}
			} else if (key == 6) {
				if (this.selectedIndex < itemNames.length - 1) {
					this.selectedIndex++;
				}
			}
		} else if (state == 6) {
		} else {
			if (state == 5) {
				if (key == 8 || key == KeyMap.keyCodeLeft) {
					// Confirming on row 1 does nothing, so only row 0 leads to applyPurchase.
					if (this.subIndex == 0) {
						applyPurchase(itemIds[this.selectedIndex]);
					}
				} else if (key == KeyMap.keyCodeRight) {
					state = 1;
				} else if (key == 1) {
					if (this.subIndex > 0) {
						this.subIndex--;
					}
				} else if (key == 6 && this.subIndex <= 0) {
					this.subIndex++;
				}
			} else if (state == 2) {
				// In state 2 only the left soft key buys. Key 8 is ignored here, unlike in states
				// 0, 1 and 5.
				if (key == KeyMap.keyCodeLeft) {
					applyPurchase(itemIds[this.selectedIndex]);
				} else if (key == KeyMap.keyCodeRight) {
					state = 1;
				}
			} else if (state == 7) {
			} else if (state == 3) {
				// The state 3 result screen goes back to the item list on either soft key.
				if (key == KeyMap.keyCodeLeft
						|| key == KeyMap.keyCodeRight) {
					state = 1;
				}
			} else if (state == 0) {
				if (key == 8 || key == KeyMap.keyCodeLeft) {
					if (this.menuIndex == 0) {
						this.selectedIndex = 0;
						state = 1;
					} else if (this.menuIndex == 3) {
						if (!rewardClaimed) {
							state = 8;
						} else {
							Game.context.showMessage("Đã lĩnh", 8);
						}
					} else if (this.menuIndex == 1) {
						// Rows 1 and 2 close the shop before sending the command, so the map scene
						// has left stage 7 and dropped this screen by then.
						clearShopState();
						Game.context.mapScene.sendCommand("BuyProp", 8, 1);

					} else if (this.menuIndex == 2) {
						clearShopState();
						Game.context.mapScene.sendCommand("BuyEquip", 8, 1);
					}
				} else if (key == KeyMap.keyCodeRight) {
					clearShopState();
				} else if (key == 6) {
					if (this.menuIndex < this.menuLabels.length - 1) {
						this.menuIndex++;
					}
				} else if (key == 1) {
					if (this.menuIndex > 0) {
						this.menuIndex--;
					}
				}
			} else if (state == 8) {
				// The reward adds 88888 money and sets rewardLevel to 2. rewardClaimed then stops
				// it from being given twice.
				if (key == KeyMap.keyCodeLeft) {
					if (amountSpent >= 12) {
						GameData.money += 88888;
						GameData.rewardLevel = 2;
						rewardClaimed = true;
						state = 0;
						Game.context.showMessage("Nhận thành công", 8);
					} else {
						Game.context
								.showMessage("số tiền đã dùng không đạt tới 12 Đồng",
										8);
					}
				} else if (key == KeyMap.keyCodeRight) {
					state = 0;
				}
			}
		}
	}

	/**
	 * The type is kept on the instance because onResult and the state 3 screen read it after the
	 * effect has run.
	 */
	public final void applyPurchase(int type) {
		this.purchaseType = type;
		boolean enabled = Config.enabled;
		applyPurchaseEffect();
	}

	private static void resetSelection() {
	}

	/**
	 * Nulls the item lists, notes and the scene's shop reference, then picks the next stage. With
	 * no battle screen it picks stage 1, after a refresh and reload when unloadBeforeBattle is
	 * set; otherwise it picks stage 5. itemDescs is not cleared here.
	 */
	private static void clearShopState() {
		Game.context.mapScene.stage = 0;
		itemNames = null;
		itemIds = null;
		notes = null;
		Game.context.mapScene.shopScreen = null;
		if (Game.context.mapScene.battleScreen == null) {
			if (GameConfig.unloadBeforeBattle) {
				Game.context.mapScene.refresh();
				Game.context.mapScene.reload();
			}
			Game.context.mapScene.stage = 1;
		} else {
			Game.context.mapScene.stage = 5;
		}
	}

	/**
	 * Does nothing outside stage 7 or off any button. Button type 2 acts as the right soft key,
	 * type 1 as the left, and other types are ignored.
	 */
	public final void handleTouch(int x, int y) {
		Button button;
		if (Game.context.mapScene.stage != 7) {
			return;
		}
		if ((button = ButtonManager.findButton(x, y)) == null) {
			return;
		}
		if (button.type == 2) {
			handleKey(KeyMap.keyCodeRight);
		} else if (button.type == 1) {
			handleKey(KeyMap.keyCodeLeft);
		}
	}

	/**
	 * A result of 0 counts as success and only adds spending and 1000 money. Any other value
	 * leaves the shop if a battle is up (mode 1 dismiss, 2 relayout with scrollY 24, 3 finish).
	 * Outside battle it drops pet data for type 6, or else returns to the item list.
	 */
	public final void onResult(int i, String messageId) {
		if (i == 0) {
			if (this.purchaseType == 6) {
				amountSpent = amountSpent + 2 * 2;
			} else {
				amountSpent += 2;
			}
			GameData.money += 1000;
			return;
		}
		System.out.println("Mua sắm thất bại:: ");
		if (Game.context.mapScene.battleScreen != null) {
			clearShopState();
			if (Game.context.mapScene.battleScreen.mode == 1) {
				Game.context.mapScene.battleScreen.dismiss();
				return;
			}else if (Game.context.mapScene.battleScreen.mode == 2) {
				Game.context.mapScene.battleScreen.clearLines();
				Game.context.mapScene.battleScreen.layout();
				Game.context.mapScene.battleScreen.scrollY = 24;
				return;
			}
			 else if (Game.context.mapScene.battleScreen.mode == 3) {
				Game.context.mapScene.battleScreen.finish();
				return;
			}
			return;
		}
		if (this.purchaseType == 6) {
			clearShopState();
			Game.context.mapScene.petDatas = null;
			Game.context.mapScene.lastPetIndex = -1;
			Game.context.mapScene.menu.select(0);
           return;	
           
		}
		state = 1;
	}

	/**
	 * Types 1 to 5 apply their gain and show the state 3 result. Types 6, 7 and 8 leave the shop
	 * instead, and 7 and 8 only act when a battle screen exists. Every call ends with a save, even
	 * for an unmatched type.
	 */
	private void applyPurchaseEffect() {
		if (this.purchaseType == 1) {
			GameData.money += 8888;
			state = 3;
		} else if (this.purchaseType == 5) {
			upgradeUnlocked = true;
			state = 3;
		} else if (this.purchaseType == 2) {
			level = 4;
			state = 3;
		} else if (this.purchaseType == 3) {
			Util.parseTable(Util.readText("/bin/team.bin"), "upgrade:",
					"upgradeEnd", null, "\t");
			PetInfo heroPet = GameData.partyMembers[0];
			// Levels the hero five times. Each pass bumps stats[0], keeps the old stats[2] in
			// stats[15] and sets stats[2] to n*n*n/2 + n*n with n = stats[0] + 1. For example,
			// stats[0] going 9 to 10 gives n = 11, so 1331/2 + 121 = 786.
			for (int i = 0; i < 5; i++) {
				heroPet.stats[0]++;
				heroPet.stats[15] = heroPet.stats[2];
				// This local shadows the static level field, so the item-2 ownership flag is not
				// touched here.
				int level = heroPet.stats[0] + 1;
				heroPet.stats[2] = ((level * level * level) / 2)
						+ (level * level);
				heroPet.stats[1] = 0;
				heroPet.stats[16] += 10;
				GameData.syncPlayerStats(heroPet);
				heroPet.stats[3] = heroPet.stats[10];
				heroPet.stats[5] = heroPet.stats[11];
				// Each pet whose ownerId matches the hero gets the same step, using stats[14],
				// [15] and [13] in place of [2], [15] and [1].
				for (int k = 0; GameData.myPets != null
						&& k < GameData.myPets.length; k++) {
					if (GameData.myPets[k].ownerId == GameData.heroId) {
						GameData.applyGrowth(GameData.myPets[k]);
						GameData.myPets[k].stats[0]++;
						GameData.myPets[k].stats[15] = GameData.myPets[k].stats[14];
						level = GameData.myPets[k].stats[0] + 1;
						GameData.myPets[k].stats[14] = ((level * level * level) / 2)
								+ (level * level);
						GameData.myPets[k].stats[13] = 0;
						GameData.myPets[k].stats[1] = GameData.myPets[k].stats[2];
						GameData.myPets[k].stats[4] = GameData.myPets[k].stats[5];
					}
				}
			}
			state = 3;
		} else if (this.purchaseType == 4) {
			boostEnabled = true;
			state = 3;
		} else if (this.purchaseType == 6) {
			bonusActive = true;
			clearShopState();
			Game.context.mapScene.menu.select(0);
		} else if (this.purchaseType == 8) {
			if (Game.context.mapScene.battleScreen != null) {
				clearShopState();
				Game.context.mapScene.battleScreen.clearLines();
				Game.context.mapScene.battleScreen.layout();
			}
		} else if (this.purchaseType == 7
				&& Game.context.mapScene.battleScreen != null) {
			clearShopState();
			// Only the first half of the units array is revived.
			for (int i = 0; i < Game.context.mapScene.battleScreen.units.length / 2; i++) {
				if (Game.context.mapScene.battleScreen.units[i] != null) {
					Game.context.mapScene.battleScreen.units[i].animState = 0;
					Game.context.mapScene.battleScreen.units[i].idleAnim
							.setSpeed(0);
					Game.context.mapScene.battleScreen.units[i]
							.setPosition(Game.context.mapScene.battleScreen.units[i].targetPos);
					Game.context.mapScene.battleScreen.units[i].blocked = false;
					Game.context.mapScene.battleScreen.units[i].stats[3] = Game.context.mapScene.battleScreen.units[i].stats[10];
					Game.context.mapScene.battleScreen.units[i].currentHp = Game.context.mapScene.battleScreen.units[i].stats[10];
					Game.context.mapScene.battleScreen.units[i].currentMp = Game.context.mapScene.battleScreen.units[i].stats[11];
					Game.context.mapScene.battleScreen.units[i].stats[5] = Game.context.mapScene.battleScreen.units[i].stats[11];
					Game.context.mapScene.battleScreen.units[i].active = true;

                 }
			}
			Game.context.mapScene.battleScreen.finish();
			Game.context.mapScene.battleScreen.scrollY = 0;
		}
		GameData.writeRecordStore(GameData.smsSaveName);
    }

    /**
     * Binds each script name to a ShopHandler with an id from 100 to 114, the same ids
     * dispatchCommand switches on.
     */
    public static void registerHandlers(Engine engine) {
		Engine engineCopy = engine;
        PropertyMap map;
		(map = engine.registry.map).put("btib", new ShopHandler(100));
		map.put("xa", new ShopHandler(101));
		map.put("btBa", new ShopHandler(102));
		map.put("btbb", new ShopHandler(103));
		map.put("btBc", new ShopHandler(104));
		map.put("aga", new ShopHandler(105));
		map.put("bt3", new ShopHandler(106));
        map.put("btbc", new ShopHandler(107));
        map.put("bt6", new ShopHandler(108));
        map.put("bt8", new ShopHandler(109));
        map.put("bt7", new ShopHandler(110));
        map.put("prok", new ShopHandler(111));
        map.put("ponok", new ShopHandler(112));
        map.put("akf", new ShopHandler(113));
        map.put("xbxr", new ShopHandler(114));
    }

    // Script command handler: with direction 0 a getter returns its value, otherwise it is set from the arguments
    public static int dispatchCommand(int commandId, Args args, int direction) {
		PetInfo heroPet;
		Unit unit;
		PetData petData;

		// Returns 0 unless a getter or a value-returning case answers through args.returnValue. An
		// unknown id does nothing and also returns 0.
		final int DIRECTION_GET = 0;
		switch (commandId) {
		case 100:
			// Case 100 needs a live shopScreen, because it writes that instance's purchaseType.
			Game.context.mapScene.shopScreen.purchaseType = (Integer) args.get(0);
			break;
		case 101:
			if (direction == DIRECTION_GET)
				return args.returnValue(new Integer(GameData.money));
			GameData.money = (Integer) args.get(0);
			break;
		case 102:
			if (direction == DIRECTION_GET) {
				return args.returnValue(new Integer(state));
			}
			// The argument is narrowed with byteValue, so only its low 8 bits become the state.
			state = ((Integer) args.get(0)).byteValue();
			break;
		case 103:
			if (direction == DIRECTION_GET)
				return args.returnValue(
						new Boolean(upgradeUnlocked));
			upgradeUnlocked = (Boolean) args.get(0);
			break;
		case 104:
			if (direction == DIRECTION_GET) {
				return args.returnValue(new Integer(level));
			}
			level = ((Integer) args.get(0)).byteValue();
			break;
		case 105:
			Util.parseBlock(Util.readText((String) args.get(0)),
					(String) args.get(1), (String) args.get(2), null,
					(String) args.get(3));
			heroPet = GameData.partyMembers[((Integer) args.get(4)).intValue()];
			return args.returnValue(heroPet);
		case 106:
			heroPet = (PetInfo) args.get(0);
			// This argument is the number of level-ups to run, and the next one is the stats index
			// that receives the old threshold.
			int petIndex = (Integer) args.get(1);
			int stat = (Integer) args.get(2);
			System.out.println("Nâng cấp");
			for (int i = 0; i < petIndex; i++) {
				System.out.println(new StringBuffer("Nâng cấp: ").append(i).toString());
				heroPet.stats[0]++;
				heroPet.stats[stat] = heroPet.stats[2];
				int level = heroPet.stats[0] + 1;
				heroPet.stats[2] = ((level * level * level) / 2)
						+ (level * level);
				System.out.println(new StringBuffer("Máu?: ").append(
						heroPet.stats[2]).toString());
				heroPet.stats[1] = 0;

				heroPet.stats[16] += 10;
				GameData.syncPlayerStats(heroPet);
				heroPet.stats[3] = heroPet.stats[10];
				heroPet.stats[5] = heroPet.stats[11];
				for (int j = 0; GameData.myPets != null
						&& j < GameData.myPets.length; j++) {
					if (GameData.myPets[j].ownerId == GameData.heroId) {
						GameData.createPlayerFromMonster(GameData.myPets[j]);
						petData = GameData.myPets[j];
						petData.stats[0]++;
						petData.stats[stat] = petData.stats[14];
						level = petData.stats[0] + 1;
						petData.stats[14] = ((level * level * level) / 2)
								+ (level * level);
						petData.stats[13] = 0;
						petData.stats[1] = petData.stats[2];
						petData.stats[4] = petData.stats[5];
					}
				}
			}
			break;
		case 107:
			if (direction == DIRECTION_GET)
				return args
						.returnValue(new Boolean(boostEnabled));
			boostEnabled = (Boolean) args.get(0);
			break;
		case 108:
			bonusActive = (Boolean) args.get(0);
			clearShopState();
			Game.context.mapScene.menu
					.select(((Integer) args.get(1)).intValue());
			break;
		case 109:
			if (Game.context.mapScene.battleScreen != null) {
				clearShopState();
				Game.context.mapScene.battleScreen.clearLines();
				Game.context.mapScene.battleScreen.layout();
			}
			break;
		case 110:
			if (Game.context.mapScene.battleScreen != null) {
				clearShopState();
				Unit[] arg1 = Game.context.mapScene.battleScreen.units;
				for (int i = 0; i < arg1.length / 2; i++) {
					if (arg1[i] != null) {
						unit = arg1[i];
						unit.animState = 0;
						unit.idleAnim.setFrame(0);
						unit.setPosition(unit.targetPos);
						unit.blocked = ((Boolean) args.get(0)).booleanValue();
						// Cases 110 and 7 differ here: the script picks which stats indices are
						// copied and passes the blocked flag, and the idle animation is reset by
						// setFrame(0) instead of setSpeed(0).
						unit.stats[(Integer) args.get(1)] = unit.stats[(Integer) args
								.get(2)];
						unit.currentHp = unit.stats[10];
						unit.currentMp = unit.stats[11];
						unit.stats[(Integer) args.get(3)] = unit.stats[(Integer) args
								.get(4)];
						
						unit.active = true;
					}
				}
				Game.context.mapScene.battleScreen.finish();
				Game.context.mapScene.battleScreen.scrollY = 0;
			}
			break;
		case 111:
			// The script form of a successful result adds only 1 to amountSpent, where onResult
			// adds 2 or 4.
			amountSpent++;
			GameData.money += 1000;
			break;
		case 112:
			// Repeats the failure path of onResult step for step, so script and callback failures
			// end the same way.
			if (Game.context.mapScene.battleScreen != null) {
				clearShopState();
				if (Game.context.mapScene.battleScreen.mode == 1) {
					Game.context.mapScene.battleScreen.dismiss();
				} else if (Game.context.mapScene.battleScreen.mode == 2) {
					Game.context.mapScene.battleScreen.clearLines();
					Game.context.mapScene.battleScreen.layout();
					Game.context.mapScene.battleScreen.scrollY = 24;
				} else if (Game.context.mapScene.battleScreen.mode == 3) {
					Game.context.mapScene.battleScreen.finish();
				}
			} else if (Game.context.mapScene.shopScreen.purchaseType == 6) {
				clearShopState();
				Game.context.mapScene.petDatas = null;
				Game.context.mapScene.lastPetIndex = -1;
				Game.context.mapScene.menu.select(0);
			} else {
				state = 1;
			}
			break;
		case 113:
			return args.returnValue(new Integer(
					Game.context.mapScene.shopScreen.purchaseType));
		case 114:
			GameData.writeRecordStore(GameData.smsSaveName);
			break;
		}
		return 0;
	}
}
