/*
 * Drives the equipment panel with key presses and checks three results: the hero's equipIds, the
 * stat totals, and GameData's per-slot bag arrays equipIds and equipEnhance. Before each test the
 * hero goes back to weapon 1 and armour 2, the totals are recomputed, the six slot bags are
 * emptied and four pieces are added. The act helper goes from the slot list into a slot's bag,
 * moves to a cell and picks an action by its id in CreaturePanel.slotIds. As the tests show, id 8
 * equips into an empty slot, 9 unequips, 10 equips or replaces, 11 socket a gem and 12 discards.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 6, job 3: the equipment panel of the in-game menu (context 5), driven by GameMenu. */
public class EquipPanelTest {
	static PetInfo hero;

	@BeforeClass
	public static void startGame() throws Exception {
		Play.newGame();
		// Shared across tests; each test's setup resets its equipment and totals.
		hero = GameData.partyMembers[0];
	}

	/**
	 * Each test starts on the map with the hero wearing weapon 1 and armour 2 and the bag holding
	 * weapons 4 (attack 9), 5 (level 99) and 6 (other jobs) and shoes 3; it opens the equipment
	 * tab (row 3).
	 */
	@Before
	public void openEquipment() throws Exception {
		Game.instance.mapScene.stage = 1;
		hero.equipIds = new short[]{1, 2, 0, 0, 0, 0};
		hero.equips = new EquipData[]{new EquipData(1), new EquipData(2), null, null, null, null};
		// Recomputes the totals from the reset equipment, so each test measures stat changes from
		// the same base.
		GameData.syncPlayerStats(hero);
		// One bag array per slot, six in all.
		GameData.equipIds = new short[6][];
		GameData.equipEnhance = new EquipData[6][];
		// Weapons 4, 5 and 6 fill slot 0's bag in that order and shoes 3 go to slot 2's bag,
		// matching the cell indices the tests use.
		GameData.addEquipment(4);
		GameData.addEquipment(5);
		GameData.addEquipment(6);
		GameData.addEquipment(3);
		Play.openTab(3);
		Play.screen();
	}

	/** From the slots: opens the bag of the slot, moves to the cell and picks the action with this id. */
	static void act(int slot, int cell, int actionId) throws Exception {
		// panelMode 0 is the slot list. If an earlier act left the panel inside a bag, the slot
		// step is skipped.
		if (CreaturePanel.panelMode == 0) {
			Play.press(Play.DOWN, slot);
			Play.press(Play.FIRE);
		}
		// Moves by the distance from the current cell: from cell 0, cell 2 takes two RIGHT
		// presses.
		Play.press(Play.RIGHT, cell - CreaturePanel.currentIndex);
		Play.press(Play.FIRE);
		int i = 0;
		// The action's position in slotIds is the number of DOWN presses needed.
		while (CreaturePanel.slotIds[i] != actionId) {
			i++;
		}
		Play.press(Play.DOWN, i);
		Play.press(Play.FIRE);
	}

	@Test
	public void equipIntoAnEmptySlotRaisesTheTotals() throws Exception {
		int agility = hero.stats[14];
		// Slot 2's bag holds only shoes 3 at cell 0, which moves out of the bag and adds 2 to
		// stats[14].
		act(2, 0, 8);
		assertEquals(3, hero.equipIds[2]);
		assertFalse(Util.containsShort(GameData.equipIds[2], 3));
		assertEquals(agility + 2, hero.stats[14]);
	}

	@Test
	public void wrongLevelOrJobIsRefused() throws Exception {
		// Cell 1 is weapon 5 (level 99) and cell 2 is weapon 6 (another job). Both are refused, so
		// weapon 1 stays worn and the bag keeps three pieces.
		act(0, 1, 10);
		assertEquals(1, hero.equipIds[0]);
		act(0, 2, 10);
		assertEquals(1, hero.equipIds[0]);
		assertEquals(3, GameData.equipIds[0].length);
	}

