import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 7: the in-game menu's tasks and bestiary (with synthesis), the skill shop and the item and
 * equipment shop. The tests share one game; each starts and ends on the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameMenuTest {

	@BeforeClass
	public static void newGame() throws Exception {
		Play.newGame();
	}

	static Object message() throws Exception {
		return Play.get(Play.menu(), "messageText");
	}

	/** Opens the skill shop as the scene opens a shop panel: shop 8's skills for the given learner. */
	static void openSkillShop(int learner) throws Exception {
		CreaturePanel.subTab2 = 2;
		CreaturePanel.loadShop(8);
		CreaturePanel.pageMode = (byte) learner;
		Method open = MapScene.class.getDeclaredMethod("openMenu", new Class[] {int.class, int.class});
		open.setAccessible(true);
		open.invoke(Game.instance.mapScene, new Object[] {new Integer(14), new Integer(0)});
		assertEquals(14, CreaturePanel.contextId);
	}

	@Test
	public void a_tasksListDetailsAndDeleting() throws Exception {
		GameData.addMonsterId((short) 1);
		GameData.addMonsterId((short) 2);
		GameData.addMonsterId((short) 3);
		GameData.addMonsterId((short) 4);
		GameData.taskList[0].enabled = true;
		Play.openTab(5);
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.mode);
		assertEquals(2, Play.menu().mainTaskList.size());
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertEquals(3, CreaturePanel.mode);
		assertEquals(3, Play.menu().selectedRecord);
		assertTrue(Play.menu().taskPanel.total > Play.menu().taskPanel.visible);
		Play.press(Play.DOWN, 2);
		assertEquals(2, Play.menu().taskPanel.scroll);
		Play.press(Play.UP);
		assertEquals(1, Play.menu().taskPanel.scroll);
		Play.screen();
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(0, CreaturePanel.mode);

		// Side tasks: the finished one offers "Bỏ qua"; after the confirm it is completed.
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		assertEquals(2, CreaturePanel.mode);
		assertEquals(2, Play.menu().flagList.size());
		Play.press(Play.FIRE);
		assertEquals(4, CreaturePanel.mode);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		assertEquals(5, CreaturePanel.mode);
		Play.screen();
		Play.press(Play.FIRE);
		assertEquals(3, GameData.taskList.length);
		assertEquals(2, GameData.taskList[0].serviceId);
		assertTrue(Util.containsShort(GameData.doneTaskIds, 1));
		assertArrayEquals(new short[]{2, 3, 4}, GameData.taskIds);
		assertEquals(3, GameData.taskFlags.length);
		assertEquals(2, CreaturePanel.mode);
		assertEquals(1, Play.menu().flagList.size());
		Play.press(Play.SOFT_RIGHT, 3);
		assertEquals(1, Game.instance.mapScene.stage);
		// The ids stay parallel to the list, so the last task still completes.
		GameData.completeTask((short) 4);
		assertEquals(2, GameData.taskList.length);
	}

	@Test
	public void b_bestiaryTabsPagesAndSynthesis() throws Exception {
		GameData.addMonster(1, -1);
		int pets = GameData.myPets.length;
		Play.openTab(6);
		assertEquals(0, Play.menu().bestiaryTab);
		assertEquals(1, Play.menu().firstView.getCount());
		Play.press('9');
		Play.press('9');
		assertEquals(2, Play.menu().bestiaryTab);
		assertEquals(CreaturePanel.petData.length, Play.menu().nameWidget.getCount());
		Play.press(Play.DOWN);
		assertEquals(2, Play.menu().nameWidget.selectedId());
		Play.press(Play.RIGHT);
		assertTrue(Play.menu().nameWidget.selectedId() > 2);
		Play.press(Play.LEFT);
		assertEquals(1, Play.menu().nameWidget.selectedId());
		Play.press('7');
		Play.press('7');
		assertEquals(0, Play.menu().bestiaryTab);

		// The known pet's entry, then its recipe: one of item 1.
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.viewMode);
		assertEquals(0, CreaturePanel.selectedPet);
		Play.screen();
		Play.press(Play.SOFT_LEFT);
		assertEquals(2, CreaturePanel.viewMode);
		// The recipe's row: the material's name and description, the count held and the count needed.
		TaskListView recipe = Play.menu().taskListView;
		assertEquals("Potion", recipe.names.elementAt(0));
		assertEquals("Sinh mệnh +1000.", ((java.util.Vector) Play.get(recipe, "notes")).elementAt(0));
		assertArrayEquals(new int[]{GameData.countItem(1), 1}, (int[]) ((java.util.Vector) Play.get(recipe, "counts")).elementAt(0));
		GameData.removeItem(1, GameData.countItem(1));
		Play.press(Play.SOFT_LEFT);
		assertEquals("Tài liệu không đủ", message());
		assertFalse(Play.menu().animating);
		assertEquals(pets, GameData.myPets.length);

		// With the materials but no room for a pet: refused, the materials kept.
		GameData.addItem(1, 1);
		byte room = Settings.maxPetNumber;
		Settings.maxPetNumber = (byte) CreaturePanel.creatures.length;
		Play.press(Play.SOFT_LEFT);
		Settings.maxPetNumber = room;
		assertEquals("Sủng vật đã đủ", message());
		assertFalse(Play.menu().animating);
		assertEquals(1, GameData.countItem(1));

		Play.press(Play.SOFT_LEFT);
		assertTrue(Play.menu().animating);
		assertEquals(0, GameData.countItem(1));
		Play.waitFor("the synthesis", new Play.Check() {
			boolean ok() {
				return CreaturePanel.viewMode == 1 && !Play.menu().animating;
			}
		});
		assertEquals(pets + 1, GameData.myPets.length);
		assertEquals(1, GameData.myPets[pets].petId);
		Play.press(Play.SOFT_RIGHT, 3);
		assertEquals(1, Game.instance.mapScene.stage);
	}

	@Test
	public void c_skillShopForHeroAndPet() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		GameData.money = 250;
		openSkillShop(hero.roleId);
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.viewState);
		Play.press(Play.FIRE);
		assertEquals("Kỹ năng đã học", message());
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.DOWN, 2);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(" Đẳng cấp không phù hợp", message());
		hero.stats[0] = 3;
		Play.press(Play.FIRE);
		assertEquals("Kim tiền không đủ, không thể học tập kỹ năng", message());
		assertEquals(1, CreaturePanel.viewState);
		GameData.money = 1000;
		Play.press(Play.FIRE);
		assertEquals(2, CreaturePanel.viewState);
		Play.screen();
		Play.press(Play.FIRE);
		assertEquals("Học tập thành công", message());
		assertEquals(700, GameData.money);
		assertEquals(3, hero.skills[hero.skills.length - 1].id);
		Play.press(Play.SOFT_RIGHT, 2);
		assertEquals(1, Game.instance.mapScene.stage);

		// A pet of level 3 learns skill 3 too.
		PetData pet = GameData.myPets[0];
		pet.stats[0] = 3;
		openSkillShop(4);
		Play.press(Play.DOWN, 2);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals("Học tập thành công", message());
		assertEquals(400, GameData.money);
		assertEquals(3, pet.skills[pet.skills.length - 1].id);
		Play.press(Play.SOFT_RIGHT, 2);
		assertEquals(1, Game.instance.mapScene.stage);
	}

	@Test
	public void d_itemAndEquipmentShop() throws Exception {
		GameData.money = 1000;
		int potions = GameData.countItem(1);
		Game.instance.mapScene.sendCommand("BuyProp", 8, 1);
		assertEquals(15, CreaturePanel.contextId);
		Play.press(Play.FIRE);
		Play.press(Play.RIGHT, 3);
		assertEquals(4, CreaturePanel.frameCount);
		Play.screen();
		Play.press(Play.FIRE);
		assertEquals(800, GameData.money);
		assertEquals(potions + 4, GameData.countItem(1));

		// A full bag refuses a new item before money is taken.
		GameData.removeItem(2, GameData.countItem(2));
		short limit = Settings.goodsMaxNum;
		Settings.goodsMaxNum = (short) GameData.countItemsOfType(2);
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Settings.goodsMaxNum = limit;
		assertEquals("Hành trang đã đủ", message());
		assertEquals(800, GameData.money);
		assertEquals(0, GameData.countItem(2));
		Play.press(Play.SOFT_RIGHT, 2);
		assertEquals(1, Game.instance.mapScene.stage);

		// Equipment into a bag that holds none: two pieces at 100.
		GameData.equipIds = null;
		GameData.equipEnhance = null;
		Game.instance.mapScene.sendCommand("BuyEquip", 8, 1);
		Play.press(Play.FIRE);
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		assertEquals(600, GameData.money);
		assertEquals(2, GameData.equipIds[0].length);

		// With room for one more piece, buying two pays for one.
		Settings.goodsMaxNum = 3;
		Play.press(Play.FIRE);
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Settings.goodsMaxNum = limit;
		assertEquals(3, GameData.equipIds[0].length);
		assertEquals(500, GameData.money);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, Game.instance.mapScene.stage);
	}

	@Test
	public void e_theLotteryBoughtInTheItemShopIsUsedFromTheBag() throws Exception {
		GameData.money = 1000;
		int pets = GameData.myPets.length;
		Game.instance.mapScene.sendCommand("BuyProp", 8, 1);
		Play.press(Play.DOWN, 6);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(1, GameData.countItem(14));
		assertEquals(500, GameData.money);
		Play.press(Play.SOFT_RIGHT, 2);
		assertEquals(1, Game.instance.mapScene.stage);

		// The bag's third category, its first cell, "Sử dụng": a pet, or nothing on a low roll.
		Play.openTab(4);
		Play.press(Play.RIGHT, 2);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(0, GameData.countItem(14));
		String toast = (String) Play.get(Game.instance, "messageText");
		if (GameData.myPets.length == pets + 1) {
			assertEquals("Đạt được sủng vật: " + GameData.myPets[pets].name, toast);
		} else {
			assertEquals("Không đạt được gì", toast);
		}
	}

	/** The tab strip previews the skills tab of a hero without skills; opening it is refused. */
	@Test
	public void f_skillsTabOfAHeroWithoutSkills() throws Exception {
		PetInfo hero = GameData.partyMembers[0];
		Skill[] skills = hero.skills;
		hero.skills = null;
		Game.instance.mapScene.stage = 1;
		Play.press(Play.SOFT_LEFT);
		Play.press(Play.RIGHT, 2);
		Play.screen();
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.contextId);
		Play.press(Play.SOFT_RIGHT);
		hero.skills = skills;
		assertEquals(1, Game.instance.mapScene.stage);
	}
}
