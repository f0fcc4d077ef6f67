/**
 * Global settings, filled by loadConfig() from /bin/config.txt.
 */
public final class GameConfig {

    public static byte cutMapMode;
    /**
     * 0 draws parts from whole sheets, 1 pre-cuts only transformed parts, and 2 pre-cuts every
     * part and drops the sheets, as handled in SpriteSheet.
     */
    public static byte cutAvMode;
    public static boolean musicAllowed;
    public static boolean musicPlaying;
    public static byte byteLimit = 80;
    public static boolean musicCloseDisabled;
    public static boolean debugAllowed;
    public static boolean debug;
    public static String modelName;
    public static short[] screenSize;
    public static byte rmsCount;
    public static boolean unloadBeforeBattle;
    public static boolean moreSleep;
    public static boolean frameSkipEnabled = false;
    public static byte colorDepth = 8;
    public static String[] crackNames;
    public static boolean cacheTxt;
    public static byte cacheTxtGroup;
    public static boolean cacheMap;
    public static byte cacheMapGroup;
    /**
     * When set, SpriteSheet.load() reads through ImageLoader with cacheAvGroup instead of reading
     * the file directly.
     */
    public static boolean cacheAv;
    public static byte cacheAvGroup;
    public static boolean cacheMusic;
    public static byte cacheMusicGroup;
    public static boolean enemyFlashEnabled;
    public static boolean useImgColorTable;
    private static boolean logoEnabled;
    private static boolean lowMemory;
    public static boolean useMoonicNetPay = false;
    public static boolean useCarmarkCache = true;
    public static boolean fillMapBackColor;

    public static void loadConfig() {
        String config;
        cutMapMode = Util.readInt(config = Util.readConfig("/bin/config.txt", false), "cutMapImg");
        cutAvMode = Util.readInt(config, "cutAvImg");
        Util.readInt(config, "cutImg");
        musicAllowed = Util.readBoolean(config, "allowMusic");
        musicPlaying = Util.readBoolean(config, "playMusic");
        musicCloseDisabled = Util.readBoolean(config, "notUseMusicClose");
        Util.readBoolean(config, "touchScreen");
        debugAllowed = Util.readBoolean(config, "alowDebug");
        debug = Util.readBoolean(config, "debug");
        modelName = Util.readString(config, "model");
        Util.readBoolean(config, "allowUseFrameSkip");
        Util.readBoolean(config, "useGlassMirror");
        Util.readBoolean(config, "useWaterMirror");
        Util.readBoolean(config, "useAlphaMirror");
        useMoonicNetPay = Util.readBoolean(config, "useMoonicNetPay");
        String value;
        // These keys override their defaults only when present and non-empty, so useCarmarkCache
        // stays true when its key is absent.
        if ((value = Util.readString(config, "useCarmarkCache")) != null && !value.equals("")) {
            useCarmarkCache = Util.parseBoolean(value);
        }

        if ((value = Util.readString(config, "fillMapBackColor")) != null && !value.equals("")) {
            fillMapBackColor = Util.parseBoolean(value);
        }

        if ((value = Util.readString(config, "outline")) != null && !value.equals("")) {
            Util.parseBoolean(value);
        }

        if ((value = Util.readString(config, "alphaFill")) != null && !value.equals("")) {
            Util.parseBoolean(value);
        }

        if ((value = Util.readString(config, "useSms")) != null && !value.equals("")) {
            Util.parseBoolean(value);
        }

        // Defaults to a single space so that modelName is never null after loading.
        if (modelName == null) {
            modelName = " ";
        }

        Util.readString(config, "modelNo");
        screenSize = Util.readShortArray(config, "screenSize");
        rmsCount = Util.readInt(config, "rmsCount");
        Util.readStringArray(config, "rmsName");
        // A count of 0 becomes 3.
        if (rmsCount == 0) {
            rmsCount = 3;
        }

        crackNames = Util.readStringArray(config, "crack");
        // This overrides the playMusic key: music plays exactly when allowMusic is set.
        if (musicAllowed) {
            musicPlaying = true;
        } else {
            musicPlaying = false;
        }

        cacheTxt = Util.readBoolean(config, "cacheTxt");
        cacheTxtGroup = Util.readInt(config, "cacheTxtGroup");
        cacheMap = Util.readBoolean(config, "cacheMap");
        cacheMapGroup = Util.readInt(config, "cacheMapGroup");
        cacheAv = Util.readBoolean(config, "cacheAv");
        cacheAvGroup = Util.readInt(config, "cacheAvGroup");
        cacheMusic = Util.readBoolean(config, "cacheMusic");
        cacheMusicGroup = Util.readInt(config, "cacheMusicGroup");
        Util.readBoolean(config, "needCopyRight");
        useImgColorTable = Util.readBoolean(config, "useImgColorTable");
        Util.readBoolean(config, "useStart");
        Util.readBoolean(config, "useEnemyFlash");
        unloadBeforeBattle = Util.readBoolean(config, "unloadBeforeBattle");
        moreSleep = Util.readBoolean(config, "moreSleep");
        Util.readInt(config, "pansShowType");
        Util.readStringArray(config, "logo");
        Util.readShortArray(config, "logoTime");
        Util.readColor(config, "logoBgColor");
    }
}
