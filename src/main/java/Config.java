/**
 * Static settings shared across the program; IntroScreen copies fileNames, durations and colors
 * from here when it is built, so they must be set before that.
 */
public final class Config {
    public static String version;

    public static String[] names;

    public static String[] fileNames;

    public static String hint;

    public static String status;

    public static String bodyText;

    public static String header;

    public static String label;

    public static String title;

    public static String footer;

    public static short[] durations;

    public static boolean enabled;

    public static int[] colors;

    public static boolean ready;

    static int flag;

}
