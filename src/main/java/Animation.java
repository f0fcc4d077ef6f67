/*
 * Draws a screen transition over the map scene and blocks that scene's input while it plays. A
 * caller picks a mode with setMode or start(int), calls start to reset the offset, then calls
 * paint once per frame. paint both draws and moves offset, and it clears running and re-enables
 * input on Game.instance.mapScene once the effect passes its end. Mode 0 slides a comb of black
 * bars to the right, uncovering the screen from the left, and mode modeSlide shrinks a grid of
 * black squares to nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class Animation {

	private static byte modeBars;
	private static byte modeSlide = 1;
	private static byte modeReserved;
	private static byte modeSpare;
	public static byte modeDefault = 2;

	private boolean running;
	private boolean done;
	private int offset;
	/**
	 * Cell size of the slide grid and also the starting side of each square, so the grid begins
	 * fully black.
	 */
	private int step = 30;
	private byte mode;

	public final void setMode(int mode) {
		this.mode = (byte) mode;
	}

	public final void start() {
		running = true;
		done = false;
		// Other modes leave offset at its last value.
		if (mode == 0) {
			offset = 0;
		} else if (mode == modeSlide) {
			offset = step;
		}
	}

	public final void start(int mode) {
		setMode(mode);
		start();
	}

	public final boolean isRunning() {
		return running ? true : false;
	}

	public final void paint(Graphics g) {
		if (mode == 0) {
			if (running) {
				Game.instance.mapScene.inputEnabled = false;
				g.setColor(0x000000);
				// Bars 4, 8, 12 and 16 px wide sit 20 px apart, then a block runs from offset+80
				// past the right edge, and each paint shifts them all right.
				g.fillRect(offset, 0, 4, Game.instance.getHeight());
				g.fillRect(offset + 20, 0, 8, Game.instance.getHeight());
				g.fillRect(offset + 40, 0, 12, Game.instance.getHeight());
				g.fillRect(offset + 60, 0, 16, Game.instance.getHeight());
				g.fillRect(offset + 80, 0, Game.instance.getWidth(), Game.instance.getHeight());
				// These models advance in bigger steps
				if (GameConfig.modelName.equals("D608")
						|| GameConfig.modelName.equals("N7610")
						|| GameConfig.modelName.equals("E398")
						|| GameConfig.modelName.equals("L6")
						|| GameConfig.modelName.equals("L7")
						|| GameConfig.modelName.equals("K1")
						|| GameConfig.modelName.equals("N6230i")) {
					offset += 30;
				} else {
					offset += 20;
				}
				// With width 176 and steps of 20, offset reaches 180 on the ninth paint, which
				// ends the effect.
				if (offset > Game.instance.getWidth()) {
					running = false;
					Game.instance.mapScene.inputEnabled = true;
				}
			}
		} else if (mode == modeSlide) {
			// The extra column and row cover the remainder: width 176 gives 176/30+1 = 6 columns,
			// spanning 180 px.
			byte cellColumns = (byte) (Game.instance.screenWidth / step + 1);
			byte cellRows = (byte) (Game.instance.screenHeight / step + 1);
			g.setColor(0x000000);
			if (running) {
				Game.instance.mapScene.inputEnabled = false;
				for (int i = 0; i < cellColumns; i++) {
					for (int j = 0; j < cellRows; j++) {
						g.fillRect(i * step, j * step, offset, offset);
					}
				}
				if (GameConfig.modelName.equals("D608")
						|| GameConfig.modelName.equals("N7610")
						|| GameConfig.modelName.equals("E398")
						|| GameConfig.modelName.equals("L6")
						|| GameConfig.modelName.equals("L7")
						|| GameConfig.modelName.equals("K1")
						|| GameConfig.modelName.equals("N6230i")) {
					offset -= 5;
				} else {
					offset -= 3;
				}
				// Starting at 30 with steps of 3, the eleventh paint draws squares of side 0 and
				// leaves offset at -3, which ends the effect.
				if (offset < 0) {
					running = false;
					Game.instance.mapScene.inputEnabled = true;
				}
			}
		}
	}
}