	@Test
	public void replaceSwapsThePieceAndTheTotals() throws Exception {
		int attack = hero.stats[12];
		// Bag 4,5,6 becomes 5,6,1 with the old weapon appended. The totals rise by 4, so weapon
		// 4's attack of 9 means weapon 1 gave 5.
		act(0, 0, 10);
		assertEquals(4, hero.equipIds[0]);
		assertEquals(1, GameData.equipIds[0][2]);
		assertEquals(attack + 4, hero.stats[12]);
	}

	@Test
	public void unequipPutsThePieceBackInTheBag() throws Exception {
		int attack = hero.stats[12];
		// Unequipping appends weapon 1 after 4,5,6 at index 3, and the totals lose its 5 attack.
		act(0, 0, 9);
		assertEquals(0, hero.equipIds[0]);
		assertEquals(1, GameData.equipIds[0][3]);
		assertEquals(attack - 5, hero.stats[12]);
	}

	@Test
	public void discardRemovesTheBagPiece() throws Exception {
		// Discarding cell 1 (weapon 5) leaves 4,6 without touching the worn weapon.
		act(0, 1, 12);
		assertEquals(2, GameData.equipIds[0].length);
		assertEquals(6, GameData.equipIds[0][1]);
		assertEquals(1, hero.equipIds[0]);
	}

	@Test
	public void aSetPieceForAnotherKeepsTheSetBonus() throws Exception {
		hero.equipIds = new short[]{14, 26, 0, 0, 0, 0};
		hero.equips = new EquipData[]{new EquipData(14), new EquipData(26), null, null, null, null};
		GameData.syncPlayerStats(hero);
		GameData.addEquipment(14);
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.FIRE);
		// Slot 0's bag is now 4,5,6,14, so cell 3 is the second piece 14. Wearing it in place of
		// the first keeps two set pieces, and stats[13] is still totalDefense plus the 300 set
		// bonus.
		act(0, 3, 10);
		assertEquals(2, CreaturePanel.setPieceCount);
		assertEquals(hero.totalDefense() + 300, hero.stats[13]);
	}

	@Test
	public void pickingTheLastUnitOfAGemRowLeavesTheCursorOnAGem() throws Exception {
		GameData.inventory = new short[][]{{5, 1}, {15, 2}};
		act(0, 0, 11);
		// The first FIRE picks gem 5's last unit; the row goes away and the cursor stays on index
		// 0, now gem 15, which the next FIRE picks.
		Play.press(Play.FIRE);
		assertEquals(0, CreaturePanel.hoverIndex2);
		Play.press(Play.FIRE);
		assertEquals(15, CreaturePanel.pendingGemId);
		// With one gem, picking it leaves the list empty and picking again keeps it.
		Play.press(Play.SOFT_RIGHT);
		GameData.inventory = new short[][]{{5, 1}};
		act(0, 0, 11);
		// With one gem, the first pick empties the list and the second leaves pendingGemId on 5.
		Play.press(Play.FIRE, 2);
		assertEquals(5, CreaturePanel.pendingGemId);
	}

	@Test
	public void socketingUsesTheGemUpAndTheSocketedPieceRaisesTheTotals() throws Exception {
		GameData.inventory = new short[][]{{5, 2}};
		int hp = hero.stats[10];
		act(0, 0, 11);
		// panelMode 3 is the gem list opened by the socket action.
		assertEquals(3, CreaturePanel.panelMode);
		Play.press(Play.FIRE);
		Play.press(Play.SOFT_LEFT);
		// The socketing finishes asynchronously, so the test waits for pendingState 1 before
		// checking the gem count and equipEnhance.
		Play.waitFor("the inlay", new Play.Check() {
			boolean ok() {
				return CreaturePanel.pendingState == 1;
			}
		});
		assertEquals(1, GameData.countItem(5));
		// One gem 5 is spent, and weapon 4's slot 0 entry now carries 10 HP and level 1.
		assertEquals(10, GameData.equipEnhance[0][0].hp);
		assertEquals(1, GameData.equipEnhance[0][0].level);
		Play.press(Play.SOFT_LEFT);
		// Wearing the socketed weapon 4 adds its 10 HP to stats[10].
		act(0, 0, 10);
		assertEquals(4, hero.equipIds[0]);
		assertEquals(hp + 10, hero.stats[10]);
	}
}
