/*
 * Calls GameData's rules directly on one new game: scene loading, item stacking and the bag limit,
 * a stat item on the hero, task rewards and skill table parsing. The tests change static state
 * such as inventory, Settings.goodsMaxNum and skillTable, and put back the values that other tests
 * would read.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Issue 3, jobs 3-4: loading scenes and the item and task rules of GameData. Adding equipment, adding
 * and removing pets, potions on the hero and a pet and learning a skill are tried through the menus
 * (SaveLoadTest, EquipPanelTest, PetPanelTest, BagPanelTest, InGameMenuTest).
 */
public class DataRulesTest {
	@BeforeClass
	public static void startNewGame() throws Exception {
		Play.newGame();
	}

	@Test
	public void fixedAndMazeScenesFillTheSceneFields() throws Exception {
		// Scene 1 is fixed: sceneId is the string "1" and its spawn ids are 1 and 2.
		assertTrue(GameData.loadScene(1));
		assertFalse(GameData.mazeMode);
		assertEquals("1", GameData.sceneId);
		assertArrayEquals(new short[]{1, 2}, GameData.sceneSpawnIds);
		assertEquals("/pic/scene1.png", GameData.sceneBackground);

		// Scene 3 is a maze that lands on one of two floors, 31 or 32, keeps mapId 3 and has two
		// exits with matching x and y arrays.
		assertTrue(GameData.loadScene(3));
		assertTrue(GameData.mazeMode);
		assertEquals("Mê Cung", GameData.mazeName);
		assertTrue(GameData.sceneId.equals("31") || GameData.sceneId.equals("32"));
		assertTrue(GameData.sceneName.startsWith("Mê Cung Tầng "));
		assertEquals(2, GameData.mazeExits.length);
		assertEquals(2, GameData.mazePosX.length);
		assertEquals(2, GameData.mazePosY.length);
		assertEquals(3, GameData.mapId);
	}

	@Test
	public void itemsStackUpToTheCapAndStopAtTheBagLimit() throws Exception {
		// Adding 200 of item 4 stacks only to the cap of 99, and removing those 99 drops the whole
		// row rather than leaving a zero count.
		GameData.addItem(4, 200);
		assertEquals(99, GameData.countItem(4));
		GameData.removeItem(4, 99);
		assertEquals(-1, indexInBag(4));
		short limit = Settings.goodsMaxNum;
		// Lowers the bag limit to the current number of type 1 rows, so the bag counts as full and
		// item 4 gets no row. The limit is restored before the assert, so a failure cannot leave
		// it lowered.
		Settings.goodsMaxNum = (short) GameData.countItemsOfType(1);
		GameData.addItem(4, 1);
		Settings.goodsMaxNum = limit;
		assertEquals(-1, indexInBag(4));
		// With the limit back, the same single item now gets a row with count 1.
		GameData.addItem(4, 1);
		assertEquals(1, GameData.countItem(4));
	}

	@Test
	public void aStatItemRaisesTheHerosStat() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		int attack = hero.stats[7];
		// Item 4 used on the hero adds 2 to stats[7].
		GameData.useItemOnPlayer(hero, 4);
		assertEquals(attack + 2, hero.stats[7]);
	}

	@Test
	public void aCompletedTaskGivesItsRewards() throws Exception {
		// Records monster id 1 before completing task 1, which then pays 100 money and two potions
		// and moves the task from taskIds to doneTaskIds.
		GameData.addMonsterId((short) 1);
		int money = GameData.money;
		int potions = GameData.countItem(1);
		GameData.completeTask((short) 1);
		assertEquals(money + 100, GameData.money);
		assertEquals(potions + 2, GameData.countItem(1));
		assertTrue(Util.containsShort(GameData.doneTaskIds, 1));
		assertFalse(Util.containsShort(GameData.taskIds, 1));
	}

	@Test
	public void aSkillWithAnEmptyLevelColumnIsCreated() throws Exception {
		// skill.bin's third row with its level column left empty, and the skill tables read again.
		String levels = GameData.skillTable[2][9];
		// Blanks the level column of skill row 2 and nulls Skill's cached tables, so the next
		// Skill constructor reads the tables again from skillTable.
		GameData.skillTable[2][9] = "";
		String[] tables = {"skillIds", "skillNames", "skillIconNames", "skillCosts", "skillDurations", "skillRequirements", "skillDescriptions", "skillRanges", "skillLevels", "skillCooldowns"};
		for (int i = 0; i < tables.length; i++) {
			Play.set(Skill.class, tables[i], null);
		}
		Skill skill = new Skill(3, 0, 1);
		// With the level column empty, the skill gets a levelRate of 10.
		assertEquals(10, skill.levelRate);
		GameData.skillTable[2][9] = levels;
	}

	private static int indexInBag(int id) {
		// Returns the row index of the id, or -1 when the id is absent or the inventory is null.
		for (int i = 0; GameData.inventory != null && i < GameData.inventory.length; i++) {
			if (GameData.inventory[i][0] == id) {
				return i;
			}
		}
		return -1;
	}
}
