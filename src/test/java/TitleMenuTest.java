/*
 * Drives the title menu in the emulator with music on, through help, about, settings, pause and
 * resume and the "more games" link. Setup reaches the menu once for the class, and the tests run
 * in name order, each starting from the menu list (state 1) that the previous test returns to.
 * Screen states and values are read through Play's reflective getters. The emulator's message
 * listener catches the link text for the last test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 2, jobs 2 to 4 with music on: the title menu's entries, then pause and resume, then the
 * "more games" entry, which ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
	/**
	 * Set by the message listener to the text of the last emulator message; null until one is
	 * shown.
	 */
	static String url;

	@BeforeClass
	public static void toMenu() throws Exception {
		Play.toTitleMenu(true);
		// The "more games" entry reports its link as an emulator message, so its text is kept in
		// url for the last test to check.
		org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				url = text;
			}
		});
	}

	static int state() throws Exception {
		return Play.getInt(Game.instance.menuScreen, "state");
	}

	/** Moves RIGHT from the first entry to the given one and chooses it with FIRE. */
	static void choose(int index) throws Exception {
		// Requires the menu list; RIGHT steps the selection until selectedIndex equals index.
		assertEquals(1, state());
		while (Play.getInt(Game.instance.menuScreen, "selectedIndex") != index) {
			Play.press(Play.RIGHT);
		}
		Play.press(Play.FIRE);
	}

	@Test
	public void a_musicYesStartsTheTitleMusic() throws Exception {
		assertTrue(GameConfig.musicPlaying);
		assertNotNull(Main.messageBox);
		assertEquals(GameData.musicVolume, Play.getInt(Main.messageBox, "volume"));
	}

	@Test
	public void b_helpShowsAboutBinScrollsAndGoesBack() throws Exception {
		choose(3);
		assertEquals(2, state());
		String[] lines = (String[]) Play.get(Game.instance.menuScreen, "helpLines");
		assertEquals("Phím mũi tên: di chuyển.", lines[0]);
		Play.press(Play.DOWN);
		assertEquals(-Util.lineHeight, Play.getInt(Game.instance.menuScreen, "scrollOffset"));
		Play.press(Play.UP);
		assertEquals(0, Play.getInt(Game.instance.menuScreen, "scrollOffset"));
		// Enough DOWN presses bring the last line, drawn in the centred panel, onto the screen.
		Play.press(Play.DOWN, lines.length);
		// The help panel is taken as 208 high and centred, so its top is at (320-208)/2 = 56 and
		// text starts 5 lower. A negative scrollOffset moves the last line up.
		int bottom = (320 - 208) / 2 + 5 + Util.lineHeight * lines.length + Play.getInt(Game.instance.menuScreen, "scrollOffset");
		assertTrue(bottom <= 320);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, state());
	}

	@Test
	public void c_aboutShowsConfigTitle() throws Exception {
		choose(4);
		assertEquals(4, state());
		String[] lines = (String[]) Play.get(Game.instance.menuScreen, "introLines");
		assertEquals("Trò chơi nhập vai.", lines[0]);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, state());
	}

	@Test
	public void d_settingsStepsTheVolumeWithin0To100() throws Exception {
		choose(2);
		assertEquals(3, state());
		// The volume steps by 10, so 11 presses from anywhere in 0..100 reach 0 and check that it
		// stops there.
		Play.press(Play.LEFT, 11);
		assertEquals(0, GameData.musicVolume);
		assertEquals(15132390, bar0());
		Play.press(Play.RIGHT);
		assertEquals(10, GameData.musicVolume);
		assertEquals(10, Play.getInt(Main.messageBox, "volume"));
		assertEquals(16776412, bar0());
		// Ten more steps from 10 would give 110 unbounded; 100 shows the upper limit holds.
		Play.press(Play.RIGHT, 10);
		assertEquals(100, GameData.musicVolume);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, state());
	}

	/** The colour of the first volume bar (lit or not) on the 240x320 settings screen. */
	static int bar0() {
		Image image = Play.screen();
		int[] rgb = new int[1];
		// Samples the pixel at x = (240-117)/2 = 61, y = 160, where the first bar is drawn.
		image.getRGB(rgb, 0, 1, (240 - 117) / 2, 320 / 2, 1, 1);
		// Drops the alpha byte, leaving 0xRRGGBB for comparison.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void e_pauseAndResumeKeepScreenAndKeys() throws Exception {
		choose(3);
		// Pausing with help open gives stage 7; after resume and two frames, stage 3 and help
		// state 2 must be back.
		Main.instance.pauseApp();
		assertEquals(7, Game.stage);
		Main.instance.startApp();
		Play.frames(2);
		assertEquals(3, Game.stage);
		assertEquals(2, state());
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, state());
	}

	@Test
	public void f_moreGamesPromptsBackThenOpensTheLinkAndQuits() throws Exception {
		choose(5);
		assertEquals(8, state());
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, state());
		Play.press(Play.SOFT_LEFT);
		assertEquals(8, state());
		Game.instance.keyPressed(Play.SOFT_LEFT);
		Play.waitFor("the link", new Play.Check() {
			boolean ok() {
				return url != null;
			}
		});
		assertTrue(url.endsWith(Config.status));
		assertNotSame(Main.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
