import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 8: the fee shop opened from the in-game system panel, its reward entry, the SMS payment
 * through the billing stand-in and the shop's script commands. The tests share one game and run
 * in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeeShopTest {

	@BeforeClass
	public static void newGame() throws Exception {
		Play.newGame();
	}

	static ShopScreen shop() {
		return Game.instance.mapScene.shopScreen;
	}

	static Object message() throws Exception {
		return Play.get(Game.instance, "messageText");
	}

	/** From the map: the in-game menu, its last tab (system), "Phí dịch vụ". */
	static void openShop() throws Exception {
		Play.press(Play.SOFT_LEFT);
		Play.press(Play.LEFT);
		Play.press(Play.FIRE);
		Play.press(Play.FIRE);
		assertEquals(7, Game.instance.mapScene.stage);
		assertNotNull(shop());
		assertEquals(0, ShopScreen.state);
	}

	/** Answers a registered script command as the script engine would. */
	static Object command(Engine engine, String name, int direction, Object[] values) {
		Args args = new Args(values);
		((Callback) engine.registry.map.get(name)).onEvent(args, direction);
		return args.result;
	}

	@Test
	public void a_itemsApplyTheirEffectsKeptInTheSmsRecord() throws Exception {
		openShop();
		Play.press(Play.DOWN);
		Play.press(Play.UP);
		Play.press(Play.FIRE);
		assertEquals(1, ShopScreen.state);
		int money = GameData.money;
		int heroLevel = GameData.partyMembers[0].stats[0];
		GameData.addMonster(1, -1);
		PetData pet = GameData.myPets[GameData.myPets.length - 1];
		int petLevel = pet.stats[0];
		for (int i = 0; i < 5; i++) {
			Play.press(Play.FIRE);
			assertEquals(3, ShopScreen.state);
			Play.screen();
			Play.press(Play.SOFT_LEFT);
			assertEquals(1, ShopScreen.state);
			Play.press(Play.DOWN);
		}
		assertEquals(money + 8888, GameData.money);
		assertEquals(4, Play.getInt(ShopScreen.class, "level"));
		assertEquals(heroLevel + 5, GameData.partyMembers[0].stats[0]);
		assertEquals(petLevel + 5, pet.stats[0]);
		assertTrue(ShopScreen.boostEnabled);
		assertTrue(((Boolean) Play.get(ShopScreen.class, "upgradeUnlocked")).booleanValue());

		// Bought once, the level item answers that it is owned.
		Play.press(Play.UP, 3);
		Play.press(Play.FIRE);
		assertEquals("Công năng đã mua sắm", message());
		assertEquals(1, ShopScreen.state);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(0, ShopScreen.state);
		Play.press(Play.SOFT_RIGHT);
		assertNull(shop());
		assertEquals(1, Game.instance.mapScene.stage);

		// As after a restart: the flags are read back from the SMS record by Main's load path.
		Play.set(ShopScreen.class, "level", new Byte((byte) 0));
		Play.set(ShopScreen.class, "upgradeUnlocked", Boolean.FALSE);
		ShopScreen.boostEnabled = false;
		assertTrue(GameData.loadSaveRecord(GameData.smsSaveName));
		assertEquals(4, Play.getInt(ShopScreen.class, "level"));
		assertTrue(ShopScreen.boostEnabled);
		assertTrue(((Boolean) Play.get(ShopScreen.class, "upgradeUnlocked")).booleanValue());
	}

	@Test
	public void b_theRewardWaitsFor12SpentThenIsClaimedOnce() throws Exception {
		openShop();
		Play.press(Play.DOWN, 3);
		Play.press(Play.FIRE);
		assertEquals(8, ShopScreen.state);
		Play.screen();
		int money = GameData.money;
		Play.press(Play.SOFT_LEFT);
		assertEquals("số tiền đã dùng không đạt tới 12 Đồng", message());
		assertEquals(money, GameData.money);
		assertEquals(8, ShopScreen.state);

		Play.set(ShopScreen.class, "amountSpent", new Integer(12));
		Play.press(Play.SOFT_LEFT);
		assertEquals("Nhận thành công", message());
		assertEquals(money + 88888, GameData.money);
		assertEquals(2, GameData.rewardLevel);
		assertEquals(0, ShopScreen.state);
		Play.press(Play.FIRE);
		assertEquals("Đã lĩnh", message());
		assertEquals(0, ShopScreen.state);
		Play.press(Play.SOFT_RIGHT);
		assertNull(shop());
	}

	@Test
	public void c_anSmsPaymentIsRefusedAndLeavesTheDataAsItWas() throws Exception {
		openShop();
		Play.press(Play.FIRE);
		final ShopScreen shop = shop();
		final Object[] told = new Object[2];
		ResultListener listener = new ResultListener() {
			public void onResult(int code, String text) {
				shop.onResult(code, text);
				told[1] = text;
				told[0] = new Integer(code);
			}
		};
		int money = GameData.money;
		int spent = Play.getInt(ShopScreen.class, "amountSpent");
		new Payment().start2(Main.instance, "1066", "001", "Tiền tài 8888", 5, 1, "Mua", "Phí dịch vụ", listener);
		Play.waitFor("the stand-in's payment screen", new Play.Check() {
			boolean ok() {
				return Display.getDisplay(Main.instance).getCurrent() instanceof SoftKeyCanvas;
			}
		});
		Play.waitFor("the payment's outcome", new Play.Check() {
			boolean ok() {
				return told[0] != null;
			}
		});
		assertEquals(new Integer(1), told[0]);
		assertEquals("Thanh toán thất bại", told[1]);
		Play.waitFor("the game's screen again", new Play.Check() {
			boolean ok() {
				return Display.getDisplay(Main.instance).getCurrent() == Game.instance;
			}
		});
		assertEquals(money, GameData.money);
		assertEquals(spent, Play.getInt(ShopScreen.class, "amountSpent"));
		assertEquals(1, ShopScreen.state);

		// Paid (set by this test alone): the amount spent and the money rise.
		SoftKeyCanvas.paid = true;
		try {
			told[0] = null;
			new Payment().start2(Main.instance, "1066", "001", "Tiền tài 8888", 5, 1, "Mua", "Phí dịch vụ", listener);
			Play.waitFor("the payment's outcome", new Play.Check() {
				boolean ok() {
					return told[0] != null;
				}
			});
		} finally {
			SoftKeyCanvas.paid = false;
		}
		assertEquals(new Integer(0), told[0]);
		assertEquals(spent + 2, Play.getInt(ShopScreen.class, "amountSpent"));
		assertEquals(money + 1000, GameData.money);
		Play.press(Play.SOFT_RIGHT);
		Play.press(Play.SOFT_RIGHT);
		assertNull(shop());
	}

	@Test
	public void d_scriptCommandsAnswerThroughTheirHandlers() throws Exception {
		Engine engine = new Engine();
		ShopScreen.registerHandlers(engine);
		command(engine, "xa", 1, new Object[] { new Integer(4321) });
		assertEquals(new Integer(4321), command(engine, "xa", 0, null));
		command(engine, "prok", 1, null);
		assertEquals(5321, GameData.money);

		// The save command writes the SMS record that the load path reads back.
		int spent = Play.getInt(ShopScreen.class, "amountSpent");
		command(engine, "btBc", 1, new Object[] { new Integer(2) });
		command(engine, "xbxr", 1, null);
		command(engine, "btBc", 1, new Object[] { new Integer(0) });
		assertTrue(GameData.loadSaveRecord(GameData.smsSaveName));
		assertEquals(new Integer(2), command(engine, "btBc", 0, null));
		assertEquals(spent, Play.getInt(ShopScreen.class, "amountSpent"));

		// Outside a battle the command that redraws the battle's lines does nothing.
		command(engine, "bt8", 1, new Object[] { Boolean.TRUE });
		assertEquals(1, Game.instance.mapScene.stage);

		// The reward claimed in b_ outlasts a save and a load.
		GameData.rewardLevel = 0;
		Play.saveAndLoad();

		// In a battle the player's fallen side is revived and takes its turn.
		Battle battle = Play.walkToBattle();
		Unit hero = battle.units[0];
		// The reward doubles the battle values of the player's side but HP and MP.
		assertEquals(2 * GameData.partyMembers[0].stats[12], hero.stats[12]);
		assertEquals(2 * GameData.partyMembers[0].stats[13], hero.stats[13]);
		assertEquals(GameData.partyMembers[0].stats[10], hero.stats[10]);
		hero.stats[3] = 0;
		hero.currentHp = 0;
		hero.active = false;
		command(engine, "bt7", 1, new Object[] { Boolean.FALSE, new Integer(3), new Integer(10), new Integer(5),
				new Integer(11) });
		assertTrue(hero.active);
		assertEquals(hero.stats[10], hero.currentHp);
		assertEquals(hero.stats[10], hero.stats[3]);
		assertEquals(5, Game.instance.mapScene.stage);
		assertEquals(2, battle.mode);
		Play.set(battle, "lines", null);
		command(engine, "bt8", 1, new Object[] { Boolean.TRUE });
		assertNotNull(Play.get(battle, "lines"));
	}
}
