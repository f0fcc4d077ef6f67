import javax.microedition.lcdui.Graphics;

/**
 * The battle shown by the scene while its sub-mode is 5 (MapScene.battleScreen). The player's side
 * is the party with its deployed pets (GameData.getActivePlayers), the other side one monster per
 * spawn id of the scene, drawn from petdata.bin. The turn rule: each living unit of the player's
 * side acts in order (attack an enemy, or use an item on one of its own side), then each living
 * enemy attacks a random living unit of the player's side. An attack takes attack (stats[12])
 * minus defence (stats[13]), at least 1, from the target's HP; at 0 the unit falls. A battle is
 * GameData.battleRounds rounds: each round brings a new group of the scene's monsters.
 */
public final class Battle {
	/** Steps walked in a scene with spawn ids before a battle starts. */
	public static final int STEPS = 10;

	/** Height of the command lines' panel while it is shown. */
	private static final int PANEL = 24;

	/** Commands of the player's side. */
	private static final String[] COMMANDS = { "Tấn công", "Vật phẩm" };

	/**
	 * Every unit of the battle; the first half is the player's side, the second half the
	 * monsters. Empty places are null. The current HP and MP are currentHp and currentMp; stats[10] and
	 * stats[11] are their maxima, stats[12] and stats[13] attack and defence. A fallen unit has
	 * stats[3] 0 and active false.
	 */
	public Unit[] units;

	/** The party members and pets behind the first half of units, for the results. */
	private PetInfo[] members;

	/**
	 * The battle's phase: 1 a message is shown (closed by dismiss), 2 the player's side chooses its
	 * commands, 3 the player's side has fallen (finish ends the battle unless a unit is revived).
	 */
	public byte mode;

	/** How far the command lines' panel is raised, 0 to 24 (fully shown); it rises in mode 2. */
	public int scrollY;

	/** The command lines shown and the line chosen. */
	private String[] lines;
	private int cursor;

	/** Item ids behind the lines while an item is chosen, else null. */
	private int[] items;

	/** The unit whose turn it is, the unit targeted (-1 while a line is chosen), the item used (0 attack). */
	private int actor;
	private int target = -1;
	private int item;

	/** The current round (from 1), the experience won so far, the message shown in mode 1. */
	private int round = 1;
	private int exp;
	private String message;
	private boolean won;

	/** Counts a step on the map; in a scene with spawn ids every STEPS-th step starts a battle. */
	public static void onStep() {
		if (GameData.sceneSpawnIds != null && ++GameData.stepCount >= STEPS) {
			GameData.stepCount = 0;
			Game.instance.mapScene.battleScreen = new Battle();
		}
	}

	/** Starts a battle: both sides, the battle music, and the first turn of the player's side. */
	public Battle() {
		PetInfo[] party = GameData.partyMembers;
		members = GameData.getActivePlayers();
		// getActivePlayers appends the deployed pets to the party; they belong to this battle only.
		GameData.partyMembers = party;
		units = new Unit[2 * Math.max(members.length, GameData.sceneSpawnIds.length)];
		for (int i = 0; i < members.length; i++) {
			Unit unit = units[i] = new Unit();
			System.arraycopy(members[i].stats, 0, unit.stats, 0, Math.min(unit.stats.length, members[i].stats.length));
			unit.nickname = members[i].name;
			unit.idleAnim = members[i].animation != null ? members[i].animation : new Sprite();
			unit.currentHp = unit.stats[3];
			unit.currentMp = unit.stats[5];
			unit.active = unit.currentHp > 0;
			// The fee shop's reward (rewardLevel 2) multiplies every battle value but HP and MP.
			for (int k = 12; GameData.rewardLevel > 0 && k < unit.stats.length; k++) {
				if (k != 15 && k != 16) {
					unit.stats[k] *= GameData.rewardLevel;
				}
			}
			place(unit, i, members.length, 2);
		}
		spawn();
		Game.instance.mapScene.gameState = 2;
		Game.instance.mapScene.stage = 5;
		if (GameConfig.unloadBeforeBattle) {
			Game.instance.mapScene.releaseMap();
		}
		play(GameData.battleMusic);
		nextTurn(-1);
	}

