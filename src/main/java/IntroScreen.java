/*
 * Plays a startup sequence of logo entries, then asks whether to turn music on. The constructor
 * takes file names, per-entry durations and colors from Config, falling back on Util defaults
 * ("/logo.av", color 0, 6000), and starts the clock. The caller sets state: in state 2, paint
 * loads each entry on first use and advances by time for still images or at the last frame for .av
 * animations, and in state 1 it draws the music question. After the last entry it marks the
 * sequence finished and goes to state 1 if GameConfig.musicAllowed is set, else calls
 * Main.instance.showGame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen {
    public byte state;

    private String[] fileNames;

    /**
     * Display time per entry in milliseconds, checked against startTime only for still images.
     */
    private short[] durations;

    private int[] colors;

    boolean finished;

    private Image image;

    private Sprite player;

    private Image musicIcon;

    /**
     * Marks which entries have been loaded, so each file is read once.
     */
    private boolean[] shown;

    private byte index;

    /**
     * Set at construction, so the first still image's time also counts any wait before state
     * becomes 2.
     */
    private long startTime;

    public IntroScreen() {
        index = 0;
        finished = false;
        fileNames = Config.fileNames;
        durations = Config.durations;
        colors = Config.colors;
        fileNames = Util.orDefaultStrings(fileNames, "/logo.av");
        colors = Util.orDefaultInts(colors, 0);
        durations = Util.orDefaultShorts(durations, 6000);
        if (fileNames != null) {
            shown = new boolean[fileNames.length];
        }
        musicIcon = ImageLoader.load("/pic/musicIcon.gf");
        startTime = System.currentTimeMillis();
        ButtonManager.updateButtons(3);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.setClip(0, 0, Game.instance.screenWidth, Game.instance.screenHeight);
        g.fillRect(0, 0, Game.instance.screenWidth, Game.instance.screenHeight);
        // The whole canvas is cleared black first, then drawing is clipped to the configured
        // GameConfig.screenSize area.
        g.setClip(0, 0, GameConfig.screenSize[0], GameConfig.screenSize[1]);
        if (state == 1) {
            if (musicIcon != null) {
                g.drawImage(musicIcon, GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2 - Util.fontHeight - 4,
                    Graphics.HCENTER | Graphics.BOTTOM);
            }
            // The hint line is wrapped to the configured width less a 20 px margin and drawn in
            // red below the question, one font height per line.
            String[] result = Util.wrapText("(Tắt nhạc sẽ giúp trò chơi chạy nhanh hơn)", "\r\n", GameConfig.screenSize[0] - 20);
            g.setColor(0xFFFF99);
            g.drawString("Bạn có muốn bật nhạc không?", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2 - Util.fontHeight,
                Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xFF0000);
            for (int i = 0; result != null && i < result.length; i++) {
                g.drawString(result[i], GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2
                    + Util.fontHeight * i, Graphics.HCENTER | Graphics.TOP);
            }
            g.setColor(0xFFFFFF);
            // On E2 and V8 the "No" label goes bottom left and "Yes" bottom right, while other
            // models swap them.
            if (GameConfig.modelName.equals("E2") || GameConfig.modelName.equals("V8")) {
                g.drawString("Không", 2, GameConfig.screenSize[1] - 2, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("Có", GameConfig.screenSize[0] - 2, GameConfig.screenSize[1] - 2,
                    Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                g.drawString("Có", 2, GameConfig.screenSize[1] - 2, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("Không", GameConfig.screenSize[0] - 2, GameConfig.screenSize[1] - 2,
                    Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (state == 2) {
            g.setColor(0xFFFFFF);
            // The sequence runs on white, and .av entries cover it with their own background
            // color.
            g.setClip(0, 0, Game.instance.screenWidth, Game.instance.screenHeight);
            g.fillRect(0, 0, Game.instance.screenWidth, Game.instance.screenHeight);
            g.setClip(0, 0, GameConfig.screenSize[0], GameConfig.screenSize[1]);

            if (!finished) {
                byte imageIndex = index;
                // Each entry is loaded once, the first time it comes up
                if (!shown[imageIndex]) {
                    // image and player hold only the most recently loaded entry, and shown keeps
                    // earlier entries from being loaded again.
                    if (fileNames[imageIndex].toLowerCase().endsWith(".av")) {
                        player = new Sprite();
                        player.load(fileNames[imageIndex]);
                        player.setPosition(GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2);
                    } else if (fileNames[imageIndex].toLowerCase().endsWith(".png")
                        || fileNames[imageIndex].toLowerCase().endsWith(".gf")) {
                        image = ImageLoader.load(fileNames[imageIndex]);
                    }
                    shown[imageIndex] = true;
                }

                if (fileNames[imageIndex].toLowerCase().endsWith(".png")
                    || fileNames[imageIndex].toLowerCase().endsWith(".gf")) {
                    if (image != null) {
                        g.drawImage(image, GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                        // With the default 6000 ms, an image moves on once more than six seconds
                        // have passed since startTime.
                        if (System.currentTimeMillis() - startTime > durations[imageIndex]) {
                            if (index < fileNames.length - 1) {
                                index++;
                                startTime = System.currentTimeMillis();
                            } else {
                                g.setColor(0);
                                g.fillRect(0, 0, Game.instance.screenWidth, Game.instance.screenHeight);
                                // Clearing fileNames and setting finished makes later paints skip
                                // the sequence block.
                                fileNames = null;
                                finished = true;
                                if (GameConfig.musicAllowed) {
                                    state = 1;
                                } else {
                                    Main.instance.showGame();
                                }
                            }
                        }
                    }
                } else if (fileNames[imageIndex].toLowerCase().endsWith(".av")) {
                    if (player != null) {
                        // The background is black when there is no color list.
                        int bgColor = 0;
                        if (colors != null) {
                            bgColor = colors[imageIndex];
                        }
                        g.setColor(bgColor);
                        g.fillRect(0, 0, Game.instance.screenWidth, Game.instance.screenHeight);
                        player.paint(g);
                        // The animation steps one frame every third game frame through the frames
                        // of action 0, ignoring durations, and after its last frame the sequence
                        // moves on.
                        if (player.currentFrame() < player.frameCount(0) - 1) {
                            if (Game.instance.frameCount % 3 == 0) {
                                player.nextFrame(false);
                            }
                        } else if (index < fileNames.length - 1) {
                            index++;
                            // Resetting startTime gives a following still image its full duration.
                            startTime = System.currentTimeMillis();
                        } else {
                            g.setColor(0);
                            g.fillRect(0, 0, Game.instance.screenWidth, Game.instance.screenHeight);
                            fileNames = null;
                            finished = true;
                            if (GameConfig.musicAllowed) {
                                state = 1;
                            } else {
                                Main.instance.showGame();
                            }
                        }
                    }
                }
            }
        }
    }
}
