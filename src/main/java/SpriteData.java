/**
 * Plain field holder with no behaviour of its own.
 */
public final class SpriteData {

    public int count;
    public String label;
    public int[] values;
    public boolean flag;
    public byte[] data;
    public short[] shorts;
    public Skill[] items;
    public int index;
    String title;
    byte kind;
    byte[][] table;
}
