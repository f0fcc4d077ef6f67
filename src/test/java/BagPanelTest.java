/*
 * Drives the bag panel of the in-game menu with simulated key presses through Play and checks
 * CreaturePanel's state fields and GameData's item counts. One new game is shared by the class,
 * and monster 1 is added so CreaturePanel.creatures[0] holds a pet. Before each test the inventory
 * is rebuilt and the bag tab reopened, so no test depends on another's leftovers. The actions
 * helper walks from the category row into a cell's action list. The tests then press on through
 * the use, sell and discard flows, calling Play.screen to draw the panel partway through.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 6, job 2: the bag panel of the in-game menu (context 6) and its targets (contexts 13 and 12). */
public class BagPanelTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Play.newGame();
		// Gives the party a pet, which the potion test targets second and item 52 later reshapes.
		GameData.addMonster(1, -1);
	}

	/** Each test starts on the map with potions, a gem, item 52 and Coke, and opens the bag tab (row 4). */
	@Before
	public void openBag() throws Exception {
		// Puts the scene back on the map, whatever panel the previous test left open, so openTab
		// starts from the same place each time.
		Game.instance.mapScene.stage = 1;
		// Rows are {item id, count}. Category 0 shows ids 1, 2, 52 and 6 in cells 0 to 3, and
		// category 1 shows gem id 5 in cell 0, as the tests' cell indices rely on.
		GameData.inventory = new short[][]{{1, 5}, {2, 3}, {5, 2}, {52, 1}, {6, 1}};
		Play.openTab(4);
	}

	/** Opens the grid of the category and the action list of the cell. */
	static void actions(int category, int cell) throws Exception {
		// Categories wrap: from 0, two RIGHT presses reach 2 and a third returns to 0.
		Play.press(Play.RIGHT, category);
		Play.press(Play.FIRE);
		Play.press(Play.RIGHT, cell);
		Play.press(Play.FIRE);
		// itemState 2 is the open action list, and 1 is the grid.
		assertEquals(2, CreaturePanel.itemState);
	}

	@Test
	public void threeCategoriesAndTheGrid() throws Exception {
		Play.press(Play.RIGHT, 2);
		assertEquals(2, CreaturePanel.category);
		Play.press(Play.RIGHT);
		assertEquals(0, CreaturePanel.category);
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.itemState);
		Play.press(Play.RIGHT);
		// One RIGHT in category 0's grid hovers the second cell, which holds item 2.
		assertEquals(2, CreaturePanel.bagItems[0][CreaturePanel.hoverIndex][0]);
		assertEquals(5, CreaturePanel.bagItems[1][0][0]);
		Play.screen();
	}

	@Test
	public void aPotionRaisesTheHpOfTheHeroThenOfAPet() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		PetData pet = CreaturePanel.creatures[0];
		hero.stats[3] = 1;
		pet.stats[1] = 1;
		actions(0, 0);
		// FIRE takes the first action, opening the target list (context 13) with the hero first.
		Play.press(Play.FIRE);
		assertEquals(13, CreaturePanel.contextId);
		Play.screen();
		// Using the potion on the hero drops the count from five to four and returns to the grid
		// (context 6, itemState 1).
		Play.press(Play.FIRE);
		assertTrue(hero.stats[3] > 1);
		assertEquals(4, GameData.countItem(1));
		assertEquals(6, CreaturePanel.contextId);
		assertEquals(1, CreaturePanel.itemState);
		// The same cell again, on the pet below the hero.
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertTrue(pet.stats[1] > 1);
		assertEquals(3, GameData.countItem(1));
	}

	@Test
	public void item52ChangesThePetsAppearance() throws Exception {
		GameData.addMonster(2, -1);
		GameData.removePet(2);
		PetData pet = CreaturePanel.creatures[0];
		actions(0, 2);
		// Use, DOWN to the pet, then FIRE opens context 12 instead of applying the item directly.
		Play.press(Play.FIRE);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertEquals(12, CreaturePanel.contextId);
		// Takes the second entry of context 12; the assertions expect the pet's petId to become 2
		// and the single item 52 to be spent.
		Play.press(Play.DOWN);
		Play.screen();
		Play.press(Play.FIRE);
		assertEquals(2, pet.petId);
		assertEquals(0, GameData.countItem(52));
	}

	@Test
	public void cokeIsKeptForBattles() throws Exception {
		actions(0, 3);
		Play.press(Play.FIRE);
		assertEquals("Đạo cụ này chỉ có thể sử dụng trong chiến đấu", Play.get(Play.menu(), "messageText"));
		// The refusal leaves the one Coke in the bag.
		assertEquals(1, GameData.countItem(6));
	}

	@Test
	public void sellingAQuantityPaysThePriceTimesTheCount() throws Exception {
		int money = GameData.money;
		actions(1, 0);
		Play.press(Play.FIRE);
		// Selling opens the quantity state 3, and SOFT_RIGHT backs out to the action list without
		// leaving category 1.
		assertEquals(3, CreaturePanel.itemState);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(2, CreaturePanel.itemState);
		assertEquals(1, CreaturePanel.category);
		Play.press(Play.FIRE);
		// RIGHT raises the quantity from 1 to 2, so both gems sell at 100 each: money rises by 200
		// and gem 5's count reaches 0.
		Play.press(Play.RIGHT);
		assertEquals(2, CreaturePanel.quantity);
		Play.press(Play.FIRE);
		assertEquals(money + 100 * 2, GameData.money);
		assertEquals(0, GameData.countItem(5));
	}

	@Test
	public void theSellCountDrawsWithoutItsIcon() throws Exception {
		// Clears the menu's countIcon field so the quantity state is drawn with that image absent.
		Play.set(Play.menu(), "countIcon", null);
		actions(1, 0);
		Play.press(Play.FIRE);
		assertEquals(3, CreaturePanel.itemState);
		Play.screen();
	}

	@Test
	public void discardingAQuantityRemovesIt() throws Exception {
		actions(0, 1);
		// Two DOWN presses pick the third action, which opens the discard quantity state 4.
		Play.press(Play.DOWN, 2);
		Play.press(Play.FIRE);
		assertEquals(4, CreaturePanel.itemState);
		// After one LEFT the confirmed amount is two: three of item 2 fall to one, and the panel
		// returns to the grid.
		Play.press(Play.LEFT);
		Play.press(Play.FIRE);
		assertEquals(1, GameData.countItem(2));
		assertEquals(1, CreaturePanel.itemState);
	}
}