	/** Fills the second half of units with one monster of level 1 per spawn id of the scene. */
	private void spawn() {
		String text = Util.loadText("/bin/petdata.bin");
		String[][] pets = Util.parseTable(text, "petdata", "end", null, "\t");
		String[][] stars = Util.parseTable(text, "stardata", "end", null, "\t");
		int half = units.length / 2;
		for (int i = 0; i < GameData.sceneSpawnIds.length; i++) {
			int id = GameData.sceneSpawnIds[i];
			Unit unit = units[half + i] = new Unit();
			unit.typeId = (short) id;
			unit.nickname = pets[id - 1][0];
			unit.idleAnim = Painter.createPetSprite(id, false);
			unit.stats[0] = 1;
			// HP, MP, attack, defence and agility: columns 3, 5, 7, 9 and 11 name a stardata row,
			// whose columns 0, 2, 4, 6 and 8 hold "min|max".
			for (int k = 0; k < 5; k++) {
				int[] range = Util.splitInts(stars[Util.parseInt(pets[id - 1][3 + 2 * k]) - 1][2 * k], "|");
				unit.stats[10 + k] = Painter.random(range[0], range[1] - range[0] + 1);
			}
			unit.stats[3] = unit.currentHp = unit.stats[10];
			unit.stats[5] = unit.currentMp = unit.stats[11];
			unit.active = true;
			place(unit, i, GameData.sceneSpawnIds.length, 1);
		}
	}

	/** Places a unit in its row: the monsters' row above, the player's side below. */
	private static void place(Unit unit, int index, int count, int row) {
		int w = GameConfig.screenSize[0];
		int h = GameConfig.screenSize[1];
		unit.targetPos.x = w * (2 * index + 1) / (2 * count);
		unit.targetPos.y = row == 1 ? h / 4 + 10 : h / 2 + 20;
		unit.setPosition(unit.targetPos);
	}

	private static void play(String music) {
		MapScene.stopMusic();
		Main.playMusic(music, -1, GameData.musicVolume);
	}

	private boolean alive(int index) {
		return index >= 0 && index < units.length && units[index] != null && units[index].active;
	}

	/** The next living unit after from in the half that from lies in (its first when from is -1 or it has none after from). */
	private int nextAlive(int from, int dir, boolean enemies) {
		int half = units.length / 2;
		int base = enemies ? half : 0;
		int i = from < 0 ? (dir > 0 ? base - 1 : base + half) : from;
		for (int n = 0; n < half; n++) {
			i = base + ((i - base + dir + half) % half);
			if (alive(i)) {
				return i;
			}
		}
		return -1;
	}

	/** The next living unit of the player's side after after, or -1 when all have acted. */
	private int nextActor(int after) {
		for (int i = after + 1; i < units.length / 2; i++) {
			if (alive(i)) {
				return i;
			}
		}
		return -1;
	}

	/** Gives the turn to the next unit of the player's side; after the last the monsters act. */
	private void nextTurn(int after) {
		actor = nextActor(after);
		if (actor < 0) {
			for (int i = units.length / 2; i < units.length; i++) {
				if (alive(i) && nextAlive(-1, 1, false) >= 0) {
					int[] side = new int[units.length / 2];
					int n = 0;
					for (int j = 0; j < side.length; j++) {
						if (alive(j)) {
							side[n++] = j;
						}
					}
					hit(units[i], units[side[Painter.random(0, n)]]);
				}
			}
			if (nextAlive(-1, 1, false) < 0) {
				mode = 3;
				clearLines();
				play(GameData.battleLoseMusic);
				return;
			}
			actor = nextActor(-1);
		}
		mode = 2;
		items = null;
		clearLines();
		layout();
	}

