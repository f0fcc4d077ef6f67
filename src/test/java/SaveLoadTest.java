import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 3, jobs 1-2: a new game builds the hero from team.bin; the three save slots survive a
 * reload, and (issue 12) the hero stands where it was saved.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {
	@Test
	public void a_newGameBuildsTheHeroFromTeamBin() throws Exception {
		Play.newGame();
		PetInfo hero = GameData.partyMembers[0];
		assertEquals(1, hero.roleId);
		assertEquals(1, hero.stats[0]);
		assertEquals(200, hero.stats[4]);
		assertEquals(hero.stats[10], hero.stats[3]);
		assertTrue(hero.stats[10] >= 200);
		assertArrayEquals(new short[]{1, 2}, hero.skillIds);
		assertEquals(2, hero.skills.length);
		assertEquals(1000, GameData.money);
		assertEquals(5, GameData.countItem(1));
		assertNotNull(hero.equips[0]);
	}

	@Test
	public void b_savedSlotsComeBackThroughContinue() throws Exception {
		// Two new pets, a task, an equipment piece, an item and money, then each slot is saved.
		GameData.addMonster(1, -1);
		GameData.addMonster(2, -1);
		GameData.myPets[1].name = "Rùa Hai";
		GameData.addMonsterId((short) 2);
		GameData.addEquipment(3);
		GameData.addItem(2, 4);
		GameData.money = 1234 + 1;
		ShopScreen.statusText = "T3";
		// The hero walks up from the middle of the map, then each slot is saved there.
		Play.press(Play.UP, 3);
		PetInfo hero = GameData.partyMembers[0];
		int x = hero.x, y = hero.y;
		for (byte slot = 0; slot < 3; slot++) {
			GameData.money--;
			GameData.saveSlot(slot);
			GameData.saveGame(slot);
		}
		java.util.List stores = java.util.Arrays.asList(RecordStore.listRecordStores());
		assertTrue(stores.contains(GameData.saveSlot0Name));
		assertTrue(stores.contains(GameData.saveSlot1Name));
		assertTrue(stores.contains(GameData.saveSlot2Name));
		assertTrue(stores.contains(GameData.saveSlot3Name));
		assertTrue(stores.contains(GameData.smsSaveName));

		restartToContinue();
		assertEquals("T3", ShopScreen.statusText);
		assertEquals(5, Play.getInt(Game.instance.menuScreen, "state"));
		assertArrayEquals(new byte[]{1, 1, 1}, GameData.slotUsed);
		assertArrayEquals(new short[]{1, 1, 1}, GameData.slotHeroIds);
		assertEquals("Làng Khởi Đầu", GameData.slotNames[2]);
		assertEquals(3, ((String[]) Play.get(Game.instance.menuScreen, "saveLabels")).length);

		// "Tiến độ 1" is the first listed: slot store 1, saved with money 1234.
		Play.press(Play.FIRE);
		Play.waitForMap();
		assertEquals(1234, GameData.money);
		assertEquals(1, GameData.partyMembers.length);
		assertArrayEquals(new short[]{1, 2}, GameData.partyMembers[0].skillIds);
		assertEquals(2, GameData.myPets.length);
		assertEquals(1, GameData.myPets[0].petId);
		assertEquals(2, GameData.myPets[1].petId);
		assertEquals("Rùa Hai", GameData.myPets[1].name);
		assertEquals(4 + 3, GameData.countItem(2));
		assertArrayEquals(new short[]{3}, GameData.equipIds[2]);
		assertEquals(1, GameData.taskList.length);
		assertEquals(2, GameData.taskList[0].serviceId);
		hero = GameData.partyMembers[0];
		assertEquals(x, hero.x);
		assertEquals(y, hero.y);
		assertEquals(1, hero.facing);
	}

	/** The MIDlet restarts in the same emulator (same RecordStore) with GameData's state cleared; Continue is chosen. */
	private static void restartToContinue() throws Exception {
		GameData.resetState();
		GameData.slotUsed = new byte[]{0, 0, 0};
		GameData.slotHeroIds = new short[]{0, 0, 0};
		GameData.savePending = false;
		ShopScreen.statusText = "";
		final Game old = Game.instance;
		old.shutdown();
		((org.microemu.app.Common) Play.get(org.microemu.app.Common.class, "instance")).initMIDlet(true);
		Play.waitFor("the music question", new Play.Check() {
			boolean ok() {
				return Game.instance != old && Game.instance.introScreen != null && Game.instance.introScreen.state == 1;
			}
		});
		Play.press(Play.SOFT_RIGHT);
		Play.waitForTitleMenu();
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
	}

	@Test
	public void c_eachSlotLoadsItsOwnRecord() throws Exception {
		String[] labels = {"Tiến độ 1", "Tiến độ 3", "Tiến độ 2"};
		for (int slot = 0; slot < 3; slot++) {
			GameData.resetState();
			GameData.loadGame(labels[slot]);
			assertEquals(1234 - slot, GameData.money);
		}
	}

	@Test
	public void d_withTheFirstSlotEmptyContinueMarksTheSaveItLoads() throws Exception {
		RecordStore.deleteRecordStore(GameData.saveSlot1Name);
		GameData.slotUsed[0] = 0;
		GameData.saveSlot((byte) 1);
		restartToContinue();
		Play.screen();
		// The cursor's first save is store 2, drawn on the second row: its hero is the selected one.
		Sprite[] heroes = (Sprite[]) Play.get(Game.instance.menuScreen, "charAnims");
		assertEquals(0, Play.getInt(heroes[1], "action"));
		Play.press(Play.FIRE);
		Play.waitForMap();
		assertEquals(1234 - 1, GameData.money);
	}
}
