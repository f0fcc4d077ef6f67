/*
 * Tests the pets panel of the in-game menu, with every pet action started from the list by key
 * presses. The class does not fix its test order, so the @Before method rebuilds the state before
 * each test: the scene on its map stage, exactly two new pets, and the pets tab open. The helper
 * selected maps the list cursor to its entry in CreaturePanel.creatures. The helper action opens
 * the action menu and presses DOWN as many times as the label's index in CreaturePanel.menuLabels.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 6, job 1: the pets panel of the in-game menu (context 3), driven by GameMenu. */
public class PetPanelTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Play.newGame();
	}

	/** Each test starts on the map with two fresh pets (types 1 and 2) and opens the pets tab. */
	@Before
	public void twoPetsAndOpenPets() throws Exception {
		// Sets the scene back to its map stage, whatever panel the last test left open, so that
		// openTab starts from the map.
		Game.instance.mapScene.stage = 1;
		GameData.myPets = null;
		// Clears the private id and level arrays along with myPets, so that the two addMonster
		// calls make a list of exactly two pets.
		Play.set(GameData.class, "petIds", null);
		Play.set(GameData.class, "petLevels", null);
		GameData.addMonster(1, -1);
		GameData.addMonster(2, -1);
		Play.openTab(1);
	}

	static PetData selected() {
		return CreaturePanel.creatures[Play.menu().itemList2.selectedId()];
	}

	/** Opens the action menu of the selected pet and picks the action with this label. */
	static void action(String label) throws Exception {
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.actionMode);
		// The label is passed as the assert message, so a label that is missing names itself in
		// the failure.
		int i = Arrays.asList(CreaturePanel.menuLabels).indexOf(label);
		assertTrue(label, i >= 0);
		Play.press(Play.DOWN, i);
		Play.press(Play.FIRE);
	}

	@Test
	public void listShowsThePetsWithAPreviewThatFollowsTheCursor() throws Exception {
		assertEquals(2, Play.menu().itemList2.size());
		Sprite first = Play.menu().itemPreview;
		assertNotNull(first);
		Play.press(Play.DOWN);
		assertEquals("Rùa Nước", selected().name);
		assertNotSame(first, Play.menu().itemPreview);
		Play.screen();
	}

	@Test
	public void attributesAndSkillsOpenForThePet() throws Exception {
		action("Thuộc tính");
		assertEquals(2, CreaturePanel.actionMode);
		Play.screen();
		// Two presses of the right soft key leave the attributes view and the action menu before
		// the next action starts.
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_RIGHT);
		action("Kỹ năng");
		assertEquals(5, CreaturePanel.actionMode);
		assertEquals(selected().skills.length, Play.menu().detailWidget.indexes.length);
		assertEquals(selected().skills[0].id, Play.menu().detailWidget.indexes[0]);
		Play.screen();
	}

	@Test
	public void atMostTwoPetsGoToBattleAndOneRestsAgain() throws Exception {
		GameData.addMonster(1, -1);
		// A third pet is added after the list was built, so the list and the creature array are
		// reloaded to show three rows.
		Play.menu().initItemList();
		CreaturePanel.creatures = Painter.loadCreatures();
		action("Xuất chiến");
		Play.press(Play.DOWN);
		action("Xuất chiến");
		assertEquals(2, Painter.countBattle());
		Play.press(Play.DOWN, 2);
		// Sending a third pet to battle is refused: it stays out of battle and the count stays at
		// two.
		action("Xuất chiến");
		assertFalse(selected().inBattle);
		assertEquals(2, Painter.countBattle());
		Play.press(Play.SOFT_RIGHT);
		action("Rest");
		assertFalse(CreaturePanel.creatures[0].inBattle);
		assertEquals(1, Painter.countBattle());
	}

	@Test
	public void releasedPetIsGoneAlsoAfterSaveAndLoad() throws Exception {
		// Remembers the second pet; the cursor is on the first, which is the one released.
		int kept = CreaturePanel.creatures[1].onlyId;
		action("Loại bỏ");
		assertEquals(3, CreaturePanel.actionMode);
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.creatures.length);
		Play.saveAndLoad();
		PetData[] pets = Painter.loadCreatures();
		assertEquals(1, pets.length);
		assertEquals(kept, pets[0].onlyId);
	}

	/** Mode 4 draws its message over the list (the box's left edge at x 10), and a soft key closes it. */
	@Test
	public void messageDialogOfMode4() throws Exception {
		CreaturePanel.dialogText2 = "Thao tác thất bại!";
		Play.menu().switchPanel((byte) 3, (byte) 4);
		int[] rgb = new int[1];
		// Samples one pixel at x 10, y 160. Masking off the alpha byte leaves only the RGB value
		// to compare.
		Play.screen().getRGB(rgb, 0, 1, 10, 160, 1, 1);
		assertEquals(0xF3F1DA, rgb[0] & 0xFFFFFF);
		Play.press(Play.SOFT_LEFT);
		assertEquals(0, CreaturePanel.actionMode);
	}

	@Test
	public void renameThroughTheTextForm() throws Exception {
		action("Đổi tên");
		Displayable shown = Display.getDisplay(Main.instance).getCurrent();
		assertTrue(shown instanceof Form);
		((TextField) ((Form) shown).get(0)).setString("Mèo");
		// The form's listener is a private field of MicroEmulator's Displayable. Calling it with
		// an OK command acts as the player confirming the new name.
		Field listener = Displayable.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((CommandListener) listener.get(shown)).commandAction(new Command("Xác định", Command.OK, 1), shown);
		assertEquals("Mèo", CreaturePanel.creatures[0].name);
		assertEquals(0, CreaturePanel.actionMode);
	}

	@Test
	public void implantUsesTheItemUpAndRaisesTheStat() throws Exception {
		GameData.addItem(7, 2);
		int stat = selected().stats[2];
		action("Cấy vào");
		assertEquals(7, CreaturePanel.actionMode);
		// FIRE, FIRE, then the right and left soft keys pick item 7 and confirm it. This records
		// the implant as {1, 7}, adds 10 to stats[2] and uses up one of the two items.
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_LEFT);
		assertEquals(1, selected().implants[0][0]);
		assertEquals(7, selected().implants[0][1]);
		assertEquals(stat + 10, selected().stats[2]);
		assertEquals(1, GameData.countItem(7));
		// The result is shown once subState reaches 2, and FIRE there goes back to the action
		// menu.
		Play.waitFor("the implant result", new Play.Check() {
			boolean ok() {
				return Play.menu().subState == 2;
			}
		});
		Play.press(Play.FIRE);
		assertEquals(1, CreaturePanel.actionMode);
	}

	@Test
	public void refineGivesTheGeneItemBackAndRemovesThePet() throws Exception {
		int genes = GameData.countItem(5);
		int uid = selected().onlyId;
		action("Tinh luyện");
		assertEquals(8, CreaturePanel.actionMode);
		Play.press(Play.FIRE);
		// Refining returns one more of item 5 and removes the selected pet, so the one pet left
		// has another onlyId.
		assertEquals(genes + 1, GameData.countItem(5));
		assertEquals(1, CreaturePanel.creatures.length);
		assertTrue(CreaturePanel.creatures[0].onlyId != uid);
	}
}
