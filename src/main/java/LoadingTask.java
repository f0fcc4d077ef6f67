/**
 * Loads the title menu's assets on its own thread, then tells the menu it is done.
 */
public final class LoadingTask implements Runnable {
	private MenuScreen screen;

	public LoadingTask(MenuScreen screen) {
		this.screen = screen;
		new Thread(this).start();
	}

	public final void run() {
		screen.loadAssets();
		screen.loadDone = true;
	}
}
