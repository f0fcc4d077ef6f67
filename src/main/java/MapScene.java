import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game scene held in Game.mapScene. Its sub-mode stage is 0 (between scenes), 1 (walking
 * on the map), 2 (in-game menu: CreaturePanel painted, keys to GameMenu.onKey), 5 (battle) or 7
 * (fee shop: ShopScreen painted, keys to handleKey, taps to handleTouch). A mode asked for through
 * nextMode takes effect on the next frame.
 */
public final class MapScene {
	/** Entry position into the next scene; 2 enters a maze from its far end. */
	public static short entryPos;

	/** Size of the current scene's map; the leader walks within it. */
	public static short mapWidth;
	public static short mapHeight;

	/** Pixels the leader walks per key press. */
	private static final int STEP = 8;

	public byte stage;

	/** The sub-mode to take on the next frame, or -1 for none. */
	public int nextMode = -1;

	/** 2 while a battle runs. */
	public int gameState;

	/** The battle while stage is 5; started by Battle.onStep from walk, else null. */
	public Battle battleScreen;

	/** The in-game menu while stage is 2. */
	public CreaturePanel menuScreen;

	/** The fee shop while stage is 7. */
	public ShopScreen shopScreen;

	/** Transition painted over the scene; input is off while it runs. */
	public Animation fader = new Animation();

	public Notice messageBox = new Notice();
	public Selector guide = new Selector();
	public Selector menu = new Selector();

	/** Background image of the current scene. */
	public Image currentScene;

	public PetData[] petDatas;
	public int lastPetIndex = -1;
	public boolean inputEnabled = true;
	public boolean leveledUp;

	/** Shows a message over the scene for a number of frames (the Game toast). */
	public static final class Notice {
		public final void show(String text, int frames) {
			Game.instance.showMessage(text, frames);
		}
	}

	/** Remembers the page or entry last chosen. */
	public static final class Selector {
		public int page;

		public final void setPage(int page) {
			this.page = page;
		}

		public final void select(int index) {
			page = index;
		}
	}

	/** New game: builds the party and enters the start scene. */
	public final void init() {
		GameData.init();
		entryPos = 0;
		changeScene(GameData.defaultScene);
	}

	/**
	 * Loads a save slot by its label ("Tiến độ 1/2/3") and enters its scene, the leader where it
	 * was saved and facing as saved (its RoleData).
	 */
	public final void enterScene(String label) {
		GameData.loadGame(label);
		entryPos = GameData.liveBackPos;
		changeScene(GameData.liveBackScene);
		RoleData saved = GameData.findRoleData(GameData.partyMembers[0].roleId);
		if (saved != null) {
			place(saved.x, saved.y, saved.facing);
		}
		nextMode = 1;
	}

	/** Loads a scene from sn.bin: its background, its music, and the party in its middle. */
	public final void changeScene(int sceneId) {
		stage = 0;
		GameData.loadScene(sceneId);
		reload();
		GameData.computeRows((byte) 4);
		place(mapWidth / 2, mapHeight / 2, GameData.partyMembers[0].facing);
		stopMusic();
		playMusic();
		stage = 1;
	}

	/** Puts the leader at x, y, facing so, and the party behind it on its path. */
	private void place(int x, int y, int facing) {
		PetInfo leader = GameData.partyMembers[0];
		leader.x = (short) x;
		leader.y = (short) y;
		leader.setFacing(facing);
		leader.path = new short[Math.max(1, (GameData.partyMembers.length - 1) * GameData.rowsPerPage)][];
		for (int i = 0; i < leader.path.length; i++) {
			leader.path[i] = new short[]{(short) x, (short) y, (short) facing};
		}
		refresh();
	}

	/** Puts the party members behind the leader on its path. */
	public final void refresh() {
		GameData.updatePartyPositions();
	}

	/** Loads the scene's background again and takes the map size from it. */
	public final void reload() {
		currentScene = GameData.sceneBackground == null ? null : ImageLoader.load(GameData.sceneBackground);
		mapWidth = (short) (currentScene != null ? currentScene.getWidth() : GameConfig.screenSize[0]);
		mapHeight = (short) (currentScene != null ? currentScene.getHeight() : GameConfig.screenSize[1]);
	}

	/** Drops the map image (cut-map mode, while the menu is open). */
	public final void releaseMap() {
		currentScene = null;
	}

	public static void playMusic() {
		Main.playMusic(GameData.currentMusic, -1, GameData.musicVolume);
	}

	public static void stopMusic() {
		Main.stopMusic();
	}

	/** Leaving the game: stops the music and forgets the map. */
	public static void releaseAll() {
		stopMusic();
		mapWidth = 0;
		mapHeight = 0;
		entryPos = 0;
	}

	/** A pet whose experience reached its next-level value gains a level and its growth. */
	public static void updatePets(PetData[] pets) {
		for (int i = 0; i < pets.length; i++) {
			if (levelUp(pets[i].stats, 13, 14)) {
				GameData.applyGrowth(pets[i]);
			}
		}
	}

	/** A member whose experience reached its next-level value gains a level; sets leveledUp. */
	public final void checkLevelUp(PetInfo member) {
		leveledUp = levelUp(member.stats, 1, 2);
	}

