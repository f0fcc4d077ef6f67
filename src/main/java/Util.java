import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: resource readers, the text formats of the data files, array helpers and
 * drawing helpers.
 * <p>
 * Text files are UTF-8. A value is a "key=value" line; list values are separated by ",". A
 * section is the text between a line equal to its start marker and the next line equal to its end
 * marker; table rows are the non-blank lines of a section, split by the given separator. Line ends
 * may be CRLF or LF. Readers return null (numbers 0, flags false) for a missing file, key or
 * section.
 */
public final class Util {
	/** The font every screen draws with (Graphics draws with the default font). */
	public static final Font font = Font.getDefaultFont();

	/** Height of one text line. */
	public static final short lineHeight = (short) font.getHeight();

	/** The same value as lineHeight. */
	public static final short fontHeight = lineHeight;

	/** Half the width of the widest atlas tab label, for the box drawn around it. */
	public static final int labelHalfWidth = font.stringWidth("M\u1edbi nh\u1ea5t") >> 1;

	/** Left margin of list text, which leaves room for the 15 px pointer drawn at x + 5. */
	public static final int textMargin = 24;

	private Util() {
	}

	// ---------------------------------------------------------------- resources

	/**
	 * Reads a whole resource, or null when it is missing or unreadable.
	 */
	public static byte[] readFileBytes(String path) {
		InputStream in = Util.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			closeStream(in);
		}
	}

	/** Closes a stream, ignoring a failure to close it. */
	public static void closeStream(InputStream in) {
		try {
			in.close();
		} catch (Exception e) {
		}
	}

	public static String readResource(String path) {
		return loadText(path);
	}

	/**
	 * Decodes UTF-8 bytes, dropping a leading byte order mark; null gives null.
	 */
	public static String toText(byte[] data) {
		if (data == null) {
			return null;
		}
		String text;
		try {
			text = new String(data, "UTF-8");
		} catch (Exception e) {
			text = new String(data);
		}
		return text.length() > 0 && text.charAt(0) == '\uFEFF' ? text.substring(1) : text;
	}

	/**
	 * Reads a UTF-8 text resource, or null when it is missing.
	 */
	public static String loadText(String path) {
		return toText(readFileBytes(path));
	}

	/** Callers pass false for cache; the text is read afresh either way. */
	public static String loadText(String path, boolean cache) {
		return loadText(path);
	}

	public static String readText(String path) {
		return loadText(path);
	}

	public static String readText(String path, boolean cache) {
		return loadText(path);
	}

	public static String readConfig(String path, boolean cache) {
		return loadText(path);
	}

	/**
	 * Decodes PNG (or other platform-supported) image bytes; null when the data is missing or
	 * cannot be decoded.
	 */
	public static Image decodeImage(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- key=value lines

	/**
	 * The trimmed value of the first "key=value" line whose key equals key, or null.
	 */
	public static String getValue(String text, String key) {
		if (text == null || key == null) {
			return null;
		}
		String[] lines = split(text, "\n");
		for (int i = 0; lines != null && i < lines.length; i++) {
			int eq = lines[i].indexOf('=');
			if (eq > 0 && lines[i].substring(0, eq).trim().equals(key)) {
				return lines[i].substring(eq + 1).trim();
			}
		}
		return null;
	}

	public static String getString(String text, String key) {
		return getValue(text, key);
	}

	public static String readString(String text, String key) {
		return getValue(text, key);
	}

	public static String parseString(String text, String key) {
		return getValue(text, key);
	}

	/** The value as an int; 0 when missing. */
	public static int getInt(String text, String key) {
		return parseInt(getValue(text, key));
	}

	public static short getShort(String text, String key) {
		return (short) getInt(text, key);
	}

	public static short parseShort(String text, String key) {
		return getShort(text, key);
	}

	public static byte getByte(String text, String key) {
		return (byte) getInt(text, key);
	}

	public static byte readInt(String text, String key) {
		return getByte(text, key);
	}

	public static byte parseByte(String text, String key) {
		return getByte(text, key);
	}

	/** True when the value is "true" or "1". */
	public static boolean getBoolean(String text, String key) {
		return parseBoolean(getValue(text, key));
	}

	public static boolean readBoolean(String text, String key) {
		return getBoolean(text, key);
	}

	public static boolean parseFlag(String text, String key) {
		return getBoolean(text, key);
	}

	/** A comma-separated list value, or null. */
	public static String[] getText(String text, String key) {
		return split(getValue(text, key), ",");
	}

	public static String[] readStringArray(String text, String key) {
		return getText(text, key);
	}

	public static String[] parseStrings(String text, String key) {
		return getText(text, key);
	}

	public static short[] getTime(String text, String key) {
		return splitShorts(getValue(text, key), ",");
	}

	public static short[] readShortArray(String text, String key) {
		return getTime(text, key);
	}

	public static short[] parseShorts(String text, String key) {
		return getTime(text, key);
	}

	/** A comma-separated list of decimal colours, or null. */
	public static int[] getColor(String text, String key) {
		return splitInts(getValue(text, key), ",");
	}

	public static int[] readColor(String text, String key) {
		return getColor(text, key);
	}

	// ---------------------------------------------------------------- sections and tables

	/**
	 * The text between the start marker line and the end marker line (line breaks inside kept,
	 * the one before the end marker dropped), or null when either marker is missing.
	 */
	public static String getSection(String text, String start, String end) {
		if (text == null) {
			return null;
		}
		int from = findLine(text, start, 0);
		if (from < 0) {
			return null;
		}
		int next = text.indexOf('\n', from);
		if (next < 0) {
			return null;
		}
		int to = findLine(text, end, next + 1);
		if (to < 0) {
			return null;
		}
		String section = text.substring(next + 1, to);
		if (section.endsWith("\n")) {
			section = section.substring(0, section.length() - 1);
		}
		if (section.endsWith("\r")) {
			section = section.substring(0, section.length() - 1);
		}
		return section;
	}

	/** Offset of the first line from offset on whose trimmed text equals marker, or -1. */
	private static int findLine(String text, String marker, int offset) {
		while (offset < text.length()) {
			int lineEnd = text.indexOf('\n', offset);
			if (lineEnd < 0) {
				lineEnd = text.length();
			}
			if (text.substring(offset, lineEnd).trim().equals(marker)) {
				return offset;
			}
			offset = lineEnd + 1;
		}
		return -1;
	}

	public static String getBlock(String text, String start, String end) {
		return getSection(text, start, end);
	}

	public static String extractBetween(String text, String start, String end) {
		return getSection(text, start, end);
	}

	/**
	 * The non-blank lines of a section (line ends removed), or null.
	 */
	private static String[] sectionLines(String text, String start, String end) {
		String section = getSection(text, start, end);
		if (section == null) {
			return null;
		}
		String[] lines = split(section, "\n");
		String[] rows = new String[0];
		for (int i = 0; lines != null && i < lines.length; i++) {
			String line = lines[i].endsWith("\r") ? lines[i].substring(0, lines[i].length() - 1) : lines[i];
			if (line.trim().length() > 0) {
				rows = appendString(rows, line);
			}
		}
		return rows;
	}

	/**
	 * The rows of a section, each split by sep, or null when the section is missing. The fourth
	 * argument is not used (callers pass null).
	 */
	public static String[][] parseTable(String text, String start, String end, String unused, String sep) {
		String[] lines = sectionLines(text, start, end);
		if (lines == null) {
			return null;
		}
		String[][] rows = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			rows[i] = split(lines[i], sep);
		}
		return rows;
	}

	public static String[][] parseTable(byte[] data, String start, String end, String unused, String sep) {
		return parseTable(toText(data), start, end, unused, sep);
	}

	public static String[][] parseBlock(String text, String start, String end, String unused, String sep) {
		return parseTable(text, start, end, unused, sep);
	}

	/**
	 * The rows of a section as the text after the first sep (a row without sep stays whole), or
	 * null when the section is missing.
	 */
	public static String[] parseLines(String text, String start, String end, String sep) {
		String[] lines = sectionLines(text, start, end);
		for (int i = 0; lines != null && i < lines.length; i++) {
			int at = lines[i].indexOf(sep);
			if (at >= 0) {
				lines[i] = lines[i].substring(at + sep.length());
			}
		}
		return lines;
	}

	/**
	 * The rows of a section ("a=b" with sep "="), each split by sep into shorts, or null.
	 */
	public static short[][] parsePairs(String text, String start, String end, String sep) {
		String[] lines = sectionLines(text, start, end);
		if (lines == null) {
			return null;
		}
		short[][] rows = new short[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			rows[i] = splitShorts(lines[i], sep);
		}
		return rows;
	}

	/**
	 * The rows of a section as comma-separated short lists taken after sep ("0=48,35"); an empty
	 * list gives a null row. Null when the section is missing.
	 */
	public static short[][] parseShortTable(String text, String start, String end, String sep) {
		String[] lines = parseLines(text, start, end, sep);
		if (lines == null) {
			return null;
		}
		short[][] rows = new short[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			rows[i] = splitShorts(lines[i], ",");
		}
		return rows;
	}

	// ---------------------------------------------------------------- splitting and numbers

	/**
	 * Splits text at every sep; null or empty text gives null.
	 */
	public static String[] split(String text, String sep) {
		if (text == null || text.length() == 0) {
			return null;
		}
		String[] parts = null;
		int from = 0;
		int at;
		while ((at = text.indexOf(sep, from)) >= 0) {
			parts = appendString(parts, text.substring(from, at));
			from = at + sep.length();
		}
		return appendString(parts, text.substring(from));
	}

	public static String[] splitString(String text, String sep) {
		return split(text, sep);
	}

	public static short[] splitShorts(String text, String sep) {
		String[] parts = split(text, sep);
		if (parts == null) {
			return null;
		}
		short[] values = new short[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = parseShort(parts[i]);
		}
		return values;
	}

	public static int[] splitInts(String text, String sep) {
		String[] parts = split(text, sep);
		if (parts == null) {
			return null;
		}
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = parseInt(parts[i]);
		}
		return values;
	}

	public static byte[] splitBytes(String text, String sep) {
		String[] parts = split(text, sep);
		if (parts == null) {
			return null;
		}
		byte[] values = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = parseByte(parts[i]);
		}
		return values;
	}

	public static byte[] parseBytes(String text, String sep) {
		return splitBytes(text, sep);
	}

	public static byte[] splitBy(String text, String sep) {
		return splitBytes(text, sep);
	}

	/**
	 * A trimmed decimal number; 0 for null, empty or non-numeric text.
	 */
	public static int parseInt(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static short parseShort(String text) {
		return (short) parseInt(text);
	}

	public static short parseValue(String text) {
		return parseShort(text);
	}

	public static byte parseByte(String text) {
		return (byte) parseInt(text);
	}

	public static byte parseDigit(String text) {
		return parseByte(text);
	}

	/** True for "true" (any case) or "1". */
	public static boolean parseBoolean(String text) {
		return text != null && (text.trim().equalsIgnoreCase("true") || text.trim().equals("1"));
	}

	/**
	 * A path with "\" turned into "/" and lower-cased, for comparing paths.
	 */
	public static String normalizePath(String path) {
		return path == null ? null : path.replace('\\', '/').toLowerCase();
	}

	public static boolean sameName(String a, String b) {
		return a != null && b != null && normalizePath(a).equals(normalizePath(b));
	}

	// ---------------------------------------------------------------- arrays (null means empty)

	/** Copies the n entries of array (none when it is null) to the front of result. */
	private static Object copyInto(Object array, int n, Object result) {
		if (array != null) {
			System.arraycopy(array, 0, result, 0, n);
		}
		return result;
	}

	public static short[] appendShort(short[] array, int value) {
		int n = array == null ? 0 : array.length;
		short[] result = (short[]) copyInto(array, n, new short[n + 1]);
		result[n] = (short) value;
		return result;
	}

	public static short[] append(short[] array, int value) {
		return appendShort(array, value);
	}

	public static short[] appendId(short[] array, int value) {
		return appendShort(array, value);
	}

	public static short[] appendValue(short[] array, int value) {
		return appendShort(array, value);
	}

	public static short[] appendEntry(short[] array, int value) {
		return appendShort(array, value);
	}

	public static int[] appendInt(int[] array, int value) {
		int n = array == null ? 0 : array.length;
		int[] result = (int[]) copyInto(array, n, new int[n + 1]);
		result[n] = value;
		return result;
	}

	public static byte[] appendByte(byte[] array, int value) {
		int n = array == null ? 0 : array.length;
		byte[] result = (byte[]) copyInto(array, n, new byte[n + 1]);
		result[n] = (byte) value;
		return result;
	}

	public static byte[] appendBytes(byte[] array, int value) {
		return appendByte(array, value);
	}

	public static String[] appendString(String[] array, String value) {
		int n = array == null ? 0 : array.length;
		String[] result = (String[]) copyInto(array, n, new String[n + 1]);
		result[n] = value;
		return result;
	}

	public static String[] append(String[] array, String value) {
		return appendString(array, value);
	}

	public static short[][] appendRow(short[][] rows, short[] row) {
		int n = rows == null ? 0 : rows.length;
		short[][] result = (short[][]) copyInto(rows, n, new short[n + 1][]);
		result[n] = row;
		return result;
	}

	public static short[][] append(short[][] rows, short[] row) {
		return appendRow(rows, row);
	}

	public static byte[][] appendRow(byte[][] rows, byte[] row) {
		int n = rows == null ? 0 : rows.length;
		byte[][] result = (byte[][]) copyInto(rows, n, new byte[n + 1][]);
		result[n] = row;
		return result;
	}

	public static byte[][] appendByteRow(byte[][] rows, byte[] row) {
		return appendRow(rows, row);
	}

	/** a followed by b; null when both are null. */
	public static short[] concatShorts(short[] a, short[] b) {
		if (a == null || b == null) {
			return a == null ? b : a;
		}
		short[] result = new short[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	public static boolean contains(short[] array, int value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsShort(short[] array, int value) {
		return contains(array, value);
	}

	public static boolean hasFlag(short[] array, int value) {
		return contains(array, value);
	}

	public static boolean containsInt(int[] array, int value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsByte(byte[] array, int value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	/** Copies array without the entry at index into result, which holds length entries. */
	private static Object removeAt(Object array, int index, Object result, int length) {
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, length - index);
		return result;
	}

	/** Without the entry at index; the array itself when index is out of range. */
	public static short[] removeShortAt(short[] array, int index) {
		return array == null || index < 0 || index >= array.length ? array : (short[]) removeAt(array, index, new short[array.length - 1], array.length - 1);
	}

	public static short[] removeShort(short[] array, int index) {
		return removeShortAt(array, index);
	}

	/** Without the first entry equal to value. */
	public static short[] removeShortValue(short[] array, int value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == value) {
				return removeShortAt(array, i);
			}
		}
		return array;
	}

	public static int[] removeIntAt(int[] array, int index) {
		return array == null || index < 0 || index >= array.length ? array : (int[]) removeAt(array, index, new int[array.length - 1], array.length - 1);
	}

	/** Without the first entry equal to value. */
	public static int[] removeInt(int[] array, int value) {
		for (int i = 0; array != null && i < array.length; i++) {
			if (array[i] == value) {
				return removeIntAt(array, i);
			}
		}
		return array;
	}

	public static byte[] removeByteAt(byte[] array, int index) {
		return array == null || index < 0 || index >= array.length ? array : (byte[]) removeAt(array, index, new byte[array.length - 1], array.length - 1);
	}

	public static short[][] removeRow(short[][] rows, int index) {
		return rows == null || index < 0 || index >= rows.length ? rows : (short[][]) removeAt(rows, index, new short[rows.length - 1][], rows.length - 1);
	}

	public static byte[][] removeRow(byte[][] rows, int index) {
		return rows == null || index < 0 || index >= rows.length ? rows : (byte[][]) removeAt(rows, index, new byte[rows.length - 1][], rows.length - 1);
	}

	/** array, or a one-entry array of value when array is null. */
	public static String[] orDefaultStrings(String[] array, String value) {
		return array != null ? array : new String[] {value};
	}

	public static int[] orDefaultInts(int[] array, int value) {
		return array != null ? array : new int[] {value};
	}

	public static short[] orDefaultShorts(short[] array, int value) {
		return array != null ? array : new short[] {(short) value};
	}

	// ---------------------------------------------------------------- geometry and text layout

	/**
	 * True when rectangle 2 overlaps rectangle 1; a 0x0 rectangle is a point, inside when
	 * x1 &lt;= x2 &lt; x1 + w1 (likewise for y).
	 */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x2 < x1 + w1 && x1 <= x2 + w2 && y2 < y1 + h1 && y1 <= y2 + h2;
	}

	/**
	 * Splits text at every sep (none when sep is null), then breaks each piece into lines no
	 * wider than width in the default font, at spaces where possible. Null text gives null.
	 */
	public static String[] wrapText(String text, String sep, int width) {
		String[] pieces = sep == null ? (text == null ? null : new String[] {text}) : split(text, sep);
		String[] lines = null;
		for (int p = 0; pieces != null && p < pieces.length; p++) {
			String s = pieces[p];
			int start = 0;
			int space = -1;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					space = i;
				}
				if (i > start && font.substringWidth(s, start, i - start + 1) > width) {
					int cut = space > start ? space : i;
					lines = appendString(lines, s.substring(start, cut));
					start = space > start ? space + 1 : i;
					space = -1;
				}
			}
			lines = appendString(lines, s.substring(start));
		}
		return lines;
	}

	public static String[] wrapText(String text, int width) {
		return wrapText(text, null, width);
	}

	// ---------------------------------------------------------------- drawing

	/**
	 * Draws cell index of a sheet of frameWidth x frameHeight cells, numbered left to right, then
	 * top to bottom. An empty cell (a bar filled to 0) draws nothing.
	 */
	public static void drawFrame(Graphics g, Image sheet, int frameWidth, int frameHeight, int index, int x, int y, int anchor) {
		if (frameWidth <= 0 || frameHeight <= 0) {
			return;
		}
		int columns = sheet.getWidth() / frameWidth;
		g.drawRegion(sheet, index % columns * frameWidth, index / columns * frameHeight, frameWidth, frameHeight, 0, x, y, anchor);
	}

	public static void drawImageFrame(Graphics g, Image sheet, int frameWidth, int frameHeight, int index, int x, int y, int anchor) {
		drawFrame(g, sheet, frameWidth, frameHeight, index, x, y, anchor);
	}

	public static void drawSheetFrame(Graphics g, Image sheet, int frameWidth, int frameHeight, int index, int x, int y, int anchor) {
		drawFrame(g, sheet, frameWidth, frameHeight, index, x, y, anchor);
	}

	/**
	 * Draws the decimal digits of value from a strip whose digit d is the cell at x = d *
	 * cellWidth; the anchor applies to the whole number.
	 */
	public static void drawNumber(Graphics g, int value, int x, int y, Image digits, int cellWidth, int cellHeight, int anchor) {
		String text = String.valueOf(value < 0 ? -value : value);
		int width = text.length() * cellWidth;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= cellHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= cellHeight;
		}
		for (int i = 0; i < text.length(); i++) {
			g.drawRegion(digits, (text.charAt(i) - '0') * cellWidth, 0, cellWidth, cellHeight, 0, x + i * cellWidth, y, Graphics.LEFT | Graphics.TOP);
		}
	}

	public static void drawDigit(Graphics g, int value, int x, int y, Image digits, int cellWidth, int cellHeight, int anchor) {
		drawNumber(g, value, x, y, digits, cellWidth, cellHeight, anchor);
	}

	/**
	 * Draws text in color with a one-pixel outline in outline.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		g.setColor(outline);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	public static void drawOutlinedString(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		drawOutlinedText(g, text, x, y, color, outline, anchor);
	}

	public static void drawTextOutline(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		drawOutlinedText(g, text, x, y, color, outline, anchor);
	}


	public static void drawBorderedText(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		drawOutlinedText(g, text, x, y, color, outline, anchor);
	}

	public static void drawText(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		drawOutlinedText(g, text, x, y, color, outline, anchor);
	}

	public static void drawSelectedEntry(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		drawOutlinedText(g, text, x, y, color, outline, anchor);
	}

	public static void drawSelectedItem(Graphics g, String text, int x, int y, int color, int outline, int anchor) {
		drawOutlinedText(g, text, x, y, color, outline, anchor);
	}

	/**
	 * Draws text in color over a copy in shadow one pixel to the lower right.
	 */
	public static void drawShadowText(Graphics g, String text, int x, int y, int color, int shadow, int anchor) {
		g.setColor(shadow);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	public static void drawTextShadow(Graphics g, String text, int x, int y, int color, int shadow, int anchor) {
		drawShadowText(g, text, x, y, color, shadow, anchor);
	}
}
