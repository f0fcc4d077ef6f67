/**
 * The stored copy of a party member, kept in GameData.roleDatas and written by saveGame.
 */
public final class RoleData {
    public byte roleId;
    public int[] stats;
    public byte[] elements;
    public byte[][] attrTable;
    public short[] skillIds;
    public Skill[] skills;
    public short[] equipIds;
    public EquipData[] equips;
    public short x;
    public short y;
    public byte facing;
    public byte stage;

    public RoleData() {
    }
}
