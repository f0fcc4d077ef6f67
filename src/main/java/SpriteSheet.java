import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation sheet in which images are cut into parts, parts are placed into frames and frames are
 * listed per action. Call load() first, then either loadImages() or loadImageData() followed by
 * createImages().
 */
public final class SpriteSheet {

    private String[] imageNames;
    private String[] replaceFrom;
    private String[] replaceTo;
    private Image[] images;
    private Image[] cutImages;
    /**
     * These per-part arrays run in parallel: entry i of imageIndex, srcX, srcY, srcWidth,
     * srcHeight and flipFlags together describe part i.
     */
    private short[] imageIndex;
    private short[] srcX;
    private short[] srcY;
    private short[] srcWidth;
    private short[] srcHeight;
    private byte[] flipFlags;
    /**
     * These per-frame arrays hold one row per frame, and column j of each row describes the same
     * placed part. A row is null when the frame has no parts.
     */
    private short[][] frameOffsetX;
    private short[][] frameOffsetY;
    private short[][] framePartIndex;
    /**
     * Hit boxes per frame, indexed by the frame numbers stored in actionFrames.
     */
    private short[][] boxX;
    private short[][] boxY;
    private short[][] boxWidth;
    private short[][] boxHeight;
    private byte[][] boxFlags;
    /**
     * Each action is a list of frame numbers, and a null row is an action without frames.
     */
    private short[][] actionFrames;
    /**
     * parse() rejects data whose version byte differs from this value.
     */
    private byte fileVersion = 1;
    String basePath;
    public String filePath;
    /**
     * Filled by getBounds() on first use and never cleared, so later loads keep the first result.
     */
    private short[] bounds;
    /**
     * Baked into cut images at load time and not read again when drawing.
     */
    private boolean flipped;
    private boolean flippedVertical;
    private byte[][] imageData;
    private Image[] cachedImages;
    private Image[] cachedCutImages;
    private byte cacheMode;
    private String currentName;

    /**
     * Works only on raw bytes, so it must run after loadImageData() and before createImages(),
     * which clears imageData. Only the first entry with this name is recoloured, and an unknown
     * name does nothing.
     */
    public final void recolorImage(String name, int[] fromColors, int[] toColors) {
        for (int i = 0; i < this.imageNames.length; i++) {
            if (this.imageNames[i].equals(name)) {
                this.imageData[i] = ColorTable.recolor(this.imageData[i], fromColors, toColors);
                return;
            }
        }
    }

