import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 3, jobs 3-4: loading scenes and the item, equipment, pet, skill and task rules of GameData. */
public class DataRulesTest {
	@BeforeClass
	public static void startNewGame() throws Exception {
		Play.newGame();
	}

	@Test
	public void fixedAndMazeScenesFillTheSceneFields() throws Exception {
		assertTrue(GameData.loadScene(1));
		assertFalse(GameData.mazeMode);
		assertEquals("1", GameData.sceneId);
		assertArrayEquals(new short[]{1, 2}, GameData.sceneSpawnIds);
		assertEquals("/pic/scene1.png", GameData.sceneBackground);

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
		GameData.addItem(4, 200);
		assertEquals(99, GameData.countItem(4));
		GameData.removeItem(4, 99);
		assertEquals(-1, indexInBag(4));
		short limit = Settings.goodsMaxNum;
		Settings.goodsMaxNum = (short) GameData.countItemsOfType(1);
		GameData.addItem(4, 1);
		Settings.goodsMaxNum = limit;
		assertEquals(-1, indexInBag(4));
		GameData.addItem(4, 1);
		assertEquals(1, GameData.countItem(4));
	}

	@Test
	public void equipmentGoesToItsSlotType() throws Exception {
		GameData.addEquipment(2);
		short[] slot = GameData.equipIds[1];
		assertEquals(2, slot[slot.length - 1]);
		assertEquals(2, GameData.equipEnhance[1][GameData.equipEnhance[1].length - 1].id);
	}

	@Test
	public void petsAreAddedAndRemovedWithTheirKeys() throws Exception {
		GameData.addMonster(1, -1);
		GameData.addMonster(2, -1);
		int n = GameData.myPets.length;
		int key = GameData.myPets[n - 2].onlyId;
		GameData.removePet(key);
		assertEquals(n - 1, GameData.myPets.length);
		assertFalse(Util.containsInt((int[]) Play.get(GameData.class, "petLevels"), key));
		assertEquals(GameData.myPets.length, ((short[]) Play.get(GameData.class, "petIds")).length);
		assertEquals(2, GameData.myPets[n - 2].petId);
	}

	@Test
	public void itemsWorkOnTheHeroAndOnAPet() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		hero.stats[3] = 1;
		int potions = GameData.countItem(1);
		GameData.useItemOnPlayer(hero, 1);
		assertEquals(hero.stats[10], hero.stats[3]);
		assertEquals(potions - 1, GameData.countItem(1));
		int attack = hero.stats[7];
		GameData.useItemOnPlayer(hero, 6);
		assertEquals(attack + 2, hero.stats[7]);

		GameData.addMonster(1, -1);
		PetData pet = GameData.myPets[GameData.myPets.length - 1];
		pet.stats[1] = 1;
		GameData.useItemOnPet(pet, 1);
		assertEquals(pet.stats[2], pet.stats[1]);
		assertEquals(potions - 2, GameData.countItem(1));
	}

	@Test
	public void theHeroLearnsASkill() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		GameData.learnSkill(hero, 3, 1);
		assertEquals(3, hero.skillIds[hero.skillIds.length - 1]);
		assertEquals(hero.skillIds.length, hero.skills.length);
		assertEquals(3, hero.skills[hero.skills.length - 1].id);
	}

	@Test
	public void aCompletedTaskGivesItsRewards() throws Exception {
		GameData.addMonsterId((short) 1);
		int money = GameData.money;
		int potions = GameData.countItem(1);
		GameData.completeTask((short) 1);
		assertEquals(money + 100, GameData.money);
		assertEquals(potions + 2, GameData.countItem(1));
		assertTrue(Util.containsShort(GameData.doneTaskIds, 1));
		assertFalse(Util.containsShort(GameData.taskIds, 1));
	}

	private static int indexInBag(int id) {
		for (int i = 0; GameData.inventory != null && i < GameData.inventory.length; i++) {
			if (GameData.inventory[i][0] == id) {
				return i;
			}
		}
		return -1;
	}
}
