import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 2, jobs 1 to 3 with music off: Main starts, shows the intro logos one after another and
 * reaches the music question by itself; "no" loads the title menu; Continue and Exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	static int state() throws Exception {
		return Play.getInt(Game.instance.menuScreen, "state");
	}

	@Test
	public void a_introShowsTheLogosOneAfterAnother() throws Exception {
		Play.start();
		// The 240x320 screen the layouts are made for: the canvas and /bin/config.txt agree.
		assertEquals(240, Game.instance.getWidth());
		assertEquals(320, Game.instance.getHeight());
		assertArrayEquals(new short[]{240, 320}, GameConfig.screenSize);
		assertEquals(2, Config.fileNames.length);
		Play.waitFor("the second logo", new Play.Check() {
			boolean ok() throws Exception {
				return Play.getInt(Game.instance.introScreen, "index") == 1;
			}
		});
		Play.waitFor("the music question", new Play.Check() {
			boolean ok() {
				return Game.instance.introScreen.state == 1;
			}
		});
	}

	@Test
	public void b_musicNoLoadsTheTitleMenuWithoutMusic() throws Exception {
		Play.press(Play.SOFT_RIGHT);
		assertEquals(3, Game.stage);
		assertEquals(0, state());
		Play.waitFor("the title menu", new Play.Check() {
			boolean ok() throws Exception {
				return state() == 1;
			}
		});
		assertFalse(GameConfig.musicPlaying);
		assertNull(Main.messageBox);
	}

	@Test
	public void c_continueWithoutSavesShowsTheEmptyListAndGoesBack() throws Exception {
		Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		assertEquals(5, state());
		Play.press(Play.FIRE);
		assertEquals(3, Game.stage);
		Play.press(Play.SOFT_RIGHT);
		assertEquals(1, state());
	}

	@Test
	public void d_exitDestroysTheMidlet() throws Exception {
		Play.press(Play.LEFT, 2);
		assertEquals("Thoát", ((String[]) Play.get(Game.instance.menuScreen, "menuItems"))[Play.getInt(Game.instance.menuScreen, "selectedIndex")]);
		Game.instance.keyPressed(Play.FIRE);
		assertNull(GameData.icons);
		assertNull(Skill.skillIcons);
		assertNotSame(Main.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