    /**
     * True when the normalised path and both replacement lists equal the ones this sheet was
     * loaded with.
     */
    public final boolean matches(String path, String[] from, String[] to) {
        if (!Util.normalizePath(path).equals(Util.normalizePath(this.filePath))) {
            return false;
        } else {
            boolean fromMatches;
            if (from == null && this.replaceFrom == null) {
                fromMatches = true;
            } else if (from != null || this.replaceFrom == null) {
                if (from != null && this.replaceFrom == null) {
                    fromMatches = false;
                } else {
                    fromMatches = true;

                    try {
                        // Only the first from.length entries are compared, so a longer stored list
                        // still matches. A longer argument or a null element throws inside the
                        // loop, which counts as a mismatch.
                        for (int i = 0; from != null && i < from.length; i++) {
                            if (!from[i].equals(this.replaceFrom[i])) {
                                fromMatches = false;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        fromMatches = false;
                    }
                }
            } else {
                fromMatches = false;
            }

            if (!fromMatches) {
                return false;
            } else {
                boolean toMatches;
                if (to == null && this.replaceTo == null) {
                    toMatches = true;
                } else if (to != null || this.replaceTo == null) {
                    if (to != null && this.replaceTo == null) {
                        toMatches = false;
                    } else {
                        toMatches = true;

                        try {
                            // Same rule as for from: a prefix comparison in which any exception
                            // means a mismatch.
                            for (int i = 0; to != null && i < to.length; i++) {
                                if (!to[i].equals(this.replaceTo[i])) {
                                    toMatches = false;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            toMatches = false;
                        }
                    }
                } else {
                    toMatches = false;
                }

                return fromMatches && toMatches;
            }
        }
    }

    /**
     * Decodes the bytes from loadImageData() in image order and then cuts parts. Every entry must
     * be non-null because its length is read. After this runs, imageData is null and
     * recolorImage() can no longer be used.
     */
    public final void createImages() {
        this.images = new Image[this.imageNames.length];

        for (int i = 0; i < this.images.length; i++) {
            this.images[i] = Image.createImage(this.imageData[i], 0, this.imageData[i].length);
        }

        this.imageData = null;
        this.cutFrames();
    }

    // Pre-cuts each part into its own image; mode 1 only cuts transformed parts, mode 2 cuts all and drops the sheets.
    private void cutFrames() {
        if (GameConfig.cutAvMode > 0) {
            this.cutImages = new Image[this.srcX.length];

            for (int i = 0; i < this.srcX.length; i++) {
                if (this.images[this.imageIndex[i]] != null) {
                    // Transform values follow the MIDP Sprite constants: 2 mirrors horizontally,
                    // and 1 (mirror rotated 180°) flips vertically. XOR toggles these bits over
                    // the part's own flipFlags.
                    int transform = 0;
                    if (this.flipped) {
                        transform += 2;
                    }

                    if (this.flippedVertical) {
                        transform++;
                    }

                    try {
                        if (GameConfig.cutAvMode != 1) {
                            if (GameConfig.cutAvMode == 2) {
                                this.cutImages[i] = Image.createImage(this.images[this.imageIndex[i]], this.srcX[i], this.srcY[i],
                                        this.srcWidth[i], this.srcHeight[i], this.flipFlags[i] ^ transform);
                            }
                        } else if ((this.flipFlags[i] ^ transform) > 0) {
                            this.cutImages[i] = Image.createImage(this.images[this.imageIndex[i]], this.srcX[i], this.srcY[i],
                                    this.srcWidth[i], this.srcHeight[i], this.flipFlags[i] ^ transform);
                        }
                    } catch (Exception e) {
                        // replaceTo is indexed alongside replaceFrom, so it must be at least as
                        // long.
                        if (this.replaceFrom != null) {
                            for (int j = 0; j < this.replaceFrom.length; j++) {
                                if (Util.sameName(this.replaceFrom[j], this.imageNames[this.imageIndex[i]])) {
                                    System.out.println(
                                            new StringBuffer(String.valueOf(this.replaceFrom[j])).append("Thay thế").append(this.replaceTo[j]).append("Lỗi cắt hình, "
                                                            + "phạm vi cắt").append(this.srcX[i]).append(",").append(this.srcY[i]).append(",").append(this.srcWidth[i]).append(",").append(this.srcHeight[i]).append("Vượt quá chiều rộng cao").append(this.images[this.imageIndex[i]].getWidth()).append(",").append(this.images[this.imageIndex[i]].getHeight()).toString());
                                }
                            }
                        } else {
                            System.out.println(
                                    new StringBuffer(String.valueOf(this.imageNames[this.imageIndex[i]])).append("Lỗi cắt hình, phạm vi cắt").append(this.srcX[i]).append(",").append(this.srcY[i]).append(",").append(this.srcWidth[i]).append(",").append(this.srcHeight[i]).append("Vượt quá chiều rộng cao").append(this.images[this.imageIndex[i]].getWidth()).append(",").append(this.images[this.imageIndex[i]].getHeight()).toString());
                        }

                        e.printStackTrace();
                    }
                }
            }

            // Sheets are dropped only after every part is cut, and from then on drawFrame() draws
            // nothing but cut images.
            if (GameConfig.cutAvMode == 2) {
                this.images = null;
            }
        }
    }

    /**
     * A null path keeps an existing basePath or takes the directory of filePath, so "/av/hero.av"
     * gives "/av/". A path starting with "/" is used as is, and any other path is appended to that
     * directory, so "img" gives "/av/img/".
     */
    private void resolveBasePath(String path) {
        if (path == null) {
            if (this.basePath == null) {
                int slash = this.filePath.lastIndexOf('/');
                this.basePath = this.filePath.substring(0, slash + 1);
            }
        } else if (path.startsWith("/")) {
            this.basePath = path;
        } else {
            int slash = this.filePath.lastIndexOf('/');
            this.basePath = new StringBuffer(String.valueOf(this.filePath.substring(0, slash + 1))).append(path).toString();
        }

        // basePath always ends with "/" so image names can be appended directly.
        if (!this.basePath.endsWith("/")) {
            this.basePath = new StringBuffer(String.valueOf(this.basePath)).append("/").toString();
        }
    }

    public final int getActionCount() {
        if (this.actionFrames != null) {
            return this.actionFrames.length;
        } else {
            return 0;
        }
    }

    // Each table is preceded by flags telling whether a column is stored as short (1) or byte.
    private boolean parse(byte[] bytes) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(byteStream);

        try {
            // The first two bytes are skipped unchecked, and the third must equal fileVersion.
            byte[] header = new byte[4];
            in.read(header, 0, 2);
            if (in.readByte() != this.fileVersion) {
                return false;
            } else {
                short imageCount;
                // A count of zero or less leaves the table null and reads nothing further for it.
                if ((imageCount = in.readShort()) > 0) {
                    this.imageNames = new String[imageCount];

                    for (int i = 0; i < imageCount; i++) {
                        this.imageNames[i] = in.readUTF();
                    }
                }

                short partCount;
                if ((partCount = in.readShort()) > 0) {
                    this.imageIndex = new short[partCount];
                    this.srcX = new short[partCount];
                    this.srcY = new short[partCount];
                    this.srcWidth = new short[partCount];
                    this.srcHeight = new short[partCount];
                    this.flipFlags = new byte[partCount];
                    // Four width flags, one each for srcX, srcY, srcWidth and srcHeight, where 1
                    // means short.
                    byte[] partWide = new byte[4];
                    in.read(partWide, 0, 4);

                    for (int i = 0; i < partCount; i++) {
                        // Image indices take one unsigned byte (0..255) while there are at most
                        // 255 images, and a short otherwise.
                        if (imageCount > 255) {
                            this.imageIndex[i] = in.readShort();
                        } else {
                            this.imageIndex[i] = (short)(in.readByte() & 255);
                        }

                        if (partWide[0] == 1) {
                            this.srcX[i] = in.readShort();
                        } else {
                            this.srcX[i] = (short)(in.readByte() & 255);
                        }

                        if (partWide[1] == 1) {
                            this.srcY[i] = in.readShort();
                        } else {
                            this.srcY[i] = (short)(in.readByte() & 255);
                        }

                        if (partWide[2] == 1) {
                            this.srcWidth[i] = in.readShort();
                        } else {
                            this.srcWidth[i] = (short)(in.readByte() & 255);
                        }

                        if (partWide[3] == 1) {
                            this.srcHeight[i] = in.readShort();
                        } else {
                            this.srcHeight[i] = (short)(in.readByte() & 255);
                        }

                        // flipFlags is always one byte and has no width flag.
                        this.flipFlags[i] = in.readByte();
                    }
                }

                short frameCount;
                if ((frameCount = in.readShort()) > 0) {
                    // Width flags for x offset, y offset and part index.
                    byte[] frameWide = new byte[3];
                    in.read(frameWide, 0, 3);
                    this.frameOffsetX = new short[frameCount][];
                    this.frameOffsetY = new short[frameCount][];
                    this.framePartIndex = new short[frameCount][];

                    for (int i = 0; i < frameCount; i++) {
                        short partsInFrame;
                        if ((partsInFrame = in.readShort()) > 0) {
                            this.frameOffsetX[i] = new short[partsInFrame];
                            this.frameOffsetY[i] = new short[partsInFrame];
                            this.framePartIndex[i] = new short[partsInFrame];

                            for (int j = 0; j < partsInFrame; j++) {
                                if (frameWide[0] == 1) {
                                    this.frameOffsetX[i][j] = in.readShort();
                                } else {
                                    // Narrow offsets are signed bytes (-128..127), unlike the part
                                    // fields, which are read unsigned (0..255).
                                    this.frameOffsetX[i][j] = in.readByte();
                                }

                                if (frameWide[1] == 1) {
                                    this.frameOffsetY[i][j] = in.readShort();
                                } else {
                                    this.frameOffsetY[i][j] = in.readByte();
                                }

                                if (frameWide[2] == 1) {
                                    this.framePartIndex[i][j] = in.readShort();
                                } else {
                                    this.framePartIndex[i][j] = (short)(in.readByte() & 255);
                                }
                            }
                        }
                    }
                }

                short boxFrameCount;
                if ((boxFrameCount = in.readShort()) > 0) {
                    this.boxX = new short[boxFrameCount][];
                    this.boxY = new short[boxFrameCount][];
                    this.boxWidth = new short[boxFrameCount][];
                    this.boxHeight = new short[boxFrameCount][];
                    this.boxFlags = new byte[boxFrameCount][];
                    // Only four flags are read, for x, y, width and height.
                    byte[] boxWide = new byte[5];
                    in.read(boxWide, 0, 4);

                    // Box rows are indexed by frame number, matching the entries of actionFrames.
                    for (int i = 0; i < this.boxX.length; i++) {
                        short boxCount;
                        if ((boxCount = in.readShort()) > 0) {
                            this.boxX[i] = new short[boxCount];
                            this.boxY[i] = new short[boxCount];
                            this.boxWidth[i] = new short[boxCount];
                            this.boxHeight[i] = new short[boxCount];
                            this.boxFlags[i] = new byte[boxCount];

                            for (int j = 0; j < boxCount; j++) {
                                if (boxWide[0] == 1) {
                                    this.boxX[i][j] = in.readShort();
                                } else {
                                    this.boxX[i][j] = in.readByte();
                                }

                                if (boxWide[1] == 1) {
                                    this.boxY[i][j] = in.readShort();
                                } else {
                                    this.boxY[i][j] = in.readByte();
                                }

                                if (boxWide[2] == 1) {
                                    this.boxWidth[i][j] = in.readShort();
                                } else {
                                    this.boxWidth[i][j] = (short)(in.readByte() & 255);
                                }

                                if (boxWide[3] == 1) {
                                    this.boxHeight[i][j] = in.readShort();
                                } else {
                                    this.boxHeight[i][j] = (short)(in.readByte() & 255);
                                }

                                // This is the box type that getBoxes() filters on.
                                this.boxFlags[i][j] = in.readByte();
                            }
                        }
                    }
                }

                short actionCount;
                if ((actionCount = in.readShort()) > 0) {
                    this.actionFrames = new short[actionCount][];
                    // One width flag covers every frame number of every action.
                    byte actionWide = in.readByte();

                    for (int i = 0; i < actionCount; i++) {
                        short framesInAction;
                        if ((framesInAction = in.readShort()) > 0) {
                            this.actionFrames[i] = new short[framesInAction];

                            for (int j = 0; j < framesInAction; j++) {
                                if (actionWide == 1) {
                                    this.actionFrames[i][j] = in.readShort();
                                } else {
                                    this.actionFrames[i][j] = (short)(in.readByte() & 255);
                                }
                            }
                        }
                    }

                    return true;
                } else {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 0 for an action past the end or one without frames.
     */
    public final int getFrameCount(int action) {
        if (this.actionFrames != null && action < this.actionFrames.length) {
            if (this.actionFrames[action] != null) {
                return this.actionFrames[action].length;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    // Returns {x, y, width, height} enclosing all parts of all frames.
    public final short[] getBounds() {
        if (this.bounds == null) {
            // Extremes start at 0, so the result always contains the origin. Parts spanning x
            // 5..25 give x 0 and width 25, while an offset of -10 with width 30 gives x -10 and
            // width 30.
            short minX = 0;
            short minY = 0;
            short maxX = 0;
            short maxY = 0;

            for (int i = 0; this.frameOffsetX != null && i < this.frameOffsetX.length; i++) {
                for (int j = 0; this.frameOffsetX[i] != null && j < this.frameOffsetX[i].length; j++) {
                    if (minX > this.frameOffsetX[i][j]) {
                        minX = this.frameOffsetX[i][j];
                    }

                    // The right edge is the offset plus the width of the placed part, looked up
                    // through framePartIndex.
                    if (maxX < this.frameOffsetX[i][j] + this.srcWidth[this.framePartIndex[i][j]]) {
                        maxX = (short)(this.frameOffsetX[i][j] + this.srcWidth[this.framePartIndex[i][j]]);
                    }
                }

                for (int j = 0; this.frameOffsetY[i] != null && j < this.frameOffsetY[i].length; j++) {
                    if (minY > this.frameOffsetY[i][j]) {
                        minY = this.frameOffsetY[i][j];
                    }

                    if (maxY < this.frameOffsetY[i][j] + this.srcHeight[this.framePartIndex[i][j]]) {
                        maxY = (short)(this.frameOffsetY[i][j] + this.srcHeight[this.framePartIndex[i][j]]);
                    }
                }
            }

            // Width and height are the spans from min to max, truncated to short.
            this.bounds = new short[]{minX, minY, (short)(maxX - minX), (short)(maxY - minY)};
        }

        return this.bounds;
    }

    // Returns the frame's boxes of the given type (0 = all) as packed {x, y, width, height} groups.
    public final short[] getBoxes(int action, int frame, int x, int y, int type, boolean flip) {
        // Stays null when an index is out of range or no box matches.
        short[] boxes = null;
        if (this.actionFrames != null && action < this.actionFrames.length && action >= 0 && this.actionFrames[action] != null
                && frame < this.actionFrames[action].length && frame >= 0) {
            short frameIndex;
            if (this.boxX != null && (frameIndex = this.actionFrames[action][frame]) < this.boxX.length && this.boxX[frameIndex] != null) {
                for (int i = 0; i < this.boxX[frameIndex].length; i++) {
                    boolean include = false;
                    if (type == 0) {
                        include = true;
                    } else if (type == this.boxFlags[frameIndex][i]) {
                        include = true;
                    }

                    if (include) {
                        if (boxes == null) {
                            // The array grows by one group of four per matching box.
                            boxes = new short[4];
                        } else {
                            short[] grown = new short[boxes.length + 4];
                            System.arraycopy(boxes, 0, grown, 0, boxes.length);
                            boxes = grown;
                        }

                        // Flipping mirrors the box around x, so a box at x 4 with width 10 drawn
                        // at x 100 becomes 86, covering 86..96 instead of 104..114.
                        if (flip) {
                            boxes[boxes.length - 4] = (short)(-(this.boxX[frameIndex][i] + this.boxWidth[frameIndex][i]) + x);
                        } else {
                            boxes[boxes.length - 4] = (short)(this.boxX[frameIndex][i] + x);
                        }

                        // y is only offset and never mirrored, and width and height are copied
                        // unchanged.
                        boxes[boxes.length - 3] = (short)(this.boxY[frameIndex][i] + y);
                        boxes[boxes.length - 2] = this.boxWidth[frameIndex][i];
                        boxes[boxes.length - 1] = this.boxHeight[frameIndex][i];
                    }
                }
            }

            return boxes;
        } else {
            return boxes;
        }
    }

    /**
     * Loads raw image bytes under basePath using the stored names, with no replacement or
     * recolouring, for later recolorImage() and createImages(). A missing file leaves a null entry
     * and a log line.
     */
    public final void loadImageData(String[] from, String[] to, int group) {
        this.imageData = new byte[this.imageNames.length][];

        for (int i = 0; i < this.imageNames.length; i++) {
            String name = this.imageNames[i];
            this.imageData[i] = ImageLoader.loadBytes(new StringBuffer(String.valueOf(this.basePath)).append(name).toString(), -1);
            if (this.imageData[i] == null) {
                System.out.println(
                        new StringBuffer(String.valueOf(this.basePath)).append(name).append("Tìm không thấy").toString());
            }
        }

    }

    /**
     * Loads every sheet image, mapping names through the replacement lists and optionally
     * recolouring, then cuts parts. Nothing happens when no image names were parsed.
     */
    public final void loadImages(String path, String[] from, String[] to, int[] fromColors, int[] toColors, int option, boolean flip, boolean flag, int group) {
        // Cleared first so that cut parts from an earlier load are never drawn when this call cuts
        // nothing.
        this.cutImages = null;
        if (this.imageNames != null) {
            this.resolveBasePath(path);
            // Kept so that matches() can compare them later.
            this.replaceFrom = from;
            this.replaceTo = to;
            this.flipped = flip;
            this.flippedVertical = false;
            this.images = new Image[this.imageNames.length];

            for (int i = 0; i < this.imageNames.length; i++) {
                String name = this.imageNames[i];
                // When from is given, a name equal to from[j] becomes to[j], so to must be at
                // least as long as from. Without from, to replaces names by position, and null
                // entries keep the original name.
                if (from != null) {
                    for (int j = 0; from != null && j < from.length; j++) {
                        if (from[j].equals(this.imageNames[i])) {
                            name = to[j];
                            break;
                        }
                    }
                } else if (to != null && i < to.length && to[i] != null) {
                    name = to[i];
                }

                // Recolouring needs the raw bytes, so this path decodes the image itself instead
                // of loading it directly.
                if (toColors != null) {
                    byte[] bytes;
                    if ((bytes = ImageLoader.loadBytes(new StringBuffer(String.valueOf(this.basePath)).append(name).toString(), group)) != null) {
                        if (toColors != null) {
                            bytes = ColorTable.recolor(bytes, fromColors, toColors);
                        }

                        this.images[i] = Util.decodeImage(bytes);
                    }
                } else {
                    this.images[i] = ImageLoader.loadImage(new StringBuffer(String.valueOf(this.basePath)).append(name).toString(), group);
                }

                // A missing image leaves a null entry, and parts that use it are skipped when
                // cutting and drawing.
                if (this.images[i] == null) {
                    System.out.println(new StringBuffer("Av loadImages không tìm được hình ảnh: ").append(this.basePath).append(name).toString());
                }
            }

            this.cutFrames();
        }
    }

    public final void draw(Graphics graphics, int action, int frame, int x, int y, boolean flip) {
        this.drawFrame(graphics, action, frame, x, y, flip, false);
    }

    /**
     * Draws a frame's parts in stored order, so later parts cover earlier ones. An action or frame
     * out of range is logged and nothing is drawn.
     */
    public final void drawFrame(Graphics graphics, int action, int frame, int x, int y, boolean flip, boolean flag) {
        if (this.actionFrames != null && this.frameOffsetX != null) {
            if (action < this.actionFrames.length && this.actionFrames[action] != null && frame < this.actionFrames[action].length) {
                short frameIndex;
                short part = 0;

                try {
                    frameIndex = this.actionFrames[action][frame];
                    int i = 0;

                    while (this.frameOffsetX[frameIndex] != null) {
                        if (i >= this.frameOffsetX[frameIndex].length) {
                            break;
                        }

                        short drawX;
                        if (flip) {
                            // Mirroring negates the offset and anchors the part by its right edge.
                            // A part at offset 10 with width 20 drawn at x 100 covers 70..90
                            // instead of 110..130.
                            drawX = (short)(-this.frameOffsetX[frameIndex][i] + x);
                        } else {
                            drawX = (short)(this.frameOffsetX[frameIndex][i] + x);
                        }

                        short drawY = (short)(this.frameOffsetY[frameIndex][i] + y);
                        part = this.framePartIndex[frameIndex][i];
                        // Anchors are Graphics constants (4 left, 8 right, 16 top), and transform
                        // 2 is a horizontal mirror XORed into the part's own flags.
                        int transform = 0;
                        int anchor;
                        if (flip) {
                            anchor = 8;
                            transform += 2;
                        } else {
                            anchor = 4;
                        }

                        // Kept in a field so that the error log below can name the image.
                        this.currentName = this.imageNames[this.imageIndex[part]];
                        if (GameConfig.cutAvMode != 0) {
                            if (GameConfig.cutAvMode == 1) {
                                // Cut images already carry the transform chosen at load time, so
                                // only the anchor follows flip here.
                                if (this.cutImages != null && this.cutImages[part] != null) {
                                    graphics.drawImage(this.cutImages[part], drawX, drawY, anchor | 16);
                                } else if (this.images[this.imageIndex[part]] != null) {
                                    graphics.drawRegion(this.images[this.imageIndex[part]], this.srcX[part], this.srcY[part],
                                            this.srcWidth[part], this.srcHeight[part], this.flipFlags[part] ^ transform, drawX, drawY, anchor | 16);
                                }
                            } else if (GameConfig.cutAvMode == 2 && this.cutImages != null && this.cutImages[part] != null) {
                                graphics.drawImage(this.cutImages[part], drawX, drawY, anchor | 16);
                            }
                        } else if (this.images != null && this.images[this.imageIndex[part]] != null) {
                            graphics.drawRegion(this.images[this.imageIndex[part]], this.srcX[part], this.srcY[part],
                                    this.srcWidth[part], this.srcHeight[part], this.flipFlags[part] ^ transform, drawX, drawY, anchor | 16);
                        }

                        i++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(new StringBuffer(String.valueOf(this.filePath)).append(frame).append("Lỗi framing").toString());
                    System.out.println(new StringBuffer(String.valueOf(this.filePath)).append(frame).append("Lỗi khung cắt hình ảnh tên =").append(this.currentName).toString());
                    System.out.println(
                            new StringBuffer(String.valueOf(this.filePath)).append(frame).append("Phạm vi cắt framing x=").append(this.srcX[part]).append(",y=").append(this.srcY[part]).append(",w=").append(this.srcWidth[part]).append(",h=").append(this.srcHeight[part]).toString());
                    return;
                }
            } else if (this.actionFrames != null) {
                if (action >= this.actionFrames.length) {
                    System.out.println(new StringBuffer("Động tác số").append(action).append("Vượt quá phạm vi").append(this.actionFrames.length - 1).toString());
                    return;
                }

                if (this.actionFrames[action] == null) {
                    System.out.println(new StringBuffer("Động tác số").append(action).append("Không có khung").toString());
                    return;
                }

                if (frame >= this.actionFrames[action].length) {
                    System.out.println(new StringBuffer("Số framing").append(frame).append("Vượt quá phạm vi").append(this.actionFrames[action].length - 1).toString());
                    return;
                }
            } else {
                System.out.println("Không có hành động truyền đi");
            }
        }

    }

    /**
     * Reads and parses the sheet file. filePath is set first because resolveBasePath(null) derives
     * basePath from it, and a basePath from an earlier load is kept. Returns false for missing,
     * unreadable or wrong-version data.
     */
    public final boolean load(String path) {
        this.filePath = path;
        byte[] data;
        // With cacheAv on, the bytes come from ImageLoader under cacheAvGroup instead of a direct
        // file read.
        if (GameConfig.cacheAv) {
            data = ImageLoader.loadBytes(path, GameConfig.cacheAvGroup);
        } else {
            data = Util.readFileBytes(path);
        }

        if (data == null) {
            System.out.println(new StringBuffer(String.valueOf(path)).append("Không tồn tại").toString());
            return false;
        } else {
            this.resolveBasePath(null);
            if (data != null) {
                return this.parse(data);
            } else {
                System.out.println(new StringBuffer(String.valueOf(path)).append("Không tìm thấy văn kiện").toString());
                return false;
            }
        }
    }
}
