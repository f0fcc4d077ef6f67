import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 5, jobs 1, 2 and 7: the first scene, walking with the party (issue 13: not past the map's
 * edge), scene changes by the return scroll (issue 13: to the maze and back), levels.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapSceneTest {
	@Test
	public void a_newGameEntersTheFirstSceneWithTheHeroDrawn() throws Exception {
		Play.newGame();
		MapScene scene = Game.instance.mapScene;
		PetInfo hero = GameData.partyMembers[0];
		assertEquals(GameData.defaultScene, GameData.mapId);
		assertNotNull(scene.currentScene);
		assertEquals(scene.currentScene.getWidth(), MapScene.mapWidth);
		assertNotNull(hero.animation);
		assertTrue(hero.x > 0 && hero.x < MapScene.mapWidth && hero.y > 0 && hero.y < MapScene.mapHeight);
		Play.screen();
	}

	@Test
	public void b_arrowKeysMoveTheHeroAndThePartyFollows() throws Exception {
		// No scene script exists to add a member or change the scene: the test stands in for one.
		GameData.addPartyMember(GameData.createPlayer(GameData.heroId));
		Game.instance.mapScene.changeScene(2);
		PetInfo leader = GameData.partyMembers[0];
		PetInfo follower = GameData.partyMembers[1];
		int x = leader.x;
		Play.press(Play.RIGHT, 4);
		assertEquals(x + 32, leader.x);
		assertEquals(leader.x - 24, follower.x);
		int y = leader.y;
		Play.press(Play.DOWN);
		assertEquals(y + 8, leader.y);
		assertEquals(0, leader.facing);
		Play.screen();
		// At the map's edge a press only turns the hero: the follower stays behind it.
		while (leader.y > 0) {
			Play.press(Play.UP);
		}
		int fx = follower.x, fy = follower.y;
		Play.press(Play.UP, 3);
		assertEquals(fx, follower.x);
		assertEquals(fy, follower.y);
		assertEquals(1, leader.facing);
	}

	/** Menu, bag tab, items, third item (the return scroll, id 3), "Sử dụng", on the hero; then the fade. */
	static void useTheReturnScroll() throws Exception {
		final MapScene scene = Game.instance.mapScene;
		int scrolls = GameData.countItem(3);
		Play.openTab(4);
		Play.press(Play.FIRE);
		Play.press(Play.RIGHT, 2);
		assertEquals(3, CreaturePanel.bagItems[0][CreaturePanel.hoverIndex][0]);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertNull(scene.menuScreen);
		assertEquals(scrolls - 1, GameData.countItem(3));
		Play.screen();
		Play.waitFor("the end of the fade", new Play.Check() {
			boolean ok() {
				return !scene.fader.isRunning();
			}
		});
		assertTrue(scene.inputEnabled);
		assertEquals(1, scene.stage);
		Play.screen();
	}

	@Test
	public void c_theReturnScrollLeadsToTheMazeAndBack() throws Exception {
		assertEquals(2, GameData.mapId);
		GameData.addItem(3, 2);
		useTheReturnScroll();
		assertEquals(1, GameData.mapId);
		assertNotNull(Game.instance.mapScene.currentScene);
		useTheReturnScroll();
		assertEquals(3, GameData.mapId);
		assertTrue(GameData.mazeMode);
		useTheReturnScroll();
		assertEquals(1, GameData.mapId);
	}

	@Test
	public void d_experiencePastTheNextLevelRaisesTheHeroAndAPet() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		GameData.addMonster(1, -1);
		PetData pet = GameData.myPets[GameData.myPets.length - 1];
		pet.ownerId = (byte) GameData.heroId;
		pet.inBattle = true;
		int level = hero.stats[0];
		int next = hero.stats[2];
		int points = hero.stats[16];
		int petLevel = pet.stats[0];
		hero.stats[1] = next - 4;
		pet.stats[13] = pet.stats[14] - 4;
		// Task 2 rewards 10 experience (GameData.completeTask -> checkLevelUp and updatePets).
		GameData.addMonsterId((short) 2);
		GameData.completeTask((short) 2);
		assertEquals(level + 1, hero.stats[0]);
		assertEquals(6, hero.stats[1]);
		assertEquals(next, hero.stats[15]);
		int l = level + 2;
		assertEquals(l * l * l / 2 + l * l, hero.stats[2]);
		assertEquals(points + 10, hero.stats[16]);
		assertEquals(petLevel + 1, pet.stats[0]);
		assertEquals(6, pet.stats[13]);
		l = petLevel + 2;
		assertEquals(l * l * l / 2 + l * l, pet.stats[14]);
	}
}