	/**
	 * One level when stats[exp] reached stats[next]: the experience is spent, stats[15] keeps the
	 * old next-level value and the new one is set as the fee shop's level-up (ShopScreen) sets it,
	 * level^3 / 2 + level^2. One level per call: each caller grants the level's 10 points once.
	 */
	private static boolean levelUp(int[] stats, int exp, int next) {
		if (stats[next] <= 0 || stats[exp] < stats[next]) {
			return false;
		}
		stats[exp] -= stats[next];
		stats[0]++;
		stats[15] = stats[next];
		int level = stats[0] + 1;
		stats[next] = level * level * level / 2 + level * level;
		return true;
	}

	/** Shows the rewards of a finished task. */
	public final void showRewards(String[] lines) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; lines != null && i < lines.length; i++) {
			text.append(i > 0 ? ", " : "").append(lines[i]);
		}
		messageBox.show(text.toString(), 20);
	}

	/** The fee shop's "BuyProp" and "BuyEquip" open the item or equipment shop panel. */
	public final void sendCommand(String command, int shopId, int mode) {
		if (command.equals("BuyProp") || command.equals("BuyEquip")) {
			CreaturePanel.subTab2 = (byte) (command.equals("BuyEquip") ? 1 : 0);
			CreaturePanel.loadShop(shopId);
			openMenu(15, mode);
		}
	}

	/** Opens the in-game menu on a panel. */
	private void openMenu(int contextId, int mode) {
		CreaturePanel.gameData = GameData.partyMembers[0];
		CreaturePanel.creatures = Painter.loadCreatures();
		menuScreen = new CreaturePanel();
		menuScreen.switchPanel((byte) contextId, (byte) mode);
		menuScreen.buildDetailView();
		stage = 2;
	}

	public final void keyPressed(int action) {
		if (!inputEnabled) {
			return;
		}
		if (stage == 1) {
			if (action == KeyMap.keyCodeLeft) {
				openMenu(1, 0);
			} else if (action == 1 || action == 6 || action == 2 || action == 5) {
				walk(action);
			}
		} else if (stage == 2) {
			GameMenu.onKey(action);
		} else if (stage == 5 && battleScreen != null) {
			battleScreen.keyPressed(action);
		} else if (stage == 7 && shopScreen != null) {
			shopScreen.handleKey(action);
		}
	}

	public final void pointerPressed(int x, int y) {
		if (stage == 7 && shopScreen != null) {
			shopScreen.handleTouch(x, y);
		}
	}

	/** Moves the leader one step (1 up, 6 down, 2 left, 5 right) within the map; the party follows. */
	private void walk(int action) {
		PetInfo leader = GameData.partyMembers[0];
		int facing = action == 6 ? 0 : action == 1 ? 1 : action == 2 ? 2 : 3;
		int x = Math.max(0, Math.min(mapWidth - 1, leader.x + (action == 2 ? -STEP : action == 5 ? STEP : 0)));
		int y = Math.max(0, Math.min(mapHeight - 1, leader.y + (action == 1 ? -STEP : action == 6 ? STEP : 0)));
		leader.setFacing(facing);
		// A press against the map's edge only turns the leader: no step, so the party stays put.
		if (x == leader.x && y == leader.y) {
			return;
		}
		leader.x = (short) x;
		leader.y = (short) y;
		System.arraycopy(leader.path, 0, leader.path, 1, leader.path.length - 1);
		leader.path[0] = new short[]{leader.x, leader.y, (short) facing};
		refresh();
		Battle.onStep();
	}

	public final void paint(Graphics g) {
		if (nextMode >= 0) {
			stage = (byte) nextMode;
			nextMode = -1;
			if (stage == 1 && currentScene == null) {
				reload();
			}
		}
		int w = GameConfig.screenSize[0];
		int h = GameConfig.screenSize[1];
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (stage != 0 && GameData.partyMembers != null) {
			PetInfo leader = GameData.partyMembers[0];
			int camX = Math.max(0, Math.min(mapWidth - w, leader.x - w / 2));
			int camY = Math.max(0, Math.min(mapHeight - h, leader.y - h / 2));
			g.translate(-camX, -camY);
			if (currentScene != null) {
				g.drawImage(currentScene, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			for (int i = GameData.partyMembers.length - 1; i >= 0; i--) {
				PetInfo member = GameData.partyMembers[i];
				if (member.animation != null) {
					member.animation.setPosition(member.x, member.y);
					member.animation.paint(g);
				} else if (member.image != null) {
					g.drawImage(member.image, member.x, member.y, Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
			g.translate(camX, camY);
			if (GameData.sceneName != null) {
				g.setColor(0xFFFFFF);
				g.drawString(GameData.sceneName, 2, 2, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (stage == 2 && menuScreen != null) {
			menuScreen.paint(g);
		} else if (stage == 5 && battleScreen != null) {
			battleScreen.paint(g);
		} else if (stage == 7 && shopScreen != null) {
			shopScreen.paint(g);
		}
		if (fader.isRunning()) {
			fader.paint(g);
		}
	}
}
