/**
 * Plain field holder with no behaviour of its own.
 */
public final class SpriteData {

    public int petId;
    public String name;
    public int[] stats;
    public boolean inBattle;
    public byte[] elements;
    public short[] skillIds;
    public Skill[] skills;
    public int onlyId;
    String description;
    byte ownerId;
    byte[][] grades;
}
