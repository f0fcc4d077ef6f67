/**
 * A pet: its id, key, name, description, stats, skills, elements, traits and grades.
 */
public final class PetData {
    public int petId;
    /**
     * Key of this pet among the owned pets; the pet cache is matched by it.
     */
    public int onlyId;
    public String name;
    public String description;
    /**
     * 0 level, 1/2 hp and max hp, 3 hp growth, 4/5 mp and max mp, 6 mp growth, 7/9/11 atk, def,
     * agi with growths at 8/10/12, 13 exp, 14 next exp, 16 = 60.
     */
    public int[] stats;
    public short[] skillIds;
    public Skill[] skills;
    public byte[] elements;
    /**
     * Trait item ids from petdata.bin column 18.
     */
    public byte[] genes;
    public boolean inBattle;
    public boolean resting;
    public byte ownerId;
    public byte[][] implants = new byte[2][2];

    public PetData() {
    }
}
