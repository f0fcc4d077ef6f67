/*
 * Drives the in-game menu of one running game through key presses and checks the state the menu
 * leaves in CreaturePanel, GameData and the scene. The tests run in name order and share the game
 * that the first test starts. Every test after the first begins on the map, because each one opens
 * a tab from there with Play.openTab and goes back to the map before it ends. The slot that test d
 * saves is the one that test f continues from. Test h builds a MenuTabs of its own, apart from the
 * game.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 5, jobs 3-6 and Continue (job 1): the in-game menu's tab strip, status, skills, system. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMenuTest {
	/** In the system panel: moves to the entry and picks it. */
	private static void choose(String entry) throws Exception {
		// Presses DOWN at most six times, until the selected entry's label equals the one asked
		// for. If no label matches, FIRE still picks whichever entry is selected by then.
		for (int i = 0; i < 6 && !CreaturePanel.pageLabels[Play.menu().contentPanel.selectedIndex()].equals(entry); i++) {
			Play.press(Play.DOWN);
		}
		Play.press(Play.FIRE);
	}

	private static void backToTheMap() throws Exception {
		// The first soft key closes the open panel and returns to the tab strip, and the second
		// closes the strip; stage 1 is the map.
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, Game.instance.mapScene.stage);
	}

	@Test
	public void a_theTabStripPreviewsAndOpensEachPanelAndGoesBackToTheMap() throws Exception {
		Play.newGame();
		GameData.addMonster(1, -1);
		GameData.addMonsterId((short) 2);
		// The left soft key on the map opens the tab strip, which the scene marks as stage 2.
		Play.press(Play.SOFT_LEFT);
		assertEquals(2, Game.instance.mapScene.stage);
		// The strip has eight rows, and context 1 is the strip itself. While row r is current, the
		// menu previews the state r+2; FIRE opens context r+2, SOFT_RIGHT comes back and RIGHT
		// moves on to the next row.
		for (int row = 0; row < 8; row++) {
			assertEquals(1, CreaturePanel.contextId);
			assertEquals(row, Play.menu().layout.getCurrent());
			assertEquals(row + 2, Play.getInt(Play.menu(), "currentState"));
			Play.screen();
			Play.press(Play.FIRE);
			assertEquals(row + 2, CreaturePanel.contextId);
			Play.screen();
			Play.press(Play.SOFT_RIGHT);
			Play.press(Play.RIGHT);
		}
		// Eight presses of RIGHT wrap the cursor back to row 0, and LEFT from row 0 wraps it to
		// row 7.
		assertEquals(0, Play.menu().layout.getCurrent());
		Play.press(Play.LEFT);
		assertEquals(7, Play.menu().layout.getCurrent());
		Play.press(Play.SOFT_RIGHT);
		assertNull(Play.menu());
		assertEquals(1, Game.instance.mapScene.stage);
		Play.screen();
	}

	@Test
	public void b_statPointsRaiseThePreviewAndAreCommittedOrRefunded() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		// Gives the hero three points to spend; stats[16] holds the points not yet spent.
		hero.stats[16] = 3;
		int[] before = (int[]) hero.stats.clone();
		Play.openTab(0);
		// RIGHT moves one point onto the first attribute, so pointAlloc[0] becomes 1 and the free
		// points drop from 3 to 2. The preview then matches row 0 of attrTable.
		Play.press(Play.RIGHT);
		assertEquals(1, Play.menu().pointAlloc[0]);
		assertEquals(2, hero.stats[16]);
		for (int i = 0; i < 5; i++) {
			assertEquals(hero.attrTable[0][i], Play.menu().statLevels[i]);
		}
		Play.screen();
		// The left soft key commits the point: stats[17] gains 1, stats[4] and stats[12] gain
		// attrTable[0][0] and attrTable[0][2], and the allocation is reset to 0.
		Play.press(Play.SOFT_LEFT);
		assertEquals(before[17] + 1, hero.stats[17]);
		assertEquals(before[4] + hero.attrTable[0][0], hero.stats[4]);
		assertEquals(before[12] + hero.attrTable[0][2], hero.stats[12]);
		assertEquals(0, Play.menu().pointAlloc[0]);
		Play.press(Play.DOWN);
		// Two presses of RIGHT on the second attribute spend the last 2 points. The right soft key
		// then refunds them, leaves stats[18] unchanged and goes back to the strip.
		Play.press(Play.RIGHT, 2);
		assertEquals(0, hero.stats[16]);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(2, hero.stats[16]);
		assertEquals(before[18], hero.stats[18]);
		assertEquals(1, CreaturePanel.contextId);
		Play.press(Play.SOFT_RIGHT);
	}

	@Test
	public void c_theSkillsViewListsTheSkillsAndDescribesOne() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		Play.openTab(2);
		// Reads the private item list. Its second item holds one text per skill, each made of the
		// name, a space, the level and a suffix.
		Vector items = (Vector) Play.get(Play.menu().skillList, "items");
		Vector texts = ((ListItem) items.elementAt(1)).entries;
		assertEquals(hero.skills.length, texts.size());
		int second = GameData.indexOfSkillId(hero.skills[1].id);
		assertEquals(Skill.skillNames[second] + " " + hero.skills[1].level + "Cấp", texts.elementAt(1));
		Play.screen();
		Play.press(Play.DOWN);
		// FIRE on the second skill opens tab 1, where the first line of the info box is that
		// skill's description.
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.tab);
		Play.screen();
		Vector lines = (Vector) Play.get(Play.get(Play.menu(), "infoBox"), "lines");
		assertEquals(Skill.skillDescriptions[second], lines.elementAt(0));
		Play.press(Play.SOFT_RIGHT);
		assertEquals(0, CreaturePanel.tab);
		backToTheMap();
	}

	@Test
	public void d_theSystemPanelSavesWithAnOverwriteConfirmAndLoads() throws Exception {
		// No scene script sets the return scene the save records: the test stands in for one.
		GameData.liveBackScene = 2;
		Play.openTab(7);
		choose("Lưu dữ liệu");
		Play.press(Play.DOWN, 2);
		// The first FIRE saves into the empty third slot. A second FIRE on that slot, now used,
		// asks for the overwrite confirm (state 5), and the third FIRE saves again.
		Play.press(Play.FIRE);
		assertEquals(1, GameData.slotUsed[2]);
		GameData.money = 777;
		Play.press(Play.FIRE);
		assertEquals(5, CreaturePanel.panelState);
		Play.screen();
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.panelState);
		// The money is changed after the save, so that reading back 777 after the load shows the
		// load restored it.
		GameData.money = 5;
		Play.press(Play.SOFT_RIGHT);
		choose("Đọc dữ liệu");
		Play.press(Play.DOWN, 2);
		Play.press(Play.FIRE);
		assertEquals(5, CreaturePanel.panelState);
		Play.press(Play.FIRE);
		Play.frames(2);
		assertNull(Play.menu());
		assertEquals(1, Game.instance.mapScene.stage);
		assertEquals(777, GameData.money);
		assertEquals(2, GameData.mapId);
		Play.screen();
	}

	@Test
	public void e_musicVolumeStepsBy10Within0To100() throws Exception {
		Play.openTab(7);
		choose("Cài đặt nhạc");
		assertEquals(3, CreaturePanel.panelState);
		// Eleven presses of LEFT reach 0 from any volume up to 100 in steps of 10. Ten presses of
		// RIGHT from 10 would pass 100, so the volume stops at 100.
		Play.press(Play.LEFT, 11);
		assertEquals(0, GameData.musicVolume);
		Play.press(Play.RIGHT);
		assertEquals(10, GameData.musicVolume);
		Play.press(Play.RIGHT, 10);
		assertEquals(100, GameData.musicVolume);
		Play.screen();
		Play.press(Play.SOFT_RIGHT);
		assertEquals(0, CreaturePanel.panelState);
		backToTheMap();
	}

	@Test
	public void f_exitGoesToTheTitleWhereContinueEntersTheSavedScene() throws Exception {
		Play.openTab(7);
		choose("Thoát");
		assertEquals(4, CreaturePanel.panelState);
		Play.press(Play.FIRE);
		Play.waitForTitleMenu();
		// Continue lists the used third slot ("Tiến độ 2", saved in scene 2).
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.waitForMap();
		assertEquals(2, GameData.mapId);
		Play.screen();
	}

	@Test
	public void g_theFeeEntryOpensTheFeeShop() throws Exception {
		Play.openTab(7);
		choose("Phí dịch vụ");
		assertNull(Play.menu());
		assertEquals(7, Game.instance.mapScene.stage);
		assertNotNull(Game.instance.mapScene.shopScreen);
		Play.screen();
	}

	@Test
	public void h_backFromTheFirstOfFewerTabsThanSlotsShowsThemAll() throws Exception {
		MenuTabs tabs = new MenuTabs();
		tabs.setBounds(0, 0);
		// Adds three tabs. Moving up from the first wraps to the last while scrollTop stays 0, and
		// the paint then draws that state.
		tabs.addItem(0, 0);
		tabs.addItem(1, 1);
		tabs.addItem(2, 2);
		tabs.moveUp();
		assertEquals(2, tabs.getCurrent());
		assertEquals(0, tabs.scrollTop);
		tabs.paint(Play.screen().getGraphics());
	}
}
