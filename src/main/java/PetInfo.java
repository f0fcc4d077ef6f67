import javax.microedition.lcdui.Image;

/**
 * A party member: its stats, role, skills, equipment, elements and attribute table, its position
 * and path on the map, and its sprite. The total methods sum base stats and equipment.
 */
public final class PetInfo {
    public static int statCount = 21;
    /**
     * 0 level, 1 exp, 2 next exp, 3 hp, 4 base max hp, 5 mp, 6 base max mp, 7..9 base atk, def,
     * agi, 10..14 totals of max hp, max mp, atk, def, agi, 16 free points, 17..20 points given to
     * each of the four attributes.
     */
    public int[] stats;
    public short roleId;
    public short onlyId;
    public String name;
    public String title;
    /**
     * The image file named in role.bin.
     */
    public String fileName;
    public boolean joined;
    public boolean busy;
    public short[] skillIds;
    public Skill[] skills;
    public short[] equipIds;
    /**
     * Worn equipment, indexed by slot type - 1.
     */
    public EquipData[] equips;
    public byte[] elements;
    /**
     * Four rows of five values: what one point given to attribute i adds to max hp, max mp,
     * atk, def and agi.
     */
    public byte[][] attrTable = new byte[4][];
    /**
     * 1 for the first two roles, 2 for the others; picks the frame of the rank icons.
     */
    public byte rank;
    public byte stage;
    public byte spriteType;
    public byte status;
    public short x;
    public short y;
    public byte facing;
    public byte mode;
    /**
     * Steps walked by this member, newest first, as [x, y, facing].
     */
    public short[][] path;
    public Sprite animation;
    public Image image;
    public int boundsWidth;
    public int boundsHeight;

    public PetInfo() {
    }

    public PetInfo(Sprite sprite) {
        this.animation = sprite;
    }

    public PetInfo(Image image) {
        this.image = image;
    }

    public void setMode(int mode) {
        this.mode = (byte)mode;
    }

    public void setFacing(int facing) {
        this.facing = (byte)facing;
    }

    /**
     * Restarts the sprite on its first frame.
     */
    public void refresh() {
        if (this.animation != null) {
            this.animation.setFrame(0);
        }
    }

    /**
     * Sum of one EquipData value over the worn equipment: 0 hp, 1 mp, 2 attack, 3 defense,
     * 4 agility.
     */
    private int equipSum(int kind) {
        int sum = 0;
        for (int i = 0; this.equips != null && i < this.equips.length; i++) {
            EquipData e = this.equips[i];
            if (e != null) {
                sum += kind == 0 ? e.hp : kind == 1 ? e.mp : kind == 2 ? e.attack : kind == 3 ? e.defense : e.agility;
            }
        }
        return sum;
    }

    public int totalMaxHp() {
        return this.stats[4] + this.equipSum(0);
    }

    public int totalMaxMp() {
        return this.stats[6] + this.equipSum(1);
    }

    public int totalAttack() {
        return this.stats[7] + this.equipSum(2);
    }

    public int totalDefense() {
        return this.stats[8] + this.equipSum(3);
    }

    public int totalAgility() {
        return this.stats[9] + this.equipSum(4);
    }

    /**
     * Free points stay as they are.
     */
    public int totalPoints() {
        return this.stats[16];
    }

    public int totalMagicAttack() {
        return this.stats[17];
    }

    public int totalMagicDefense() {
        return this.stats[18];
    }

    public int totalHit() {
        return this.stats[19];
    }

    public int totalDodge() {
        return this.stats[20];
    }
}