	/** The turn rule: attack against defence, at least 1; at 0 HP the unit falls. */
	private void hit(Unit attacker, Unit defender) {
		defender.currentHp -= Math.max(1, attacker.stats[12] - defender.stats[13]);
		if (defender.currentHp <= 0) {
			defender.currentHp = 0;
			defender.stats[3] = 0;
			defender.active = false;
		}
	}

	/** Closes the battle's message: after the last round back to the map, else the next round. */
	public final void dismiss() {
		if (won) {
			leave();
			return;
		}
		spawn();
		nextTurn(-1);
	}

	/** Drops the battle's command lines. */
	public final void clearLines() {
		lines = null;
		cursor = 0;
		target = -1;
	}

	/** Lays the command lines out again: the commands, or the usable items while one is chosen. */
	public final void layout() {
		if (items == null) {
			lines = COMMANDS;
			return;
		}
		GameData.loadItemTable();
		items = new int[0];
		lines = new String[0];
		for (int i = 0; GameData.inventory != null && i < GameData.inventory.length; i++) {
			int id = GameData.inventory[i][0];
			// useItemOnCharacter finds the item's name by id - 1, so only items in row order are offered.
			if (GameData.inventory[i][1] > 0 && GameData.indexOfItem(id) == id - 1 && GameData.itemTypes[id - 1] == 1) {
				items = Util.appendInt(items, id);
				lines = Util.appendString(lines, GameData.itemNames[id - 1] + " x" + GameData.inventory[i][1]);
			}
		}
	}

	/**
	 * Ends the battle's current phase. With every unit of the player's side fallen the battle is
	 * lost: the money is halved (GameData.resetBattleState) and the party goes back to the map;
	 * with a unit standing again (revived), the battle music comes back and the player's side takes
	 * its turn.
	 */
	public final void finish() {
		if (nextAlive(-1, 1, false) >= 0) {
			play(GameData.battleMusic);
			nextTurn(-1);
			return;
		}
		GameData.resetBattleState();
		leave();
	}

	/** Applies the boost item to a unit: its attack doubles for the rest of the battle. */
	public final void applyBoost(Unit unit) {
		unit.stats[12] *= 2;
	}

	/** Keys while the scene's sub-mode is 5: 1 up, 6 down, 2 left, 5 right, 8 fire, 998/999 soft keys. */
	public final void keyPressed(int action) {
		boolean ok = action == 8 || action == KeyMap.keyCodeLeft;
		if (mode == 1 && ok) {
			dismiss();
		} else if (mode == 3 && ok) {
			finish();
		} else if (mode != 2 || lines == null) {
			return;
		} else if (target < 0) {
			if ((action == 1 || action == 6) && lines.length > 0) {
				cursor = (cursor + (action == 1 ? lines.length - 1 : 1)) % lines.length;
			} else if (ok && items == null && cursor == 0) {
				item = 0;
				target = nextAlive(-1, 1, true);
			} else if (ok && items == null) {
				items = new int[0];
				clearLines();
				layout();
				if (lines.length == 0) {
					items = null;
					layout();
					Game.instance.showMessage("Không có vật phẩm", 10);
				}
			} else if (ok && lines.length > 0) {
				item = items[cursor];
				target = actor;
			} else if (action == KeyMap.keyCodeRight && items != null) {
				items = null;
				clearLines();
				layout();
			}
		} else if (action == 2 || action == 5) {
			target = nextAlive(target, action == 2 ? -1 : 1, target >= units.length / 2);
		} else if (action == KeyMap.keyCodeRight) {
			target = -1;
		} else if (ok) {
			act();
		}
	}

	/** The chosen unit acts on its target, then the turn goes on or a round ends. */
	private void act() {
		if (item == 0) {
			hit(units[actor], units[target]);
			if (!units[target].active) {
				exp += 10 * units[target].stats[0];
			}
		} else {
			GameData.useItemOnCharacter(units[target], item);
		}
		if (nextAlive(-1, 1, true) >= 0) {
			nextTurn(actor);
			return;
		}
		clearLines();
		mode = 1;
		if (round < GameData.battleRounds) {
			round++;
			message = "Vòng " + round + "/" + GameData.battleRounds;
			return;
		}
		win();
	}

