import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

/**
 * The Canvas Main shows. Its thread counts frames and repaints about every 60 ms; paint draws the
 * screen of the current stage (2 intro, 3 title menu, 4 in-game scene, 7 paused) and then the
 * toast of showMessage. Keys reach the screens as KeyMap actions.
 */
public final class Game extends Canvas implements Runnable {
	public static Game instance;
	public static Game game;
	public static Game context;

	/** 1 start (unused), 2 intro, 3 title menu, 4 in-game scene, 7 paused. */
	public static byte stage;

	/** Frames counted by the loop; screens step their animations on it. */
	public int frameCount;

	public int screenWidth;
	public int screenHeight;
	public boolean paused;

	public IntroScreen introScreen;
	public MenuScreen menuScreen;
	public MapScene mapScene;

	private Display display;
	private boolean running;
	/** The stage before pauseApp set 7; brought back once the game is no longer paused. */
	private byte lastStage;
	private String messageText;
	private int messageFrames;

	/**
	 * Runs before GameConfig is loaded, so it reads none of it.
	 */
	public Game(Display display) {
		instance = this;
		game = this;
		context = this;
		this.display = display;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	/**
	 * Fills a missing or non-positive configured screen size with the canvas size, then starts
	 * the loop.
	 */
	public final void start() {
		if (GameConfig.screenSize == null || GameConfig.screenSize.length < 2) {
			GameConfig.screenSize = new short[]{(short) screenWidth, (short) screenHeight};
		}
		if (GameConfig.screenSize[0] <= 0) {
			GameConfig.screenSize[0] = (short) screenWidth;
		}
		if (GameConfig.screenSize[1] <= 0) {
			GameConfig.screenSize[1] = (short) screenHeight;
		}
		running = true;
		new Thread(this).start();
	}

	public final void shutdown() {
		running = false;
	}

	public final void run() {
		while (running) {
			if (stage == 7 && !paused) {
				stage = lastStage;
			}
			if (stage != 7) {
				lastStage = stage;
				frameCount++;
			}
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
			}
		}
	}

	protected final void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		if (stage == 2 && introScreen != null) {
			introScreen.paint(g);
			if (introScreen != null && introScreen.state == 1) {
				ButtonManager.paint(g);
			}
		} else if (stage == 3 && menuScreen != null) {
			menuScreen.paint(g);
		} else if (stage == 4 && mapScene != null) {
			mapScene.paint(g);
			ButtonManager.paint(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		if (messageFrames > 0 && messageText != null) {
			messageFrames--;
			g.setClip(0, 0, screenWidth, screenHeight);
			Painter.drawMessage(g, messageText, screenWidth, screenHeight);
		}
	}

	protected final void keyPressed(int keyCode) {
		int action = KeyMap.toAction(keyCode);
		if (stage == 2 && introScreen != null && introScreen.state == 1) {
			if (action == KeyMap.keyCodeLeft || action == 8) {
				answerMusic(true);
			} else if (action == KeyMap.keyCodeRight) {
				answerMusic(false);
			}
		} else if (stage == 3 && menuScreen != null) {
			menuScreen.onKeyPressed(action);
		} else if (stage == 4 && mapScene != null) {
			mapScene.keyPressed(action);
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (stage == 2 && introScreen != null && introScreen.state == 1) {
			Button button = ButtonManager.findButton(x, y);
			if (button != null && (button.type == 1 || button.type == 2)) {
				answerMusic(button.type == 1);
			}
		} else if (stage == 3 && menuScreen != null) {
			menuScreen.onPointerPressed(x, y);
		} else if (stage == 4 && mapScene != null) {
			mapScene.pointerPressed(x, y);
		}
	}

	/**
	 * The intro's music question. "Có" stands over the left soft key and touch button 1 on every
	 * model (IntroScreen and ButtonManager both move them to the right on E2 and V8).
	 */
	private void answerMusic(boolean on) {
		GameConfig.musicPlaying = on;
		Main.instance.showGame();
	}

	/** Shows a floating message over the screen for the given number of frames. */
	public final void showMessage(String text, int frames) {
		messageText = text;
		messageFrames = frames;
	}

	public final void showForm(Form form) {
		display(form);
	}

	public final void display(Displayable displayable) {
		display.setCurrent(displayable);
	}
}
