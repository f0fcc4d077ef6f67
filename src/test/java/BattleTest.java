/*
 * Plays one game's battles through key presses, from a walk that starts a fight to a win or loss
 * that returns to the map. Units sit in one array split in halves: indices below half belong to
 * the player's side (leader and pet) and the rest to the monsters. Since the tests run in name
 * order and share static state, b_ reuses the battle a_ left open, and c_ starts a new one only
 * when none is open. Private battle fields such as lines, actor and won are read through Play.get.
 * Mode 2 is the running fight, 1 follows a win and 3 a loss, as the loops and asserts show.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 9: a battle started by walking in a scene with spawn ids, fought through the keys and
 * ended through GameData's results. The party is the leader and one deployed pet. The tests share
 * one game and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
	/**
	 * The deployed pet: the last entry of myPets after addMonster. c_ measures its level and stats
	 * before and after a win.
	 */
	static PetData pet;

	@BeforeClass
	public static void newGameWithAPet() throws Exception {
		Play.newGame();
		GameData.addMonster(1, -1);
		pet = GameData.myPets[GameData.myPets.length - 1];
		// Marks the pet for battle so the player's half holds two units, which b_ relies on at
		// indices 0 and 1.
		pet.inBattle = true;
	}

	static Battle battle() {
		// Null while no battle is open, which assertBackOnTheMap checks.
		return Game.instance.mapScene.battleScreen;
	}

	/** Chooses the item line whose text starts with name. */
	static void chooseItem(String name) throws Exception {
		// DOWN then FIRE takes the second command and fills the battle's lines with the item list.
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		String[] lines = (String[]) Play.get(battle(), "lines");
		int i = 0;
		// Scans for the first line with the prefix; if none matches, the index runs past the array
		// and the test fails with an exception.
		while (!lines[i].startsWith(name)) {
			i++;
		}
		// The found index is the number of DOWN presses from the top of the list.
		Play.press(Play.DOWN, i);
		Play.press(Play.FIRE);
	}

	static void assertBackOnTheMap() {
		assertNull(battle());
		// Stage 1 and gameState 0 mean the map; a running battle shows stage 5 and gameState 2.
		assertEquals(1, Game.instance.mapScene.stage);
		assertEquals(0, Game.instance.mapScene.gameState);
	}

	@Test
	public void a_walkingStartsABattleThatShowsBothSidesAndTakesCommands() throws Exception {
		assertNotNull(GameData.sceneSpawnIds);
		Battle b = Play.walkToBattle();
		assertEquals(5, Game.instance.mapScene.stage);
		assertEquals(2, Game.instance.mapScene.gameState);
		// The first monster sits at index half, right after the player's side.
		int half = b.units.length / 2;
		assertNotNull(b.units[0]);
		assertNotNull(b.units[1]);
		assertNotNull(b.units[half]);
		Play.screen();
		int hp = b.units[half].currentHp;
		Play.press(Play.FIRE); // "Tấn công", the first monster
		Play.press(Play.FIRE);
		assertTrue(b.units[half].currentHp < hp);
	}

	@Test
	public void b_anItemActsOnTheChosenUnitAndTheBoostItemBoostsIt() throws Exception {
		Battle b = battle();
		// Both player units are set to 10 HP so the potion's rise above 50 stands out. actor is 0
		// or 1 and the target is the other: actor 0 gives chosen 1.
		b.units[0].currentHp = 10;
		b.units[1].currentHp = 10;
		int chosen = 1 - Play.getInt(b, "actor");
		int potions = GameData.countItem(1);
		chooseItem("Potion x");
		Play.press(Play.RIGHT); // from the acting unit to the other one
		Play.press(Play.FIRE);
		assertEquals(potions - 1, GameData.countItem(1));
		assertTrue(b.units[chosen].currentHp > 50);
		assertTrue(b.units[1 - chosen].currentHp <= 10);

		// The monsters' turn may fell the 10 HP unit; it stands again so either unit can take the Coke.
		b.units[1 - chosen].active = true;
		chosen = 1 - Play.getInt(b, "actor");
		// stats[12] is the value Coke doubles, on the chosen unit only; the other unit's value
		// must not change.
		int attack = b.units[chosen].stats[12];
		int other = b.units[1 - chosen].stats[12];
		chooseItem("Coke");
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		assertEquals(2 * attack, b.units[chosen].stats[12]);
		assertEquals(other, b.units[1 - chosen].stats[12]);
	}

	@Test
	public void c_winningRaisesExperienceAndLevelsAndReturnsToTheMap() throws Exception {
		Battle b = battle() != null ? battle() : Play.walkToBattle();
		PetInfo leader = GameData.partyMembers[0];
		int level = leader.stats[0];
		int petLevel = pet.stats[0];
		int petMaxHp = pet.stats[2];
		// At most 40 rounds, stopping once the battle reports a win (mode 1 with won true). Each
		// round first drops every active monster to 1 HP so any hit fells it.
		for (int i = 0; i < 40 && !(b.mode == 1 && ((Boolean) Play.get(b, "won")).booleanValue()); i++) {
			for (int k = b.units.length / 2; k < b.units.length; k++) {
				if (b.units[k] != null && b.units[k].active) {
					b.units[k].currentHp = 1;
				}
			}
			Play.press(Play.FIRE);
		}
		Play.screen();
		// FIRE dismisses the result screen and leaves the battle.
		Play.press(Play.FIRE);
		assertBackOnTheMap();
		assertEquals(level + 1, leader.stats[0]);
		assertEquals(petLevel + 1, pet.stats[0]);
		assertTrue(pet.stats[13] > 0);
		assertTrue(pet.stats[2] > petMaxHp);
	}

	static void loseABattle() throws Exception {
		Battle b = Play.walkToBattle();
		int half = b.units.length / 2;
		// Player units at 1 HP against monsters with 9999 in stats[12] make the first monster
		// blows fell the whole side.
		for (int i = 0; i < half; i++) {
			if (b.units[i] != null) {
				b.units[i].currentHp = 1;
			}
			if (b.units[half + i] != null) {
				b.units[half + i].stats[12] = 9999;
			}
		}
		// Presses while the fight runs (mode 2), up to ten times, then expects the loss mode 3.
		for (int i = 0; i < 10 && b.mode == 2; i++) {
			Play.press(Play.FIRE);
		}
		assertEquals(3, b.mode);
		Play.screen();
		Play.press(Play.FIRE);
		assertBackOnTheMap();
	}

	@Test
	public void d_losingHalvesTheMoneyAndReturnsToTheMap() throws Exception {
		GameData.money = 1000;
		loseABattle();
		// A plain loss halves the money, 1000 down to 500.
		assertEquals(500, GameData.money);
	}

	@Test
	public void e_losingWithTheUpgradeKeepsTheMoney() throws Exception {
		GameData.money = 1000;
		ShopScreen.upgradeUnlocked = true;
		try {
			loseABattle();
		} finally {
			// Clears the static flag even if the battle fails, so later tests lose money normally.
			ShopScreen.upgradeUnlocked = false;
		}
		assertEquals(1000, GameData.money);
	}
}
