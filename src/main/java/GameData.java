/*
 * Keeps game state in static fields, moving it between /bin tables, live objects and MIDP record
 * stores. Builders such as createPlayer and addMonster reuse a cached RoleData or SpriteData keyed
 * by role id or onlyId, and otherwise read or roll values from the tables. Lists grow and shrink
 * by array copies, and parallel arrays (taskIds, taskFlags and taskList; petIds and petLevels;
 * equipIds and equipEnhance) must change together. saveGame writes one full record that
 * readRecordStore reads back in the same order, and loadGame rebuilds the party, tasks and pets
 * through the usual add methods. loadGameConfig must run before createPlayer, init or loadGame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameData {
    /**
     * Scene id taken from the default key of sn.bin by loadGameConfig.
     */
    public static short defaultScene;
    /**
     * First byte of the full save record; readRecordStore overwrites it with the stored value.
     */
    public static byte saveVersion = 1;
    public static String sceneName;
    /**
     * Written and read back as a short in the full save record; no other code here changes it.
     */
    public static short heroLevel;
    /**
     * Column 1 of the scene row, with sceneVariant appended as decimal text when it is positive; a
     * variant of 2 adds the character 2 to the end of the name.
     */
    public static String currentMusic;
    /**
     * Column 3 of the scene row. A value of 1 selects an ordinary scene; any other value makes
     * loadScene build a maze.
     */
    private static byte sceneType;
    /**
     * Column 12 of the scene row when that column exists; shorter rows leave the previous value in
     * place.
     */
    public static byte battleRounds = 1;
    public static String sceneCategory;
    public static short[] sceneSpawnIds;
    public static byte[] sceneFlags;
    public static String sceneBackground;
    public static String[] sceneGoals;
    public static String[] sceneTriggers;
    /**
     * Scene column 8. useItemOnPlayer treats element 0 as the scene to change to and element 1 as
     * the entry position, and refuses the scroll item while this is null.
     */
    public static short[] sceneRewards;
    /**
     * Scene column 11 as a byte, or 0 when that column is -1.
     */
    public static byte sceneLocked;
    /**
     * Raw text of colorTable.bin, read on the first successful loadScene and dropped by
     * resetState.
     */
    static String colorTable;
    /**
     * For an ordinary scene, the target id as decimal text. In a maze, an id taken from the maze
     * table at the same random index that chose sceneName.
     */
    public static String sceneId;
    /**
     * Index 0 is the leader: saveSlot, saveGame, updatePartyPositions and completeTask all read
     * element 0, and removePartyMember refreshes whichever member becomes element 0.
     */
    public static PetInfo[] partyMembers;
    /**
     * Role ids in join order, stored as bytes. addPartyMember records each role only once, and
     * loadGame rebuilds the party from this list.
     */
    public static byte[] teamIds;
    /**
     * Rows of {item id, count}. addItem caps a count at 99, and removeItem drops every row whose
     * count reaches 0 or less.
     */
    public static short[][] inventory;
    /**
     * Six lists of equipment ids, one per bag type. addEquipment chooses the list from equip.bin
     * column 2, minus 1.
     */
    public static short[][] equipIds;
    /**
     * Parallel to equipIds: entry [type][i] describes id equipIds[type][i]. Both lists must
     * therefore be appended to and removed from at the same index.
     */
    public static EquipData[][] equipEnhance;
    private static short pendingSceneId;
    /**
     * Divided by the number of items per row in computeRows.
     */
    private static byte totalSlots = 15;
    /**
     * Row count produced by computeRows. updatePartyPositions also uses it as the path distance
     * between followers, so it must be positive before that runs.
     */
    public static byte rowsPerPage = 0;
    /**
     * saveGame and readRecordStore both replace a negative value with 99999.
     */
    public static int money;
    public static short[] heroStats;
    public static short[] heroSkills;
    /**
     * Positive event ids with no duplicates, as long as they are added through addEvent; saved and
     * loaded as shorts.
     */
    public static int[] eventIds;
    /**
     * Built by loadGameConfig from role.bin rows in file order and read by role id - 1. Element 0
     * is also written into the full save record and restored from it.
     */
    public static String[] roleNames;
    public static String[] roleTitles;
    public static String[] roleImages;
    public static String roleFlyBody;
    public static String roleRunBody;
    public static String bootAnimPath = "/av/boat.av";
    /**
     * Per-role cache of character state. initPlayer copies from it, updateRoleDatas writes to it,
     * and the full save record stores characters from here. Its array fields are the same objects
     * as those of the PetInfo they came from.
     */
    public static RoleData[] roleDatas;
    /**
     * Set only after readRecordStore has read a whole record without error.
     */
    public static boolean saveLoaded = false;
    /**
     * The three battle music names come from the battleMusic section of sn.bin, keys inbattle, win
     * and lose.
     */
    public static String battleMusic = null;
    public static String battleWinMusic = null;
    public static String battleLoseMusic = null;
    /**
     * The item arrays from here on are parallel, with one entry per item.bin row in file order,
     * and indexOfItem maps an id to its row. Several methods index itemNames by id - 1, which
     * assumes ids run 1, 2, 3 in row order.
     */
    public static String[] itemNames;
    public static short[] itemIds;
    public static short[] itemTypes;
    public static short[] itemBuyPrices;
    private static short[] itemAttack;
    /**
     * Column 7 of item.bin. The use methods remove one unit after use only when this is 1.
     */
    private static short[] itemConsumable;
    public static short[] itemSellPrices;
    public static String[] itemScripts;
    public static short[] itemDefense;
    public static short[] itemRange;
    private static String[] iconNames;
    /**
     * One image per item row, loaded by loadIcons in the same order as the item arrays.
     */
    public static Image[] icons;
    public static String[] itemDescriptions;
    /**
     * Read from sn.bin only while 0, so a value restored from a save survives a later
     * loadGameConfig.
     */
    public static short liveBackScene;
    public static byte liveBackPos;
    public static boolean loadPending = false;
    /**
     * Store holding the three-slot summary, written by saveSlot and read by loadSettings. The next
     * three names hold full games for slot indexes 0, 1 and 2 in saveGame.
     */
    public static String saveSlot0Name = "cwzw3save";
    public static String saveSlot1Name = "cwzw3_save1";
    public static String saveSlot2Name = "cwzw3_save2";
    public static String saveSlot3Name = "cwzw3_save3";
    public static boolean recordSaved = false;
    /**
     * Summary arrays for the three slots, all indexed by slot number. A slot's other fields mean
     * something only when its used flag is 1, and loadSettings leaves unused slots at these
     * defaults.
     */
    public static byte[] slotUsed = {0, 0, 0};
    public static String[] slotNames = {null, null, null};
    public static short[] slotHeroIds = {0, 0, 0};
    public static short[] slotLeaderLevels = {1, 1, 1};
    public static short[] slotYears = {1, 1, 1};
    public static byte[] slotMonths = {1, 1, 1};
    public static byte[] slotDays = {1, 1, 1};
    public static byte[] slotHours = {1, 1, 1};
    public static byte[] slotMinutes = {1, 1, 1};
    private static byte[] slotSeconds = {1, 1, 1};
    public static PetInfo[] tempPlayers;
    /**
     * Saved and restored as an int in the full record.
     */
    public static int stepCount;
    /**
     * The parsed tables are filled on first use by the methods that need them, and resetState sets
     * them back to null.
     */
    public static String[][] itemTable;
    private static String[][] sceneData;
    private static String[][] roleTable;
    public static String[][] petSkillTable;
    public static String[][] equipTable;
    public static String[][] teamTable;
    public static String[][] taskTable;
    /**
     * Kept in the same order as taskIds: loadGame and addMonsterId append to both, and
     * completeTask reads this list at the position it found in taskIds.
     */
    public static ServiceRecord[] taskList;
    /**
     * One flag per entry of taskIds. loadTask marks a task enabled when its flag is 1, and
     * addMonsterId adds new tasks with 0.
     */
    public static short[] taskFlags;
    public static short[] taskIds;
    /**
     * Ids of completed rank-0 tasks, each recorded at most once.
     */
    public static short[] doneTaskIds;
    private static String[][] mazeTable;
    /**
     * Two candidate X positions for the current maze scene. They are chosen at the same indexes as
     * mazePosY, so each X pairs with the matching Y.
     */
    public static String[] mazePosX;
    public static String[] mazePosY;
    /**
     * True after a maze scene loads. While it stays true, loadScene keeps the current
     * sceneVariant.
     */
    public static boolean mazeMode;
    /**
     * Live pet objects. petIds and petLevels hold each pet's id and onlyId at matching positions,
     * and the save uses them to rebuild this list.
     */
    public static PetData[] myPets;
    private static short[] petIds;
    /**
     * Holds onlyId values rather than levels: addMonster appends each new onlyId here and takes
     * the maximum to allocate the next one.
     */
    private static int[] petLevels;
    /**
     * Per-pet cache keyed by onlyId. loadMonsterData copies from it, updateMyPets writes to it,
     * and saveGame writes pets from here rather than from myPets.
     */
    private static SpriteData[] myPetDatas;
    public static String pendingText;
    /**
     * Also the owner id stamped on new pets. getReadyMonsters, getActivePlayers and ownsPet count
     * only pets whose ownerId equals it.
     */
    public static short heroId = 1;
    public static String[] tips;
    /**
     * Random index into tips, chosen once when tips is first loaded.
     */
    public static byte tipIndex;
    public static String smsSaveName = "cwzw3SmsSave";
    /**
     * Pet ids ever obtained, each listed once. addMonster sets the matching petNewFlags entry the
     * first time an id appears.
     */
    public static short[] seenPetIds;
    public static boolean[] petNewFlags;
    /**
     * Saved and loaded with the ShopScreen record, not with the full game record.
     */
    public static byte smsFlag;
    /**
     * Raised by 5 for each completed task and kept in the full save record.
     */
    public static int taskCounter;
    /**
     * Maze dimensions from mazefile columns 2 and 4. mazeHeight also becomes the sceneVariant when
     * a maze is entered from position 2.
     */
    static byte mazeWidth;
    static byte mazeHeight;
    public static String[] mazeRoomIds;
    /**
     * 0 for ordinary scenes. It is set when a maze is entered, and loadScene appends it to the
     * music name while it is positive.
     */
    static byte sceneVariant;
    /**
     * One short array per exit, parsed from the |-separated entries of mazefile column 6.
     */
    public static short[][] mazeExits;
    static short[] mazeStart;
    static short[] mazeGoal;
    public static String[] mazeDoors;
    static String mazeName;
    /**
     * The skill.bin table, parsed once by Skill.loadData.
     */
    public static String[][] skillTable;
    /**
     * Music volume, 0 to 100 in steps of 10.
     */
    public static int musicVolume = 50;
    /**
     * Set when the slot summary store exists.
     */
    public static boolean savePending;
    /**
     * Id of the scene loadScene last loaded.
     */
    public static short mapId;
    /**
     * 2 when the loaded save says the reward was claimed, otherwise 0.
     */
    public static byte rewardLevel;
    /**
     * Quality points shown before an upload; nothing in the game awards them.
     */
    public static int qualityLabel;
    /**
     * Names and descriptions of synthesis materials, indexed by item id - 1; set by reloadTasks.
     */
    public static String[] taskTitles;
    public static String[] taskTargets;

    /**
     * Starts a new game. The party holds just heroId; the inventory, equipment bag and money come
     * from team.bin; and every joined member starts with current values at their maxima.
     * loadGameConfig must have filled roleNames and roleTitles first, because createPlayer reads
     * them.
     */
    public static void init() {
        // One flag per pet id. addMonster sets petNewFlags[petId - 1], so pet ids must lie in 1 to
        // 140.
        petNewFlags = new boolean[140];
        for (int i = 0; i < petNewFlags.length; i++) {
            petNewFlags[i] = false;
        }
        // The party is created from this list, which holds only the hero, so a new game begins
        // with one member.
        short[] heroIds = {heroId};
        for (int i = 0; i < heroIds.length; i++) {
            GameData.addPartyMember(GameData.createPlayer(heroIds[i]));
        }
        // An empty list here means a new game begins without pets.
        short[] petIds = new short[0];
        for (int i = 0; i < petIds.length; i++) {
            GameData.addMonster(petIds[i], -1);
        }
        String teamData = Util.loadText("/bin/team.bin");
        // The item: section gives {id, count} rows for the inventory, and the bag: section gives
        // the id lists for the equipment bag.
        inventory = Util.parsePairs(teamData, "item:", "end", "=");
        GameData.equipIds = Util.parsePairs(teamData, "bag:", "end", "=");
        for (int i = 0; i < partyMembers.length; i++) {
            PetInfo p;
            if ((p = partyMembers[i]).joined) {
                // Totals are recomputed first so that stats[10] and stats[11] are current. Then
                // stats[3] and stats[5], the values addPlayerHp and addPlayerMp raise, are set to
                // those maxima.
                GameData.syncPlayerStats(p);
                p.stats[3] = p.stats[10];
                p.stats[5] = p.stats[11];
            }
        }
        // When the bag section exists, each id gets its own fresh EquipData at the same position,
        // which keeps equipEnhance parallel to equipIds. Without it, six empty type lists are
        // created.
        if (GameData.equipIds != null) {
            short[][] equipBagIds = GameData.equipIds;
            EquipData[][] subArray;
            if (equipBagIds == null) {
                subArray = null;
            } else {
                byte typeCount;
                // The number of type lists is stored in a byte, which holds up to 127.
                EquipData[][] equipDataList = new EquipData[typeCount = (byte)equipBagIds.length][];
                for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                    if (equipBagIds[typeIndex] != null) {
                        short count;
                        equipDataList[typeIndex] = new EquipData[count = (short)equipBagIds[typeIndex].length];
                        for (int equipIndex = 0; equipIndex < count; equipIndex++) {
                            equipDataList[typeIndex][equipIndex] = new EquipData(equipBagIds[typeIndex][equipIndex]);
                        }
                    }
                }
                subArray = equipDataList;
            }
            equipEnhance = subArray;
        } else {
            GameData.equipIds = new short[6][];
            equipEnhance = new EquipData[6][];
        }
        // Money comes from the money key of team.bin.
        money = Util.getInt(teamData, "money");
        // Music is started only when both settings allow it.
        if (GameConfig.musicAllowed && GameConfig.musicPlaying) {
            if (GameConfig.musicPlaying) {
                System.out.println("true");
                MapScene.playMusic();
            } else {
                System.out.println("false");
                MapScene.stopMusic();
            }
        }
    }

    /**
     * Does nothing for ids of 0 or below, or when no events are recorded. Otherwise the list is
     * replaced by the array Util.removeInt returns.
     */
    public static void removeEvent(int eventId) {
        if (eventId > 0 && eventIds != null) {
            eventIds = Util.removeInt(eventIds, eventId);
            if (GameConfig.debug) {
                DebugLog.printArray(eventIds, "Đã phát sinh sự kiện =");
            }
        }
    }

    /**
     * Keeps eventIds free of duplicates and of ids below 1, so hasEvent answers membership and
     * saveGame writes each id once. A null list is started with this id.
     */
    public static void addEvent(int eventId) {
        if (eventId > 0) {
            if (GameConfig.debug) {
                DebugLog.printArray(eventIds, "Sự kiện phát sinh trước khi gia nhập ID=");
            }
            if (eventIds != null) {
                if (!Util.containsInt(eventIds, eventId)) {
                    if (GameConfig.debug) {
                        System.out.println("Gia nhập id=" + eventId + " Chấm dứt sự kiện");
                    }
                    eventIds = Util.appendInt(eventIds, eventId);
                } else if (GameConfig.debug) {
                    System.out.println("Hủy bỏ các sự kiện đã tồn tại trong mảng.");
                }
            } else {
                eventIds = Util.appendInt(eventIds, eventId);
                if (GameConfig.debug) {
                    DebugLog.printArray(eventIds, "Sự kiện phát sinh sau khi gia nhập ID=");
                }
            }
        } else if (GameConfig.debug) {
            System.out.println("Không thể gia nhập id=0 sự kiện");
        }
    }

    // Returns a random value from the lower or the upper half of [low, high]; bias changes the odds.
    public static int randomBetween(int low, int high, boolean bias) {
        // Integer division rounds the midpoint down: low 10 and high 20 give mid 15. Both halves
        // include mid.
        int mid = (low + high) / 2;
        // roll comes from Painter.random(1, 3). With bias true, a roll below 2 draws from the
        // lower half and any other roll from the upper half; bias false swaps the halves. Each
        // draw passes the half's start and its size: Painter.random(10, 6) for the lower half and
        // Painter.random(15, 6) for the upper half in the example above.
        int roll = Painter.random(1, 3);
        int result = bias ? ((roll < 2) ? Painter.random(low, mid - low + 1) : Painter.random(mid, high - mid + 1)) : ((roll < 2) ? Painter.random(mid, high - mid + 1) : Painter.random(low, mid - low + 1));
        return result;
    }

    /**
     * Fills a PetData from the myPetDatas entry with the same onlyId. When no entry exists, it
     * rolls new values from petdata.bin instead. Either way the result is then written back into
     * the cache. Arrays taken from the cache are the same objects, so the pet and its cache entry
     * share stats, skills and the other arrays.
     */
    private static void loadMonsterData(PetData petData) {
        int targetId = petData.onlyId;
        SpriteData cachedData = null;
        if (myPetDatas != null) {
            for (int i = 0; i < myPetDatas.length; i++) {
                if (myPetDatas[i].onlyId == targetId) {
                    cachedData = myPetDatas[i];
                    break;
                }
            }
        }
        System.out.println("Sủng vật" + petData.petId + "Thu được dữ liệu từ bộ nhớ");
        if (cachedData != null) {
            if (GameConfig.debug) {
                System.out.println("Sủng vật" + petData.petId + "Thu được dữ liệu từ bộ nhớ");
            }
            petData.stats = cachedData.stats;
            petData.inBattle = cachedData.inBattle;
            petData.skillIds = cachedData.skillIds;
            petData.skills = cachedData.skills;
            petData.elements = cachedData.elements;
            petData.petId = cachedData.petId;
            petData.name = cachedData.name;
            petData.description = cachedData.description;
            petData.ownerId = cachedData.ownerId;
            petData.implants = cachedData.grades;
        } else {
            if (GameConfig.debug) {
                System.out.println("Sủng vật" + petData.petId + "Đạt được số liệu từ văn kiện");
            }
            // petdata.bin is re-read and parsed on every cache miss. The petdata section holds one
            // row per pet, and the stardata section holds the ranges.
            String fileData = Util.loadText("/bin/petdata.bin");
            String[][] petDataTable = Util.parseTable(fileData, "petdata", "end", null, "\t");
            String[][] statTable = Util.parseTable(fileData, "stardata", "end", null, "\t");
            if (petDataTable != null) {
                // Rows are found by position, so petdata rows must be in pet id order starting at
                // 1.
                int rowIndex = petData.petId - 1;
                petData.name = petDataTable[rowIndex][0];
                // stats is built by appending, which gives this layout. [0] is 1. Two pools
                // follow, each as current value, maximum and growth, at [1],[2],[3] and
                // [4],[5],[6]. Value and growth pairs then sit at [7],[8], [9],[10] and [11],[12],
                // followed by [13] to [16]. applyGrowth, addPetHp and createPlayerFromMonster rely
                // on these positions.
                petData.stats = Util.appendInt(petData.stats, 1);
                int j;
                for (j = 0; j < 2; j++) {
                    // Petdata column 3 + 2j names a 1-based stardata row, whose column 2j holds a
                    // min|max range for the value. The row named by column 4 + 2j supplies the
                    // growth range from its column 2j + 1.
                    int[] range = Util.splitInts(statTable[Util.parseInt(petDataTable[rowIndex][3 + (j << 1)]) - 1][j << 1], "|");
                    // The same rolled value is appended twice, so the current value starts at its
                    // maximum.
                    int value = Painter.random(range[0], range[1] - range[0] + 1);
                    petData.stats = Util.appendInt(petData.stats, value);
                    petData.stats = Util.appendInt(petData.stats, value);
                    int[] otherRange = Util.splitInts(statTable[Util.parseInt(petDataTable[rowIndex][4 + (j << 1)]) - 1][1 + (j << 1)], "|");
                    // A value above the midpoint of its range biases the growth draw. For range
                    // 10|20 the midpoint is 15, so a value of 17 calls randomBetween with bias
                    // true and a value of 15 with bias false.
                    if (value > (range[0] + range[1]) / 2) {
                        petData.stats = Util.appendInt(petData.stats, randomBetween(otherRange[0], otherRange[1], true));
                    } else {
                        petData.stats = Util.appendInt(petData.stats, randomBetween(otherRange[0], otherRange[1], false));
                    }
                }
                for (j = 0; j < 3; j++) {
                    // This loop uses petdata columns 7 to 12 and stardata columns 4 to 9 in the
                    // same way. It appends each value only once, followed by its growth.
                    int[] range = Util.splitInts(statTable[Util.parseInt(petDataTable[rowIndex][7 + (j << 1)]) - 1][4 + (j << 1)], "|");
                    int value = Painter.random(range[0], range[1] - range[0] + 1);
                    petData.stats = Util.appendInt(petData.stats, value);
                    int[] otherRange = Util.splitInts(statTable[Util.parseInt(petDataTable[rowIndex][8 + (j << 1)]) - 1][5 + (j << 1)], "|");
                    if (value > (range[0] + range[1]) / 2) {
                        petData.stats = Util.appendInt(petData.stats, randomBetween(otherRange[0], otherRange[1], true));
                    } else {
                        petData.stats = Util.appendInt(petData.stats, randomBetween(otherRange[0], otherRange[1], false));
                    }
                }
                // With stats[0] = 1 this is (5 + 1) / 10 = 0 in integer division, appended as
                // stats[13].
                int startExp = 5 + petData.stats[0] * petData.stats[0] * petData.stats[0] * petData.stats[0];
                petData.stats = Util.appendInt(petData.stats, startExp /= 10);
                // For a new pet this is (1 + 1)^3 + (1 + 1)^2 = 12, appended as stats[14].
                // stats[15] and stats[16] then get 0 and 60.
                int nextExp = (petData.stats[0] + 1) * (petData.stats[0] + 1) * (petData.stats[0] + 1) + (petData.stats[0] + 1) * (petData.stats[0] + 1);
                petData.stats = Util.appendInt(petData.stats, nextExp);
                petData.stats = Util.appendInt(petData.stats, 0);
                petData.stats = Util.appendInt(petData.stats, 60);
                String raceStr = petDataTable[rowIndex][1];
                Util.parseByte(raceStr);
                // A -1 description becomes an empty string, because saveGame writes it with
                // writeUTF, which rejects null.
                if (!petDataTable[rowIndex][19].equals("-1")) {
                    petData.description = petDataTable[rowIndex][19];
                } else {
                    petData.description = "";
                }
                if (!petDataTable[rowIndex][18].equals("-1")) {
                    petData.genes = Util.splitBytes(petDataTable[rowIndex][18], ",");
                }
                petData.inBattle = false;
                // Column 13 lists skills separated by |, each entry comma-separated. Only the
                // first number of each entry is kept, as the skill id.
                if (petDataTable[rowIndex][13].equals("-1")) {
                    petData.skillIds = null;
                } else {
                    String[] skillParts = Util.split(petDataTable[rowIndex][13], "|");
                    for (j = 0; j < skillParts.length; j++) {
                        short[] parsed = Util.splitShorts(skillParts[j], ",");
                        petData.skillIds = Util.appendShort(petData.skillIds, parsed[0]);
                    }
                }
                petData.skills = buildPetSkills(petData);
                // The first four characters of column 2 give the four element bytes: a digit
                // stands for its value and a stands for 10. The column must have at least four
                // characters.
                if (petDataTable[rowIndex][2] != null) {
                    for (j = 0; j < 4; j++) {
                        String ch = petDataTable[rowIndex][2].substring(j, j + 1);
                        if (ch.equals("a")) {
                            petData.elements = Util.appendByte(petData.elements, 10);
                        } else {
                            petData.elements = Util.appendByte(petData.elements, Util.parseInt(ch));
                        }
                    }
                }
                // Setting the owner to heroId is what lets ownsPet, getReadyMonsters and the
                // experience reward see this pet.
                petData.ownerId = (byte) heroId;
            }
        }
        PetData[] singlePetData = new PetData[]{petData};
        updateMyPets(singlePetData);
    }

    /**
     * Marks a character as joined only when its role id appears in column 1 of the team.bin role
     * table; otherwise it only receives its title. A joined character takes its state from
     * roleDatas when cached, sharing the arrays, or else from the table row. It is then written
     * back to the cache.
     */
    public static void initPlayer(PetInfo petInfo) {
        if (teamTable == null) {
            teamTable = Util.parseTable(Util.loadText("/bin/team.bin"), "role:", "roleEnd", null, "\t");
        }
        byte row = -1;
        for (int i = 0; i < teamTable.length; i++) {
            if (Util.parseInt(teamTable[i][1]) == petInfo.roleId) {
                row = (byte) i;
                break;
            }
        }
        if (row >= 0) {
            petInfo.joined = true;
            RoleData roleData;
            if ((roleData = findRoleData(petInfo.roleId)) != null) {
                if (GameConfig.debug) {
                    System.out.println("Nhân vật" + petInfo.roleId + "Thu được dữ liệu từ bộ nhớ");
                }
                petInfo.stats = roleData.stats;
                petInfo.skillIds = roleData.skillIds;
                petInfo.skills = roleData.skills;
                petInfo.equipIds = roleData.equipIds;
                petInfo.equips = roleData.equips;
                // Cached characters get rank 1 only for role 1. Characters built from the file get
                // rank 1 for roles 1 and 2.
                if (petInfo.roleId == 1) {
                    petInfo.rank = 1;
                } else {
                    petInfo.rank = 2;
                }
                petInfo.elements = roleData.elements;
                petInfo.attrTable = roleData.attrTable;
                petInfo.stage = roleData.stage;
            } else {
                if (GameConfig.debug) {
                    System.out.println("Nhân vật" + petInfo.roleId + "Có được dữ liệu từ văn kiện");
                }
                int[] baseStats = null;
                // Columns 3 to 12 become stats[0] to stats[9]. The rest of the statCount-long
                // array stays 0 until syncPlayerStats fills the totals, and that method writes up
                // to index 20.
                for (int i = 3; i < 13; i++) {
                    baseStats = Util.appendInt(baseStats, Util.parseInt(teamTable[row][i]));
                }
                petInfo.stats = new int[PetInfo.statCount];
                System.arraycopy(baseStats, 0, petInfo.stats, 0, baseStats.length);
                petInfo.stats[16] = 10;
                if (teamTable[row][13].equals("-1")) {
                    petInfo.skillIds = null;
                } else {
                    petInfo.skillIds = Util.splitShorts(teamTable[row][13], ",");
                }
                petInfo.skills = buildPlayerSkills(petInfo);
                // Column 14 gives the worn equipment ids. buildEquipments leaves a null slot for
                // each id of 0 or below.
                petInfo.equipIds = Util.splitShorts(teamTable[row][14], ",");
                petInfo.equips = buildEquipments(petInfo.equipIds);
                if (petInfo.roleId != 1 && petInfo.roleId != 2) {
                    petInfo.rank = 2;
                } else {
                    petInfo.rank = 1;
                }
                // Columns 15 to 19 give the elements and the four attrTable rows. The rows are
                // stored into the existing attrTable array, which must already have four entries.
                petInfo.elements = Util.splitBytes(teamTable[row][15], ",");
                petInfo.attrTable[0] = Util.splitBytes(teamTable[row][16], ",");
                petInfo.attrTable[1] = Util.splitBytes(teamTable[row][17], ",");
                petInfo.attrTable[2] = Util.splitBytes(teamTable[row][18], ",");
                petInfo.attrTable[3] = Util.splitBytes(teamTable[row][19], ",");
                petInfo.stage = 1;
            }
            // Equipment is widened to six slots, with existing entries kept at their positions, so
            // code that indexes any of the six slots stays in bounds.
            if (petInfo.equips == null) {
                petInfo.equips = new EquipData[6];
            } else if (petInfo.equips.length < 6) {
                EquipData[] resized = new EquipData[6];
                System.arraycopy(petInfo.equips, 0, resized, 0, petInfo.equips.length);
                petInfo.equips = null;
                petInfo.equips = resized;
            }
            // roleTitles must already be loaded; the index is role id - 1.
            petInfo.title = roleTitles[petInfo.roleId - 1];
            // Caching here lets the next createPlayer or loadGame for this role reuse the same
            // state.
            updateRoleDatas(new PetInfo[]{petInfo});
            return;
        }
        petInfo.title = roleTitles[petInfo.roleId - 1];
        petInfo.joined = false;
    }

    /**
     * Restores a full game from one of three stores, chosen by the progress name; a name that
     * matches none keeps saveSlot1Name. After the record is read, the party, task list and pets
     * are rebuilt through createPlayer, loadTask and addMonster, which find the restored caches.
     * partyMembers, taskList and myPets are appended to, so they are expected to start empty, as
     * resetState leaves them.
     */
    public static void loadGame(String progressName) {
        String saveFileName = saveSlot1Name;
        if (progressName.equals("Tiến độ 1")) {
            saveFileName = saveSlot1Name;
        } else if (progressName.equals("Tiến độ 3")) {
            saveFileName = saveSlot2Name;
        } else if (progressName.equals("Tiến độ 2")) {
            saveFileName = saveSlot3Name;
        }
        readRecordStore(saveFileName);
        for (int i = 0; i < teamIds.length; i++) {
            // createPlayer finds the restored roleDatas entry, so the member keeps its saved stats
            // rather than team.bin values.
            addPartyMember(createPlayer(teamIds[i]));
        }
        for (int i = 0; taskIds != null && i < taskIds.length; i++) {
            // Passing position i lets loadTask read this task's saved flag from taskFlags.
            addTask(loadTask(taskIds[i], i));
        }
        for (int i = 0; petIds != null && i < petIds.length; i++) {
            // Passing the saved onlyId instead of -1 does two things: loadMonsterData finds the
            // restored myPetDatas entry, and addMonster does not add the id to petLevels a second
            // time.
            addMonster(petIds[i], petLevels[i]);
        }
    }

    /**
     * Adds a pet with the given id to myPets. An onlyId of -1 asks for a new unique id: 1 when
     * petLevels is null, otherwise the largest value in petLevels plus 1, so {1, 2, 5} gives 6.
     */
    public static void addMonster(int monsterNumber, int onlyId) {
        int targetId = monsterNumber;
        PetData newPet;
        (newPet = new PetData()).petId = targetId;
        if (onlyId == -1) {
            if (petLevels == null) {
                newPet.onlyId = 1;
            } else {
                newPet.onlyId = Painter.maxOf(petLevels) + 1;
            }
        } else {
            newPet.onlyId = onlyId;
        }
        // The first time a pet id is seen it is recorded in seenPetIds and its flag is set.
        if (!Util.containsShort(seenPetIds, targetId)) {
            seenPetIds = Util.appendShort(seenPetIds, targetId);
            petNewFlags[targetId - 1] = true;
        }
        // Loads or rolls the pet's data before it is stored, and caches it under its onlyId.
        loadMonsterData(newPet);
        PetData temp = newPet;
        if (myPets == null) {
            myPets = new PetData[1];
        } else {
            PetData[] tempArray;
            System.arraycopy(myPets, 0, tempArray = new PetData[myPets.length + 1], 0, myPets.length);
            myPets = tempArray;
        }
        myPets[myPets.length - 1] = temp;
        // A second attempt runs only when the first left stats unset.
        if (temp.stats == null) {
            loadMonsterData(temp);
        }
        // petLevels and petIds gain an entry only for a new onlyId, so reloading a saved pet does
        // not duplicate it. Both are appended together to stay parallel.
        if (!Util.containsInt(petLevels, temp.onlyId)) {
            petLevels = Util.appendInt(petLevels, temp.onlyId);
            petIds = Util.appendShort(petIds, temp.petId);
        }
    }

    /**
     * Builds a ServiceRecord from the task.bin row whose column 0 equals taskId; that id must
     * exist, since a missing row leaves the index at -1. A flagIndex of -1 marks the task
     * disabled. Otherwise the task is enabled when taskFlags at that position is 1, and keeps its
     * default state when taskFlags is null.
     */
    public static ServiceRecord loadTask(int taskId, int flagIndex) {
        ServiceRecord task = new ServiceRecord();
        if (taskTable == null) {
            taskTable = Util.parseTable(Util.loadText("/bin/task.bin"), "task", "taskend", null, "\t");
        }
        short index = -1;
        for (short i = 0; i < taskTable.length; i++) {
            if (Util.parseShort(taskTable[i][0]) == taskId) {
                index = i;
                break;
            }
        }
        task.serviceId = (short) taskId;
        // Columns used: 1 title, 3 kind, 4 rank, 5 detail, 6 syntax, 7 keyword, 8 help and 10
        // price. completeTask reads its reward list from help.
        task.title = taskTable[index][1];
        if (flagIndex == -1) {
            task.enabled = false;
        } else if (taskFlags != null) {
            task.enabled = taskFlags[flagIndex] == 1;
        }
        task.kind = Util.parseByte(taskTable[index][3]);
        task.rank = Util.parseByte(taskTable[index][4]);
        task.detail = taskTable[index][5];
        task.syntax = taskTable[index][6];
        task.keyword = taskTable[index][7];
        task.help = taskTable[index][8];
        Util.parseShort(taskTable[index][9]);
        task.price = Util.parseShort(taskTable[index][10]);
        return task;
    }

    /**
     * Appends at the end, so taskList keeps the same order as taskIds.
     */
    private static void addTask(ServiceRecord task) {
        if (taskList == null) {
            taskList = new ServiceRecord[1];
        } else {
            ServiceRecord[] tempArray;
            System.arraycopy(taskList, 0, tempArray = new ServiceRecord[taskList.length + 1], 0, taskList.length);
            taskList = tempArray;
        }
        taskList[taskList.length - 1] = task;
    }

    public static void addTempPlayer(PetInfo petInfo) {
        if (tempPlayers == null) {
            tempPlayers = new PetInfo[1];
        } else {
            PetInfo[] tempArray;
            System.arraycopy(tempPlayers, 0, tempArray = new PetInfo[tempPlayers.length + 1], 0, tempPlayers.length);
            tempPlayers = tempArray;
        }
        tempPlayers[tempPlayers.length - 1] = petInfo;
    }

    /**
     * Appends a member and initialises it when its stats are still null, then clears busy. Its
     * role id is recorded in teamIds once, so the save can rebuild the party.
     */
    public static void addPartyMember(PetInfo petInfo) {
        if (partyMembers == null) {
            partyMembers = new PetInfo[1];
        } else {
            PetInfo[] tempArray;
            System.arraycopy(partyMembers, 0, tempArray = new PetInfo[partyMembers.length + 1], 0, partyMembers.length);
            partyMembers = tempArray;
        }
        partyMembers[partyMembers.length - 1] = petInfo;
        if (petInfo.stats == null) {
            initPlayer(petInfo);
        }
        petInfo.busy = false;
        if (!Util.containsByte(teamIds, petInfo.roleId)) {
            teamIds = Util.appendByte(teamIds, petInfo.roleId);
        }
    }

    /**
     * Builds a character for roleId. Its sprite comes from the role.bin image column, chosen by
     * file extension; its name and title come from roleNames and roleTitles at roleId - 1; and its
     * state comes from initPlayer. A role id not found in role.bin falls back to the first row's
     * image.
     */
    public static PetInfo createPlayer(int roleId) {
        PetInfo player = new PetInfo();
        if (roleTable == null) {
            roleTable = Util.parseTable(Util.loadText("/bin/role.bin"), "role:", "roleEnd", null, "\t");
        }
        // These local lists are rebuilt from role.bin on every call and shadow the roleImages
        // field.
        String[] roleImages = null;
        short[] roleIds = null;
        int i;
        for (i = 0; i < roleTable.length; i++) {
            roleImages = Util.appendString(roleImages, roleTable[i][2]);
            roleIds = Util.appendShort(roleIds, Util.parseShort(roleTable[i][0]));
        }
        i = 0;
        for (int j = 0; j < roleIds.length; j++) {
            if (roleId == roleIds[j]) {
                i = j;
                break;
            }
        }
        // Extensions are compared in lower case. .png and .gf load through ImageLoader, .av loads
        // through Sprite, and any other extension leaves a PetInfo without a sprite.
        if (!roleImages[i].toLowerCase().endsWith(".png") && !roleImages[i].toLowerCase().endsWith(".gf")) {
            if (roleImages[i].toLowerCase().endsWith(".av")) {
                player.spriteType = 1;
                Sprite roleSprite;
                (roleSprite = new Sprite()).load(roleImages[i]);
                player = new PetInfo(roleSprite);
            } else if (GameConfig.debug) {
                System.out.println("Định dạng hình ảnh Tinh Linh không rõ: " + roleImages[i]);
            }
        } else {
            (player = new PetInfo(ImageLoader.loadSprite(roleImages[i]))).setMode(1);
        }
        // Every new character starts with facing 0 and status 1.
        player.setFacing(0);
        player.fileName = roleImages[i];
        player.roleId = (short) roleId;
        player.name = roleNames[player.roleId - 1];
        player.title = roleTitles[player.roleId - 1];
        player.status = 1;
        GameData.initPlayer(player);
        return player;
    }

    /**
     * Reads global settings from sn.bin and role data from role.bin. roleNames, roleTitles and
     * roleImages gain one entry per role.bin row on each call, and other code indexes them by role
     * id - 1.
     */
    public static void loadGameConfig() {
        String data = Util.loadText("/bin/sn.bin");
        if (GameData.sceneData == null) {
            GameData.sceneData = Util.parseTable(data, "data:", "dataEnd", null, "\t");
        }
        String battleMusicInfo = Util.getSection(data, "battleMusic:", "end");
        battleMusic = Util.getValue(battleMusicInfo, "inbattle");
        battleWinMusic = Util.getValue(battleMusicInfo, "win");
        battleLoseMusic = Util.getValue(battleMusicInfo, "lose");
        // heroId is overwritten here, and a later readRecordStore replaces it again with the saved
        // value.
        defaultScene = Util.getShort(data, "default");
        heroId = Util.getShort(data, "heroId");
        // liveBackScene and liveBackPos are taken from sn.bin only while they are 0, so values
        // already set are kept.
        if (liveBackScene == 0) {
            liveBackScene = Util.getShort(data, "liveBackScene");
        }
        if (liveBackPos == 0) {
            liveBackPos = Util.getByte(data, "liveBackPos");
        }
        String roleData = Util.loadText("/bin/role.bin");
        if (roleTable == null) {
            roleTable = Util.parseTable(roleData, "role:", "roleEnd", null, "\t");
        }
        roleRunBody = Util.getValue(roleData, "roleRunBodys");
        roleFlyBody = Util.getValue(roleData, "roleFlyBody");
        int j;
        for (j = 0; j < roleTable.length; j++) {
            roleNames = Util.appendString(roleNames, roleTable[j][1]);
            // A -1 title is stored as an empty string in both the table and roleTitles.
            if (roleTable[j][3].equals("-1")) {
                roleTable[j][3] = "";
            }
            roleTitles = Util.appendString(roleTitles, roleTable[j][3]);
            roleImages = Util.appendString(roleImages, roleTable[j][2]);
        }
        // Tips are read once. about.bin must contain a tips section, because tips.length is read
        // right after.
        if (tips == null) {
            if ((roleData = Util.getSection(Util.loadText("/bin/about.bin"), "tips:", "tipsEnd")) != null) {
                tips = Util.split(roleData, "\r\n");
            }
            tipIndex = (byte)Painter.random(0, tips.length);
        }
    }

    /**
     * Loads the sn.bin row whose column 0 equals targetSceneId into the scene fields and returns
     * true. When no row matches, it returns false with the per-scene fields already cleared. A
     * scene whose column 3 is not 1 is a maze: its layout comes from mazefile.bin, and its name,
     * id and two positions are picked at random.
     */
    public static boolean loadScene(int targetSceneId) {
        int index = 0;
        // Fields cleared here stay null for any scene whose columns do not set them.
        sceneName = null;
        sceneSpawnIds = null;
        mazeTable = null;
        mazePosX = null;
        mazePosY = null;
        sceneGoals = null;
        sceneTriggers = null;
        String data = Util.loadText("/bin/sn.bin");
        if (sceneData == null) {
            sceneData = Util.parseTable(data, "data:", "dataEnd", null, "\t");
        }
        boolean found = false;
        for (int i = 0; i < sceneData.length; i++) {
            if (Util.parseShort(sceneData[i][0]) == targetSceneId) {
                index = i;
                found = true;
                break;
            }
        }
        if (found) {
            sceneType = Util.parseByte(sceneData[index][3]);
            if (sceneData[index].length > 12) {
                battleRounds = Util.parseByte(sceneData[index][12]);
            } else {
                System.out.println("Sn Thiếu một vài trường cảnh chiến đấu");
            }
            if (sceneType != 1) {
                mazeName = null;
                mazeDoors = null;
                mazeExits = null;
                mazeGoal = null;
                mazeRoomIds = null;
                mazeStart = null;
                String mazefileData = Util.loadText("/bin/mazefile.bin");
                String[][] mazefileTable = Util.parseTable(mazefileData, "fuben:", "fubenEnd", null, "\t");
                int i = 0;
                for (int j = 0; mazefileTable != null && j < mazefileTable.length; j++) {
                    // The mazefile row is found by matching its column 0 with the scene's column
                    // 2. With no match, row 0 is used.
                    if (mazefileTable[j][0].equals(sceneData[index][2])) {
                        i = j;
                        break;
                    }
                }
                // Mazefile columns: 1 name, 2 width, 3 the key of a maze table row, 4 height, 5
                // room ids, 6 exits, 7 start, 8 goal, and 9 doors or -1.
                mazeName = mazefileTable[i][1];
                mazeWidth = Util.parseByte(mazefileTable[i][2]);
                mazeHeight = Util.parseByte(mazefileTable[i][4]);
                mazeRoomIds = Util.split(mazefileTable[i][5], ",");
                // Exits are separated by | and each exit's numbers by commas; every exit becomes
                // one row of mazeExits.
                String[] mazeExitData = Util.split(mazefileTable[i][6], "|");
                for (int j = 0; mazeExitData != null && j < mazeExitData.length; j++) {
                    short[] exitPos = Util.splitShorts(mazeExitData[j], ",");
                    mazeExits = Util.appendRow(mazeExits, exitPos);
                }
                mazeStart = Util.splitShorts(mazefileTable[i][7], ",");
                mazeGoal = Util.splitShorts(mazefileTable[i][8], ",");
                if (!mazefileTable[i][9].equals("-1")) {
                    mazeDoors = Util.split(mazefileTable[i][9], "|");
                }
                // sceneVariant is chosen only when a maze is entered from outside: mazeHeight when
                // MapScene.entryPos is 2, otherwise 1. Moving between maze scenes keeps it.
                if (!mazeMode) {
                    sceneVariant = (MapScene.entryPos == 2) ? mazeHeight : 1;
                }
                int mazeIndex = 0;
                mazeTable = Util.parseTable(mazefileData, "maze:", "mazeEnd", null, "\t");
                int k;
                for (k = 0; k < mazeTable.length; k++) {
                    if (mazeTable[k][0].equals(mazefileTable[i][3])) {
                        mazeIndex = k;
                        break;
                    }
                }
                String[] sceneNames = Util.split(mazeTable[mazeIndex][1], ",");
                // One random index picks the scene name from column 1, the scene id from column 2
                // and the position lists below, so all three agree.
                int randomIndex = Painter.random(0, sceneNames.length);
                sceneName = sceneNames[randomIndex];
                sceneId = (Util.split(mazeTable[mazeIndex][2], ","))[randomIndex];
                String[] mazePosData = Util.parseLines(mazefileData, "mazepos:", "mazeposEnd", "=");
                // Column 3 of the maze row is a line number in the mazepos section. That line
                // holds the X lists and the next line the Y lists, with one #-separated list per
                // scene name.
                k = Util.parseInt(mazeTable[mazeIndex][3]);
                String[] mazePosXTemp = Util.split(mazePosData[k], "#");
                String[] mazePosYTemp = Util.split(mazePosData[k + 1], "#");
                String[] mazePositions = Util.split(mazePosXTemp[randomIndex], "|");
                // Painter.pickTwo chooses two indexes among the |-separated positions. The same
                // two indexes are used for X and Y, so each pair is one point.
                int[] mazePathIndices = Painter.pickTwo(mazePositions.length - 1);
                mazePosX = Util.appendString(mazePosX, mazePositions[mazePathIndices[0]]);
                mazePosX = Util.appendString(mazePosX, mazePositions[mazePathIndices[1]]);
                mazePositions = Util.split(mazePosYTemp[randomIndex], "|");
                mazePosY = Util.appendString(mazePosY, mazePositions[mazePathIndices[0]]);
                mazePosY = Util.appendString(mazePosY, mazePositions[mazePathIndices[1]]);
                mazeMode = true;
            } else {
                sceneName = sceneData[index][2];
                sceneId = String.valueOf(targetSceneId);
                sceneVariant = 0;
                mazeMode = false;
            }
            currentMusic = sceneData[index][1];
            // A variant of 1 appends 1 to the music name. Ordinary scenes set sceneVariant to 0
            // and keep the name as it is.
            if (sceneVariant > 0) {
                currentMusic = currentMusic + sceneVariant;
            }
            mapId = (short) targetSceneId;
            sceneCategory = sceneData[index][4];
            // Columns 5 to 11 use -1 for none. This gives null fields, or 0 for column 11.
            if (sceneData[index][5].equals("-1")) {
                sceneSpawnIds = null;
            } else {
                sceneSpawnIds = Util.splitShorts(sceneData[index][5], ",");
            }
            if (sceneData[index][6].equals("-1")) {
                sceneFlags = null;
            } else {
                sceneFlags = Util.splitBytes(sceneData[index][6], ",");
            }
            if (sceneData[index][7].equals("-1")) {
                sceneBackground = null;
            } else {
                sceneBackground = sceneData[index][7];
            }
            if (sceneData[index][8].equals("-1")) {
                sceneRewards = null;
            } else {
                sceneRewards = Util.splitShorts(sceneData[index][8], ",");
            }
            if (sceneData[index][9].equals("-1")) {
                sceneGoals = null;
            } else {
                sceneGoals = Util.split(sceneData[index][9], ",");
            }
            if (sceneData[index][10].equals("-1")) {
                sceneTriggers = null;
            } else {
                sceneTriggers = Util.split(sceneData[index][10], "|");
            }
            if (sceneData[index][11].equals("-1")) {
                sceneLocked = 0;
            } else {
                sceneLocked = Util.parseByte(sceneData[index][11]);
            }
            if (colorTable == null) {
                colorTable = Util.loadText("/bin/colorTable.bin");
            }
            return true;
        }
        System.out.println("Số liệu tràng cảnh không tồn tại");
        return false;
    }

    /**
     * Returns the cached RoleData for roleId, or null when no entry matches or the cache is null.
     */
    public static RoleData findRoleData(int roleId) {
        for (int i = 0; roleDatas != null && i < roleDatas.length; i++) {
            if (roleDatas[i].roleId == roleId) {
                return roleDatas[i];
            }
        }
        return null;
    }

    /**
     * Parses entries of the form index,delta separated by | and adds each delta to stats[index].
     * For example, 7,2|9,-1 adds 2 to stats[7] and subtracts 1 from stats[9]. Each index must fall
     * inside the stats array.
     */
    public static void applyStatModifiers(PetData petData, String statStr) {
        String[] attrParts = Util.split(statStr, "|");
        for (int i = 0; i < attrParts.length; i++) {
            short[] parsed = Util.splitShorts(attrParts[i], ",");
            petData.stats[parsed[0]] += parsed[1];
        }
    }

    /**
     * Rounds totalSlots / itemsPerRow up. With 15 slots and 4 per row, 15 / 4 is 3 with remainder
     * 3, so rows becomes 4. itemsPerRow must not be 0.
     */
    public static void computeRows(byte itemsPerRow) {
        byte rows = (byte)(totalSlots / itemsPerRow);
        if ((byte)(totalSlots % itemsPerRow) > 0) {
            rows++;
        }
        rowsPerPage = rows;
    }

    // Places each follower on the leader's path, rowsPerPage steps behind the previous one.
    public static void updatePartyPositions() {
        // Follower k (k = 1, 2, ...) reads leader path entry k * rowsPerPage - 1. With rowsPerPage
        // 4, the first follower stands at entry 3 and the second at entry 7. The path must have
        // enough entries, and each entry holds x, y and facing.
        int lastPetIndex = 0;
        short[][] leaderPath = partyMembers[0].path;
        for (int i = 0; partyMembers != null && i < partyMembers.length; i++) {
            if (i != 0) {
                partyMembers[i].x = leaderPath[(lastPetIndex + 1) * rowsPerPage - 1][0];
                partyMembers[i].y = leaderPath[(lastPetIndex + 1) * rowsPerPage - 1][1];
                partyMembers[i].setFacing(leaderPath[(lastPetIndex + 1) * rowsPerPage - 1][2]);
                // Frame 0 resets each follower's animation after the jump to its new place.
                partyMembers[i].animation.setFrame(0);
                lastPetIndex++;
            }
        }
    }

    /**
     * Counts inventory rows, not quantities, whose item falls in the same category as itemId. The
     * categories are: type 1 alone, types 2 and 5 together, and types 3 and 4 together; any other
     * type counts 0. addItem compares the result with Settings.goodsMaxNum. Every id involved must
     * be in item.bin, because an unknown id gives index -1.
     */
    public static int countItemsOfType(int itemId) {
        int count = 0;
        if (inventory != null) {
            int idx = indexOfItem(itemId);
            short thisType = itemTypes[idx];
            for (int j = 0; j < inventory.length; j++) {
                idx = indexOfItem(inventory[j][0]);
                short otherType = itemTypes[idx];
                if (thisType == 1) {
                    if (otherType == 1) {
                        count++;
                    }
                } else if (thisType == 2 || thisType == 5) {
                    if (otherType == 2 || otherType == 5) {
                        count++;
                    }
                } else if ((thisType == 3 || thisType == 4) && (otherType == 3 || otherType == 4)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Adds quantity to an existing row with the same id and caps the count at 99 with a message,
     * so 95 plus 10 stores 99. A new row is added only while the category has fewer rows than
     * Settings.goodsMaxNum. Stacking onto an existing row does not check that limit.
     */
    public static void addItem(int itemId, int quantity) {
        int typeCount = countItemsOfType(itemId);
        if (inventory == null) {
            if (typeCount < Settings.goodsMaxNum) {
                inventory = new short[1][2];
                inventory[0][0] = (short)itemId;
                inventory[0][1] = (short)quantity;
            } else {
                Game.instance.showMessage("Hành trang đã đủ", 10);
            }
        } else {
            boolean added = false;
            for (int i = 0; inventory != null && i < inventory.length; i++) {
                if (inventory[i][0] == itemId) {
                    if (inventory[i][1] + quantity > 99) {
                        inventory[i][1] = 99;
                        Game.instance.showMessage("Số lượng vật phẩm đã đạt hạn mức cao nhất", 10);
                    } else {
                        inventory[i][1] += quantity;
                    }
                    added = true;
                    break;
                }
            }
            if (!added) {
                if (typeCount < Settings.goodsMaxNum) {
                    short[][] tempArray;
                    System.arraycopy(inventory, 0, tempArray = new short[inventory.length + 1][2], 0, inventory.length);
                    tempArray[tempArray.length - 1][0] = (short)itemId;
                    tempArray[tempArray.length - 1][1] = (short)quantity;
                    inventory = tempArray;
                } else {
                    Game.instance.showMessage("Hành trang đã đủ", 10);
                }
            }
        }
    }

    /**
     * Takes quantity from rows with this id, in order, until it is covered; asking for more than
     * is held just empties them, so a row of 3 asked for 5 drops to 0. Afterwards every row with a
     * count of 0 or less is removed. The scan runs backwards so a removal does not shift rows not
     * yet checked.
     */
    public static void removeItem(int itemId, int quantity) {
        int remaining = quantity;
        if (inventory == null) {
            return;
        }
        int i = 0;
        while (remaining > 0 && i < inventory.length) {
            if (inventory[i][0] == itemId) {
                if (inventory[i][1] >= remaining) {
                    inventory[i][1] -= remaining;
                    remaining = 0;
                } else {
                    remaining -= inventory[i][1];
                    inventory[i][1] = 0;
                }
            }
            i++;
        }
        for (i = inventory.length - 1; i >= 0; i--) {
            if (inventory[i][1] <= 0) {
                inventory = Util.removeRow(inventory, i);
            }
        }
    }

    /**
     * Fills the parallel item arrays once, guarded by itemNames, and reuses itemTable when it is
     * already parsed. Columns: 0 id, 1 name, 2 icon name, 3 type, 4 buy price, 5 sell price, 6
     * itemAttack, 7 consumable flag, 8 script, 9 itemDefense, 10 itemRange, 11 description.
     */
    public static void loadItemTable() {
        if (itemNames == null) {
            if (itemTable == null) {
                String data = Util.loadText("/bin/item.bin");
                itemTable = Util.parseTable(data, "item", "itemend", null, "\t");
                Util.getSection(data, "itemDefaultAni:", "itemDefaultAniEnd");
            }
            for (int i = 0; i < itemTable.length; i++) {
                itemIds = Util.appendShort(itemIds, Util.parseInt(itemTable[i][0]));
                itemNames = Util.appendString(itemNames, itemTable[i][1]);
                itemTypes = Util.appendShort(itemTypes, Util.parseInt(itemTable[i][3]));
                itemBuyPrices = Util.appendShort(itemBuyPrices, Util.parseInt(itemTable[i][4]));
                itemSellPrices = Util.appendShort(itemSellPrices, Util.parseInt(itemTable[i][5]));
                itemAttack = Util.appendShort(itemAttack, Util.parseInt(itemTable[i][6]));
                itemConsumable = Util.appendShort(itemConsumable, Util.parseInt(itemTable[i][7]));
                itemScripts = Util.appendString(itemScripts, itemTable[i][8]);
                itemDefense = Util.appendShort(itemDefense, Util.parseInt(itemTable[i][9]));
                itemRange = Util.appendShort(itemRange, Util.parseInt(itemTable[i][10]));
                iconNames = Util.appendString(iconNames, itemTable[i][2]);
                itemDescriptions = Util.appendString(itemDescriptions, itemTable[i][11]);
            }
        }
    }

    /**
     * Loads one image per icon name from /icon/ with a .gf suffix, loading the item table first
     * when needed. icons is filled once and keeps the item row order.
     */
    public static void loadIcons() {
        if (iconNames == null) {
            loadItemTable();
        }
        if (icons == null) {
            short iconCount;
            icons = new Image[iconCount = (short)iconNames.length];
            for (int i = 0; i < iconCount; i++) {
                icons[i] = ImageLoader.loadImage("/icon/" + iconNames[i] + ".gf", 2);
            }
        }
    }

    /**
     * Writes the PetInfo totals into fixed indices 10 to 14 and 16 to 20. It then lowers the
     * current values stats[3] and stats[5] to the new maxima stats[10] and stats[11]: if a maximum
     * drops from 500 to 450 while the current value is 480, the current value becomes 450. Current
     * values below the maximum are not raised.
     */
    public static void syncPlayerStats(PetInfo petInfo) {
        petInfo.stats[14] = petInfo.totalAgility();
        petInfo.stats[12] = petInfo.totalAttack();
        petInfo.stats[13] = petInfo.totalDefense();
        petInfo.stats[10] = petInfo.totalMaxHp();
        petInfo.stats[11] = petInfo.totalMaxMp();
        petInfo.stats[16] = petInfo.totalPoints();
        petInfo.stats[17] = petInfo.totalMagicAttack();
        petInfo.stats[18] = petInfo.totalMagicDefense();
        petInfo.stats[19] = petInfo.totalHit();
        petInfo.stats[20] = petInfo.totalDodge();
        if (petInfo.stats[3] > petInfo.stats[10]) {
            petInfo.stats[3] = petInfo.stats[10];
        }
        if (petInfo.stats[5] > petInfo.stats[11]) {
            petInfo.stats[5] = petInfo.stats[11];
        }
    }

    /**
     * Returns the hero's pets that are not in battle, not resting and have stats[1] above 0, in
     * myPets order. Returns null rather than an empty array when none qualify.
     */
    public static PetData[] getReadyMonsters() {
        Vector readyPets = new Vector();
        PetData[] result;
        result = null;
        for (byte i = 0; myPets != null && i < myPets.length; i++) {
            if (myPets[i].ownerId == heroId && !myPets[i].inBattle && myPets[i].stats[1] > 0 && !myPets[i].resting) {
                readyPets.addElement(myPets[i]);
            }
        }
        if (readyPets.size() > 0) {
            result = new PetData[readyPets.size()];
            readyPets.copyInto(result);
        }
        return result;
    }

    /**
     * Converts each of the hero's in-battle pets with stats[1] above 0 into a PetInfo and appends
     * it to partyMembers itself. It then returns the joined members among the first four party
     * positions, or null when there are none.
     */
    public static PetInfo[] getActivePlayers() {
        Vector readyPlayers = new Vector();
        PetInfo[] result = null;
        int i;
        for (i = 0; myPets != null && i < myPets.length; i++) {
            if (myPets[i].ownerId == heroId && myPets[i].inBattle && myPets[i].stats[1] > 0) {
                PetInfo newPlayer = createPlayerFromMonster(myPets[i]);
                if (partyMembers == null) {
                    partyMembers = new PetInfo[1];
                } else {
                    PetInfo[] temp;
                    System.arraycopy(partyMembers, 0, temp = new PetInfo[partyMembers.length + 1], 0, partyMembers.length);
                    partyMembers = temp;
                }
                partyMembers[partyMembers.length - 1] = newPlayer;
            }
        }
        for (i = 0; i < 4 && i < partyMembers.length; i++) {
            if (partyMembers[i].joined) {
                readyPlayers.addElement(partyMembers[i]);
            }
        }
        if (readyPlayers.size() > 0) {
            result = new PetInfo[readyPlayers.size()];
            readyPlayers.copyInto(result);
        }
        return result;
    }

    /**
     * Maps the pet stats layout onto the character layout. [0] goes to [0]. The first pool's
     * current and maximum [1],[2] go to [3],[10], and the second pool's [4],[5] go to [5],[11].
     * [7],[9],[11] go to [12],[13],[14], and [13],[14],[15] go to [1],[2],[15]. applyBattleResults
     * copies them back with the reverse mapping.
     */
    public static PetInfo createPlayerFromMonster(PetData petData) {
        PetInfo petInfo;
        (petInfo = new PetInfo(Painter.createPetSprite(petData.petId, true))).joined = true;
        petInfo.name = petData.name;
        petInfo.elements = petData.elements;
        petInfo.stats = new int[PetInfo.statCount];
        petInfo.stats[0] = petData.stats[0];
        petInfo.stats[3] = petData.stats[1];
        petInfo.stats[10] = petData.stats[2];
        petInfo.stats[5] = petData.stats[4];
        petInfo.stats[11] = petData.stats[5];
        petInfo.stats[12] = petData.stats[7];
        petInfo.stats[13] = petData.stats[9];
        petInfo.stats[14] = petData.stats[11];
        petInfo.stats[1] = petData.stats[13];
        petInfo.stats[2] = petData.stats[14];
        petInfo.stats[15] = petData.stats[15];
        // The skill arrays are shared with the pet, not copied.
        petInfo.skillIds = petData.skillIds;
        petInfo.skills = petData.skills;
        // roleId carries the pet id, and onlyId is narrowed to a short; applyBattleResults uses
        // onlyId to find the pet again.
        petInfo.roleId = (short)petData.petId;
        petInfo.onlyId = (short)petData.onlyId;
        petInfo.equips = null;
        petInfo.equips = new EquipData[6];
        return petInfo;
    }

    /**
     * Creates one level-1 Skill per id, passing 4 as the third argument where buildPlayerSkills
     * passes the role id. Null ids give null.
     */
    private static Skill[] buildPetSkills(PetData petData) {
        if (petData.skillIds != null) {
            Skill[] skills;
            skills = new Skill[petData.skillIds.length];
            for (int i = 0; i < petData.skillIds.length; i++) {
                skills[i] = new Skill(petData.skillIds[i], 1, 4);
            }
            return skills;
        }
        return null;
    }

    /**
     * Same as buildPetSkills, but with the character's role id as the third Skill argument.
     */
    private static Skill[] buildPlayerSkills(PetInfo petInfo) {
        if (petInfo.skillIds != null) {
            Skill[] skills;
            skills = new Skill[petInfo.skillIds.length];
            for (int i = 0; i < petInfo.skillIds.length; i++) {
                skills[i] = new Skill(petInfo.skillIds[i], 1, petInfo.roleId);
            }
            return skills;
        }
        return null;
    }

    /**
     * Returns an array as long as equipIds, with an EquipData for each positive id and null for
     * each id of 0 or below.
     */
    private static EquipData[] buildEquipments(short[] equipIds) {
        if (equipIds == null) {
            System.out.println("Tinh Linh trang bị null");
            return null;
        }
        if (equipIds != null) {
            EquipData[] equipments = new EquipData[equipIds.length];
            for (int i = 0; i < equipIds.length; i++) {
                if (equipIds[i] > 0) {
                    equipments[i] = new EquipData(equipIds[i]);
                }
            }
            return equipments;
        }
        return null;
    }

    /**
     * Merges pets into the myPetDatas cache by onlyId. A matching entry has its fields replaced by
     * the pet's references but keeps its ownerId. A pet with no entry is appended only when its
     * petId is above 0. Because the arrays are shared, in-place changes to them show up in the
     * cache without another call.
     */
    public static void updateMyPets(PetData[] petDatas) {
        boolean found = false;
        for (int i = 0; petDatas != null && i < petDatas.length; i++) {
            found = false;
            for (int j = 0; myPetDatas != null && j < myPetDatas.length; j++) {
                if (myPetDatas[j].onlyId == petDatas[i].onlyId) {
                    found = true;
                    myPetDatas[j].stats = petDatas[i].stats;
                    myPetDatas[j].skillIds = petDatas[i].skillIds;
                    myPetDatas[j].skills = petDatas[i].skills;
                    myPetDatas[j].elements = petDatas[i].elements;
                    myPetDatas[j].name = petDatas[i].name;
                    myPetDatas[j].petId = petDatas[i].petId;
                    myPetDatas[j].inBattle = petDatas[i].inBattle;
                    myPetDatas[j].description = petDatas[i].description;
                    myPetDatas[j].grades = petDatas[i].implants;
                }
            }
            if (!found && petDatas[i].petId > 0) {
                if (myPetDatas == null) {
                    myPetDatas = new SpriteData[1];
                } else {
                    SpriteData[] temp;
                    System.arraycopy(myPetDatas, 0, temp = new SpriteData[myPetDatas.length + 1], 0, myPetDatas.length);
                    myPetDatas = temp;
                }
                myPetDatas[myPetDatas.length - 1] = new SpriteData();
                (myPetDatas[myPetDatas.length - 1]).stats = petDatas[i].stats;
                (myPetDatas[myPetDatas.length - 1]).petId = petDatas[i].petId;
                (myPetDatas[myPetDatas.length - 1]).skillIds = petDatas[i].skillIds;
                (myPetDatas[myPetDatas.length - 1]).skills = petDatas[i].skills;
                (myPetDatas[myPetDatas.length - 1]).name = petDatas[i].name;
                (myPetDatas[myPetDatas.length - 1]).elements = petDatas[i].elements;
                (myPetDatas[myPetDatas.length - 1]).onlyId = petDatas[i].onlyId;
                (myPetDatas[myPetDatas.length - 1]).inBattle = petDatas[i].inBattle;
                (myPetDatas[myPetDatas.length - 1]).description = petDatas[i].description;
                (myPetDatas[myPetDatas.length - 1]).ownerId = petDatas[i].ownerId;
                (myPetDatas[myPetDatas.length - 1]).grades = petDatas[i].implants;
            }
        }
    }

    /**
     * Merges characters into roleDatas by role id, but only for roles listed in column 1 of the
     * team.bin role table; others are skipped. An existing entry gets new stats, skills,
     * equipment, attributes, elements and stage, and keeps its stored x, y and facing. A new entry
     * also takes the current position; it is created only for a role id above 0, and the id is
     * stored as a byte.
     */
    public static void updateRoleDatas(PetInfo[] petInfoArray) {
        if (teamTable == null) {
            teamTable = Util.parseTable(Util.loadText("/bin/team.bin"), "role:", "roleEnd", null, "\t");
        }
        boolean found = false;
        for (int p = 0; petInfoArray != null && p < petInfoArray.length; p++) {
            found = false;
            byte petIndex = -1;
            for (int i = 0; i < teamTable.length; i++) {
                if (Util.parseInt(teamTable[i][1]) == petInfoArray[p].roleId) {
                    petIndex = (byte) i;
                    break;
                }
            }
            if (petInfoArray[p] != null && petIndex >= 0) {
                for (int j = 0; roleDatas != null && j < roleDatas.length; j++) {
                    if (roleDatas[j].roleId == petInfoArray[p].roleId) {
                        found = true;
                        roleDatas[j].stats = petInfoArray[p].stats;
                        roleDatas[j].skillIds = petInfoArray[p].skillIds;
                        roleDatas[j].skills = petInfoArray[p].skills;
                        roleDatas[j].equipIds = petInfoArray[p].equipIds;
                        roleDatas[j].equips = petInfoArray[p].equips;
                        roleDatas[j].attrTable = petInfoArray[p].attrTable;
                        roleDatas[j].elements = petInfoArray[p].elements;
                        roleDatas[j].stage = petInfoArray[p].stage;
                        break;
                    }
                }
                if (!found && petInfoArray[p].roleId > 0) {
                    if (roleDatas == null) {
                        roleDatas = new RoleData[1];
                    } else {
                        RoleData[] temp;
                        System.arraycopy(roleDatas, 0, temp = new RoleData[roleDatas.length + 1], 0, roleDatas.length);
                        roleDatas = temp;
                    }
                    roleDatas[roleDatas.length - 1] = new RoleData();
                    (roleDatas[roleDatas.length - 1]).roleId = (byte)petInfoArray[p].roleId;
                    (roleDatas[roleDatas.length - 1]).stats = petInfoArray[p].stats;
                    (roleDatas[roleDatas.length - 1]).attrTable = petInfoArray[p].attrTable;
                    (roleDatas[roleDatas.length - 1]).skillIds = petInfoArray[p].skillIds;
                    (roleDatas[roleDatas.length - 1]).skills = petInfoArray[p].skills;
                    (roleDatas[roleDatas.length - 1]).equipIds = petInfoArray[p].equipIds;
                    (roleDatas[roleDatas.length - 1]).equips = petInfoArray[p].equips;
                    (roleDatas[roleDatas.length - 1]).x = petInfoArray[p].x;
                    (roleDatas[roleDatas.length - 1]).y = petInfoArray[p].y;
                    (roleDatas[roleDatas.length - 1]).facing = petInfoArray[p].facing;
                    (roleDatas[roleDatas.length - 1]).elements = petInfoArray[p].elements;
                    (roleDatas[roleDatas.length - 1]).stage = petInfoArray[p].stage;
                }
            }
        }
    }

    /**
     * Copies battle results back onto the myPets entries with matching onlyId, starting at index 1
     * so element 0 is never treated as a pet. The copy reverses the mapping of
     * createPlayerFromMonster and then refreshes the cache entry through updateMyPets. Entries
     * without a matching pet are skipped.
     */
    public static void applyBattleResults(PetInfo[] petInfoArray) {
        PetData tempPet = new PetData();
        for (int i = 1; petInfoArray != null && i < petInfoArray.length; i++) {
            if (petInfoArray[i] != null) {
                System.out.println("Cập nhật số liệu chiến đấu" + petInfoArray[i].onlyId);
                boolean found = false;
                for (int j = 0; myPets != null && j < myPets.length; j++) {
                    System.out.println("GameData.myPet[j].onlyId" + myPets[j].onlyId);
                    if (petInfoArray[i].onlyId == myPets[j].onlyId) {
                        found = true;
                        tempPet = myPets[j];
                        System.out.println("Tìm được sủng vật" + tempPet.name);
                        break;
                    }
                }
                if (found) {
                    (tempPet).petId = petInfoArray[i].roleId;
                    (tempPet).stats[0] = petInfoArray[i].stats[0];
                    (tempPet).stats[1] = petInfoArray[i].stats[3];
                    (tempPet).stats[2] = petInfoArray[i].stats[10];
                    (tempPet).stats[4] = petInfoArray[i].stats[5];
                    (tempPet).stats[5] = petInfoArray[i].stats[11];
                    (tempPet).stats[7] = petInfoArray[i].stats[12];
                    (tempPet).stats[9] = petInfoArray[i].stats[13];
                    (tempPet).stats[11] = petInfoArray[i].stats[14];
                    (tempPet).stats[13] = petInfoArray[i].stats[1];
                    (tempPet).stats[14] = petInfoArray[i].stats[2];
                    (tempPet).stats[15] = petInfoArray[i].stats[15];
                    (tempPet).skills = petInfoArray[i].skills;
                    PetData[] updateArray = new PetData[]{tempPet};
                    updateMyPets(updateArray);
                }
            }
        }
    }

    /**
     * Adds each growth value to its maximum: [3] to [2], [6] to [5], [8] to [7], [10] to [9] and
     * [12] to [11]. A maximum of 120 with growth 7 becomes 127. The current values [1] and [4] are
     * left as they are.
     */
    public static void applyGrowth(PetData petData) {
        petData.stats[2] = petData.stats[2] + petData.stats[3];
        petData.stats[5] = petData.stats[5] + petData.stats[6];
        petData.stats[7] = petData.stats[7] + petData.stats[8];
        petData.stats[9] = petData.stats[9] + petData.stats[10];
        petData.stats[11] = petData.stats[11] + petData.stats[12];
        PetData[] single = new PetData[]{petData};
        updateMyPets(single);
    }

    /**
     * Adds the growth values of the myPets entry with the same onlyId to the character's maxima at
     * indices 10 to 14, stopping at the first match. Without a match, nothing changes.
     */
    public static void applyPetGrowth(PetInfo petInfo) {
        for (int i = 0; myPets != null && i < myPets.length; i++) {
            if (petInfo.onlyId == myPets[i].onlyId) {
                petInfo.stats[10] = petInfo.stats[10] + myPets[i].stats[3];
                petInfo.stats[11] = petInfo.stats[11] + myPets[i].stats[6];
                petInfo.stats[12] = petInfo.stats[12] + myPets[i].stats[8];
                petInfo.stats[13] = petInfo.stats[13] + myPets[i].stats[10];
                petInfo.stats[14] = petInfo.stats[14] + myPets[i].stats[12];
                return;
            }
        }
    }

    /**
     * Records the summary for slot 0, 1 or 2, then rewrites the summary store with all three
     * slots. The time comes from Calendar in GMT+8, whose month is 0-based; hence the + 1, so
     * March is stored as 3.
     */
    public static boolean saveSlot(byte slotIndex) {
        slotUsed[slotIndex] = 1;
        // Summary fields come from sceneName, heroId and partyMembers[0].stats[0], so the party
        // must not be empty.
        slotNames[slotIndex] = sceneName;
        slotHeroIds[slotIndex] = heroId;
        slotLeaderLevels[slotIndex] = (short)partyMembers[0].stats[0];
        Calendar calendar;
        // Calendar field numbers 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
        // HOUR_OF_DAY, MINUTE and SECOND.
        int year = (calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))).get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        slotYears[slotIndex] = (short)year;
        slotMonths[slotIndex] = (byte)(month + 1);
        slotDays[slotIndex] = (byte)day;
        slotHours[slotIndex] = (byte)hour;
        slotMinutes[slotIndex] = (byte)minute;
        slotSeconds[slotIndex] = (byte)second;
        RecordStore recordStore = null;
        // Opening with create true makes sure the store exists, and closing it allows
        // deleteRecordStore. Reopening then yields an empty store, so the single addRecord below
        // leaves exactly one record for loadSettings to read first.
        try {
            (recordStore = RecordStore.openRecordStore(GameData.saveSlot0Name, true)).closeRecordStore();
            RecordStore.deleteRecordStore(GameData.saveSlot0Name);
            recordStore = RecordStore.openRecordStore(GameData.saveSlot0Name, true);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            // Layout per slot: a used byte, then name, hero id, level, year and five time bytes, but
            // only when used is 1. loadSettings reads the same layout.
            for (int i = 0; i < 3; i++) {
                dataOutputStream.writeByte(slotUsed[i]);
                if (slotUsed[i] == 1) {
                    dataOutputStream.writeUTF(slotNames[i]);
                    dataOutputStream.writeShort(slotHeroIds[i]);
                    dataOutputStream.writeShort(slotLeaderLevels[i]);
                    dataOutputStream.writeShort(slotYears[i]);
                    dataOutputStream.writeByte(slotMonths[i]);
                    dataOutputStream.writeByte(slotDays[i]);
                    dataOutputStream.writeByte(slotHours[i]);
                    dataOutputStream.writeByte(slotMinutes[i]);
                    dataOutputStream.writeByte(slotSeconds[i]);
                }
            }
            byte[] saveData = outputStream.toByteArray();
            recordStore.addRecord(saveData, 0, saveData.length);
            recordStore.closeRecordStore();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the ShopScreen record written by writeRecordStore from the named store, in the same
     * field order. Opening with create true turns a missing store into an empty one, and the
     * method then returns false.
     */
    public static boolean loadSaveSlot(String saveSlotName) {
        RecordStore recordStore = null;
        RecordEnumeration recordEnum = null;
        byte[] saveData = null;
        try {
            if ((recordEnum = (recordStore = RecordStore.openRecordStore(saveSlotName, true)).enumerateRecords(null, null, false)).hasNextElement()) {
                saveData = recordStore.getRecord(recordEnum.nextRecordId());
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        if (saveData != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(saveData);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                ShopScreen.notice = dataInputStream.readUTF();
                ShopScreen.statusText = dataInputStream.readUTF();
                ShopScreen.bonusActive = (dataInputStream.readByte() == 1);
                ShopScreen.boostEnabled = (dataInputStream.readByte() == 1);
                ShopScreen.upgradeUnlocked = (dataInputStream.readByte() == 1);
                ShopScreen.level = dataInputStream.readByte();
                ShopScreen.amountSpent = dataInputStream.readInt();
                smsFlag = dataInputStream.readByte();
                recordStore.closeRecordStore();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Reads a full game record; the field order matches saveGame.
    private static boolean readRecordStore(String saveSlotName) {
        RecordStore recordStore = null;
        RecordEnumeration recordEnum;
        byte[] saveData;
        recordEnum = null;
        saveData = null;
        try {
            // Opening with create false makes a missing store throw RecordStoreNotFoundException,
            // which is printed and leads to false. Only the first record is read.
            if ((recordEnum = (recordStore = RecordStore.openRecordStore(saveSlotName, false)).enumerateRecords(null, null, false)).hasNextElement()) {
                saveData = recordStore.getRecord(recordEnum.nextRecordId());
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        if (saveData != null) {
            ByteArrayInputStream byteArrayInputStream;
            DataInputStream dataInputStream;
            byteArrayInputStream = new ByteArrayInputStream(saveData);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                saveVersion = dataInputStream.readByte();
                heroLevel = dataInputStream.readShort();
                // The saved music setting takes effect at once, starting or stopping the music.
                if (GameConfig.musicPlaying = (dataInputStream.readByte() == 1)) {
                    System.out.println("true");
                    MapScene.playMusic();
                } else {
                    System.out.println("false");
                    MapScene.stopMusic();
                }
                short i;
                // Lists are stored as a count followed by that many values. For these four lists,
                // a count of 0 sets the field to null.
                if ((i = dataInputStream.readShort()) > 0) {
                    heroStats = new short[i];
                    for (int b = 0; b < i; b++) {
                        heroStats[b] = dataInputStream.readShort();
                    }
                } else {
                    heroStats = null;
                }
                if ((i = dataInputStream.readShort()) > 0) {
                    heroSkills = new short[i];
                    for (int b = 0; b < i; b++) {
                        heroSkills[b] = dataInputStream.readShort();
                    }
                } else {
                    heroSkills = null;
                }
                if ((i = dataInputStream.readShort()) > 0) {
                    eventIds = new int[i];
                    for (int j = 0; j < i; j++) {
                        // Events were written as shorts and are widened back to int here.
                        eventIds[j] = dataInputStream.readShort();
                    }
                } else {
                    eventIds = null;
                }
                if ((i = dataInputStream.readShort()) > 0) {
                    taskFlags = new short[i];
                    for (int b = 0; b < i; b++) {
                        taskFlags[b] = dataInputStream.readShort();
                    }
                } else {
                    taskFlags = null;
                }
                // For taskIds, doneTaskIds, teamIds, petIds, petLevels and inventory, a count of 0
                // leaves the field's previous value.
                if ((i = dataInputStream.readShort()) > 0) {
                    taskIds = new short[i];
                    for (int b = 0; b < i; b++) {
                        taskIds[b] = dataInputStream.readShort();
                    }
                }
                if ((i = dataInputStream.readShort()) > 0) {
                    doneTaskIds = new short[i];
                    for (int b = 0; b < i; b++) {
                        doneTaskIds[b] = dataInputStream.readShort();
                    }
                }
                // These three counts are single bytes, matching the writeByte counts in saveGame.
                if ((i = dataInputStream.readByte()) > 0) {
                    teamIds = new byte[i];
                    for (int b = 0; b < teamIds.length; b++) {
                        teamIds[b] = dataInputStream.readByte();
                    }
                }
                if ((i = dataInputStream.readByte()) > 0) {
                    petIds = new short[i];
                    for (int b = 0; b < petIds.length; b++) {
                        petIds[b] = dataInputStream.readShort();
                    }
                }
                if ((i = dataInputStream.readByte()) > 0) {
                    petLevels = new int[i];
                    for (int b = 0; b < petLevels.length; b++) {
                        petLevels[b] = dataInputStream.readInt();
                    }
                }
                if ((i = dataInputStream.readShort()) > 0) {
                    inventory = new short[i][2];
                    for (int j = 0; j < inventory.length; j++) {
                        inventory[j][0] = dataInputStream.readShort();
                        inventory[j][1] = dataInputStream.readShort();
                    }
                }
                // Six bag lists follow, each starting with a short count of entries. Each entry
                // begins with a byte id. A positive id is followed by a byte that is read and
                // dropped, a level byte and twelve shorts. An id of 0 or below stands alone and
                // leaves a null EquipData.
                equipIds = new short[6][];
                equipEnhance = new EquipData[6][];
                for (int b = 0; b < 6; b++) {
                    if ((i = dataInputStream.readShort()) > 0) {
                        equipIds[b] = new short[i];
                        equipEnhance[b] = new EquipData[i];
                        for (int b1 = 0; b1 < i; b1++) {
                            if ((equipIds[b][b1] = (short) dataInputStream.readByte()) > 0) {
                                dataInputStream.readByte();
                                equipEnhance[b][b1] = new EquipData(equipIds[b][b1]);
                                equipEnhance[b][b1].level = dataInputStream.readByte();
                                equipEnhance[b][b1].hp = dataInputStream.readShort();
                                equipEnhance[b][b1].mp = dataInputStream.readShort();
                                equipEnhance[b][b1].attack = dataInputStream.readShort();
                                equipEnhance[b][b1].defense = dataInputStream.readShort();
                                equipEnhance[b][b1].agility = dataInputStream.readShort();
                                equipEnhance[b][b1].magicAttack = dataInputStream.readShort();
                                equipEnhance[b][b1].magicDefense = dataInputStream.readShort();
                                equipEnhance[b][b1].hit = dataInputStream.readShort();
                                equipEnhance[b][b1].dodge = dataInputStream.readShort();
                                equipEnhance[b][b1].critical = dataInputStream.readShort();
                                equipEnhance[b][b1].price = dataInputStream.readShort();
                                equipEnhance[b][b1].durability = dataInputStream.readShort();
                            }
                        }
                    }
                }
                if ((money = dataInputStream.readInt()) < 0) {
                    money = 99999;
                }
                // Each character is stored as: role id byte; stat count byte and int stats; four
                // element bytes; a 4 by 5 attribute table; a skill count byte, each skill as short
                // id, byte level, int exp, int maxExp and byte levelRate; equipment in the bag
                // format; x and y shorts; then facing and stage bytes.
                if ((i = (short) dataInputStream.readByte()) > 0) {
                    roleDatas = new RoleData[i];
                    for (int b = 0; roleDatas != null && b < roleDatas.length; b++) {
                        roleDatas[b] = new RoleData();
                        roleDatas[b].roleId = dataInputStream.readByte();
                        if ((i = dataInputStream.readByte()) > 0) {
                            roleDatas[b].stats = new int[i];
                            for (int b1 = 0; b1 < i; b1++) {
                                roleDatas[b].stats[b1] = dataInputStream.readInt();
                            }
                        }
                        // Exactly four element bytes and a 4 by 5 table are read back, while
                        // saveGame writes whatever lengths the arrays have. Those arrays must
                        // therefore keep these sizes.
                        roleDatas[b].elements = new byte[4];
                        for (int b1 = 0; b1 < 4; b1++) {
                            roleDatas[b].elements[b1] = dataInputStream.readByte();
                        }
                        roleDatas[b].attrTable = new byte[4][5];
                        for (int b1 = 0; b1 < 4; b1++) {
                            for (int b2 = 0; b2 < 5; b2++) {
                                roleDatas[b].attrTable[b1][b2] = dataInputStream.readByte();
                            }
                        }
                        if ((i = (short)dataInputStream.readByte()) > 0) {
                            roleDatas[b].skillIds = new short[i];
                            roleDatas[b].skills = new Skill[i];
                            for (int b1 = 0; b1 < roleDatas[b].skillIds.length; b1++) {
                                roleDatas[b].skillIds[b1] = dataInputStream.readShort();
                                roleDatas[b].skills[b1] = new Skill();
                                roleDatas[b].skills[b1].id = roleDatas[b].skillIds[b1];
                                roleDatas[b].skills[b1].level = dataInputStream.readByte();
                                roleDatas[b].skills[b1].exp = dataInputStream.readInt();
                                roleDatas[b].skills[b1].maxExp = dataInputStream.readInt();
                                roleDatas[b].skills[b1].levelRate = dataInputStream.readByte();
                            }
                        }
                        if ((i = dataInputStream.readShort()) > 0) {
                            roleDatas[b].equipIds = new short[i];
                            roleDatas[b].equips = new EquipData[i];
                            for (int b1 = 0; b1 < roleDatas[b].equipIds.length; b1++) {
                                if ((roleDatas[b].equipIds[b1] = (short) dataInputStream.readByte()) > 0) {
                                    dataInputStream.readByte();
                                    roleDatas[b].equips[b1] = new EquipData(roleDatas[b].equipIds[b1]);
                                    roleDatas[b].equips[b1].level = dataInputStream.readByte();
                                    roleDatas[b].equips[b1].hp = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].mp = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].attack = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].defense = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].agility = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].magicAttack = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].magicDefense = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].hit = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].dodge = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].critical = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].price = dataInputStream.readShort();
                                    roleDatas[b].equips[b1].durability = dataInputStream.readShort();
                                }
                            }
                        }
                        roleDatas[b].x = dataInputStream.readShort();
                        roleDatas[b].y = dataInputStream.readShort();
                        roleDatas[b].facing = dataInputStream.readByte();
                        roleDatas[b].stage = dataInputStream.readByte();
                    }
                }
                // Each pet is stored as: int petId; UTF name; stat count byte and int stats;
                // inBattle boolean; four element bytes; skills as for characters; int onlyId; UTF
                // description; owner byte; a 2 by 2 grade table.
                if ((i = (short)dataInputStream.readByte()) > 0) {
                    myPetDatas = new SpriteData[i];
                    for (int b = 0; myPetDatas != null && b < myPetDatas.length; b++) {
                        myPetDatas[b] = new SpriteData();
                        myPetDatas[b].petId = dataInputStream.readInt();
                        myPetDatas[b].name = dataInputStream.readUTF();
                        if ((i = dataInputStream.readByte()) > 0) {
                            myPetDatas[b].stats = new int[i];
                            for (int b1 = 0; b1 < i; b1++) {
                                myPetDatas[b].stats[b1] = dataInputStream.readInt();
                            }
                        }
                        myPetDatas[b].inBattle = dataInputStream.readBoolean();
                        myPetDatas[b].elements = new byte[4];
                        for (int b1 = 0; b1 < 4; b1++) {
                            myPetDatas[b].elements[b1] = dataInputStream.readByte();
                        }
                        if ((i = (short)dataInputStream.readByte()) > 0) {
                            myPetDatas[b].skillIds = new short[i];
                            myPetDatas[b].skills = new Skill[i];
                            for (int b1 = 0; b1 < i; b1++) {
                                myPetDatas[b].skillIds[b1] = dataInputStream.readShort();
                                myPetDatas[b].skills[b1] = new Skill();
                                myPetDatas[b].skills[b1].id = myPetDatas[b].skillIds[b1];
                                myPetDatas[b].skills[b1].level = dataInputStream.readByte();
                                myPetDatas[b].skills[b1].exp = dataInputStream.readInt();
                                myPetDatas[b].skills[b1].maxExp = dataInputStream.readInt();
                                myPetDatas[b].skills[b1].levelRate = dataInputStream.readByte();
                            }
                        }
                        myPetDatas[b].onlyId = dataInputStream.readInt();
                        myPetDatas[b].description = dataInputStream.readUTF();
                        myPetDatas[b].ownerId = dataInputStream.readByte();
                        myPetDatas[b].grades = new byte[2][2];
                        for (int b1 = 0; b1 < 2; b1++) {
                            myPetDatas[b].grades[b1][0] = dataInputStream.readByte();
                            myPetDatas[b].grades[b1][1] = dataInputStream.readByte();
                        }
                    }
                }
                // The trailing fields follow in the order saveGame writes them. roleNames must
                // already be loaded, because its element 0 is overwritten.
                heroId = dataInputStream.readShort();
                if ((i = dataInputStream.readShort()) > 0) {
                    seenPetIds = new short[i];
                    for (int b1 = 0; b1 < seenPetIds.length; b1++) {
                        seenPetIds[b1] = dataInputStream.readShort();
                    }
                } else {
                    seenPetIds = null;
                }
                if ((i = dataInputStream.readShort()) > 0) {
                    // The flag array takes the saved length rather than a fixed size.
                    petNewFlags = new boolean[i];
                    for (int b = 0; b < i; b++) {
                        petNewFlags[b] = (dataInputStream.readByte() == 1);
                    }
                } else {
                    petNewFlags = null;
                }
                liveBackScene = dataInputStream.readShort();
                liveBackPos = dataInputStream.readByte();
                ShopScreen.rewardClaimed = dataInputStream.readBoolean();
                rewardLevel = (byte) (ShopScreen.rewardClaimed ? 2 : 0);
                stepCount = dataInputStream.readInt();
                roleNames[0] = dataInputStream.readUTF();
                taskCounter = dataInputStream.readInt();
                recordStore.closeRecordStore();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
                return false;
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
                return false;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                return false;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                return false;
            }
            saveLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * Rewrites the named store with one record of ShopScreen fields: two UTF strings, three flag
     * bytes, a level byte, the amount as an int, and smsFlag. Both strings must be non-null,
     * because writeUTF throws a NullPointerException on null. The open, close, delete and reopen
     * steps leave a single record, as in saveSlot.
     */
    public static boolean writeRecordStore(String saveSlotName) {
        RecordStore recordStore = null;
        try {
            (recordStore = RecordStore.openRecordStore(saveSlotName, true)).closeRecordStore();
            RecordStore.deleteRecordStore(saveSlotName);
            recordStore = RecordStore.openRecordStore(saveSlotName, true);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            dataOutputStream.writeUTF(ShopScreen.notice);
            dataOutputStream.writeUTF(ShopScreen.statusText);
            dataOutputStream.writeByte(ShopScreen.bonusActive ? 1 : 0);
            dataOutputStream.writeByte(ShopScreen.boostEnabled ? 1 : 0);
            dataOutputStream.writeByte(ShopScreen.upgradeUnlocked ? 1 : 0);
            dataOutputStream.writeByte(ShopScreen.level);
            dataOutputStream.writeInt(ShopScreen.amountSpent);
            dataOutputStream.writeByte(smsFlag);
            byte[] saveData = outputStream.toByteArray();
            recordStore.addRecord(saveData, 0, saveData.length);
            recordStore.closeRecordStore();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Writes a full game record; the field order matches readRecordStore.
    public static boolean saveGame(byte saveSlotIndex) {
        // The ShopScreen record goes to its own store first, whatever the slot.
        writeRecordStore(smsSaveName);
        // Party members and live pets are pushed into roleDatas and myPetDatas first, because the
        // record below is written from those caches.
        updateRoleDatas(partyMembers);
        updateMyPets(myPets);
        RecordStore recordStore = null;
        // Slot indexes 0, 1 and 2 choose the three game stores; any other index uses the first.
        String saveFileName = saveSlot1Name;
        if (saveSlotIndex == 0) {
            saveFileName = saveSlot1Name;
        } else if (saveSlotIndex == 1) {
            saveFileName = saveSlot2Name;
        } else if (saveSlotIndex == 2) {
            saveFileName = saveSlot3Name;
        }
        try {
            (recordStore = RecordStore.openRecordStore(saveFileName, true)).closeRecordStore();
            RecordStore.deleteRecordStore(saveFileName);
            recordStore = RecordStore.openRecordStore(saveFileName, true);
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            dataOutputStream.writeByte(saveVersion);
            dataOutputStream.writeShort(heroLevel);
            dataOutputStream.writeByte(GameConfig.musicPlaying ? 1 : 0);
            // Each list is written as a short count followed by its values. A null list writes a
            // count of 0, which readRecordStore turns into null for some lists and into the
            // previous value for others.
            short statsLength = (short)((heroStats != null) ? heroStats.length : 0);
            dataOutputStream.writeShort(statsLength);
            if (statsLength > 0) {
                for (int i = 0; i < statsLength; i++) {
                    dataOutputStream.writeShort(heroStats[i]);
                }
            }
            int skillsLength = (heroSkills != null) ? heroSkills.length : 0;
            dataOutputStream.writeShort(skillsLength);
            if (skillsLength > 0) {
                for (int i = 0; i < skillsLength; i++) {
                    dataOutputStream.writeShort(heroSkills[i]);
                }
            }
            int eventsLength = (eventIds != null) ? eventIds.length : 0;
            dataOutputStream.writeShort(eventsLength);
            if (eventsLength > 0) {
                for (int i = 0; i < eventsLength; i++) {
                    dataOutputStream.writeShort(eventIds[i]);
                }
            }
            short taskFlagsLength = (short)((taskFlags != null) ? taskFlags.length : 0);
            dataOutputStream.writeShort(taskFlagsLength);
            if (taskFlagsLength > 0) {
                for (int i = 0; i < taskFlagsLength; i++) {
                    dataOutputStream.writeShort(taskFlags[i]);
                }
            }
            short taskIdsLength = (short)((taskIds != null) ? taskIds.length : 0);
            dataOutputStream.writeShort(taskIdsLength);
            if (taskIdsLength > 0) {
                for (int i = 0; i < taskIdsLength; i++) {
                    dataOutputStream.writeShort(taskIds[i]);
                }
            }
            int doneTasksLength = (doneTaskIds != null) ? doneTaskIds.length : 0;
            dataOutputStream.writeShort(doneTasksLength);
            if (doneTasksLength > 0) {
                for (int i = 0; i < doneTasksLength; i++) {
                    dataOutputStream.writeShort(doneTaskIds[i]);
                }
            }
            // teamIds must not be null here; its count and the raw role id bytes are written.
            dataOutputStream.writeByte(teamIds.length);
            dataOutputStream.write(teamIds);
            if (petIds != null) {
                dataOutputStream.writeByte(petIds.length);
                for (int i = 0; i < petIds.length; i++) {
                    dataOutputStream.writeShort(petIds[i]);
                }
            } else {
                dataOutputStream.writeByte(0);
            }
            if (petLevels != null) {
                dataOutputStream.writeByte(petLevels.length);
                for (int i = 0; i < petLevels.length; i++) {
                    dataOutputStream.writeInt(petLevels[i]);
                }
            } else {
                dataOutputStream.writeByte(0);
            }
            if (inventory != null) {
                dataOutputStream.writeShort(inventory.length);
                System.out.println("Lưu");
                for (int i = 0; i < inventory.length; i++) {
                    dataOutputStream.writeShort(inventory[i][0]);
                    dataOutputStream.writeShort(inventory[i][1]);
                }
            } else {
                dataOutputStream.writeShort(0);
            }
            int listLength;
            // equipIds must hold six lists, and equipEnhance must have an entry for every positive
            // id; that entry's kind, level and twelve shorts are written. An id of 0 or below is
            // written alone.
            for (int i = 0; i < 6; i++) {
                listLength = (equipIds[i] != null) ? equipIds[i].length : 0;
                dataOutputStream.writeShort(listLength);
                if (listLength > 0) {
                    for (int j = 0; j < listLength; j++) {
                        short equipId;
                        if ((equipId = equipIds[i][j]) > 0) {
                            dataOutputStream.writeByte(equipId);
                            dataOutputStream.writeByte(equipEnhance[i][j].kind);
                            dataOutputStream.writeByte(equipEnhance[i][j].level);
                            dataOutputStream.writeShort(equipEnhance[i][j].hp);
                            dataOutputStream.writeShort(equipEnhance[i][j].mp);
                            dataOutputStream.writeShort(equipEnhance[i][j].attack);
                            dataOutputStream.writeShort(equipEnhance[i][j].defense);
                            dataOutputStream.writeShort(equipEnhance[i][j].agility);
                            dataOutputStream.writeShort(equipEnhance[i][j].magicAttack);
                            dataOutputStream.writeShort(equipEnhance[i][j].magicDefense);
                            dataOutputStream.writeShort(equipEnhance[i][j].hit);
                            dataOutputStream.writeShort(equipEnhance[i][j].dodge);
                            dataOutputStream.writeShort(equipEnhance[i][j].critical);
                            dataOutputStream.writeShort(equipEnhance[i][j].price);
                            dataOutputStream.writeShort(equipEnhance[i][j].durability);
                        } else {
                            dataOutputStream.writeByte(equipId);
                        }
                    }
                }
            }
            // A negative balance is stored as 99999, matching what readRecordStore does.
            if (money < 0) {
                money = 99999;
            }
            dataOutputStream.writeInt(money);
            listLength = (roleDatas != null) ? roleDatas.length : 0;
            dataOutputStream.writeByte(listLength);
            for (int i = 0; roleDatas != null && i < roleDatas.length; i++) {
                dataOutputStream.writeByte(roleDatas[i].roleId);
                dataOutputStream.writeByte(roleDatas[i].stats.length);
                for (int j = 0; j < roleDatas[i].stats.length; j++) {
                    dataOutputStream.writeInt(roleDatas[i].stats[j]);
                }
                for (int j = 0; j < roleDatas[i].elements.length; j++) {
                    dataOutputStream.writeByte(roleDatas[i].elements[j]);
                }
                for (int j = 0; j < roleDatas[i].attrTable.length; j++) {
                    for (int k = 0; k < roleDatas[i].attrTable[j].length; k++) {
                        dataOutputStream.writeByte(roleDatas[i].attrTable[j][k]);
                    }
                }
                if (roleDatas[i].skillIds != null) {
                    dataOutputStream.writeByte(roleDatas[i].skillIds.length);
                    for (int j = 0; j < roleDatas[i].skillIds.length; j++) {
                        dataOutputStream.writeShort(roleDatas[i].skillIds[j]);
                        dataOutputStream.writeByte(roleDatas[i].skills[j].level);
                        dataOutputStream.writeInt(roleDatas[i].skills[j].exp);
                        dataOutputStream.writeInt(roleDatas[i].skills[j].maxExp);
                        dataOutputStream.writeByte(roleDatas[i].skills[j].levelRate);
                    }
                } else {
                    dataOutputStream.writeByte(0);
                }
                if (roleDatas[i].equipIds != null) {
                    dataOutputStream.writeShort(roleDatas[i].equipIds.length);
                    for (int j = 0; j < roleDatas[i].equipIds.length; j++) {
                        short equipId;
                        if ((equipId = roleDatas[i].equipIds[j]) > 0) {
                            dataOutputStream.writeByte(equipId);
                            if (roleDatas[i].equips == null) {
                                System.out.println("roleDatas[i].equip==null");
                            }
                            dataOutputStream.writeByte((roleDatas[i].equips[j]).kind);
                            dataOutputStream.writeByte((roleDatas[i].equips[j]).level);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).hp);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).mp);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).attack);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).defense);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).agility);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).magicAttack);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).magicDefense);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).hit);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).dodge);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).critical);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).price);
                            dataOutputStream.writeShort((roleDatas[i].equips[j]).durability);
                        } else {
                            dataOutputStream.writeByte(equipId);
                        }
                    }
                } else {
                    dataOutputStream.writeShort(0);
                }
                // Only the role matching the leader has its position refreshed from
                // partyMembers[0]; other roles keep their cached positions.
                if (roleDatas[i].roleId == (partyMembers[0]).roleId) {
                    (roleDatas[i]).x = (partyMembers[0]).x;
                    (roleDatas[i]).y = (partyMembers[0]).y;
                    (roleDatas[i]).facing = (partyMembers[0]).facing;
                }
                dataOutputStream.writeShort((roleDatas[i]).x);
                dataOutputStream.writeShort((roleDatas[i]).y);
                dataOutputStream.writeByte((roleDatas[i]).facing);
                dataOutputStream.writeByte((roleDatas[i]).stage);
            }
            // Pets are written from myPetDatas. Each entry's name and description must be non-null
            // for writeUTF, and grades must have two rows of two.
            dataOutputStream.writeByte((myPetDatas != null) ? myPetDatas.length : 0);
            for (int i = 0; myPetDatas != null && i < myPetDatas.length; i++) {
                dataOutputStream.writeInt((myPetDatas[i]).petId);
                dataOutputStream.writeUTF((myPetDatas[i]).name);
                System.out.println("=========== mypetdatas[i].id" + (myPetDatas[i]).petId + "mypetdatas[i].petName" + (myPetDatas[i]).name);
                dataOutputStream.writeByte((myPetDatas[i]).stats.length);
                for (int j = 0; j < (myPetDatas[i]).stats.length; j++) {
                    dataOutputStream.writeInt((myPetDatas[i]).stats[j]);
                }
                dataOutputStream.writeBoolean((myPetDatas[i]).inBattle);
                for (int j = 0; j < (myPetDatas[i]).elements.length; j++) {
                    dataOutputStream.writeByte((myPetDatas[i]).elements[j]);
                }
                if ((myPetDatas[i]).skillIds != null) {
                    dataOutputStream.writeByte((myPetDatas[i]).skillIds.length);
                    for (int j = 0; j < (myPetDatas[i]).skillIds.length; j++) {
                        dataOutputStream.writeShort((myPetDatas[i]).skillIds[j]);
                        dataOutputStream.writeByte((myPetDatas[i]).skills[j].level);
                        dataOutputStream.writeInt((myPetDatas[i]).skills[j].exp);
                        dataOutputStream.writeInt((myPetDatas[i]).skills[j].maxExp);
                        dataOutputStream.writeByte((myPetDatas[i]).skills[j].levelRate);
                    }
                } else {
                    dataOutputStream.writeByte(0);
                }
                dataOutputStream.writeInt((myPetDatas[i]).onlyId);
                dataOutputStream.writeUTF((myPetDatas[i]).description);
                dataOutputStream.writeByte((myPetDatas[i]).ownerId);
                for (int j = 0; j < 2; j++) {
                    dataOutputStream.writeByte((myPetDatas[i]).grades[j][0]);
                    dataOutputStream.writeByte((myPetDatas[i]).grades[j][1]);
                }
            }
            dataOutputStream.writeShort(heroId);
            if (seenPetIds != null) {
                dataOutputStream.writeShort(seenPetIds.length);
                for (int b3 = 0; b3 < seenPetIds.length; b3++) {
                    dataOutputStream.writeShort(seenPetIds[b3]);
                }
            } else {
                dataOutputStream.writeShort(0);
            }
            if (petNewFlags != null) {
                dataOutputStream.writeShort(petNewFlags.length);
                for (int b4 = 0; b4 < petNewFlags.length; b4++) {
                    dataOutputStream.writeByte(petNewFlags[b4] ? 1 : 0);
                }
            } else {
                dataOutputStream.writeShort(0);
            }
            dataOutputStream.writeShort(liveBackScene);
            dataOutputStream.writeByte(liveBackPos);
            dataOutputStream.writeBoolean(ShopScreen.rewardClaimed);
            dataOutputStream.writeInt(stepCount);
            // The first role's name is saved, so a renamed leader survives loading.
            dataOutputStream.writeUTF(roleNames[0]);
            dataOutputStream.writeInt(taskCounter);
            byte[] saveData = outputStream.toByteArray();
            recordStore.addRecord(saveData, 0, saveData.length);
            recordStore.closeRecordStore();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the slot summary written by saveSlot, in the same layout. Opening with create false
     * makes a missing store return false. A slot whose used byte is not 1 keeps its current
     * fields.
     */
    public static boolean loadSettings() {
        RecordStore recordStore = null;
        RecordEnumeration recordEnum = null;
        byte[] settingsData = null;
        try {
            if ((recordEnum = (recordStore = RecordStore.openRecordStore(saveSlot0Name, false)).enumerateRecords(null, null, false)).hasNextElement()) {
                settingsData = recordStore.getRecord(recordEnum.nextRecordId());
            }
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        if (settingsData != null) {
            ByteArrayInputStream byteArrayInputStream;
            DataInputStream dataInputStream;
            byteArrayInputStream = new ByteArrayInputStream(settingsData);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                for (int b = 0; b < 3; b++) {
                    slotUsed[b] = dataInputStream.readByte();
                    if (slotUsed[b] == 1) {
                        slotNames[b] = dataInputStream.readUTF();
                        slotHeroIds[b] = dataInputStream.readShort();
                        slotLeaderLevels[b] = dataInputStream.readShort();
                        slotYears[b] = dataInputStream.readShort();
                        slotMonths[b] = dataInputStream.readByte();
                        slotDays[b] = dataInputStream.readByte();
                        slotHours[b] = dataInputStream.readByte();
                        slotMinutes[b] = dataInputStream.readByte();
                        slotSeconds[b] = dataInputStream.readByte();
                    }
                }
                recordStore.closeRecordStore();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
                return false;
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
                return false;
            } catch (RecordStoreException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Clears progress and cached tables so they reload on next use, and re-reads heroId from
     * sn.bin. seenPetIds, petNewFlags and the scene fields keep their values.
     */
    public static void resetState() {
        heroId = Util.getShort(Util.loadText("/bin/sn.bin"), "heroId");
        heroStats = null;
        heroSkills = null;
        eventIds = null;
        teamIds = null;
        partyMembers = null;
        inventory = null;
        equipIds = null;
        money = 0;
        roleDatas = null;
        equipEnhance = null;
        myPets = null;
        petIds = null;
        myPetDatas = null;
        petLevels = null;
        itemTable = null;
        sceneData = null;
        roleTable = null;
        mazeTable = null;
        mazePosX = null;
        mazePosY = null;
        petSkillTable = null;
        equipTable = null;
        teamTable = null;
        taskList = null;
        taskTable = null;
        taskFlags = null;
        taskIds = null;
        doneTaskIds = null;
        colorTable = null;
    }

    /**
     * Removes an equipment id from the bag. EquipData.slotTypes at id - 1 gives the 1-based list,
     * and the entry is removed from equipIds and equipEnhance at the same index so the two stay
     * parallel. With duplicates, the last match is removed, because the scan does not stop early.
     */
    public static void unequipItem(int typeId) {
        EquipData.loadData();
        int typeIndex = EquipData.slotTypes[typeId - 1];
        if (equipIds[typeIndex - 1] != null && equipIds[typeIndex - 1].length > 0) {
            int equipIndex = 0;
            for (int i = 0; i < equipIds[typeIndex - 1].length; i++) {
                if (equipIds[typeIndex - 1][i] == typeId) {
                    equipIndex = i;
                }
            }
            equipIds[typeIndex - 1] = Util.removeShortAt(equipIds[typeIndex - 1], equipIndex);
            equipEnhance[typeIndex - 1] = removeEquipAt(equipEnhance[typeIndex - 1], equipIndex);
        }
    }

    /**
     * Sums the counts of every row with this id; returns 0 when the inventory is null.
     */
    public static int countItem(int itemId) {
        int total = 0;
        for (int i = 0; inventory != null && i < inventory.length; i++) {
            if (inventory[i] != null && inventory[i][0] == itemId) {
                total += inventory[i][1];
            }
        }
        return total;
    }

    /**
     * The value raised is unit.currentHp, capped at stats[10]. addMp does the same with currentMp and
     * stats[11].
     */
    private static void addHp(Unit unit, int amount) {
        unit.currentHp += amount;
        if (unit.currentHp > unit.stats[10]) {
            unit.currentHp = unit.stats[10];
        }
    }

    private static void addMp(Unit unit, int amount) {
        unit.currentMp += amount;
        if (unit.currentMp > unit.stats[11]) {
            unit.currentMp = unit.stats[11];
        }
    }

    /**
     * Raises stats[3] and caps it at stats[10]. Only the upper bound is applied, so a negative
     * amount lowers the value with no floor.
     */
    private static void addPlayerHp(PetInfo petInfo, int amount) {
        petInfo.stats[3] += amount;
        if (petInfo.stats[3] > petInfo.stats[10]) {
            petInfo.stats[3] = petInfo.stats[10];
        }
    }

    private static void addPlayerMp(PetInfo petInfo, int amount) {
        petInfo.stats[5] += amount;
        if (petInfo.stats[5] > petInfo.stats[11]) {
            petInfo.stats[5] = petInfo.stats[11];
        }
    }

    /**
     * Pet version: stats[1] is capped at stats[2]. addPetMp does the same with stats[4] and
     * stats[5].
     */
    private static void addPetHp(PetData petData, int amount) {
        petData.stats[1] += amount;
        if (petData.stats[1] > petData.stats[2]) {
            petData.stats[1] = petData.stats[2];
        }
    }

    private static void addPetMp(PetData petData, int amount) {
        petData.stats[4] += amount;
        if (petData.stats[4] > petData.stats[5]) {
            petData.stats[4] = petData.stats[5];
        }
    }

    /**
     * Adds a skill id to the pet once. The id is appended to skillIds and a level-1 Skill to
     * skills, so both arrays keep the same order; 4 is passed as the third Skill argument.
     */
    public static void addEquipToPet(PetData petData, int typeId) {
        if (!Util.containsShort(petData.skillIds, typeId)) {
            petData.skillIds = Util.appendShort(petData.skillIds, typeId);
            Skill skill = new Skill(typeId, 1, 4);
            petData.skills = appendSkill(petData.skills, skill);
        }
    }

    /**
     * Same as addEquipToPet, but for a character, passing quality as the second Skill argument and
     * the role id as the third.
     */
    public static void addEquipToPlayer(PetInfo petInfo, int typeId, int quality) {
        if (!Util.containsShort(petInfo.skillIds, typeId)) {
            petInfo.skillIds = Util.appendShort(petInfo.skillIds, typeId);
            Skill skill = new Skill(typeId, quality, petInfo.roleId);
            petInfo.skills = appendSkill(petInfo.skills, skill);
        }
    }

    /**
     * Removes a skill id from a character. The Skill at the id's first position in skillIds is
     * dropped by shifting later entries left and trimming the last one, and the id is then removed
     * from skillIds. When skills has only one element, it becomes null.
     */
    public static void removeEquipFromPlayer(PetInfo petInfo, int typeId) {
        if (Util.containsShort(petInfo.skillIds, typeId)) {
            for (int b = 0; b < petInfo.skillIds.length; b++) {
                if (petInfo.skillIds[b] == typeId) {
                    Skill[] tempSkills;
                    Skill[] unequippedSkills = tempSkills = petInfo.skills;
                    if (tempSkills != null && (tempSkills = unequippedSkills).length != 1) {
                        for (int b1 = b; b1 < tempSkills.length - 1; b1++) {
                            tempSkills[b1] = tempSkills[b1 + 1];
                        }
                        tempSkills = new Skill[unequippedSkills.length - 1];
                        System.arraycopy(unequippedSkills, 0, tempSkills, 0, unequippedSkills.length - 1);
                    } else {
                        tempSkills = null;
                    }
                    petInfo.skills = tempSkills;
                    break;
                }
            }
            petInfo.skillIds = Util.removeShortValue(petInfo.skillIds, typeId);
        }
    }

    /**
     * Applies an item to a battle Unit when at least one is held. The effect is chosen by the
     * item's name at itemNames[id - 1], so item ids must match the item.bin row order. The first
     * name compared gets no effect here. Changes go to currentHp and currentMp, guarded by
     * stats[3] or stats[5] being above 0. The battle boost item works only while a battle screen
     * exists.
     */
    public static void useItemOnCharacter(Unit unit, int typeId) {
        if (countItem(typeId) > 0) {
            loadItemTable();
            if (!itemNames[typeId - 1].equals("Xi-rô tăng lực")) {
                if (itemNames[typeId - 1].equals("Potion")) {
                    if (unit.stats[3] > 0) {
                        addHp(unit, 1000);
                    }
                } else if (itemNames[typeId - 1].equals("Potion (lớn)")) {
                    if (unit.stats[3] > 0) {
                        addHp(unit, 3000);
                    }
                } else if (itemNames[typeId - 1].equals("Potion (khí lực)")) {
                    if (unit.stats[5] > 0) {
                        addMp(unit, 500);
                    }
                } else if (itemNames[typeId - 1].equals("Potion (khí mạnh)")) {
                    if (unit.stats[5] > 0) {
                        addMp(unit, 1000);
                    }
                } else if (itemNames[typeId - 1].equals("Potion (đầy)")) {
                    if (unit.currentHp > 0) {
                        unit.currentHp = unit.stats[10];
                        unit.currentMp = unit.stats[11];
                    }
                } else if (itemNames[typeId - 1].equals("Thịt chất lượng kém")) {
                    if (unit.stats[3] > 0) {
                        addHp(unit, 150);
                    }
                } else if (itemNames[typeId - 1].equals("Thịt chất lượng thường")) {
                    if (unit.stats[3] > 0) {
                        addHp(unit, 300);
                    }
                } else if (itemNames[typeId - 1].equals("Thịt chất lượng tốt")) {
                    if (unit.stats[3] > 0) {
                        addHp(unit, 600);
                    }
                } else if (itemNames[typeId - 1].equals("Coke") && (Game.instance.mapScene.battleScreen != null)) {
                    Game.instance.mapScene.battleScreen.applyBoost(unit);
                }
            }
            // One unit is removed whenever the consumable column is 1, even when no effect was
            // applied.
            if (itemConsumable[indexOfItem(typeId)] == 1) {
                removeItem(typeId, 1);
            }
        }
    }

    /**
     * Applies an item to a pet when at least one is held. Healing items raise stats[1] or stats[4]
     * only while stats[1] is above 0, but the message is shown either way. Books add 2 to
     * stats[7], [9] or [11], or 5 to the maxima stats[2] or [5]. The pet is then written back to
     * the cache with updateMyPets.
     */
    public static void useItemOnPet(PetData petData, int typeId) {
        if (countItem(typeId) > 0) {
            loadItemTable();
            if (itemNames[typeId - 1].equals("Potion")) {
                if (petData.stats[1] > 0) {
                    addPetHp(petData, 1000);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +1000", 10);
            } else if (itemNames[typeId - 1].equals("Potion (lớn)")) {
                if (petData.stats[1] > 0) {
                    addPetHp(petData, 3000);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +3000", 10);
            } else if (itemNames[typeId - 1].equals("Potion (khí lực)")) {
                if (petData.stats[1] > 0) {
                    addPetMp(petData, 500);
                }
                Game.instance.mapScene.messageBox.show("Khí lực +500", 10);
            } else if (itemNames[typeId - 1].equals("Potion (khí mạnh)")) {
                if (petData.stats[1] > 0) {
                    addPetMp(petData, 1000);
                }
                Game.instance.mapScene.messageBox.show("Khí lực +1000", 10);
            } else if (itemNames[typeId - 1].equals("Potion (đầy)")) {
                if (petData.stats[1] > 0) {
                    petData.stats[1] = petData.stats[2];
                    petData.stats[4] = petData.stats[5];
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh khí lực đã đủ", 10);
            } else if (itemNames[typeId - 1].equals("Thịt chất lượng kém")) {
                if (petData.stats[1] > 0) {
                    addPetHp(petData, 150);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +150", 10);
            } else if (itemNames[typeId - 1].equals("Thịt chất lượng thường")) {
                if (petData.stats[1] > 0) {
                    addPetHp(petData, 300);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +300", 10);
            } else if (itemNames[typeId - 1].equals("Thịt chất lượng tốt")) {
                if (petData.stats[1] > 0) {
                    addPetHp(petData, 600);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +600", 10);
            } else if (itemNames[typeId - 1].equals("Xi-rô tăng lực")) {
                Game.instance.mapScene.messageBox.show("Độ trung thành +5", 10);
            } else if (itemNames[typeId - 1].equals("Công Kích Chi Thư")) {
                petData.stats[7] += 2;
                Game.instance.mapScene.messageBox.show("+2 điểm vật lý công kích", 10);
            } else if (itemNames[typeId - 1].equals("Thủ Bị Chi Thư")) {
                petData.stats[9] += 2;
                Game.instance.mapScene.messageBox.show("+2 điểm vật lý phòng ngự", 10);
            } else if (itemNames[typeId - 1].equals("Tấn Tật Chi Thư")) {
                petData.stats[11] += 2;
                Game.instance.mapScene.messageBox.show("+2 điểm Linh hoạt", 10);
            } else if (itemNames[typeId - 1].equals("Sinh Mệnh Chi Thư")) {
                petData.stats[2] += 5;
                Game.instance.mapScene.messageBox.show("+5 điểm sinh mệnh hạn mức cao nhất", 10);
            } else if (itemNames[typeId - 1].equals("Tập Khí Chi Thư")) {
                petData.stats[5] += 5;
                Game.instance.mapScene.messageBox.show("+5 điểm ma pháp thượng hạn", 10);
            }
            if (itemConsumable[indexOfItem(typeId)] == 1) {
                removeItem(typeId, 1);
            }
            PetData[] petArray;
            updateMyPets(petArray = new PetData[] { petData });
        }
    }

    /**
     * Applies an item to a character when at least one is held. Healing works on stats[3] and
     * stats[5], only while those are above 0. Books use indices 7, 8, 9, 4 and 6, which
     * syncPlayerStats then folds into the totals and caps.
     */
    public static void useItemOnPlayer(PetInfo petInfo, int typeId) {
        // Cleared only when the return scroll cannot be used, so the scroll is not consumed in
        // that case.
        boolean consume = true;
        if (countItem(typeId) > 0) {
            loadItemTable();
            if (itemNames[typeId - 1].equals("Potion")) {
                if (petInfo.stats[3] > 0) {
                    addPlayerHp(petInfo, 1000);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +1000", 10);
            } else if (itemNames[typeId - 1].equals("Potion (lớn)")) {
                if (petInfo.stats[3] > 0) {
                    addPlayerHp(petInfo, 3000);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +3000", 10);
            } else if (itemNames[typeId - 1].equals("Potion (khí lực)")) {
                if (petInfo.stats[5] > 0) {
                    addPlayerMp(petInfo, 500);
                }
                Game.instance.mapScene.messageBox.show("Khí lực +500", 10);
            } else if (itemNames[typeId - 1].equals("Potion (khí mạnh)")) {
                if (petInfo.stats[5] > 0) {
                    addPlayerMp(petInfo, 1000);
                }
                Game.instance.mapScene.messageBox.show("Khí lực +1000", 10);
            } else if (itemNames[typeId - 1].equals("Potion (đầy)")) {
                if (petInfo.stats[3] > 0) {
                    petInfo.stats[3] = petInfo.stats[10];
                    petInfo.stats[5] = petInfo.stats[11];
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh khí lực đã đủ", 10);
            } else if (itemNames[typeId - 1].equals("Thịt chất lượng kém")) {
                if (petInfo.stats[3] > 0) {
                    addPlayerHp(petInfo, 150);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +150", 10);
            } else if (itemNames[typeId - 1].equals("Thịt chất lượng thường")) {
                if (petInfo.stats[3] > 0) {
                    addPlayerHp(petInfo, 300);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +300", 10);
            } else if (itemNames[typeId - 1].equals("Thịt chất lượng tốt")) {
                if (petInfo.stats[3] > 0) {
                    addPlayerHp(petInfo, 600);
                }
                Game.instance.mapScene.messageBox.show("Sinh mệnh +600", 10);
            } else if (itemNames[typeId - 1].equals("Sủng vật xổ số")) {
                // A draw of 20 or less from Painter.random(0, 100) gives nothing. Otherwise a pet
                // with an id from Painter.random(1, 120) is added with a new onlyId and the
                // creature list is rebuilt. The new pet is the last myPets entry, which the
                // message names.
                if (Painter.random(0, 100) <= 20) {
                    Game.instance.mapScene.messageBox.show("Không đạt được gì", 10);
                } else {
                    addMonster(Painter.random(1, 120), -1);
                    CreaturePanel.creatures = null;
                    CreaturePanel.creatures = Painter.buildPetEntries();
                    Game.instance.mapScene.messageBox.show("Đạt được sủng vật: " + (GameData.myPets[GameData.myPets.length - 1]).name, 10);
                }
            } else if (itemNames[typeId - 1].equals("Hồi Trình Quyển Trục")) {
                // sceneRewards[1] becomes the entry position and sceneRewards[0] the scene to
                // change to. Then the menu closes and the fader starts.
                if (GameData.sceneRewards != null) {
                    MapScene.entryPos = GameData.sceneRewards[1];
                    Game.instance.mapScene.changeScene(GameData.sceneRewards[0]);
                    GameMenu.returnToMainScreen();
                    (Game.instance.mapScene.fader).start(0);
                } else {
                    consume = false;
                    Game.instance.mapScene.messageBox.show("Tràng cảnh phía trước không thể sử dụng", 10);
                }
            } else if (itemNames[typeId - 1].equals("Công Kích Chi Thư")) {
                petInfo.stats[7] += 2;
                Game.instance.mapScene.messageBox.show("+2 điểm vật lý công kích", 10);
            } else if (itemNames[typeId - 1].equals("Thủ Bị Chi Thư")) {
                petInfo.stats[8] += 2;
                Game.instance.mapScene.messageBox.show("+2 điểm vật lý phòng ngự", 10);
            } else if (itemNames[typeId - 1].equals("Ma Công Chi Thư") || itemNames[typeId - 1].equals("Ma Kháng Thi Thư")) {
                // These books have no effect on the player.
            } else if (itemNames[typeId - 1].equals("Tấn Tật Chi Thư")) {
                petInfo.stats[9] += 2;
                Game.instance.mapScene.messageBox.show("+2 điểm Linh hoạt", 10);
            } else if (itemNames[typeId - 1].equals("Sinh Mệnh Chi Thư")) {
                petInfo.stats[4] += 5;
                Game.instance.mapScene.messageBox.show("+5 điểm sinh mệnh hạn mức cao nhất", 10);
            } else if (itemNames[typeId - 1].equals("Tập Khí Chi Thư")) {
                petInfo.stats[6] += 5;
                Game.instance.mapScene.messageBox.show("+5 điểm ma pháp thượng hạn", 10);
            }
            if (itemConsumable[indexOfItem(typeId)] == 1 && consume) {
                removeItem(typeId, 1);
            }
            // Recomputing the totals applies book points and caps current values at the new
            // maxima.
            syncPlayerStats(petInfo);
        }
    }

    /**
     * Adds a new EquipData for an equipment id to the bag list named by equip.bin column 2 of row
     * id - 1. It does so only while the total count across all six lists is below
     * Settings.goodsMaxNum. The id goes into equipIds and the EquipData into the matching
     * equipEnhance list, so both grow together.
     */
    public static void addEquipment(int typeId) {
        short count = 0;
        if (equipIds != null) {
            for (int b2 = 0; b2 < equipIds.length; b2++) {
                if (equipIds[b2] != null) {
                    count += equipIds[b2].length;
                }
            }
        }
        if (count < Settings.goodsMaxNum) {
            if (equipTable == null) {
                equipTable = Util.parseTable(Util.loadText("/bin/equip.bin"), "equip", "equipend", null, "\t");
            }
            if (equipIds == null) {
                equipIds = new short[6][];
            }
            equipIds[Util.parseInt(equipTable[typeId - 1][2]) - 1] = Util.appendShort(equipIds[Util.parseInt(equipTable[typeId - 1][2]) - 1], (short) typeId);
            if (equipEnhance == null) {
                equipEnhance = new EquipData[6][];
            }
            EquipData equipData = new EquipData(typeId);
            equipEnhance[Util.parseInt(equipTable[typeId - 1][2]) - 1] = appendEquip(equipEnhance[Util.parseInt(equipTable[typeId - 1][2]) - 1], equipData);
        } else {
            Game.instance.showMessage("Hành trang đã đủ", 10);
        }
    }

    /**
     * True when eventId has been added and not removed since.
     */
    public static boolean hasEvent(int eventId) {
        if (Util.containsInt(eventIds, eventId)) {
            return true;
        }
        return false;
    }

    /**
     * Halves money unless ShopScreen.upgradeUnlocked is set, using integer division, so 75 becomes
     * 37. Then every member with stats gets stats[3] and stats[5] set back to stats[10] and
     * stats[11].
     */
    public static void resetBattleState() {
        if (!ShopScreen.upgradeUnlocked) {
            money /= 2;
        }
        for (int b = 0; partyMembers != null && b < partyMembers.length; b++) {
            if ((partyMembers[b]).stats != null) {
                (partyMembers[b]).stats[3] = (partyMembers[b]).stats[10];
                (partyMembers[b]).stats[5] = (partyMembers[b]).stats[11];
            }
        }
    }

    /**
     * Removes the first cache entry with this onlyId. Later entries are shifted left, and all but
     * the last slot are copied into a shorter array. For [A, B, C], removing B gives [A, C];
     * removing C skips the shift and still gives [A, B]. An emptied cache becomes null.
     */
    public static void removePetData(int id) {
        for (int b = 0; myPetDatas != null && b < myPetDatas.length; b++) {
            if ((myPetDatas[b]).onlyId == id) {
                SpriteData spriteData = myPetDatas[b];
                boolean isSpriteDataFound = false;
                for (int b3 = 0; myPetDatas != null && b3 < myPetDatas.length; b3++) {
                    if (isSpriteDataFound) {
                        if (b3 < myPetDatas.length - 1) {
                            myPetDatas[b3] = myPetDatas[b3 + 1];
                        } else {
                            myPetDatas[b3] = null;
                        }
                    } else if (myPetDatas[b3] == spriteData && b3 < myPetDatas.length - 1) {
                        myPetDatas[b3] = myPetDatas[b3 + 1];
                        isSpriteDataFound = true;
                    }
                }
                SpriteData[] tempSpriteDataArray;
                System.arraycopy(myPetDatas, 0, tempSpriteDataArray = new SpriteData[myPetDatas.length - 1], 0, myPetDatas.length - 1);
                myPetDatas = tempSpriteDataArray;
                if ((myPetDatas = tempSpriteDataArray).length == 0) {
                    myPetDatas = null;
                }
                break;
            }
        }
    }

    /**
     * Removes a live pet by onlyId with the same shift-and-shrink step. It then removes that
     * onlyId from petLevels and the entry at the same position from petIds, keeping the two
     * parallel. The myPetDatas cache is not touched; removePetData handles it.
     */
    public static void removePet(int id) {
        for (int b2 = 0; myPets != null && b2 < myPets.length; b2++) {
            if (myPets[b2].onlyId == id) {
                PetData petData = myPets[b2];
                boolean isPetDataFound = false;
                for (int b3 = 0; myPets != null && b3 < myPets.length; b3++) {
                    if (isPetDataFound) {
                        if (b3 < myPets.length - 1) {
                            myPets[b3] = myPets[b3 + 1];
                        } else {
                            myPets[b3] = null;
                        }
                    } else if (myPets[b3] == petData && b3 < myPets.length - 1) {
                        myPets[b3] = myPets[b3 + 1];
                        isPetDataFound = true;
                    }
                }
                PetData[] tempPetDataArray;
                System.arraycopy(myPets, 0, tempPetDataArray = new PetData[myPets.length - 1], 0, myPets.length - 1);
                myPets = tempPetDataArray;
                if ((myPets = tempPetDataArray).length == 0) {
                    myPets = null;
                }
                for (int b4 = 0; b4 < petLevels.length; b4++) {
                    if (petLevels[b4] == petData.onlyId) {
                        petIds = Util.removeShortAt(petIds, b4);
                        petLevels = Util.removeIntAt(petLevels, b4);
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * Replaces the party with a one-element array holding pets[0]; teamIds is not changed.
     */
    public static void setPartyLeader(PetInfo[] pets) {
        PetInfo[] leaderArray = null;
        System.arraycopy(pets, 0, leaderArray = new PetInfo[1], 0, 1);
        partyMembers = leaderArray;
    }

    /**
     * Removes the first member with this role id using the same shift-and-shrink step, then
     * refreshes the new element 0, so at least one member must remain. The removed member's facing
     * is reset and its bounds set to the map size, and its role id is dropped from teamIds.
     */
    public static void removePartyMember(int id) {
        for (int b = 0; b < partyMembers.length; b++) {
            if (partyMembers[b].roleId == id) {
                PetInfo petInfo = partyMembers[b];
                boolean isPetInfoFound = false;
                for (int b3 = 0; partyMembers != null && b3 < partyMembers.length; b3++) {
                    if (isPetInfoFound) {
                        if (b3 < partyMembers.length - 1) {
                            partyMembers[b3] = partyMembers[b3 + 1];
                        } else {
                            partyMembers[b3] = null;
                        }
                    } else if (partyMembers[b3] == petInfo && b3 < partyMembers.length - 1) {
                        partyMembers[b3] = partyMembers[b3 + 1];
                        isPetInfoFound = true;
                    }
                }
                PetInfo[] tempPetInfoArray;
                System.arraycopy(partyMembers, 0, tempPetInfoArray = new PetInfo[partyMembers.length - 1], 0, partyMembers.length - 1);
                partyMembers = tempPetInfoArray;
                (partyMembers = tempPetInfoArray)[0].refresh();
                petInfo.setFacing(0);
                petInfo.boundsWidth = MapScene.mapWidth;
                petInfo.boundsHeight = MapScene.mapHeight;
                for (int b4 = 0; b4 < teamIds.length; b4++) {
                    if (teamIds[b4] == petInfo.roleId) {
                        teamIds = Util.removeByteAt(teamIds, b4);
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Removes the first task whose serviceId equals id; taskList must not be null.
     */
    private static void removeTask(int id) {
        for (int b = 0; b < taskList.length; b++) {
            if ((taskList[b]).serviceId == id) {
                removeTaskEntry(taskList[b]);
                return;
            }
        }
    }

    /**
     * Removes the given record, matched by identity, with the same shift-and-shrink step used for
     * pets.
     */
    public static void removeTaskEntry(ServiceRecord task) {
        boolean isTaskFound = false;
        for (int b2 = 0; taskList != null && b2 < taskList.length; b2++) {
            if (isTaskFound) {
                if (b2 < taskList.length - 1) {
                    taskList[b2] = taskList[b2 + 1];
                } else {
                    taskList[b2] = null;
                }
            } else if (taskList[b2] == task && b2 < taskList.length - 1) {
                taskList[b2] = taskList[b2 + 1];
                isTaskFound = true;
            }
        }
        ServiceRecord[] tempTaskArray;
        System.arraycopy(taskList, 0, tempTaskArray = new ServiceRecord[taskList.length - 1], 0, taskList.length - 1);
        taskList = tempTaskArray;
    }

    /**
     * True when the id appears in any of the six bag lists.
     */
    public static boolean isEquipped(int typeId) {
        for (int b = 0; equipIds != null && b < equipIds.length; b++) {
            for (int b2 = 0; equipIds[b] != null && b2 < equipIds[b].length; b2++) {
                if (equipIds[b][b2] == typeId) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasSkill(PetInfo petInfo, int skillId) {
        for (int b = 0; petInfo.skills != null && b < petInfo.skills.length; b++) {
            if ((petInfo.skills[b]).id == skillId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a pet with this id belongs to heroId; pets with any other owner do not count.
     */
    public static boolean ownsPet(int petId) {
        for (int b = 0; myPets != null && b < myPets.length; b++) {
            if (myPets[b].ownerId == heroId && myPets[b].petId == petId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts later entries left inside the given array itself, then returns a copy one shorter. A
     * one-element or null list gives null, which saveGame writes as an empty list.
     */
    public static EquipData[] removeEquipAt(EquipData[] equipDataList, int index) {
        EquipData[] tempEquipData;
        if (equipDataList != null && equipDataList.length != 1) {
            for (int b2 = index; b2 < equipDataList.length - 1; b2++) {
                equipDataList[b2] = equipDataList[b2 + 1];
            }
            System.arraycopy(equipDataList, 0, tempEquipData = new EquipData[equipDataList.length - 1], 0, equipDataList.length - 1);
        } else {
            tempEquipData = null;
        }
        return tempEquipData;
    }

    /**
     * Returns a new array one longer with the skill at the end; a null list gives a one-element
     * array.
     */
    private static Skill[] appendSkill(Skill[] skills, Skill addedSkill) {
        if (skills == null) {
            Skill[] oneSkill;
            (oneSkill = new Skill[1])[0] = addedSkill;
            return oneSkill;
        }
        Skill[] grown = new Skill[skills.length + 1];
        System.arraycopy(skills, 0, grown, 0, skills.length);
        skills = grown;
        skills[skills.length - 1] = addedSkill;
        return skills;
    }

    public static EquipData[] appendEquip(EquipData[] equipDataList, EquipData newItem) {
        if (equipDataList == null) {
            EquipData[] singleEquipData;
            (singleEquipData = new EquipData[1])[0] = newItem;
            return singleEquipData;
        }
        EquipData[] appendedEquipData;
        System.arraycopy(equipDataList, 0, appendedEquipData = new EquipData[equipDataList.length + 1], 0, equipDataList.length);
        appendedEquipData[appendedEquipData.length - 1] = newItem;
        return appendedEquipData;
    }

    /**
     * Position of id in Skill.skillIds, loading skill data on first use; -1 when absent.
     */
    public static int indexOfSkillId(int id) {
        int skillIndex = -1;
        if (Skill.skillIds == null) {
            Skill.loadData();
        }
        short[] allSkillIds;
        for (int b2 = 0; b2 < (allSkillIds = Skill.skillIds).length; b2++) {
            if (allSkillIds[b2] == id) {
                skillIndex = b2;
                break;
            }
        }
        return skillIndex;
    }

    /**
     * Collects inventory rows whose item type is 6 as two-byte rows {id, count}. Counts are capped
     * at 99 by addItem, so they fit in a byte. Returns null when no row matches.
     */
    public static byte[][] collectFlagItems() {
        byte[][] flagItems = null;
        for (int b2 = 0; inventory != null && b2 < inventory.length; b2++) {
            int itemIndex;
            if ((itemIndex = indexOfItem(inventory[b2][0])) != -1 && itemTypes[itemIndex] == 6) {
                flagItems = Util.appendByteRow(flagItems, Util.appendByte(Util.appendByte((byte[])null, inventory[b2][0]), inventory[b2][1]));
            }
        }
        return flagItems;
    }

    /**
     * Position of id in itemIds, loading the item table first when needed. Returns -1 when absent,
     * so callers that index the item arrays must pass known ids.
     */
    public static int indexOfItem(int id) {
        int itemIndex = -1;
        if (itemIds == null) {
            loadItemTable();
        }
        short[] itemIds;
        for (int b2 = 0; b2 < (itemIds = GameData.itemIds).length; b2++) {
            if (itemIds[b2] == id) {
                itemIndex = b2;
                break;
            }
        }
        return itemIndex;
    }

    /**
     * Row of task.bin whose column 0 equals id, parsing the table on first use; -1 when absent.
     */
    public static int indexOfTask(int id) {
        int taskIndex = -1;
        if (taskTable == null) {
            taskTable = Util.parseTable(Util.loadText("/bin/task.bin"), "task", "taskend", null, "\t");
        }
        for (int b2 = 0; b2 < taskTable.length; b2++) {
            if (Util.parseInt(taskTable[b2][0]) == id) {
                taskIndex = b2;
                break;
            }
        }
        return taskIndex;
    }

    /**
     * Position of id in EquipData.ids, loading equipment data on first use; -1 when absent.
     * completeTask uses it to look up an equipment name.
     */
    public static int indexOfItemName(int id) {
        int itemIndex = -1;
        if (EquipData.ids == null) {
            EquipData.loadData();
        }
        int[] itemIds;
        for (int b2 = 0; b2 < (itemIds = EquipData.ids).length; b2++) {
            if (itemIds[b2] == id) {
                itemIndex = b2;
                break;
            }
        }
        return itemIndex;
    }

    /**
     * Adds a task id with flag 0 and appends a disabled ServiceRecord, keeping taskIds, taskFlags
     * and taskList aligned. An id already present is ignored. Always returns true.
     */
    public static boolean addMonsterId(short id) {
        if (!Util.containsShort(taskIds, id)) {
            taskIds = Util.appendShort(taskIds, id);
            taskFlags = Util.appendShort(taskFlags, 0);
            addTask(loadTask(id, -1));
        }
        return true;
    }

    // Reward entries are "type,value[,count]": 1 item, 2 equipment, 3 money, 4 pet, 5 experience.
    public static boolean completeTask(short taskId) {
        // The task's position in taskIds is also its position in taskList and taskFlags, which the
        // reward lookup and removals below rely on.
        int taskIndex = -1;

        for(int i = 0; taskIds != null && i < taskIds.length; ++i) {
            if (taskIds[i] == taskId) {
                taskIndex = i;
                break;
            }
        }

        if (taskIndex >= 0) {
            String[] rewardMessages = null;
            String rewardDetails = GameData.taskList[taskIndex].help;
            // A help value of -1 means the task has no rewards. Entries are separated by |; an
            // item reward needs three numbers, and the others need two.
            if (!rewardDetails.equals("-1")) {
                String[] rewardStrings = Util.split(rewardDetails, "|");

                for(int j = 0; j < rewardStrings.length; ++j) {
                    short[] rewardValues = Util.splitShorts(rewardStrings[j], ",");
                    if (rewardValues[0] == 1) {
                        GameData.addItem(rewardValues[1], rewardValues[2]);
                        GameData.loadItemTable();
                        rewardMessages = Util.appendString(rewardMessages, "Đạt được " + GameData.itemNames[GameData.indexOfItem(rewardValues[1])] + "  x" + rewardValues[2]);
                    } else if (rewardValues[0] == 2) {
                        GameData.addEquipment(rewardValues[1]);
                        EquipData.loadData();
                        rewardMessages = Util.appendString(rewardMessages, "Đạt được " + EquipData.equipNames[GameData.indexOfItemName(rewardValues[1])] + "  x1");
                    } else if (rewardValues[0] == 3) {
                        GameData.money += rewardValues[1];
                        rewardMessages = Util.appendString(rewardMessages, "Đạt được tiền tài +" + rewardValues[1]);
                    } else if (rewardValues[0] == 4) {
                        GameData.addMonster(rewardValues[1], -1);
                        short petNumber = rewardValues[1];
                        // The pet name is read from petdata.bin at row id - 1, the same row
                        // loadMonsterData uses.
                        String[][] petDataTable = Util.parseTable(Util.loadText("/bin/petdata.bin"), "petdata", "end", null, "\t");
                        String petName = petDataTable[petNumber - 1][0];
                        rewardMessages = Util.appendString(rewardMessages, "Đạt được sủng vật [" + petName + "]");
                    } else if (rewardValues[0] == 5) {
                        // Experience goes to the leader's stats[1] and to stats[13] of every
                        // in-battle pet owned by heroId, and each such pet is then passed to
                        // MapScene.updatePets.
                        GameData.partyMembers[0].stats[1] += rewardValues[1];

                        for(int k = 0; GameData.myPets != null && k < GameData.myPets.length; ++k) {
                            if (GameData.myPets[k].ownerId == GameData.heroId && GameData.myPets[k].inBattle) {
                                GameData.myPets[k].stats[13] += rewardValues[1];
                                PetData[] singlePetArray = new PetData[]{GameData.myPets[k]};
                                MapScene.updatePets(singlePetArray);
                            }
                        }

                        rewardMessages = Util.appendString(rewardMessages, "Lấy được kinh nghiệm +" + rewardValues[1]);
                        // After a level-up, the leader also gains 10 points in stats[16].
                        Game.instance.mapScene.checkLevelUp(GameData.partyMembers[0]);
                        if (Game.instance.mapScene.leveledUp) {
                            rewardMessages = Util.appendString(rewardMessages, "" + GameData.partyMembers[0].name + "Thăng cấp");
                            rewardMessages = Util.appendString(rewardMessages, "Đạt được đếm 10 điểm");
                            GameData.partyMembers[0].stats[16] += 10;
                        }
                    }
                }
            }

            // Tasks of rank 0 are recorded in doneTaskIds, once each.
            if (GameData.taskList[taskIndex].rank == 0 && !Util.containsShort(GameData.doneTaskIds, taskId)) {
                GameData.doneTaskIds = Util.appendShort(GameData.doneTaskIds, taskId);
            }

            // taskIds and taskFlags lose the same position, and taskList loses the record with
            // this id, so the three stay aligned.
            GameData.taskIds = Util.removeShortAt(GameData.taskIds, taskIndex);
            GameData.taskFlags = Util.removeShortAt(GameData.taskFlags, taskIndex);
            removeTask(taskId);
            Game.instance.mapScene.showRewards(rewardMessages);
            GameData.taskCounter += 5;
        } else {
            System.out.println("Hủy bỏ các nhiệm vụ trong danh sách nhiệm vụ không tồn tại!");
        }

        // Returns true even when the task was not in the list.
        return true;
    }

    /**
     * Reads the ShopScreen record from the named store.
     */
    public static boolean loadSaveRecord(String saveSlotName) {
        return loadSaveSlot(saveSlotName);
    }

    /**
     * Reads the three-slot summary.
     */
    public static boolean loadSaveInfo() {
        return loadSettings();
    }

    /**
     * Looks up equipment by id in EquipData.ids.
     */
    public static int indexOfEquip(int id) {
        return indexOfItemName(id);
    }

    public static int indexOfSkill(int id) {
        return indexOfSkillId(id);
    }

    /**
     * Applies index,delta modifiers to a pet's stats.
     */
    public static void applyScript(PetData petData, String statStr) {
        applyStatModifiers(petData, statStr);
    }

    /**
     * Teaches a character a skill once, at the given quality.
     */
    public static void learnSkill(PetInfo petInfo, int skillId, int quality) {
        addEquipToPlayer(petInfo, skillId, quality);
    }

    public static void learnPetSkill(PetData petData, int skillId) {
        addEquipToPet(petData, skillId);
    }

    /**
     * Uses an item on a character rather than storing it; one unit is consumed when its consumable
     * flag is 1.
     */
    public static void addItem(PetInfo petInfo, int itemId) {
        useItemOnPlayer(petInfo, itemId);
    }

    /**
     * Uses an item on a pet rather than storing it.
     */
    public static void addItem(PetData petData, int itemId) {
        useItemOnPet(petData, itemId);
    }

    /**
     * Fills the item arrays if they are not yet loaded.
     */
    public static void reloadItems() {
        loadItemTable();
    }

    /**
     * The rows of a synthesis (CreaturePanel.initTaskList) are materials: taskTitles and
     * taskTargets are the items' names and descriptions, indexed by item id - 1.
     */
    public static void reloadTasks() {
        loadItemTable();
        taskTitles = itemNames;
        taskTargets = itemDescriptions;
    }

    /**
     * How many of a synthesis material are held.
     */
    public static int taskStatus(int itemId) {
        return countItem(itemId);
    }
}
