import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

/**
 * Starts the game in MicroEmulator, headless, and drives it as a player does: keys go to
 * Game.keyPressed with MicroEmulator's raw codes, and the state the code keeps is read back.
 * Each test class runs in its own JVM (see pom.xml), so each starts a fresh game.
 */
public final class Play {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Starts Main in the emulator and waits for the intro. */
	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "Main"});
		waitFor("the intro", new Check() {
			boolean ok() {
				return Game.instance != null && Game.stage == 2;
			}
		});
	}

	/** From a fresh start: answers the music question and waits for the title menu. */
	public static void toTitleMenu(final boolean music) throws Exception {
		start();
		waitFor("the music question", new Check() {
			boolean ok() {
				return Game.instance.introScreen != null && Game.instance.introScreen.state == 1;
			}
		});
		press(music ? SOFT_LEFT : SOFT_RIGHT);
		waitFor("the title menu", new Check() {
			boolean ok() throws Exception {
				return Game.stage == 3 && ((Number) get(Game.instance.menuScreen, "state")).intValue() == 1;
			}
		});
	}

	/** From a fresh start: chooses "Chơi mới" on the title menu and waits for the map. */
	public static void newGame() throws Exception {
		toTitleMenu(false);
		press(FIRE);
		waitFor("the map", new Check() {
			boolean ok() {
				return Game.stage == 4 && Game.instance.mapScene != null && Game.instance.mapScene.stage == 1;
			}
		});
	}

	/** Presses a key and lets two frames pass. */
	public static void press(int code) throws Exception {
		Game.instance.keyPressed(code);
		frames(2);
	}

	/** Presses a key n times. */
	public static void press(int code, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			press(code);
		}
	}

	public static void frames(int n) throws Exception {
		int end = Game.instance.frameCount + n;
		for (int i = 0; i < 200 && Game.instance.frameCount < end; i++) {
			Thread.sleep(20);
		}
	}

	/** Paints the current screen into an image. */
	public static Image screen() {
		Image image = Image.createImage(Game.instance.getWidth(), Game.instance.getHeight());
		Game.instance.paint(image.getGraphics());
		return image;
	}

	/** Reads a field, private or not, of an object or (with a Class) a static one. */
	public static Object get(Object target, String name) throws Exception {
		Class c = target instanceof Class ? (Class) target : target.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target instanceof Class ? null : target);
	}

	public static int getInt(Object target, String name) throws Exception {
		return ((Number) get(target, name)).intValue();
	}

	public static void set(Object target, String name, Object value) throws Exception {
		Class c = target instanceof Class ? (Class) target : target.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target instanceof Class ? null : target, value);
	}

	/** The in-game menu panel of the scene (null on the map). */
	public static CreaturePanel menu() {
		return Game.instance.mapScene.menuScreen;
	}

	/** From the map: the left soft key opens the tab strip, RIGHT moves to the tab row (0..7), FIRE opens its panel. */
	public static void openTab(int row) throws Exception {
		press(SOFT_LEFT);
		press(RIGHT, row);
		press(FIRE);
		org.junit.Assert.assertEquals(row + 2, CreaturePanel.contextId);
	}

	/** Waits for the title menu's entries. */
	public static void waitForTitleMenu() throws Exception {
		waitFor("the title menu", new Check() {
			boolean ok() throws Exception {
				return Game.stage == 3 && getInt(Game.instance.menuScreen, "state") == 1;
			}
		});
	}

	/** Waits for the map of an entered scene. */
	public static void waitForMap() throws Exception {
		waitFor("the map", new Check() {
			boolean ok() {
				return Game.stage == 4 && Game.instance.mapScene != null && Game.instance.mapScene.stage == 1;
			}
		});
	}

	/** Saves to the first slot, clears the game's state and loads that slot as the in-game load does. */
	public static void saveAndLoad() throws Exception {
		GameData.saveGame((byte) 0);
		GameData.resetState();
		Game.instance.mapScene.enterScene("Tiến độ 1");
		waitFor("the map after the load", new Check() {
			boolean ok() {
				return Game.instance.mapScene.nextMode == -1 && Game.instance.mapScene.stage == 1;
			}
		});
	}

	/** Walks left and right on the map until a battle starts; it must start within Battle.STEPS steps. */
	public static Battle walkToBattle() throws Exception {
		for (int i = 0; i < Battle.STEPS && Game.instance.mapScene.battleScreen == null; i++) {
			press(i % 2 == 0 ? RIGHT : LEFT);
		}
		org.junit.Assert.assertNotNull("a battle after walking", Game.instance.mapScene.battleScreen);
		return Game.instance.mapScene.battleScreen;
	}

	public abstract static class Check {
		abstract boolean ok() throws Exception;
	}

	/** Waits up to 20 seconds for a condition, failing the test with its name otherwise. */
	public static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 1000; i++) {
			if (check.ok()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
