/*
 * Describes one learned skill and owns static tables of every skill's data, parsed once from a
 * tab-separated resource. loadData fills parallel static arrays one row at a time, so index i in
 * each array refers to the same skill. The constructor calls loadData first, then searches that
 * skill's skillLevels rows for a levelRate. loadIcons loads one icon per skill name, calling
 * loadData first if the names are not loaded.
 */
import javax.microedition.lcdui.Image;

public final class Skill {
   public short id;
   public byte level;
   public byte levelRate;
   public int exp;
   public int maxExp;
   public static Image[] skillIcons;
   public static short[] skillIds;
   public static String[] skillNames;
   public static String[] skillIconNames;
   public static short[] skillCosts;
   public static short[] skillDurations;
   public static short[][] skillRequirements;
   public static String[] skillDescriptions;
   private static short[] skillRanges;
   public static short[][][] skillLevels;
   public static short[] skillCooldowns;

   public Skill() {
   }

   /**
    * maxExp is 2*(tier+1)^2; for example, tier 2 gives 18. levelRate stays 10 unless a level row
    * has column 0 equal to learnerType, in which case it takes that row's column 2.
    */
   public Skill(int skillKey, int tier, int learnerType) {
      // Must run before skillLevels is read below; once skillNames is set, the call does nothing.
      loadData();
      this.id = (short)skillKey;
      this.level = (byte)tier;
      this.exp = 0;
      this.maxExp = (this.level + 1) * (this.level + 1) << 1;
      this.levelRate = 10;
      if (skillLevels != null) {
         // The skillLevels row is chosen by GameData.indexOfSkillId(skillKey).
         int typeIndex = GameData.indexOfSkillId(skillKey);

         for(int index = 0; index < skillLevels[typeIndex].length; ++index) {
            if (skillLevels[typeIndex][index][0] == learnerType) {
               this.levelRate = (byte)skillLevels[typeIndex][index][2];
               break;
            }
         }
      }

   }

   public static void loadData() {
      // skillNames guards the whole parse, so the tables are built once. An already parsed
      // GameData.skillTable is reused rather than read again.
      if (skillNames == null) {
         if (GameData.skillTable == null) {
            byte[] data = Util.readFileBytes("/bin/skill.bin");
            // The skill: and skillend markers and the tab separator are passed to Util.parseTable.
            String[][] table = Util.parseTable(data, "skill:", "skillend", null, "\t");
            GameData.skillTable = table;
         }

         for(int row = 0; row < GameData.skillTable.length; ++row) {
            // Each column feeds its own array, so all arrays grow together one row at a time;
            // column 3 is never read.
            skillIds = Util.append(skillIds, Util.parseShort(GameData.skillTable[row][0]));
            skillNames = Util.append(skillNames, GameData.skillTable[row][1]);
            skillIconNames = Util.append(skillIconNames, GameData.skillTable[row][2]);
            skillCosts = Util.append(skillCosts, Util.parseValue(GameData.skillTable[row][4]));
            skillDurations = Util.append(skillDurations, Util.parseValue(GameData.skillTable[row][5]));
            short[] requirements = Util.splitShorts(GameData.skillTable[row][6], ",");
            skillRequirements = Util.append(skillRequirements, requirements);
            skillDescriptions = Util.append(skillDescriptions, GameData.skillTable[row][7]);
            skillRanges = Util.append(skillRanges, Util.parseShort(GameData.skillTable[row][8]));
            // Column 9 holds level rows separated by "|", with values separated by ",". If the
            // split gives null, that skill's levels entry is empty.
            String[] levelParts = Util.split(GameData.skillTable[row][9], "|");
            short[][] levels = new short[0][];

            for(int index = 0; levelParts != null && index < levelParts.length; ++index) {
               levels = Util.append(levels, Util.splitShorts(levelParts[index], ","));
            }

            // Appended even when empty, which keeps skillLevels aligned with the other arrays.
            skillLevels = Painter.append(skillLevels, levels);
            skillCooldowns = Util.append(skillCooldowns, Util.parseShort(GameData.skillTable[row][10]));
         }
      }

   }

   public static void loadIcons() {
      if (skillIconNames == null) {
         loadData();
      }

      int count = skillIconNames.length;
      // Icons load only once; later calls just recompute the count.
      if (skillIcons == null) {
         skillIcons = new Image[count];

         for(int index = 0; index < count; ++index) {
            // The path is /icon/ plus the name plus .gf, so a name fire gives /icon/fire.gf.
            skillIcons[index] = ImageLoader.load((new StringBuffer("/icon/")).append(skillIconNames[index]).append(".gf").toString(), 2);
         }
      }

   }
}
