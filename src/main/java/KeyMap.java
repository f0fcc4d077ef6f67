/**
 * Maps device key codes to game actions. toAction checks the ok, up, down, left, right, soft-left,
 * soft-right, star, pound and digit tables in that order and returns the first match, so a code in
 * two tables gets the earlier meaning. It returns 8 for ok, 1 up, 6 down, 2 left, 5 right,
 * keyCodeLeft or keyCodeRight for soft keys, the character for star, pound and digits 0, 1, 3, 7
 * and 9, and 0 when nothing matches. load replaces each default with its list from /bin/key.txt
 * only when that list parses to non-null, and replaces digit rows one by one.
 */
public final class KeyMap {
	private static short[] upKeys = {-1};

	private static short[] downKeys = {-2};

	private static short[] leftKeys = {-3};

	private static short[] rightKeys = {-4};

	private static short[] keyOk = {-5};

	private static short[] keySoftLeft = {-6, -21, 21};

	private static short[] keySoftRight = {-7, -22, 22};

	private static short[][] digitKeys = {{'0'}, {'1'}, {'2'}, {'3'}, {'4'},
		{'5'}, {'6'}, {'7'}, {'8'}, {'9'}};

	private static short[] keyStar = {'*'};

	private static short[] keyPound = {'#'};

	public static short keyCodeLeft = 998;

	public static short keyCodeRight = 999;

	public static void load() {
		short[] arr;
		short[][] subArr;
		String str = Util.readText("/bin/key.txt");
		if ((arr = Util.parseShorts(str, "u")) != null) {
			upKeys = arr;
		}
		if ((arr = Util.parseShorts(str, "d")) != null) {
			downKeys = arr;
		}
		if ((arr = Util.parseShorts(str, "l")) != null) {
			leftKeys = arr;
		}
		if ((arr = Util.parseShorts(str, "r")) != null) {
			rightKeys = arr;
		}
		if ((arr = Util.parseShorts(str, "ok")) != null) {
			keyOk = arr;
		}
		if ((arr = Util.parseShorts(str, "sl")) != null) {
			keySoftLeft = arr;
		}
		if ((arr = Util.parseShorts(str, "sr")) != null) {
			keySoftRight = arr;
		}

		subArr = Util.parseShortTable(str, "number:", "end", "=");
		for (int i = 0; subArr != null && i < subArr.length; i++) {
			if (subArr[i] != null) {
				digitKeys[i] = subArr[i];
			}
		}
		if ((arr = Util.parseShorts(str, "star")) != null) {
			keyStar = arr;
		}
		if ((arr = Util.parseShorts(str, "pound")) != null) {
			keyPound = arr;
		}
	}

	public static int toAction(int keyCode) {
		for (int i = 0; i < keyOk.length; i++) {
			if (keyCode == keyOk[i]) {
				return 8;
			}
		}
		for (int i = 0; i < upKeys.length; i++) {
			if (keyCode == upKeys[i]) {
				return 1;
			}
		}
		for (int i = 0; i < downKeys.length; i++) {
			if (keyCode == downKeys[i]) {
				return 6;
			}
		}
		for (int i = 0; i < leftKeys.length; i++) {
			if (keyCode == leftKeys[i]) {
				return 2;
			}
		}
		for (int i = 0; i < rightKeys.length; i++) {
			if (keyCode == rightKeys[i]) {
				return 5;
			}
		}
		for (int i = 0; i < keySoftLeft.length; i++) {
			if (keyCode == keySoftLeft[i]) {
				return keyCodeLeft;
			}
		}
		for (int i = 0; i < keySoftRight.length; i++) {
			if (keyCode == keySoftRight[i]) {
				return keyCodeRight;
			}
		}
		for (int i = 0; i < keyStar.length; i++) {
			if (keyCode == keyStar[i]) {
				return '*';
			}
		}
		for (int i = 0; i < keyPound.length; i++) {
			if (keyCode == keyPound[i]) {
				return '#';
			}
		}
		// Digit keys 2, 4, 5, 6 and 8 double as direction and select actions
		for (int i = 0; i < digitKeys.length; i++) {
			for (int j = 0; j < digitKeys[i].length; j++) {
				if (digitKeys[i][j] == keyCode) {
					// Digits 2, 4, 5, 6 and 8 give the same results as upKeys, leftKeys, keyOk,
					// rightKeys and downKeys. The other digits return their own character.
					if (i == 0) {
						return '0';
					}
					if (i == 1) {
						return '1';
					}
					if (i == 2) {
						return 1;
					}
					if (i == 3) {
						return '3';
					}
					if (i == 4) {
						return 2;
					}
					if (i == 5) {
						return 8;
					}
					if (i == 6) {
						return 5;
					}
					if (i == 7) {
						return '7';
					}
					if (i == 8) {
						return 6;
					}
					if (i == 9) {
						return '9';
					}
				}
			}
		}
		return 0;
	}
}
