/**
 * Static game tuning values filled by load from /bin/myConfig.txt, each read by a Util parser
 * under its own key such as "goodsMaxNum". load assigns every field, so the initial values 36 and
 * 5 hold only until it runs.
 */
public final class Settings {

    public static byte skipNeedle;

    public static short goodsMaxNum = 36;

    public static byte goodOrBad;

    public static byte maxPetNumber = 5;

    public static String[] firstLoadTexts;

    public static String titlesMusic;

    public Settings() {
    }

    public static void load() {
        String text = Util.loadText("/bin/myConfig.txt", false);
        firstLoadTexts = Util.parseStrings(text, "Firstload");
        skipNeedle = Util.parseByte(text, "skipNeedle");
        titlesMusic = Util.parseString(text, "TitlesMusic");
        goodOrBad = Util.parseByte(text, "goodorbad");
        Util.parseFlag(text, "useImgColorTable");
        goodsMaxNum = Util.parseShort(text, "goodsMaxNum");
        maxPetNumber = Util.parseByte(text, "maxPetNumber");
    }
}
