/*
 * Loads the equipment table of /bin/equip.bin into parallel static arrays indexed by row, and
 * builds pieces from it. loadData parses once, reusing GameData.equipTable when it is already
 * parsed, and load and prepare only call it; loadIcons, which refresh and init call, runs loadData
 * first and then loads each row's icon once. The constructor copies one row's slot, five values,
 * price and inlay count into the instance, and describe turns those values into a line of text.
 */
import javax.microedition.lcdui.Image;

/**
 * One equipment piece, and the static tables of /bin/equip.bin. Rows are indexed by position:
 * row id - 1. Columns: 0 id, 1 name, 2 slot type 1..6, 3 icon (/icon/<name>.gf), 4 price,
 * 5 allowed jobs ("1,3"), 6 required level, 7 hp, 8 mp, 9 attack, 10 defense, 11 agility,
 * 12 description, 13 number of inlays allowed.
 */
public final class EquipData {
    public static int[] ids;
    public static String[] equipNames;
    public static short[] slotTypes;
    public static String[] iconNames;
    public static Image[] equipIcons;
    public static short[] equipBuyPrices;
    public static String[] allowedJobs;
    public static short[] requiredLevels;
    public static String[] equipDescs;
    public static byte[] maxLevels;
    /**
     * Per row, columns 7 to 11 in order: hp, mp, attack, defense and agility.
     */
    private static short[][] values;
    public int id;
    public byte kind;
    public byte level;
    /**
     * Inlays allowed; level counts those made.
     */
    public byte maxLevel;
    public short hp;
    public short mp;
    public short attack;
    public short defense;
    public short agility;
    public short magicAttack;
    public short magicDefense;
    public short hit;
    public short dodge;
    public short critical;
    public short price;
    public short durability;
    /**
     * Raised by a type-6 gem; not saved.
     */
    public short rank;

    public EquipData() {
    }

    /**
     * Takes the values of row id - 1.
     */
    public EquipData(int id) {
        loadData();
        this.id = id;
        // Every array here is indexed by the row GameData.indexOfItemName gives for id, so that
        // row must exist in the loaded table.
        int row = GameData.indexOfItemName(id);
        this.kind = (byte)slotTypes[row];
        // Fields this constructor does not set, such as magicAttack, hit or durability, stay 0.
        this.hp = values[row][0];
        this.mp = values[row][1];
        this.attack = values[row][2];
        this.defense = values[row][3];
        this.agility = values[row][4];
        this.price = equipBuyPrices[row];
        this.maxLevel = maxLevels[row];
    }

    public static void loadData() {
        // equipNames is the once-only guard; all arrays are filled together, so once it is set the
        // others are too.
        if (equipNames == null) {
            if (GameData.equipTable == null) {
                GameData.equipTable = Util.parseTable(Util.loadText("/bin/equip.bin"), "equip", "equipend", null, "\t");
            }
            String[][] table = GameData.equipTable;
            int n = table.length;
            ids = new int[n];
            equipNames = new String[n];
            slotTypes = new short[n];
            iconNames = new String[n];
            equipBuyPrices = new short[n];
            allowedJobs = new String[n];
            requiredLevels = new short[n];
            equipDescs = new String[n];
            values = new short[n][5];
            maxLevels = new byte[n];
            // Each row needs at least 14 columns, since column 13 is read.
            for (int i = 0; i < n; i++) {
                ids[i] = Util.parseInt(table[i][0]);
                equipNames[i] = table[i][1];
                slotTypes[i] = Util.parseShort(table[i][2]);
                iconNames[i] = table[i][3];
                equipBuyPrices[i] = Util.parseShort(table[i][4]);
                allowedJobs[i] = table[i][5];
                requiredLevels[i] = Util.parseShort(table[i][6]);
                // Columns 7 to 11 go to values[i][0..4], the order the constructor and describe
                // rely on.
                for (int j = 0; j < 5; j++) {
                    values[i][j] = Util.parseShort(table[i][7 + j]);
                }
                equipDescs[i] = table[i][12];
                maxLevels[i] = Util.parseByte(table[i][13]);
            }
        }
    }

    public static void load() {
        loadData();
    }

    public static void prepare() {
        loadData();
    }

    /**
     * Icons load once, in row order.
     */
    public static void loadIcons() {
        loadData();
        // Loaded only once; a later call keeps the icons already loaded.
        if (equipIcons == null) {
            equipIcons = new Image[iconNames.length];
            for (int i = 0; i < iconNames.length; i++) {
                equipIcons[i] = ImageLoader.loadImage("/icon/" + iconNames[i] + ".gf", 2);
            }
        }
    }

    public static void refresh() {
        loadIcons();
    }

    public static void init() {
        loadIcons();
    }

    /**
     * The piece's non-zero values as one line of text.
     */
    public static String describe(EquipData e) {
        StringBuffer sb = new StringBuffer();
        if (e != null) {
            // Zero values are skipped; hp 0, attack 5 and defense -2 give "Công kích +5 Phòng ngự
            // -2 " with a trailing space. A null piece gives an empty string.
            short[] v = {e.hp, e.mp, e.attack, e.defense, e.agility};
            String[] labels = {"Sinh mệnh", "Khí lực", "Công kích", "Phòng ngự", "Linh hoạt"};
            for (int i = 0; i < v.length; i++) {
                if (v[i] != 0) {
                    // A negative value already carries its minus sign, so only positives get " +".
                    sb.append(labels[i]).append(v[i] > 0 ? " +" : " ").append(v[i]).append(' ');
                }
            }
        }
        return sb.toString();
    }

    public int hp() {
        return this.hp;
    }

    public int mp() {
        return this.mp;
    }

    public int attack() {
        return this.attack;
    }

    public int defense() {
        return this.defense;
    }

    /**
     * Returns the agility value.
     */
    public int speed() {
        return this.agility;
    }
}