	/**
	 * A won battle: every unit of the player's side keeps its HP and MP and gains the experience
	 * (levels through MapScene.checkLevelUp; a pet also gains its growth), then the pets' results
	 * go back to GameData.applyBattleResults.
	 */
	private void win() {
		won = true;
		message = "Chiến thắng! Kinh nghiệm +" + exp;
		for (int i = 0; i < members.length; i++) {
			PetInfo member = members[i];
			member.stats[3] = units[i].currentHp;
			member.stats[5] = units[i].currentMp;
			member.stats[1] += exp;
			Game.instance.mapScene.checkLevelUp(member);
			if (Game.instance.mapScene.leveledUp) {
				message = message + ", " + member.name + " thăng cấp";
				if (i == 0) {
					member.stats[16] += 10;
				}
				GameData.applyPetGrowth(member);
			}
		}
		GameData.applyBattleResults(members);
		play(GameData.battleWinMusic);
	}

	/** Back to the map (sub-mode 1) with the scene's music. */
	private void leave() {
		MapScene scene = Game.instance.mapScene;
		scene.battleScreen = null;
		scene.gameState = 0;
		if (GameConfig.unloadBeforeBattle) {
			scene.reload();
			scene.refresh();
		}
		scene.stage = 1;
		play(GameData.currentMusic);
	}

	/** Both sides with their names and HP, the marks of the acting and targeted unit, the message or the command lines. */
	public final void paint(Graphics g) {
		int w = GameConfig.screenSize[0];
		int h = GameConfig.screenSize[1];
		int lh = g.getFont().getHeight();
		g.setColor(0x203040);
		g.fillRect(0, 0, w, h);
		for (int i = 0; i < units.length; i++) {
			Unit unit = units[i];
			if (unit == null) {
				continue;
			}
			unit.paint(g);
			if (unit.active && i < members.length && members[i].animation == null && members[i].image != null) {
				g.drawImage(members[i].image, unit.curPos.x, unit.curPos.y, Graphics.HCENTER | Graphics.BOTTOM);
			}
			g.setColor(unit.active ? 0xFFFFFF : 0x808080);
			g.drawString(unit.nickname == null ? "" : unit.nickname, unit.curPos.x, unit.curPos.y - 2 * lh, Graphics.HCENTER | Graphics.TOP);
			g.drawString(unit.currentHp + "/" + unit.stats[10], unit.curPos.x, unit.curPos.y, Graphics.HCENTER | Graphics.TOP);
			if (mode == 2 && (i == actor || i == target)) {
				g.setColor(i == target ? 0xFFFF00 : 0x00FF00);
				g.drawRect(unit.curPos.x - 24, unit.curPos.y - 2 * lh - 2, 48, 3 * lh + 4);
			}
		}
		if (mode == 1 || mode == 3) {
			Painter.drawMessage(g, mode == 1 ? message : "Thất bại", w, h);
		} else if (mode == 2 && lines != null) {
			if (scrollY < PANEL) {
				scrollY += 4;
			}
			int shown = Math.min(3, Math.max(1, lines.length));
			int first = Math.max(0, Math.min(cursor - 1, lines.length - shown));
			int y = h - shown * lh - 4 + (PANEL - scrollY);
			g.setColor(0x000000);
			g.fillRect(0, y - 2, w, h - y + 2);
			g.setColor(0xFFFFFF);
			g.drawLine(0, y - 2, w, y - 2);
			for (int i = first; i < first + shown && i < lines.length; i++) {
				g.setColor(i == cursor && target < 0 ? 0xFFFF00 : 0xFFFFFF);
				g.drawString((i == cursor ? "> " : "  ") + lines[i], 4, y + (i - first) * lh, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
