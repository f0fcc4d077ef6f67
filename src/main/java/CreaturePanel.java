/*
 * Builds and paints a framed, tabbed menu panel with several screens: a pet list with skills and
 * implants, hero stats, equipment and gem socketing, a bag grid, quest lists, save records and
 * volume, a pet bestiary, and item, equipment and skill shops. Nearly all selection state lives in
 * static fields that outside input code writes and these draw methods read, so the panel works as
 * a view over shared state. The constructor loads images and lays out the MenuTabs frame.
 * switchPanel or setState then picks a screen, sizes the two content bands with setPanelHeights
 * and builds that screen's list widgets. Each frame, paint draws the frame, then hands off by
 * contextId (or by currentState when contextId is 1) to one draw method, and finally draws any
 * timed status message on top. gameData must be set before the constructor runs, because
 * loadResources builds a sprite path from its fileName.
 */
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreaturePanel implements ResultListener {
    /**
     * Shared description box. Each draw method clears or resets it and refills it every frame, and
     * creates it on first use, so its text never carries over between screens.
     */
    private DialogBox infoBox;
    /**
     * The hero whose stats, skills, equipment and rank are shown. loadShop sets it to the first
     * party member, and loadResources and setState build the header sprite path from its fileName.
     */
    public static PetInfo gameData;
    /**
     * Pets shown by the pet screens, indexed by the row index stored in itemList2. It is reloaded
     * from Painter in loadShop and buildDetailView, and again after synthesis adds a pet. When it
     * is null, the stage view shows only the no-pets message.
     */
    public static PetData[] creatures;
    /**
     * Selected row of the pet action list box that paintStage draws while actionMode is 1.
     */
    static byte menuIndex;
    /**
     * Equipment selection on the hero screen. Values 0 to 5 pick one of the six worn slots, and 6
     * and above pick a set piece at equippedItems[equipSlot - 6], which is drawn in the row under
     * the slot grid.
     */
    static byte equipSlot;
    /**
     * Absolute index into GameData.equipIds[equipSlot] and GameData.equipEnhance[equipSlot] for
     * the candidate grid. The cursor column is currentIndex % gridColumns and its visible row is
     * currentIndex / gridColumns - pageCount.
     */
    static short currentIndex;
    /**
     * Selected row of the equipment action list drawn while panelMode is 2.
     */
    static byte equipActionIndex;
    static byte subMode2;
    static byte category;
    /**
     * First visible row of the bag grid. A slot's entry index is (bagScrollRow + row) * gridCols +
     * column.
     */
    static byte bagScrollRow;
    /**
     * Absolute entry index of the hovered bag item within the current category tab. Both the grid
     * cursor and the description read it.
     */
    static byte hoverIndex;
    /**
     * Selected row of the bag action list drawn while itemState is 2.
     */
    static byte bagActionIndex;
    /**
     * Quest tab: 0 shows mainTaskList and 1 shows flagList. The same value also picks which tab
     * image is highlighted.
     */
    static byte taskType;
    /**
     * Selected row of the quest action list drawn while mode is 4.
     */
    static byte cellIndex;
    /**
     * Selected save record. It moves the record cursor, and it also picks which character sprite
     * plays action 0 instead of action 4.
     */
    static byte saveSlotIndex;
    /**
     * Zero-based petData row shown by the bestiary detail views, and the index into labels.
     * loadPet sets it from a one-based id.
     */
    static int selectedPet;
    /**
     * Absolute row of the creature-list cursor. Row 0 is the hero, and row n is creatures[n - 1].
     */
    static byte selectedRow;
    /**
     * First visible row of drawCreatureList. It counts the hero row, so offset 1 starts the view
     * at creatures[0].
     */
    static byte scrollOffset;
   //分页选项
    static String[] pageLabels;
    private byte savedState;
    public boolean hasRequest = false;
    public boolean openedExternally = false;
    /**
     * Sub-state of the records screen (context 9). 0 shows the menu, 1, 2 and 5 show the record
     * rows (5 adds dialogText), 3 shows volume, 4 shows the return-to-main confirmation, and 6
     * shows the quality upload question.
     */
    public static byte panelState;
    /**
     * Sub-state of the pet screen (context 3). It chooses between the list, its overlays (1 action
     * list, 3 release, 4 dialogText2, 8 refine) and the full views (2 attributes, 5 skills, 7
     * implants).
     */
    public static byte actionMode;
    /**
     * Context currently painted. Value 1 lets currentState choose the screen instead and shows the
     * tab arrows.
     */
    public static byte contextId;
    /**
     * Phase of the implant view: 0 picks a slot, 1 picks a material from the grid, and 2 shows the
     * success dialog. paintStage sets 2 as soon as either arrow animation reaches its last frame.
     */
    public byte subState = 0;
    /**
     * While true, paintStage starts the left arrow animation on each frame. It is cleared once
     * that animation reaches its last frame.
     */
    public boolean playLeftArrow = false;
    public boolean playRightArrow = false;
    /**
     * Shared two-value flag. In the pet skill view, 0 shows the skill list and 1 shows the
     * selected skill's description. In gem socketing, 1 means the socket finished and the success
     * message is shown.
     */
    public static byte pendingState = 0;
    /**
     * Hero equipment sub-view. 0 shows the worn slots and set pieces, 1 shows the candidate grid
     * with a cursor, 2 shows the grid with an action list, and 3 shows gem socketing.
     */
    public static byte panelMode;
    public static byte resultState = 0;
    /**
     * Bag sub-state. 0 moves between the category tabs, 1 moves the grid cursor, 2 shows the
     * action list, 3 shows the sell count with a total, and 4 shows a count without a price.
     */
    public static byte itemState;
    /**
     * Quest sub-state. 0 is on the tabs, 1 and 2 give the cursor to the main and flag lists, 3
     * shows one task's detail, 4 shows the action list, and 5 shows the delete confirmation.
     */
    public static byte mode;
    /**
     * Hero skill screen tab. 0 shows the skill list with experience values, and 1 shows the
     * selected skill's icon, level and description.
     */
    public static byte tab;
    /**
     * Shop kind used by loadShop and the shop views: 0 is items, 1 is equipment and 2 is skills.
     */
    public static byte subTab2;
    /**
     * Bestiary sub-view. 0 shows the three lists, 1 shows one pet's genes and skill costs, and 2
     * shows the synthesis material list with its progress bar.
     */
    public static byte viewMode;
    /**
     * Which bestiary list fills the body. 0 is firstView (seen pets), 1 is controller (pets
     * grouped by strong element) and 2 is nameWidget (every pet). The same index also positions
     * the tab highlight 50 or 48 pixels per step.
     */
    public int bestiaryTab = 0;
    /**
     * Skill shop sub-view. 0 shows the shop list, 1 shows the grid of learners, and 2 shows the
     * grid with the learn confirmation box.
     */
    public static byte viewState = 0;
    /**
     * In the skill shop, the value matched against column 0 of a skill's level rows. In the
     * learner grid, it picks the content: 1 or 2 show the hero and 4 shows the creatures.
     */
    public static int pageMode;
    /**
     * Item and equipment shop sub-view. 0 shows the list, and 1 adds the quantity box with the
     * total price.
     */
    public static byte listState = 0;
    /**
     * Message drawn over the record rows while panelState is 5.
     */
    static String dialogText;
    /**
     * Gem rows for socketing, each holding an item id in [0] and an owned count in [1]. Null shows
     * the no-gems message instead of a list.
     */
    public static short[][] gemList;
    /**
     * Absolute gemList row under the cursor. A visible row is highlighted when row +
     * gemScrollIndex equals this value.
     */
    public static int hoverIndex2 = 0;
    /**
     * First gemList row shown in the socketing list.
     */
    public static int gemScrollIndex = 0;
    /**
     * Number of gem rows visible at once. switchPanel and initSkillData set it to 3.
     */
    public static int maxScroll = 0;
    /**
     * Gem chosen for socketing, as an item id. 0 means none is chosen, and a positive id draws its
     * icon and name in the gem slot.
     */
    public static int pendingGemId = 0;
    /**
     * Screen size cached at the end of the constructor. Centred boxes and message layouts use it
     * instead of the frame bounds.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Screen drawn while contextId is 1. It starts at 2 (hero stats) and setState changes it.
     */
    private int currentState = 2;
    /**
     * Quest list for task kinds 2 and 3, keyed by the task's index in GameData.taskList.
     */
    ItemListPanel flagList;
    /**
     * Quest list for kind 1 tasks: current tasks with status 0, followed by done tasks with status
     * 1.
     */
    ItemListPanel mainTaskList;
    /**
     * Task detail view built for quest mode 3 from the task at selectedRecord.
     */
    DebugLog taskPanel;
    //总框
    MenuTabs layout;
    /**
     * Width used for column layout. It equals the 193-pixel frame width, so cellWidth / 2 splits
     * the frame into left and right halves.
     */
    private int cellWidth = 193;
    /**
     * Static sprite shared by every panel, drawn behind the four element values by drawStatBars.
     * releaseData and clearImages drop it, and loadResources recreates it.
     */
    private static Sprite cachedSprite;
    /**
     * Highlight sprite drawn over the selected bestiary tab when the segment image is present.
     */
    private Sprite previewCard;
    /**
     * Sprite of the pet selected in itemList2. It is reloaded whenever initItemList rebuilds the
     * list.
     */
    Sprite itemPreview;
    /**
     * Role portrait drawn in the equipment view. initSkillData loads it from the role id.
     */
    private Sprite portrait;
    /**
     * Left arrow animation of the implant view. rightArrowIcon is a mirrored copy of the same
     * file, and reaching the last frame of either one ends the implant.
     */
    private Sprite arrowIcon2;
    /**
     * Volume screen sprite, or null when its resource is missing. switchPanel picks frame 0 or 1
     * from the music state.
     */
    Sprite detailCard;
    /**
     * Six glow sprites, one per set-piece position, drawn only behind pieces whose ids the hero
     * owns.
     */
    private static Sprite[] slotIcons;
    /**
     * Sprite drawn inside the panel frame and by the bestiary views. setState, loadPet,
     * switchPanel and loadResources replace it, so it shows whatever was loaded last.
     */
    static Sprite headerSprite;
    /**
     * One character sprite per save record. The records screen moves, animates and draws each used
     * slot's sprite.
     */
    static Sprite[] charSprites;
    private Image overlayImage;
    private Image countIcon;
    private Image iconSheet;
    Image cursorImage;
    private Image tabSheet;
    private Image digitsImage;
    private Image tabImage;
    private Image backgroundImage2;
    private Image selectedTabImage;
    private Image arrowImage;
    private Image tabStripImage;
    private Image activeTabStrip;
    private Image jewelIcon;
    /**
     * Action-label sheets with 17 frames each, indexed by action id: [0] holds the normal rows and
     * [1] the selected row.
     */
    private Image[] rowBackgrounds = new Image[2];
    private Image gridImage;
    private Image arrowImage2;
    private Image topBanner;
    private Image midBanner;
    private Image bottomBar;
    private Image buttonSheet;
    private Image confirmButton;
    private Image barImage;
    private Image titleImage;
    private Image arrowStrip;
    private Image arrowImage3;
    private Image coinIcon2;
    private Image coinIcon;
    private Image badgeImage;
    private Image backgroundImage;
    private Image coinImage;
    private Image sliderKnob;
    private Image segmentImage;
    private Image arrowIcon;
    private Image hostImage;
    private Image positiveIcon;
    private Image negativeIcon;
    /**
     * Fallback text for action ids when a row sheet is missing. drawListBox indexes it with the
     * same action ids that pick sheet frames, so its order must match the sheet frames.
     */
    private String[] actionLabels = {"Thu\u1ed9c t\u00ednh", "K\u1ef9 n\u0103ng", "Xu\u1ea5t chi\u1ebfn", "Rest", "Lo\u1ea1i b\u1ecf", "\u0110\u1ed5i t\u00ean", "C\u1ea5y v\u00e0o", "Tinh luy\u1ec7n", "Xuy\u00ean th\u1eb3ng", "Lo\u1ea1i b\u1ecf", "Thay th\u1ebf", "Mosaic", "Lo\u1ea1i b\u1ecf", "S\u1eed d\u1ee5ng", "B\u00e1n", "Xem x\u00e9t", "B\u1ecf qua"};
    /**
     * Usable heights of the top and lower bands, each two less than the band image height.
     * setPanelHeights sets both, and they are 0 when a band is off.
     */
    private int contentHeight = 0;
    private int contentHeight2 = 0;
    /**
     * Height of the bottom bar that holds the arrows and the money. paint adds it below the last
     * band to find the frame's bottom edge.
     */
    int bottomHeight = 0;
    /**
     * Inner frame width used for separators, the border and set-in bars. The constructor sets it
     * to 191.
     */
    private int barWidth = 0;
    /**
     * Material list of the bestiary synthesis view, rebuilt from petStats by initTaskList.
     */
    TaskListView taskListView;
    /**
     * List of seen pet ids built for context 12. headerSprite follows its current code when it is
     * built.
     */
    public ScrollList itemRenderer;
    /**
     * Bestiary list of every petData row, with unseen names replaced by "? ? ?".
     */
    public ScrollList nameWidget;
    /**
     * Bestiary list grouped by element. A pet appears once for each element whose level is above
     * 5.
     */
    public ScrollList controller;
    /**
     * Bestiary list of seen pets only. It stays null when no pet is seen, and drawContent then
     * shows a hint text.
     */
    public ScrollList firstView;
    /**
     * Synthesis materials of the loaded pet: each row holds an item id in [0] and a required count
     * in [1].
     */
    public short[][] petStats;
    /**
     * Pet added when the synthesis animation finishes. Values of 0 or less add nothing.
     */
    public int petId = 0;
    /**
     * Shop item ids shown by the shop views. loadShop appends to it without clearing, so ids
     * accumulate across calls until releaseData sets it to null.
     */
    public static short[] shopItemIds;
    /**
     * Combined height of both content bands. Callers split it as a top band plus the remainder,
     * for example 90 and 110.
     */
    public int gapHeight = 0;
    /**
     * Copy of the frame bounds taken in the constructor. The widgets are laid out from it.
     */
    int[] bounds;
    /**
     * Skill shop list. Its indexes hold raw skill ids, and the text and icons are looked up by
     * their skill row.
     */
    public static ItemGroup currentList;
    /**
     * Item or equipment shop list, depending on subTab2 when it was built. Its indexes hold shop
     * ids.
     */
    public static ItemGroup equipShopWidget;
    /**
     * Menu of the records screen, built once by buildMenu.
     */
    ItemGroup contentPanel;
    /**
     * Hero skill list. Its indexes hold skill ids in the same order as gameData.skills, so a
     * selected index also indexes gameData.skills.
     */
    public ItemGroup skillList;
    /**
     * Skill list of the selected pet for pet mode 5. Its indexes hold skill ids in the order of
     * that pet's skills array.
     */
    public ItemGroup detailWidget;
    /**
     * Pet list shown in the top band. Its selected index is the index into creatures used
     * throughout the pet views.
     */
    public ItemList itemList2;
    /**
     * Party member list built by buildShopWidgets when pageMode is not 4.
     */
    private ItemList equipListWidget;
    /**
     * Quantity shown in the shop count box. The total shown is the unit price multiplied by this
     * value.
     */
    public static int frameCount = 1;
    /**
     * Cached description source for the selected equipment shop item. It is rebuilt only when the
     * selected id changes.
     */
    private EquipData previewItem;
    /**
     * Rows that fit in the learner grid. It is recomputed on every paintItemGrid call from the
     * lower band height.
     */
    public static int visibleRowCount;
    /**
     * Absolute learner row under the cursor. scrollOffset2 is its first visible row.
     */
    public static int targetRow;
    public static int scrollOffset2;
    /**
     * Rows that fit in the creature list. It is recomputed on every drawCreatureList call.
     */
    static byte visibleRows;
   //宠物数据
    static String[][] petData;
   //宠物名字
    private static String[] labels;
    /**
     * Four element levels of the loaded pet, in the order of column 2. A digit 'a' is stored as
     * 10.
     */
    static byte[] petElements;
    /**
     * Five skill cost values of the loaded pet, one from each of petData columns 4, 6, 8, 10 and
     * 12.
     */
    static byte[] petSkillCosts;
    /**
     * Fallback labels for the three bestiary tabs, used when the segment image is missing.
     */
    private String[] sliderLabels;
    /**
     * Synthesis animation state. animating starts the progress bar, animProgress counts to 100,
     * and active marks the one frame that adds the pet and resets all three.
     */
    public boolean active;
    public boolean animating;
    int animProgress;
    /**
     * Gem socketing timer. While paused is set and pendingState is 0, the socket is applied once
     * 1000 ms have passed since upgradeStartTime.
     */
    static boolean paused;
    static long upgradeStartTime;
    static short menuCount;
    /**
     * Record prompt variant. 0 shows the record cursor, 1 shows the title like panelState 1, and 2
     * shows the title like panelState 2.
     */
    static byte slotPrompt;
    /**
     * Titles of every task in GameData.taskList, rebuilt by buildItemLists.
     */
    static String[] shopNames;
    /**
     * Index into GameData.taskList of the task shown in quest mode 3. It starts at -1, so it must
     * be set before mode 3 is entered.
     */
    int selectedRecord;
    /**
     * Fallback labels for the two quest tabs, used when the tab image is missing.
     */
    private String[] tabLabels;
    /**
     * Bag grid size: 7 columns by 5 rows of 25-pixel cells.
     */
    public static short gridCols = 7;
    public static short gridRows = 5;
    /**
     * Bag contents in three category tabs, each a list of [item id, count] rows.
     * refreshInventoryData fills it.
     */
    static short[][][] bagItems = null;
    /**
     * Action ids listed by the bag action box. Each id picks a sheet frame and an actionLabels
     * entry.
     */
    static int[] iconIds = {13, 14, 12};
    static short quantity;
    /**
     * Fallback labels for the three bag tabs, used when the tab strip images are missing.
     */
    private String[] categoryLabels;
    /**
     * Grid size shared by the equipment candidate grid and the implant material grid: 6 columns by
     * 2 rows.
     */
    static short gridColumns = 6;
    static short gridRows2 = 2;
    static String[] tabNames;
    /**
     * The six set-piece ids for the hero's role. switchPanel and initSkillData assign the list by
     * roleId.
     */
    static short[] equippedItems;
    /**
     * Number of the hero's owned equipment ids that are in equippedItems. The set bonus lines
     * light up at 2, 4 and 6.
     */
    static int setPieceCount;
    /**
     * Action ids listed by the equipment action box.
     */
    static int[] slotIds = {10, 9, 12, 11};
    public static String[] menuLabels;
    /**
     * Action ids listed by the pet action box.
     */
    public static int[] iconIds2 = {0, 1, 2, 4, 5, 6, 7};
    /**
     * Message shown over the pet list while actionMode is 4.
     */
    public static String dialogText2;
    /**
     * Implant material grid state. implantScroll is the first visible row and selectedSkill the
     * absolute material index under the cursor.
     */
    int implantScroll;
    int selectedSkill;
    /**
     * Implant slot under the cursor, 0 for left and 1 for right. The slots sit bounds[2] - 34
     * pixels apart.
     */
    int cursorSlot;
    /**
     * Implant materials as [item id, count] rows. Null leaves the grid and its description empty.
     */
    byte[][] implantItems;
    /**
     * Number of gene slots that draw an icon in the pet attribute view. Slot 0 is the innate gene
     * and later slots come from the implants.
     */
    int petCount;
    /**
     * Gene slot under the cursor in the pet attribute view. It also picks which description the
     * info box shows.
     */
    int displayMode;
    /**
     * Stat row, 0 to 3, that carries the point buttons on the hero stats screen when contextId is
     * 2.
     */
    int subTab;
    /**
     * Points pending for the four allocatable stat rows. A positive value is drawn beside its row.
     */
    int[] pointAlloc;
    /**
     * Gains shown beside the bar rows on the hero stats screen when contextId is 2. Entries 0 and
     * 1 go with the first two bars, and entries 2 to 4 go with bar rows 3 to 5.
     */
    int[] statLevels;
    /**
     * Frame of the bottom-bar arrow that changes with context. The other arrow always shows frame
     * 1.
     */
    private int arrowFrame;
    /**
     * Timed status message drawn over everything by paint while messageVisible is set.
     */
    private String messageText;
    private boolean messageVisible;
    /**
     * Frames left for the status message. paint lowers it by one per frame and hides the message
     * after it reaches 0.
     */
    private int messageTimer;

   Sprite cursorSprite;
   private Sprite frameSprite;
   private Image colorBar;
   private Image bar0;
   private Image bar1;
   private Image icon;
    private Sprite sprite;
    /**
     * Cursor bob offset: 3 on every twelfth game frame and 0 otherwise, so each cursor nudges
     * right briefly.
     */
    private byte frameOffset;
    /**
     * Labels of the bag action list. Their count sizes the action box, so this must be set before
     * itemState becomes 2.
     */
    static String[] bagActionLabels;
    /**
     * Mirrored copy of the implant arrow animation, drawn at the right slot.
     */
    private Sprite rightArrowIcon;
    /**
     * Four element icons laid out in the four quarters of one sheet.
     */
    private Image elementImage;
    /**
     * First visible row of the equipment candidate grid. A cell's index is col + row * gridColumns
     * + gridColumns * pageCount.
     */
    static int pageCount;

    /**
     * Loads every panel image once, lays out the frame and sizes the bands as 90 and 110. The
     * static grid sizes are reset here, so creating a panel replaces any values other code set.
     * The frame is 193 by 255 pixels and centred: on a 240 by 320 screen its left edge is (240 -
     * 193) / 2 = 23 and its top is (320 - 255) / 2 = 32.
     */
    public CreaturePanel() {
        String[] roleNames = {"Nh\u00e2n v\u1eadt nam", "Nh\u00e2n v\u1eadt n\u1eef", "Ph\u00e1p s\u01b0", "S\u1ee7ng v\u1eadt"};
        this.sliderLabels = new String[]{"M\u1edbi nh\u1ea5t", "Y\u1ebfu t\u1ed1", "To\u00e0n b\u1ed9"};
        this.active = false;
        this.animating = false;
        this.animProgress = 0;
        this.selectedRecord = -1;
        this.tabLabels = new String[]{"N.v\u1ee5 ch\u00ednh", "N.v\u1ee5 ph\u1ee5"};
        this.categoryLabels = new String[]{"\u0110\u1ea1o c\u1ee5", "T\u1ed1 t\u00e0i", "Kh\u00e1c"};
        int[] colors = {16660536, 12175614, 15964940, 9693914};
        this.implantScroll = 0;
        this.selectedSkill = 0;
        this.cursorSlot = 0;
        this.implantItems = null;
        this.petCount = 1;
        this.displayMode = 0;
        this.subTab = 0;
        this.pointAlloc = new int[]{0, 0, 0, 0};
        this.statLevels = new int[]{0, 0, 0, 0, 0};
        this.arrowFrame = 0;
        gridColumns = 6;
        gridRows2 = 2;
        gridCols = 7;
        gridRows = 5;
        this.barWidth = 191;
        if (this.layout == null) {
            this.layout = new MenuTabs();
            // Eight tabs are added, each with the same id and index.
            for (int i = 0; i < 8; i++) {
                this.layout.addItem(i, i);
            }
            this.layout.setBounds((GameConfig.screenSize[0] - 193) / 2, (GameConfig.screenSize[1] - 255) / 2);
            // bounds is read back after setBounds, so it reflects any adjustment MenuTabs makes.
            this.bounds = this.layout.getBounds();
        }
        this.gapHeight = 200;
        // The top band gets 90 pixels and the lower band the remaining 110 of gapHeight.
        setPanelHeights(90, this.gapHeight - 90);
        CreaturePanel panel = this;
        // The panel variable is just this. Each image is loaded only when its field is still null.
        if (panel.sliderKnob == null) {
            panel.sliderKnob = ImageLoader.load("/pic/D20.gf");
        }
        if (panel.segmentImage == null) {
            panel.segmentImage = ImageLoader.load("/pic/D21.gf");
        }
        if (panel.gridImage == null) {
            panel.gridImage = Painter.createPanel(190, 90, 657930);
        }
        if (panel.confirmButton == null) {
            panel.confirmButton = ImageLoader.load("/pic/D23.gf");
        }
        if (panel.elementImage == null) {
            panel.elementImage = ImageLoader.loadWithMode("/pic/D02.gf", 2);
        }
        if (panel.arrowImage2 == null) {
            panel.arrowImage2 = ImageLoader.load("/pic/tjitem.gf");
        }
        if (panel.buttonSheet == null) {
            panel.buttonSheet = ImageLoader.load("/pic/D11.gf");
        }
        if (panel.tabSheet == null) {
            panel.tabSheet = ImageLoader.load("/pic/partInfo.gf");
        }
        if (panel.tabStripImage == null) {
            panel.tabStripImage = ImageLoader.load("/pic/goodsPc.gf");
        }
        if (panel.activeTabStrip == null) {
            panel.activeTabStrip = ImageLoader.load("/pic/goodsPc1.gf");
        }
        if (panel.digitsImage == null) {
            panel.digitsImage = ImageLoader.loadWithMode("/pic/star.gf", 2);
        }
        if (panel.arrowImage == null) {
            panel.arrowImage = ImageLoader.load("/pic/D15.gf");
        }
        if (panel.selectedTabImage == null) {
            panel.selectedTabImage = ImageLoader.load("/pic/taskNameArr.gf");
        }
        if (panel.barImage == null) {
            panel.barImage = ImageLoader.load("/pic/D05.gf");
        }
        if (panel.coinImage == null) {
            panel.coinImage = ImageLoader.load("/pic/D10.gf");
        }
        if (panel.arrowStrip == null) {
            panel.arrowStrip = ImageLoader.load("/pic/D06.gf");
        }
        if (panel.rowBackgrounds[1] == null) {
            panel.rowBackgrounds[1] = ImageLoader.load("/pic/imgmenu2.gf");
        }
        if (panel.rowBackgrounds[0] == null) {
            panel.rowBackgrounds[0] = ImageLoader.load("/pic/imgmenu1.gf");
        }
        if (panel.tabImage == null) {
            panel.tabImage = ImageLoader.load("/pic/taskNameArr1.gf");
        }
        if (panel.positiveIcon == null) {
            panel.positiveIcon = ImageLoader.loadWithMode("/pic/number04.gf", 2);
        }
        if (panel.hostImage == null) {
            panel.hostImage = ImageLoader.loadWithMode("/pic/number03.gf", 2);
        }
        // The shop lists draw their prices with the money digits.
        panel.icon = panel.hostImage;
        if (panel.arrowIcon == null) {
            panel.arrowIcon = ImageLoader.loadWithMode("/pic/number02.gf", 2);
        }
        if (panel.badgeImage == null) {
            panel.badgeImage = ImageLoader.load("/pic/D08.gf");
        }
        if (panel.backgroundImage == null) {
            panel.backgroundImage = ImageLoader.load("/pic/D09.gf");
        }
        if (panel.buttonSheet == null) {
            panel.buttonSheet = ImageLoader.load("/pic/D11.gf");
        }
        if (panel.coinIcon2 == null) {
            panel.coinIcon2 = ImageLoader.load("/pic/shulian.gf");
        }
        if (panel.coinIcon == null) {
            panel.coinIcon = ImageLoader.load("/pic/D07.gf");
        }
        if (panel.arrowImage3 == null) {
            panel.arrowImage3 = ImageLoader.load("/pic/D13.gf");
        }
        if (panel.jewelIcon == null) {
            panel.jewelIcon = ImageLoader.load("/pic/taoz.gf");
        }
        if (panel.cursorImage == null) {
            panel.cursorImage = ImageLoader.loadWithMode("/pic/arrow.gf", 2);
        }
        if (panel.backgroundImage2 == null) {
            panel.backgroundImage2 = ImageLoader.load("/pic/tzjy.gf");
        }
        if (panel.countIcon == null) {
            panel.countIcon = ImageLoader.load("/pic/D10.gf");
        }
        if (panel.overlayImage == null) {
            panel.overlayImage = ImageLoader.load("/pic/D23.gf");
        }
        if (panel.iconSheet == null) {
            panel.iconSheet = ImageLoader.loadWithMode("/pic/number01.gf", 2);
        }
        if (panel.bottomBar == null) {
            panel.bottomBar = Painter.createPanel(193, 30, 2959909);
        }
        // bottomHeight must be set before paint, because the bottom edge of the frame and the
        // vertical centre of the arrows and money depend on it.
        panel.bottomHeight = 28;
        if (panel.titleImage == null) {
            panel.titleImage = ImageLoader.load("/pic/setup.gf");
        }
        if (panel.negativeIcon == null) {
            panel.negativeIcon = ImageLoader.loadWithMode("/pic/number05.gf", 2);
        }
        // loadResources reads gameData.fileName, so gameData must be assigned before the
        // constructor runs.
        loadResources();
        // The screen size is cached only here. A later change to GameConfig.screenSize does not
        // reach the centred overlays.
        this.screenWidth = GameConfig.screenSize[0];
        this.screenHeight = GameConfig.screenSize[1];
    }

    /**
     * Rebuilds the two filled band images that paint stacks under the tabs. A top height of 0, or
     * a lower height of 0 or less, drops that band, and paint then skips it and gives it no space.
     * The stored content heights are two less than the band heights: (90, 110) gives contentHeight
     * 88 and contentHeight2 108, and (0, 198) gives 0 and 196.
     */
    public final void setPanelHeights(int topHeight, int lowerHeight) {
        this.topBanner = null;
        this.midBanner = null;
        this.contentHeight = 0;
        this.contentHeight2 = 0;
        if (topHeight != 0) {
            this.contentHeight = topHeight - 2;
            this.topBanner = Painter.createPanel(193, topHeight, 2959909);
        }
        if (lowerHeight > 0) {
            this.contentHeight2 = lowerHeight - 2;
            this.midBanner = Painter.createPanel(193, lowerHeight, 657930);
        }
    }

    /**
     * Loads the sprites. The static ones are created once and shared by every panel; headerSprite
     * is rebuilt from the hero's file name on each call.
     */
    private void loadResources() {
        if (cachedSprite == null) {
            cachedSprite = new Sprite();
            cachedSprite.load("/pic/D01.av");
        }
        if (slotIcons == null) {
            slotIcons = new Sprite[6];
            for (int i = 0; i < 6; i++) {
                slotIcons[i] = new Sprite();
                slotIcons[i].load("/pic/equipstar/tbss.av");
            }
        }
        // The stream is opened only to test whether the detail card resource exists. The sprite
        // itself is loaded separately.
        InputStream resourceAsStream = ((Object) Main.instance).getClass().getResourceAsStream("/pic/D41.av");
        if (detailCard == null) {
            detailCard = new Sprite();
            detailCard.load("/pic/D41.av");
        }
        // the detail card is optional: drop it when its resource is missing
        if (resourceAsStream == null) {
            detailCard = null;
        } else {
            Util.closeStream(resourceAsStream);
        }
        // headerSprite is replaced on every call, so a sprite loaded earlier by another method is
        // discarded here.
        headerSprite = new Sprite();
        // Precondition: gameData must be set and its fileName must contain a dot, or indexOf
        // returns -1 and substring throws. Everything from the first dot on is replaced, so
        // "abc.def" becomes "abcs.av".
        int indexOf = gameData.fileName.indexOf(".");
        String path = new StringBuffer().append(gameData.fileName.substring(0, indexOf)).append("s.av").toString();
        headerSprite.load(path);
        // The bestiary tab highlight is loaded only when it is still null.
        if (previewCard == null) {
            previewCard = new Sprite();
            previewCard.load("/pic/D24.av");
        }
        // Both arrow sprites load the same animation file, and the second is mirrored to point the
        // other way. They are created together, so a non-null arrowIcon2 means rightArrowIcon
        // exists too.
        if (arrowIcon2 == null) {
            arrowIcon2 = new Sprite();
            arrowIcon2.load("/pic/uiav/D28.av");
            rightArrowIcon = new Sprite();
            rightArrowIcon.mirrored = true;
            rightArrowIcon.load("/pic/uiav/D28.av");
        }
    }

    /**
     * Switches the painted context and prepares its widgets. contextId is stored before anything
     * else, and the tab arrows show only for context 1. actionMode picks a sub-state of the new
     * context and is stored under that context's own field (actionMode, panelMode, mode,
     * itemState, panelState or viewMode). Context 1, and any context without a branch here,
     * changes nothing beyond the arrows and arrowFrame.
     */
    public final void switchPanel(byte contextId, byte actionMode) {
        CreaturePanel.contextId = contextId;
        // The context-dependent bottom arrow goes back to frame 0. Some branches below raise it to
        // 2.
        if (this.arrowFrame != 0) {
            this.arrowFrame = 0;
        }
        if (CreaturePanel.contextId == 1) {
            this.layout.arrowsHidden = false;
        } else {
            this.layout.arrowsHidden = true;
        }
        if (CreaturePanel.contextId != 1) {
            if (CreaturePanel.contextId == 3) {
                CreaturePanel.actionMode = actionMode;
                setPanelHeights(90, this.gapHeight - 90);
                // actionMode 0 rebuilds the pet list from creatures and gives it the cursor, so a
                // rename or release shows at once.
                if (CreaturePanel.actionMode == 0) {
                    initItemList();
                    if (this.itemList2 != null) {
                        this.itemList2.cursor = this.cursorImage;
                        return;
                    }
                    return;
                } else if (CreaturePanel.actionMode == 7) {
                    if (this.subState == 0) {
                        setPanelHeights(this.gapHeight, 0);
                        return;
                    }
                    return;
                } else {
                    // Mode 1 hides the list cursor while the action box, which draws its own
                    // cursor, is shown. itemList2 must already exist here.
                    if (CreaturePanel.actionMode == 1) {
                        this.itemList2.cursor = null;
                        return;
                    }
                    // Mode 5 builds detailWidget with the selected pet's skills in the lower band:
                    // an icon column, a text column of name, level and grade word, and the skill
                    // ids in indexes. A pet whose skills array is null leaves the group with no
                    // rows.
                    if (CreaturePanel.actionMode == 5) {
                        setPanelHeights(90, this.gapHeight - 90);
                        this.detailWidget = new ItemGroup(this.bounds[0], this.bounds[1] + this.bounds[3] + this.contentHeight + 2, this.bounds[2], this.contentHeight2 - 14);
                        int[][] colors = {new int[]{16711680, 16777215}, new int[]{16580583, 6036810}};
                        TextItem textItem = new TextItem(colors);
                        ImageItem imageItem = new ImageItem();
                        if (Skill.skillNames == null) {
                            Skill.loadData();
                        }
                        if (creatures[this.itemList2.selectedIndex()].skills != null) {
                            this.detailWidget.indexes = new int[creatures[this.itemList2.selectedIndex()].skills.length];
                            for (int i = 0; i < creatures[this.itemList2.selectedIndex()].skills.length; i++) {
                                // indexOfSkillId maps a skill id to its row in the Skill tables.
                                // The name and icon file come from that row, while indexes keeps
                                // the raw id.
                                int skillRow = GameData.indexOfSkillId(creatures[this.itemList2.selectedIndex()].skills[i].id);
                                textItem.addLine(new StringBuffer().append(Skill.skillNames[skillRow]).append("  ").append(creatures[this.itemList2.selectedIndex()].skills[i].level).append(" c\u1ea5p").toString());
                                // Each icon is loaded from /icon/<name>.gf on every switch into
                                // mode 5, using the icon name in the skill's row.
                                Image icon = ImageLoader.load(new StringBuffer("/icon/").append(Skill.skillIconNames[skillRow]).append(".gf").toString());
                                this.detailWidget.indexes[i] = creatures[this.itemList2.selectedIndex()].skills[i].id;
                                imageItem.addImage(icon);
                            }
                            imageItem.setLineHeight(Util.fontHeight + 3);
                            textItem.setLineHeight(Util.fontHeight + 3);
                            imageItem.setBounds(this.bounds[0] + 10, this.bounds[1] + this.bounds[3] + this.contentHeight + 2, 40, this.contentHeight2 - 22);
                            textItem.setBounds(this.bounds[0] + 20, this.bounds[1] + this.bounds[3] + this.contentHeight + 2, this.bounds[2], this.contentHeight2 - 22);
                            this.detailWidget.addImages(imageItem);
                            this.detailWidget.addTexts(textItem);
                            if (this.cursorImage != null) {
                                this.detailWidget.setIcon(this.cursorImage, this.bounds[0]);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
            } else if (contextId == 2) {
                setPanelHeights(90, this.gapHeight - 90);
                return;
            } else if (contextId == 5) {
                // Context 5 is the hero equipment view. The set-piece list is picked by roleId; a
                // role other than 1 to 3 keeps the list from the previous call.
                maxScroll = 3;
                EquipData.prepare();
                EquipData.refresh();
                panelMode = 0;
                if (gameData.roleId == 1) {
                    equippedItems = new short[]{14, 26, 38, 44, 51, 58};
                } else if (gameData.roleId == 2) {
                    equippedItems = new short[]{7, 20, 32, 45, 52, 59};
                } else if (gameData.roleId == 3) {
                    equippedItems = new short[]{7, 20, 32, 45, 52, 59};
                }
                // setPieceCount counts how many owned ids fall in the role's set. An id listed twice
                // in equipIds is counted twice.
                setPieceCount = 0;
                for (int i2 = 0; i2 < gameData.equipIds.length; i2++) {
                    if (Util.contains(equippedItems, gameData.equipIds[i2])) {
                        setPieceCount++;
                    }
                }
                // panelMode is reset to 0 above and then set from actionMode, so the set count is
                // computed whatever sub-view opens.
                panelMode = actionMode;
                // Gem socketing (sub-state 3) uses a 60-pixel top band, and the other sub-views
                // use 90.
                if (actionMode == 3) {
                    setPanelHeights(60, this.gapHeight - 60);
                    return;
                } else {
                    setPanelHeights(90, this.gapHeight - 90);
                    return;
                }
            } else if (contextId == 4) {
                // Context 4 is the hero skill screen. It starts on tab 0, the skill list with
                // experience values.
                setPanelHeights(90, this.gapHeight - 90);
                tab = 0;
                // skillList must already exist; it is not created here.
                this.skillList.setIcon(this.cursorImage, this.bounds[0]);
                return;
            } else if (contextId == 7) {
                // Context 7 is the quest screen. A 30-pixel top band holds the two tabs and the
                // rest holds the list.
                mode = actionMode;
                setPanelHeights(30, this.gapHeight - 30);
                if (mode == 0) {
                    buildItemLists();
                    return;
                }
                if (mode == 2) {
                    // Modes 1 and 2 move the cursor into the main or flag list. The list must
                    // already have been built by mode 0 or buildItemLists.
                    this.flagList.cursor = this.cursorImage;
                    return;
                } else if (mode == 1) {
                    this.mainTaskList.cursor = this.cursorImage;
                    return;
                } else if (mode == 3) {
                    // Mode 3 builds the detail view from the task at selectedRecord, using its
                    // detail and help texts. selectedRecord must be a valid index into
                    // GameData.taskList.
                    this.taskPanel = new DebugLog(this.bounds[0], this.bounds[1] + this.bounds[3] + this.contentHeight, this.bounds[2], this.contentHeight2);
                    int[] taskColors = {16514974, 10571302, 16705870, 9194010};
                    this.taskPanel.colors = taskColors;
                    this.taskPanel.setContent("Nhi\u1ec7m v\u1ee5", GameData.taskList[this.selectedRecord].detail, "Ban th\u01b0\u1edfng nhi\u1ec7m v\u1ee5", GameData.taskList[this.selectedRecord].help);
                    return;
                } else {
                    return;
                }
            } else if (contextId == 6) {
                // Context 6 is the bag. The item and task tables are reloaded and the inventory is
                // re-sorted into tabs before anything is drawn.
                GameData.reloadItems();
                GameData.reloadTasks();
                resetPanelState();
                // Mode 0 opens the bag afresh; modes 1 and 2 return to the grid or the action
                // list of the item under the cursor, so the bag state is kept.
                if (actionMode == 0) {
                category = 0;
                bagScrollRow = 0;
                hoverIndex = 0;
                quantity = 1;
                }
                itemState = 0;
                // itemState is first set to 0 and then to the requested sub-state.
                itemState = actionMode;
                setPanelHeights(30, this.gapHeight - 30);
                if (this.tabStripImage == null) {
                    this.tabStripImage = ImageLoader.load("/pic/goodsPc.gf");
                }
                if (this.activeTabStrip == null) {
                    this.activeTabStrip = ImageLoader.load("/pic/goodsPc1.gf");
                    return;
                }
                return;
            } else if (contextId == 9) {
                // Context 9 is the records menu. Its menu widget is built only once by buildMenu,
                // but the cursor column is set again on every entry.
                setPanelHeights(0, this.gapHeight - 2);
                this.buttonSheet = ImageLoader.load("/pic/D11.gf");
                buildMenu();
                this.contentPanel.setIcon(this.cursorImage, (GameConfig.screenSize[0] - 120) / 2);
                panelState = 0;
                if (this.buttonSheet == null) {
                    this.buttonSheet = ImageLoader.load("/pic/D11.gf");
                }
                // panelState takes the requested sub-state. States 0, 1, 2 and 3 resize the bands
                // to suit their layout.
                panelState = actionMode;
                if (actionMode == 0) {
                    setPanelHeights(0, this.gapHeight - 2);
                    return;
                }
                if (panelState == 1) {
                    setPanelHeights(30, this.gapHeight - 30);
                    return;
                }
                if (panelState == 2) {
                    setPanelHeights(30, this.gapHeight - 30);
                    return;
                }
                if (panelState == 3) {
                    // The volume sprite shows frame 0 when music is off and the volume is 0 or
                    // less, and frame 1 otherwise.
                    if (!GameConfig.musicPlaying && GameData.musicVolume <= 0) {
                        if (this.detailCard != null) {
                            this.detailCard.setFrame(0);
                        }
                    } else if (this.detailCard != null) {
                        this.detailCard.setFrame(1);
                    }
                    setPanelHeights(30, this.gapHeight - 30);
                    return;
                } else if (panelState == 4) {
                    return;
                } else {
                    if (panelState == 5) {
                        return;
                    } else {
                        return;
                    }
                }
            } else if (contextId == 8) {
                // Context 8 is the bestiary. Sub-state 0 gives all three lists the cursor and the
                // digit sheet, so whichever tab is shown can be navigated.
                viewMode = actionMode;
                if (actionMode == 0) {
                    setPanelHeights(0, this.gapHeight - 2);
                    this.arrowFrame = 2;
                    if (this.nameWidget != null) {
                        this.nameWidget.setIcons(this.cursorImage, this.iconSheet);
                    }
                    if (this.firstView != null) {
                        this.firstView.setIcons(this.cursorImage, this.iconSheet);
                    }
                    if (this.controller != null) {
                        this.controller.setIcons(this.cursorImage, this.iconSheet);
                        return;
                    }
                    return;
                } else if (viewMode == 1) {
                    this.arrowFrame = 2;
                    setPanelHeights(90, this.gapHeight - 90);
                    return;
                } else if (viewMode == 2) {
                    this.arrowFrame = 0;
                    GameData.reloadItems();
                    GameData.reloadTasks();
                    initTaskList();
                    return;
                } else {
                    return;
                }
            } else if (contextId == 13) {
                setPanelHeights(0, this.gapHeight - 2);
                return;
            } else if (contextId == 12) {
                setPanelHeights(90, this.gapHeight - 90);
                this.itemRenderer = new ScrollList();
                if (petData == null) {
                    petData = Util.parseTable(Util.readResource("/bin/petdata.bin"), "petdata", "end", null, "\t");
                }
                for (int i3 = 0; i3 < 140; i3++) {
                    // petData[(i3 + 1) - 1] is row i3. Pet ids are one-based and table rows are
                    // zero-based, so id i3 + 1 names row i3.
                    String name = petData[(i3 + 1) - 1][0];
                    // Only pets whose id is in GameData.seenPetIds are listed, so the list can be empty.
                    if (Util.contains(GameData.seenPetIds, i3 + 1)) {
                        this.itemRenderer.addItem(i3 + 1, name);
                    }
                }
                this.itemRenderer.setBounds(this.bounds[0] + 8, this.bounds[1] + this.bounds[3], this.bounds[2], this.contentHeight);
                this.itemRenderer.setIcons(this.cursorImage, this.iconSheet);
                this.itemRenderer.updatePageCount();
                headerSprite = new Sprite();
                // The preview sprite follows the list's current code, which is the first listed
                // pet right after building.
                headerSprite = Painter.loadSprite(this.itemRenderer.currentCode(), true);
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Rebuilds the synthesis material list from petStats. When petStats is null, the list is
     * empty. Each material adds its task title, its target, its status from GameData.taskStatus
     * and the required count. The list sits 10 pixels into the lower band and gets the cursor.
     */
    private void initTaskList() {
        this.taskListView = null;
        this.taskListView = new TaskListView();
        if (this.petStats != null) {
            for (int i = 0; i < this.petStats.length; i++) {
                // petStats rows hold a material's item id in [0] and the count needed in [1].
                this.taskListView.addTask(GameData.taskTitles[this.petStats[i][0] - 1], GameData.taskTargets[this.petStats[i][0] - 1], GameData.taskStatus(this.petStats[i][0]), this.petStats[i][1]);
            }
        }
        this.taskListView.setBounds(this.bounds[0], this.bounds[1] + this.bounds[3] + this.contentHeight + 10, this.bounds[2], this.contentHeight2);
        this.taskListView.cursor = this.cursorImage;
    }

    /**
     * Rebuilds the pet list in the top band with one entry per creature: pet id, creature index,
     * name, stats[0] and implants[0], with the cursor hidden. When creatures is non-null, the
     * preview sprite is also loaded for the selected row, so the selection must index creatures at
     * that point.
     */
    public final void initItemList() {
        if (this.itemList2 != null) {
            this.itemList2 = null;
        }
        this.itemList2 = new ItemList();
        this.itemList2.cursor = null;
        this.itemList2.setBounds(this.bounds[0], this.bounds[1] + this.bounds[3], this.bounds[2], this.contentHeight);
        if (creatures != null) {
            for (int i = 0; i < creatures.length; i++) {
                this.itemList2.addEntry(creatures[i].petId, i, creatures[i].name, creatures[i].stats[0], creatures[i].implants[0]);
            }
            this.itemPreview = new Sprite();
            // The preview follows whatever row the new list has selected, which is its starting
            // row.
            this.itemPreview = Painter.loadSprite(creatures[this.itemList2.selectedIndex()].petId, true);
        }
    }

    /**
     * Prepares the hero equipment view: loads the portrait for roleId, puts the selection on slot
     * 0 in sub-view 0, and recounts owned set pieces. Only roles 1 and 2 assign the set list here;
     * any other role keeps the previous list.
     */
    private void initSkillData() {
        maxScroll = 3;
        EquipData.prepare();
        EquipData.refresh();
        this.portrait = new Sprite();
        this.portrait.load(new StringBuffer("/ft/chr").append(gameData.roleId).append(".av").toString());
        equipSlot = 0;
        panelMode = 0;
        if (gameData.roleId == 1) {
            equippedItems = new short[]{14, 26, 38, 44, 51, 58};
        } else if (gameData.roleId == 2) {
            equippedItems = new short[]{7, 20, 32, 45, 52, 59};
        }
        // Each owned equipment id found in the set list adds one to setPieceCount, so six distinct
        // set pieces give 6.
        setPieceCount = 0;
        for (int i = 0; i < gameData.equipIds.length; i++) {
            if (Util.contains(equippedItems, gameData.equipIds[i])) {
                setPieceCount++;
            }
        }
    }


   /**
    * Builds the skill list of gameData. Row indexes hold skill ids, and each text row joins the
    * skill name with the skill level.
    */
   private void buildSkillList() {
      // The skill tables and icons are reloaded on every call, not only when missing.
      Skill.loadData();
      Skill.loadIcons();
      if (this.skillList != null) {
    	  this.skillList = null;    	  
      }
      // The list starts 94 pixels into the content area, just below the 90-pixel top band, and
      // holds 22 pixels less than the lower band.
      skillList = new ItemGroup(bounds[0],
              bounds[1]+bounds[3]+94,
              bounds[2], contentHeight2-22); 
      int[][] colors = new int[][]{{16711680, 16777215}, {16580583, 6036810}};
      //文本滚动
      TextItem itemText = new TextItem(colors);
      //图片滚动
      ImageItem itemImg = new ImageItem();
      if (gameData.skills != null) {
         skillList.indexes = new int[gameData.skills.length];

         for(int i = 0; i < gameData.skills.length; ++i) {
            // Each hero skill id is mapped to its table row for the name and icon, while indexes
            // keeps the id for callers.
            int idx = GameData.indexOfSkillId(gameData.skills[i].id);
            skillList.indexes[i] = gameData.skills[i].id;
            itemText.addText(new StringBuffer().append(Skill.skillNames[idx]).append(" ").append(gameData.skills[i].level).append("C\u1ea5p").toString());
            itemImg.addImage(Skill.skillIcons[idx]);
         }

         itemImg.setSpacing(Util.lineHeight+3);
         itemText.setSpacing(Util.lineHeight+3);
         itemImg.setBounds(bounds[0]+10,
                 bounds[1]+bounds[3]+90+2,
                 40, this.contentHeight2-22);
         itemText.setBounds(bounds[0]+20,
                 bounds[1]+bounds[3]+90+2,
                 bounds[2], this.contentHeight2-22);
         skillList.addItem(itemImg);
         skillList.addItem(itemText);
         // Even with a cursor image loaded, the group starts without a cursor. switchPanel context
         // 4 gives it one.
         if(cursorImage!=null){
        	 skillList.setIcon(null,bounds[0]);
         }
         // menuCount follows the skill count and is left as it was when there are no skills.
         menuCount = (short)gameData.skills.length;
      }

   }

   /**
    * Rebuilds both quest lists from GameData.taskList and the done task ids. Kind 1 tasks go to
    * mainTaskList with status 0. Kinds 2 and 3 go to flagList with their task index and enabled
    * flag. Other kinds are listed nowhere but still add their title to shopNames. Done tasks are
    * loaded with GameData.loadTask, and only those of kind 1 are appended to mainTaskList with
    * status 1, after the current ones.
    */
   public final void buildItemLists() {
      if (flagList != null) {
         flagList.clear();
         flagList = null;
      }

      if (mainTaskList != null) {
         mainTaskList.clear();
         mainTaskList = null;
      }
      //选择或者商店购买Item
      mainTaskList = new ItemListPanel();
      mainTaskList.cursor = null;
      flagList = new ItemListPanel();
      flagList.cursor = null;

      // shopNames is rebuilt from scratch, one title per task in taskList order.
      shopNames = null;
      for(int i = 0; GameData.taskList != null && i < GameData.taskList.length; ++i) {
         shopNames = Util.appendString(shopNames, GameData.taskList[i].title);
         if (GameData.taskList[i].kind == 1) {
            mainTaskList.addItem(GameData.taskList[i].serviceId, 0, GameData.taskList[i].title);
         } else if (GameData.taskList[i].kind == 2 || GameData.taskList[i].kind == 3) {
            flagList.addItem(i, GameData.taskList[i].kind, GameData.taskList[i].title, GameData.taskList[i].enabled);
         }
      }

      if (GameData.doneTaskIds != null && GameData.doneTaskIds.length > 0) {
         for(int i = 0; i < GameData.doneTaskIds.length; ++i) {
            ServiceRecord flag;
            if ((flag = GameData.loadTask(GameData.doneTaskIds[i], -1)).kind == 1) {
               mainTaskList.addItem(flag.serviceId, 1, flag.title);
            }
         }
      }

      // The flag list starts 30 pixels below the band top under the tabs. The main list starts 50
      // pixels below, leaving room for its column header.
      flagList.setBounds(bounds[0],
              bounds[1]+bounds[3]+30,
              bounds[2], this.gapHeight-30);
      mainTaskList.setBounds(bounds[0],
              bounds[1]+bounds[3]+50,
              bounds[2], this.gapHeight-60);
   }

   /**
    * Loads the item table and icons, then re-sorts the inventory into the three bag tabs; the sort
    * needs the item table.
    */
   public static void resetData() {
      GameData.loadItemTable();
      GameData.loadIcons();
      buildStatusPanel();
   }

   /**
    * Builds the records menu once. While contentPanel exists, later calls change nothing, so the
    * labels chosen at the first build stay. The music setting entry is present only when
    * GameConfig.musicAllowed is set. The text block is centred in both bands: with 5 labels,
    * lineHeight 14, contentHeight 0 and contentHeight2 196, the block is 5 * 19 = 95 high and
    * starts (196 - 95) / 2 = 50 below the band top.
    */
   private void buildMenu() {
      if (this.contentPanel == null) {
         if (GameConfig.musicAllowed) {
            if (pageLabels == null) {
               pageLabels = new String[]{"Ph\u00ed d\u1ecbch v\u1ee5", "L\u01b0u d\u1eef li\u1ec7u", "\u0110\u1ecdc d\u1eef li\u1ec7u", "C\u00e0i \u0111\u1eb7t nh\u1ea1c", "Tho\u00e1t"};
            }
         } else if (pageLabels == null) {
            pageLabels = new String[]{"Ph\u00ed d\u1ecbch v\u1ee5", "L\u01b0u d\u1eef li\u1ec7u", "\u0110\u1ecdc d\u1eef li\u1ec7u", "Tho\u00e1t"};
         }

         int itemHeight = pageLabels.length * (Util.lineHeight + 5);
         // The group and its text share one rectangle 120 pixels wide, centred on the screen.
         this.contentPanel = new ItemGroup((GameConfig.screenSize[0] - 120) / 2,bounds[1]+bounds[3]+(contentHeight+this.contentHeight2-itemHeight)/2, 120, itemHeight);
         int[][] colors = new int[][]{{13695224, 1393321}, {13629944, 13629944}};
         TextItem itemText = new TextItem(colors);

         for(int i = 0; i < pageLabels.length; ++i) {
            itemText.addText(pageLabels[i]);
         }

         itemText.setBounds((GameConfig.screenSize[0] - 120) / 2, bounds[1]+bounds[3]+(contentHeight+this.contentHeight2-itemHeight)/2, 120, itemHeight);
         itemText.setSpacing(Util.lineHeight + 5);
         // The cursor column sits 10 pixels left of the text and starts hidden. switchPanel
         // context 9 shows it.
         this.contentPanel.setIcon(null, (GameConfig.screenSize[0] - 120) / 2 - 10);
         this.contentPanel.addItem(itemText);
      }

   }
   
   /**
    * Sets currentState, the screen paint draws while contextId is 1, and resizes the bands for it.
    * States 1, 2 and 4 reload headerSprite from the hero's file name with the same dot rule as
    * loadResources, so that name must contain a dot. State 5 loads the role sprite instead, state
    * 3 rebuilds the pet list, state 6 puts the bag back on its first tab and entry, and states 7,
    * 8 and 9 reset their sub-mode. Other states only store the value and reset arrowFrame.
    */
   public final void setState(byte state) {
      this.currentState = state;
      if (this.arrowFrame != 0) {
         this.arrowFrame = 0;
      }

      // States 1, 2 and 4 use the same layout and sprite: a 90-pixel top band and the hero's
      // header sprite.
      if (state == 1) {
         this.setPanelHeights(90, gapHeight-90);
         headerSprite = null;
         headerSprite = new Sprite();
         int idx = gameData.fileName.indexOf(".");
         String str = new StringBuffer().append(gameData.fileName.substring(0, idx)).append("s.av").toString();
         headerSprite.load(str);
      } else if (state == 3) {
         actionMode = 0;
         this.setPanelHeights(90, gapHeight-90);
         this.initItemList();
      } else if (state == 2) {
         this.setPanelHeights(90, gapHeight-90);
         headerSprite = null;
         headerSprite = new Sprite();
         int idx = gameData.fileName.indexOf(".");
         String str = new StringBuffer().append(gameData.fileName.substring(0, idx)).append("s.av").toString();
         headerSprite.load(str);
      } else if (state == 5) {
         headerSprite = new Sprite();
         headerSprite.load(new StringBuffer("/ft/chr").append(gameData.roleId).append(".av").toString());
         panelMode = 0;
         this.setPanelHeights(90, gapHeight-90);
      } else if (state == 4) {
         this.setPanelHeights(90, gapHeight-90);
         headerSprite = null;
         headerSprite = new Sprite();
         int idx = gameData.fileName.indexOf(".");
         String str = new StringBuffer().append(gameData.fileName.substring(0, idx)).append("s.av").toString();
         headerSprite.load(str);
      } else if (state == 7) {
         this.setPanelHeights(30, gapHeight-30);
         mode = 0;
      } else if (state == 6) {
         this.setPanelHeights(30, gapHeight-30);
         category = 0;
         bagScrollRow = 0;
         hoverIndex = 0;
         quantity = 1;
         itemState = 0;
      } else if (state == 9) {
         this.setPanelHeights(0, gapHeight-2);
         CreaturePanel.panelState = 0;
         CreaturePanel.panelState = 0;
         this.setPanelHeights(0, gapHeight-2);
      } else if (state == 8) {
         viewMode = 0;
         this.setPanelHeights(0, gapHeight-2);
      }else if(state == 13){
    	  this.setPanelHeights(0, gapHeight-2);
      }

   }

   /**
    * Loads the bestiary detail of one-based pet id idx from petData row idx - 1, so petData must
    * be loaded. Column 19 lists materials as "id,count" pairs joined by "|": "12,3|40,1" gives
    * rows {12, 3} and {40, 1}. It then reads four element levels and five skill costs, clears the
    * pet's new flag, and records the zero-based row.
    */
   public final void loadPet(int idx) {
      petElements = null;
      petSkillCosts = null;

      headerSprite = new Sprite();
      headerSprite = Painter.createSprite(idx, false);
      String[] stats;
      //初始状态
      short[][] materialRows = new short[(stats=Util.splitString(petData[idx-1][19], "|")).length][2];

      for(int i = 0; i < stats.length; ++i) {
         short[] statValues = Util.splitShorts(stats[i], ",");
         materialRows[i][0] = statValues[0];
         materialRows[i][1] = statValues[1];
      }

      this.petStats = materialRows;
      DebugLog.log(petStats, new StringBuffer("H\u1ee3p th\u00e0nh").append(idx).toString());
      
      if (petData[idx-1][2] != null) {
         for(int i = 0; i < 4; ++i) {
            String digit;
            // Column 2 must hold at least four characters. Each one is parsed as a digit, except
            // 'a', which stands for 10, so "3a05" gives levels 3, 10, 0 and 5.
            if ((digit = petData[idx-1][2].substring(i, i+1)).equals("a")) {
               petElements = Util.appendByte(petElements, (byte)10);
            } else {
               petElements = Util.appendByte(petElements, Util.parseDigit(digit));
            }
         }
      }

      for(int i = 0; i < 5; ++i) {
         // i << 1 steps over every other column, so i = 2 reads column 8. Only the first "|" field
         // of each column is kept as a cost.
         byte[] skillInfo = Util.splitBytes(petData[idx-1][4+(i<<1)], "|");
         petSkillCosts = Util.appendByte(petSkillCosts, skillInfo[0]);
      }

      if (GameData.petNewFlags[idx - 1]) {
         GameData.petNewFlags[idx - 1] = false;
      }

      // selectedPet is stored 0-based, while idx and the list item ids are 1-based.
      selectedPet = idx - 1;
   }

   /**
    * Builds the three bestiary lists from every petData row. nameWidget lists all rows, with
    * unseen names shown as "? ? ?". firstView lists only seen pets and is created only when at
    * least one is seen. controller lists the pets whose level in an element is above 5, grouped
    * element by element, so a pet strong in two elements appears twice. List ids are one-based,
    * and labels gets one name or placeholder per row for selectedPet to index.
    */
   public final void loadPetData() {
      selectedPet = 0;
      if (petData == null) {
         petData = Util.parseTable(Util.readResource("/bin/petdata.bin"), "petdata", "end", (String)null, "\t");
      }

      nameWidget = new ScrollList();
      short[] firstGroup = null;
      short[] secondGroup = null;
      short[] thirdGroup = null;
      short[] fourthGroup = null;
      labels = null;
      firstView = null;
      controller = null;

      int idx;
      for(idx = 0; idx < petData.length; ++idx) {
         String name = petData[idx][0];
         short[] levels = null;

         for(int i = 0; i < 4; ++i) {
            String digit;
            // Column 2 is read the same way as in loadPet: 'a' means 10 and every other character
            // is parsed as a digit.
            if ((digit = petData[idx][2].substring(i, i+1)).equals("a")) {
               levels = Util.appendShort(levels, (short)10);
            } else {
               levels = Util.appendShort(levels, (short)Util.parseDigit(digit));
            }
         }

         // A level of 6 or more, which includes 'a', adds the row to that element's group, stored
         // as a zero-based row.
         if (levels[0] > 5) {
            firstGroup = Util.appendShort(firstGroup, (short)idx);
         }

         if (levels[1] > 5) {
            secondGroup = Util.appendShort(secondGroup, (short)idx);
         }

         if (levels[2] > 5) {
            thirdGroup = Util.appendShort(thirdGroup, (short)idx);
         }

         if (levels[3] > 5) {
            fourthGroup = Util.appendShort(fourthGroup, (short)idx);
         }

         // Seen status is tested with the one-based id, matching the ids the lists store.
         if (Util.hasFlag(GameData.seenPetIds, idx+1)) {
            if (firstView == null) {
               firstView = new ScrollList();
            }

            firstView.addItem(idx+1, name);
            labels = Util.appendString(labels, name);
            nameWidget.addItem(idx+1, name);
         } else {
            labels = Util.appendString(labels, "? ? ?");
            nameWidget.addItem(idx+1, "? ? ?");
         }
      }

      if (controller == null) {
         controller = new ScrollList();
      }

      // The groups are joined in element order 0 to 3, so all pets strong in element 0 come first.
      short[] sorted = (short[])null;
      sorted = Util.concatShorts(sorted, firstGroup);
      sorted = Util.concatShorts(sorted, secondGroup);
      sorted = Util.concatShorts(sorted, thirdGroup);
      sorted = Util.concatShorts(sorted, fourthGroup);

      for(idx = 0; idx < sorted.length; ++idx) {
    	  short petIndex = sorted[idx];

         String petName = petData[petIndex][0];
         // The group stores zero-based rows, so 1 is added for both the seen test and the list id.
         if (Util.hasFlag(GameData.seenPetIds, sorted[idx]+1)) {
            controller.addItem(sorted[idx]+1, petName);
         } else {
            controller.addItem(sorted[idx]+1, "? ? ?");
         }
      }

      if (firstView != null) {
         // All three lists share one area: below a header row of lineHeight + 8 pixels and above a
         // footer row of the same height, where drawContent draws the count and the tabs.
         firstView.setBounds(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+8,bounds[2], this.gapHeight-(Util.lineHeight+8)*2);
         firstView.setIcons(null, this.iconSheet);
         firstView.updatePageCount();
      }

      nameWidget.setBounds(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+8,bounds[2], this.gapHeight-(Util.lineHeight+8)*2);
      nameWidget.setIcons(null, this.iconSheet);
      nameWidget.updatePageCount();
      controller.setBounds(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+8,bounds[2], this.gapHeight-(Util.lineHeight+8)*2);
      controller.setIcons(null, this.iconSheet);
      controller.updatePageCount();
   }

   /**
    * Reads the section "itemShop<id>:", "equipShop<id>:" or "skillShop<id>:" up to "end", chosen
    * by subTab2. Any other subTab2 adds nothing.
    */
   public static void loadShop(int shopId) {
      // shop.bin is read again on each call, and the first party member becomes gameData before
      // the creatures are reloaded.
      String tmpShop = Util.readResource("/bin/shop.bin");
      gameData = GameData.partyMembers[0];

      creatures = (PetData[])null;
      creatures = Painter.loadCreatures();
      short[] itemIds = null;

      if (subTab2 == 0) {
         itemIds = Painter.parseList(tmpShop, new StringBuffer("itemShop").append(shopId).append(":").toString(), "end", ",", "lib");
      } else if (subTab2 == 1) {
         itemIds = Painter.parseList(tmpShop, new StringBuffer("equipShop").append(shopId).append(":").toString(), "end", ",", "lib");
      } else if (subTab2 == 2) {
         itemIds = Painter.parseList(tmpShop, new StringBuffer("skillShop").append(shopId).append(":").toString(), "end", ",", "lib");
      }

      // The parsed ids are appended after any ids already in shopItemIds.
      if (itemIds != null) {
         for(int i = 0; i < itemIds.length; ++i) {
            shopItemIds = Util.appendShort(shopItemIds, itemIds[i]);
         }
      }

   }

   /**
    * Drops the static tables, sprites and label arrays and the list widgets, so the next build
    * reloads them. Afterwards petData must be parsed again before loadPet or the bestiary views
    * run, and cachedSprite before drawStatBars.
    */
   public final void releaseData() {
      cachedSprite = null;
      slotIcons = null;
      petData = null;
      equippedItems = null;
      charSprites = null;
      headerSprite = null;
      bagItems = null;
      shopItemIds = null;
      pageLabels = null;
      tabNames = null;
      menuLabels = null;
      shopNames = null;
      if (labels != null) {
         labels = null;
      }

      if (bagActionLabels != null) {
         bagActionLabels = null;
      }

      if (this.skillList != null) {
         this.skillList = null;
      }

      if (this.detailWidget != null) {
         this.detailWidget = null;
      }

      if (this.firstView != null) {
         this.firstView = null;
      }

      if (this.controller != null) {
         this.controller = null;
      }

      if (this.itemRenderer != null) {
         this.itemRenderer = null;
      }

      if (this.itemList2 != null) {
         this.itemList2 = null;
      }

      if (this.equipListWidget != null) {
         this.equipListWidget = null;
      }

   }
 
   /**
    * Hides the list cursors and returns the list selections to their first rows. Only itemList2
    * checks for an empty list before selecting; the other lists select row 0 unconditionally.
    */
   public final void refreshWidgets() {
      if (this.equipListWidget != null) {
         this.equipListWidget.cursor = null;
         this.equipListWidget.select(0);
      }

      if (this.itemList2 != null) {
         this.itemList2.cursor = null;
         if (this.itemList2.size() > 0) {
            this.itemList2.select(0);
         }
      }

      if (this.skillList != null) {
    	  this.skillList.setIcon(null, bounds[0]);
         this.skillList.resetScroll();
      }

      if (this.contentPanel != null) {
         // The menu keeps its cursor column at the group's left edge and only hides the cursor
         // image.
         this.contentPanel.setIcon(null, this.contentPanel.left);
      }

      if (this.nameWidget != null) {
         this.nameWidget.setIcons(null, this.iconSheet);
         this.nameWidget.select(0);
      }

      if (this.firstView != null) {
         this.firstView.setIcons(null, this.iconSheet);
         this.firstView.select(0);
      }

      if (this.controller != null) {
         this.controller.setIcons(null, this.iconSheet);
         this.controller.select(0);
      }

   }

   /**
    * When pageMode is 4, the list shows the loaded creatures. Otherwise it shows the party
    * members. Each call replaces the previous list.
    */
   public final void buildShopWidgets() {
      // pageMode 4 lists the creatures; any other value lists the party members in
      // equipListWidget.
      if (pageMode == 4) {
         if (this.itemList2 != null) {
            this.itemList2 = null;
         }

         this.itemList2 = new ItemList();
         this.itemList2.cursor = null;
         this.itemList2.setBounds(bounds[0],bounds[1]+bounds[3],bounds[2], contentHeight);
         if (creatures != null) {
            for(int i = 0; i < creatures.length; ++i) {
               // Creature rows carry their inBattle flag; party rows below always pass false.
               this.itemList2.addItem(creatures[i].petId, i, creatures[i].inBattle, creatures[i].name, creatures[i].stats[0]);
            }
         }
      } else {
         if (this.equipListWidget != null) {
            this.equipListWidget = null;
         }

         this.equipListWidget = new ItemList();
         this.equipListWidget.cursor = null;
         this.equipListWidget.setBounds(bounds[0],bounds[1]+bounds[3],bounds[2], contentHeight);
         if (GameData.partyMembers != null) {
            for(int i = 0; i < GameData.partyMembers.length; ++i) {
               this.equipListWidget.addItem(GameData.partyMembers[i].roleId, i, false, GameData.partyMembers[i].name, GameData.partyMembers[i].stats[0]);
            }
         }
      }

   }

   /**
    * Releases the colour bar images and the shared pet table, sprite and bag tabs; the next user
    * must reload them.
    */
   public final void clearImages() {
      this.colorBar = null;
      this.bar0 = null;
      this.bar1 = null;
      petData = null;
      cachedSprite = null;
      bagItems = null;
   }

   //根据contextId构造详情UI
   public final void buildDetailView() {
      if (petData == null) {
         petData = Util.parseTable(Util.readResource("/bin/petdata.bin"), "petdata", "end", (String)null, "\t");
      }

      // Context 14 builds the skill shop from shopItemIds. Context 15 builds the item shop
      // (subTab2 0) or the equipment shop (subTab2 1).
      if (contextId == 14) {
         // Shops turn on the frame hint and use a 160-pixel top band for the list, leaving 40
         // pixels for the description.
         this.layout.hintEnabled = true;
         this.setPanelHeights(160, gapHeight-160);
         if (Skill.skillNames == null) {
            Skill.loadData();
         }

         if (Skill.skillIcons == null) {
            Skill.loadIcons();
         }

         creatures = (PetData[])null;
         creatures = Painter.loadCreatures();

         viewState = 0;
         
         // The list starts one header line below the band top, under the name and price labels
         // that paintDetails draws.
         currentList = new ItemGroup(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+6,bounds[2], contentHeight-Util.lineHeight);
         int[][] colourArrList = new int[][]{{16711680, 16777215}, {16580583, 6036810}};
         TextItem itemText = new TextItem(colourArrList);
         ImageItem itemImg = new ImageItem();
         MessageList messageList = new MessageList(this.icon);
         currentList.indexes = new int[CreaturePanel.shopItemIds.length];
         String title = "C\u1eeda h\u00e0ng K\u1ef9 n\u0103ng ti\u1ec7n \u00edch";
         short[] ids = shopItemIds;
         // The shop ids are printed to the console, with a line saying so when there are none.
         if (shopItemIds == null) {
            System.out.println(new StringBuffer().append(title).append(" is null!").toString());
         } else {
            System.out.println(new StringBuffer().append(title).append("={").toString());

            for(int i = 0; i < ids.length; ++i) {
               if (i < ids.length - 1) {
                  System.out.println(new StringBuffer().append(ids[i]).append(",").toString());
               } else {
                  System.out.println(new StringBuffer().append(ids[i]).toString());
               }
            }

            System.out.println(" }");
            System.out.println(new StringBuffer("length=").append(ids.length).toString());
         }

         // indexes keeps the raw shop ids, while names, icons and cooldowns are looked up by the
         // row that indexOfSkillId returns for each id.
         for(int i = 0; i < CreaturePanel.shopItemIds.length; ++i) {
            itemImg.addImage(Skill.skillIcons[GameData.indexOfSkillId(CreaturePanel.shopItemIds[i])]);
            itemText.addText(Skill.skillNames[GameData.indexOfSkillId(CreaturePanel.shopItemIds[i])]);
            messageList.addMessage(String.valueOf(Skill.skillCooldowns[GameData.indexOfSkillId(CreaturePanel.shopItemIds[i])]));
            currentList.indexes[i] = CreaturePanel.shopItemIds[i];
         }

         itemImg.setSpacing(Util.lineHeight + 8);
         itemText.setSpacing(Util.lineHeight + 8);
         messageList.setSpacing(Util.lineHeight + 8);
         itemImg.setBounds(bounds[0] + 10,
                 bounds[1]+bounds[3]+
                 Util.lineHeight+4,
                 bounds[2], this.contentHeight-Util.lineHeight);
         itemText.setBounds(bounds[0] + 35,
                 bounds[1]+bounds[3]+
                 Util.lineHeight+4,
                 bounds[2] / 2, this.contentHeight-Util.lineHeight);
         // The third column sits at three quarters of the width: with width 193, at 193 * 3 / 4 =
         // 144 pixels from the left edge.
         messageList.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1]+bounds[3]+Util.lineHeight+4, bounds[2] / 4, this.contentHeight-Util.lineHeight);
         currentList.addItem(itemImg);
         currentList.addItem(itemText);
         currentList.addItem(messageList);
         currentList.setIcon(cursorImage, bounds[0]);
      } else if (contextId == 15) {
         this.layout.hintEnabled = true;
         this.setPanelHeights(160, gapHeight-160);
         int[][] colourArrList;
         TextItem itemText;
         ImageItem itemImg;
         MessageList messageList;
         // Item shop. Ids resolve through indexOfItem into the item tables, and the third column
         // shows buy prices.
         if (subTab2 == 0) {
            if (GameData.itemNames == null) {
               GameData.loadItemTable();
            }

            if (GameData.icons == null) {
               GameData.loadIcons();
            }

            this.equipShopWidget = new ItemGroup(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+4,bounds[2], contentHeight-Util.lineHeight);
            colourArrList = new int[][]{{16580583, 6036810}, {16580583, 5247562}};
            itemText = new TextItem(colourArrList);
            itemImg = new ImageItem();
            messageList = new MessageList(this.icon);
            this.equipShopWidget.indexes = new int[shopItemIds.length];

            for(int i = 0; i < shopItemIds.length; ++i) {
               itemImg.addImage(GameData.icons[GameData.indexOfItem(shopItemIds[i])]);
               itemText.addText(GameData.itemNames[GameData.indexOfItem(shopItemIds[i])]);
               messageList.addMessage(String.valueOf(GameData.itemBuyPrices[GameData.indexOfItem(shopItemIds[i])]));
               this.equipShopWidget.indexes[i] = shopItemIds[i];
            }

            itemImg.setSpacing(Util.lineHeight + 8);
            itemText.setSpacing(Util.lineHeight + 8);
            messageList.setSpacing(Util.lineHeight + 8);
            itemImg.setBounds(bounds[0] + 10,bounds[1]+bounds[3]+Util.lineHeight+4,bounds[2], this.contentHeight-Util.lineHeight);
            itemText.setBounds(bounds[0] + 35,bounds[1]+bounds[3]+Util.lineHeight+4,bounds[2] / 2, this.contentHeight-Util.lineHeight);
            messageList.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1]+bounds[3]+Util.lineHeight+4,bounds[2] / 4, this.contentHeight-Util.lineHeight);
            this.equipShopWidget.addItem(itemImg);
            this.equipShopWidget.addItem(itemText);
            this.equipShopWidget.addItem(messageList);
            this.equipShopWidget.setIcon(cursorImage,bounds[0]);
         } else if (subTab2 == 1) {
            if (EquipData.equipNames == null) {
               EquipData.loadData();
            }

            if (EquipData.equipIcons == null) {
               EquipData.loadIcons();
            }

            this.equipShopWidget = new ItemGroup(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+2,bounds[2], contentHeight-Util.lineHeight);
            colourArrList = new int[][]{{16580583, 6036810}, {16580583, 5247562}};
            itemText = new TextItem(colourArrList);
            itemImg = new ImageItem();
            messageList = new MessageList(this.icon);
            this.equipShopWidget.indexes = new int[shopItemIds.length];

            for(int i = 0; i < shopItemIds.length; ++i) {
               itemImg.addImage(EquipData.equipIcons[GameData.indexOfItemName(shopItemIds[i])]);
               itemText.addText(EquipData.equipNames[GameData.indexOfItemName(shopItemIds[i])]);
               messageList.addMessage(String.valueOf(EquipData.equipBuyPrices[GameData.indexOfItemName(shopItemIds[i])]));
               this.equipShopWidget.indexes[i] = shopItemIds[i];
            }

            itemImg.setSpacing(Util.lineHeight + 8);
            itemText.setSpacing(Util.lineHeight + 8);
            messageList.setSpacing(Util.lineHeight + 8);
            itemImg.setBounds(bounds[0] + 10,bounds[1]+bounds[3]+Util.lineHeight+4,bounds[2], this.contentHeight-Util.lineHeight);
            itemText.setBounds(bounds[0] + 35,bounds[1]+bounds[3]+Util.lineHeight+4,bounds[2] / 2, this.contentHeight-Util.lineHeight);
            messageList.setBounds(bounds[0] + bounds[2] * 3 / 4, bounds[1]+bounds[3]+Util.lineHeight+4,bounds[2] / 4, this.contentHeight-Util.lineHeight);
            this.equipShopWidget.addItem(itemImg);
            this.equipShopWidget.addItem(itemText);
            this.equipShopWidget.addItem(messageList);
            this.equipShopWidget.setIcon(cursorImage,bounds[0]);
         }
      }

      // The remaining builds run for every context, so each call refreshes all lists, not just the
      // shop.
      this.initItemList();
      this.initSkillData();
      //宠物选择详细
      this.buildSkillList();
      //选择或者商店购买Item
      this.buildItemLists();
      resetData();
      //构造菜单
      this.buildMenu();
      //加载宠物库数据
      this.loadPetData();
   }



    /**
     * Draws one frame of the panel in layers: the bands, their separators, the border, the bottom
     * bar with arrows and money, the tabs, the active screen, then the status message box on top.
     */
    public final void paint(Graphics canvas) {

        // On every twelfth game frame the cursors shift 3 pixels right, giving them a small bob.
        if (Game.instance.frameCount % 12 == 0) {
            frameOffset = 3;
        } else {
            frameOffset = 0;
        }
        Graphics g = canvas;

        final int[] b = this.layout.getBounds();

        int baseX = b[0] + 1;

        // The bands stack downward from the bottom of the tab strip, and a dropped band takes no
        // space. The bottom bar follows the last band.
        int bannerY = b[1] + b[3];
        if (topBanner != null) {
            g.drawImage(topBanner, baseX, bannerY, 20);
            bannerY += contentHeight;
        }

        if (midBanner != null) {
            g.drawImage(midBanner, baseX, bannerY, 20);
            bannerY += contentHeight2;
        }

        g.drawImage(bottomBar, baseX, bannerY, 20);

        baseX = b[0] + 3;
        int baseY = b[1] + b[3];

        // A dark two-pixel line and a light one-pixel line mark the bottom of each band that is
        // present.
        if (topBanner != null) {
            baseY += contentHeight;

            g.setColor(0x232426);
            g.fillRect(b[0] + 2, baseY - 1, barWidth - 2, 2);        // 上沿
            g.setColor(0xd6e4e4);
            g.fillRect(b[0] + 3, baseY, barWidth - 4, 1);          // 中线
        }

        if (midBanner != null) {
            baseY += contentHeight2;
            g.setColor(0x232426);
            g.fillRect(b[0] + 2, baseY - 1, barWidth - 2, 2);
            g.setColor(0xd6e4e4);
            g.fillRect(b[0] + 3, baseY, barWidth - 4, 1);
        }

        // bottomY is the frame's bottom edge. The two rounded borders run from the frame top down
        // to it.
        int bottomY = baseY + bottomHeight;
        // 绘制边框
        g.setColor(0x2e3235);
        g.drawRoundRect(b[0] + 1, b[1], barWidth, bottomY - b[1], 4, 4);

        g.setColor(0xbcc6c5);
        g.drawRoundRect(b[0] + 2, b[1], barWidth - 2, bottomY - b[1] - 1, 4, 4);
        // E2、V8 机型左右两侧的图标互换
        if (GameConfig.modelName.equals("E2") || GameConfig.modelName.equals("V8")) {
            // The strip holds three frames stacked vertically. One side always shows frame 1 and
            // the other shows arrowFrame; the listed device models swap the two sides.
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    1,
                    baseX + 6 + (arrowStrip.getWidth() >> 1), bottomY - (bottomHeight >> 1), 3);
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    arrowFrame,
                    baseX + 6 + (arrowStrip.getWidth() >> 1) + (barWidth - arrowStrip.getWidth() - 14), bottomY - (bottomHeight >> 1), 3);
        } else {
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    arrowFrame,
                    baseX + 6 + (arrowStrip.getWidth() >> 1), bottomY - (bottomHeight >> 1), 3);
            Util.drawFrame(g, arrowStrip, arrowStrip.getWidth(), arrowStrip.getHeight() / 3,
                    1,
                    baseX + 6 + (arrowStrip.getWidth() >> 1) + (barWidth - arrowStrip.getWidth() - 14), bottomY - (bottomHeight >> 1), 3);
        }

        // The coin sits two arrow widths in from the left, and the money digits start at three
        // arrow widths.
        g.drawImage(coinImage, baseX + (arrowStrip.getWidth() << 1), bottomY - (bottomHeight >> 1), 3);
        Util.drawNumber(g, GameData.money, baseX + arrowStrip.getWidth() * 3, bottomY - (bottomHeight >> 1), hostImage, 6, 8, 3);
        layout.paint(g);
        // Context 1 lets currentState choose the screen; every other context draws its own screen
        // directly.
        if (contextId == 1) {
            if (currentState == 2) {
                drawSelectedPet(canvas);

            } else if (currentState == 3) {
                paintStage(canvas);

            } else if (currentState == 9) {
                drawRecordsScreen(canvas);

            } else if (currentState == 5) {
                drawEquipmentPanel(canvas);

            } else if (currentState == 6) {
                drawInventoryScreen(canvas);

            } else if (currentState == 7) {
                drawQuestScreen(canvas);

            } else if (currentState == 4) {
                drawSelectedInfo(canvas);
            } else if (currentState == 8) {
                drawContent(canvas);
            } else if (currentState == 13) {
                drawCreatureList(canvas);
            } else if (currentState == 14) {
                paintDetails(canvas);
            } else if (currentState == 15) {
                paintListTab(canvas);
            } else if (currentState == 12) {
                // Context 12 shows the seen-pet list with a caption and the sprite of the current
                // entry below it.
                itemRenderer.paint(canvas);
                Util.drawOutlinedText(canvas, "Biến đổi thành hình tượng sau", bounds[0] + bounds[2] / 2 + 10, bounds[1] + bounds[3] + contentHeight, 0x8cfffc, 0x235384, 1 | 16);
                Painter.drawSprite(canvas, headerSprite, bounds[0] + (bounds[2] >> 1),
                        bounds[1] + bounds[3] + contentHeight + contentHeight2 - 20, 0);
            }
        } else if (contextId == 2) {
            drawSelectedPet(canvas);

        } else if (contextId == 3) {
            paintStage(canvas);

        } else if (contextId == 9) {
            drawRecordsScreen(canvas);

        } else if (contextId == 5) {
            drawEquipmentPanel(canvas);

        } else if (contextId == 6) {
            drawInventoryScreen(canvas);

        } else if (contextId == 7) {
            drawQuestScreen(canvas);

        } else if (contextId == 4) {
            drawSelectedInfo(canvas);
        } else if (contextId == 8) {
            drawContent(canvas);
        } else if (contextId == 13) {
            drawCreatureList(canvas);
        } else if (contextId == 14) {
            paintDetails(canvas);
        } else if (contextId == 15) {
            paintListTab(canvas);
        } else if (contextId == 12) {
            itemRenderer.paint(canvas);
            Painter.drawSprite(canvas, headerSprite, bounds[0] + (bounds[2] >> 1),
                    bounds[1] + bounds[3] + contentHeight + contentHeight2 - 20, 0);
            Util.drawOutlinedText(canvas, "Biến đổi thành hình tượng sau", bounds[0] + bounds[2] / 2 + 10, bounds[1] + bounds[3] + contentHeight, 0x8cfffc, 0x235384, 1 | 16);
        }
        canvas.translate(0, 0);
        //浮显文字

        if (this.messageVisible) {
            if (this.messageTimer > 0) {
                if (this.messageText != null && !this.messageText.equals("")) {
                    // The text is wrapped to the screen width minus 32 and the box is centred
                    // vertically around the wrapped lines.
                    String[] lines = Util.wrapText(this.messageText, this.screenWidth - 32);
                    final int boxHeight = lines.length * Util.lineHeight + 10;
                    final int boxTop = this.screenHeight / 2 - lines.length * Util.lineHeight / 2 - 5;
                    canvas.setColor(0x151513);
                    canvas.fillRoundRect(11, boxTop - 1, this.screenWidth - 24 + 3, boxHeight + 3, 8, 8);
                    canvas.setColor(0xf4f3e1);
                    canvas.drawRoundRect(12, boxTop, this.screenWidth - 24, boxHeight, 8, 8);
                    canvas.setColor(0x67464d);
                    canvas.fillRect(14, boxTop + 2, this.screenWidth - 24 - 3, boxHeight - 3);
                    for (int k = 0; k < lines.length; ++k) {
                        canvas.setColor(16777215);
                        canvas.drawString(lines[k], this.screenWidth / 2, this.screenHeight / 2 - lines.length * Util.lineHeight / 2 + k * Util.lineHeight, 17);
                    }
                }
                --this.messageTimer;
            } else {
                this.messageText = null;
                this.messageVisible = false;
            }
        }


    }

    /**
     * Draws the item or equipment shop for listState 0 or 1. Under the name and price header comes
     * the list, then the selected item's description in the lower band. When listState is 1, a
     * quantity box shows the unit price times frameCount. equipShopWidget must have been built by
     * buildDetailView for the current subTab2.
     */
    private void paintListTab(Graphics g) {
        if (listState == 0 || listState == 1) {
            // The description box is emptied each frame and refilled from the current selection.
            if (this.infoBox != null) {
                this.infoBox.clear();
            } else {
                this.infoBox = new DialogBox();
            }

            equipShopWidget.paint(g);
            int x = bounds[0];
            int y = bounds[1] + bounds[3];

            Util.drawOutlinedText(g, "Tên", x + 10, y + 2, 0x8cfffc, 0x235384, 20);
            Util.drawOutlinedText(g, "Giá", x + 10 + bounds[2] * 3 / 4, y + 2, 0xffeb4e, 0x8a4c13, 24);

            g.setColor(0x222627);
            g.fillRect(x + 4, y + Util.lineHeight + 5 - 1, bounds[2] - 8, 3); // 主线
            g.setColor(0xd8e3e5);
            g.fillRect(x + 4, y + Util.lineHeight + 5, bounds[2] - 8, 1); // 主线


            y += contentHeight;

            if (subTab2 == 0) {
                int itemIndex = GameData.indexOfItem(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                this.infoBox.addText(GameData.itemDescriptions[itemIndex], bounds[2] - 10, 0xd0faf8);
                this.infoBox.setArea(x + 4, y - 2, bounds[2] - 10, contentHeight2, contentHeight2 / Util.lineHeight);
                this.infoBox.draw(g, this.infoBox, 1, true, false);
            } else if (subTab2 == 1) {
                int itemIndex = GameData.indexOfItemName(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                // The EquipData for the selected id is built only when the selection changes, so
                // the description does not allocate a new object each frame.
                if (previewItem == null || previewItem.id != equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]) {
                    previewItem = new EquipData(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                }
                this.infoBox.addText(EquipData.equipNames[itemIndex], bounds[2] - 10, 0xd0faf8);
                this.infoBox.addText(EquipData.equipDescs[itemIndex], bounds[2] - 10, 0xd0faf8);
                this.infoBox.addText(EquipData.describe(previewItem), bounds[2] - 10, 0xd0faf8);
                this.infoBox.setArea(x + 4, y - 2, bounds[2] - 10, contentHeight2, contentHeight2 / Util.lineHeight);
                this.infoBox.draw(g, this.infoBox, 1, true, false);
            }


            // The unit price comes from the table matching the shop kind. The count box gets 99 as
            // its shown maximum and frameCount as the quantity.
            if (listState == 1) {
                short unitPrice;
                if (subTab2 == 1) {
                    int itemIndex = GameData.indexOfItemName(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                    unitPrice = EquipData.equipBuyPrices[itemIndex];
                } else {
                    int itemIndex = GameData.indexOfItem(equipShopWidget.indexes[equipShopWidget.getSelectedIndex()]);
                    unitPrice = GameData.itemBuyPrices[itemIndex];
                }
                drawCountBox(g, true, 99, unitPrice, frameCount);
            }
        }
    }

    /**
     * Draws the skill shop. viewState 0 shows the list and the selected skill's description with
     * level and cost. viewState 1 shows the learner grid, and 2 adds the learn confirmation box.
     */
    private void paintDetails(Graphics canvas) {
        if (viewState == 0) {
            Graphics g = canvas;

            if (this.infoBox != null) {
                this.infoBox.clear();
            } else {
                this.infoBox = new DialogBox();
            }

            int x = bounds[0];
            int y = bounds[1] + bounds[3];

            Util.drawOutlinedText(g, "Tên", x + 10, y + 2, 0x8cfffc, 0x235384, 20);
            Util.drawOutlinedText(g, "Giá", bounds[0] + bounds[2] * 3 / 4 + 10, y + 2, 0xffeb4e, 0x8a4c13, 24);

            g.setColor(0x222627);
            g.fillRect(x + 4, y + Util.lineHeight + 5 - 1, bounds[2] - 8, 3); // 主线
            g.setColor(0xd8e3e5);
            g.fillRect(x + 4, y + Util.lineHeight + 5, bounds[2] - 8, 1); // 主线


            // With no list rows, only the header is drawn and the lower band stays empty.
            if (currentList != null && currentList.getCount() > 0) {
                currentList.paint(g);

                y += contentHeight;
                String extra1 = "";
                String extra2 = "";

                // indexOfSkill maps the selected raw skill id to its table row. The level rows,
                // cost and description all come from that row.
                int skillRow = GameData.indexOfSkill(currentList.indexes[currentList.getSelectedIndex()]);

                short[][] skillData = Skill.skillLevels[skillRow];
                // Only the first row whose column 0 equals pageMode adds a level, taken from
                // column 1. If no row matches, no level text is shown.
                for (int j = 0; j < skillData.length; j++) {
                    if (skillData[j][0] == pageMode) {
                        extra1 = extra1 + ", Đẳng cấp:" + skillData[j][1];
                        break;
                    }
                }

                // The cost text uses the row's skillCooldowns value, the same number the list's
                // third column shows.
                extra2 = extra2 + "; Cần Kim tiền:" + Skill.skillCooldowns[skillRow] + ".";

                this.infoBox.addText(Skill.skillDescriptions[skillRow] + extra1 + extra2, bounds[2] - 10, 0xd0faf8);
                this.infoBox.setArea(x + 4, y, bounds[2] - 10, contentHeight2, contentHeight2 / Util.lineHeight);
                this.infoBox.draw(g, this.infoBox, 1, true, false);
            }
        } else if (viewState == 1 || viewState == 2) {
            paintItemGrid(canvas);
            // The confirmation box is 50 pixels high and starts a quarter of the frame width in.
            // Its two buttons sit at its bottom corners.
            if (viewState == 2) {
                canvas.setColor(0x151513);
                int dialogX = bounds[0] + bounds[2] / 4;
                int dialogY = bounds[1] + bounds[3] + screenHeight / 4;
                int dialogWidth = bounds[2] / 2 + 10;
                canvas.fillRoundRect(dialogX - 2, dialogY - 2, dialogWidth + 3, 53, 8, 8);
                canvas.setColor(0xf4f3e1);
                canvas.drawRoundRect(dialogX, dialogY, dialogWidth, 50, 8, 8);
                canvas.setColor(0x66474d);
                canvas.fillRect(dialogX + 2, dialogY + 2, dialogWidth - 3, 47);
                canvas.setColor(0xd5e4e7);
                canvas.drawString("Xác nhận học tập kỹ năng", dialogX + dialogWidth / 2, dialogY, 17);


                // The skill name is drawn first, and the question mark follows it by measuring the
                // name's width.
                int y2 = dialogY + 15 + 2;
                int skillIndex = GameData.indexOfSkill(currentList.indexes[currentList.getSelectedIndex()]);
                Util.drawOutlinedText(canvas, Skill.skillNames[skillIndex], dialogX + 4, y2, 0xfbec4b, 0x874918, 20);
                canvas.setColor(0xd5e4e7);
                canvas.drawString(" ?", dialogX + 8 + Util.font.stringWidth(Skill.skillNames[skillIndex]), y2, 17);
                // E2、V8 机型左右两侧的图标互换
                if (GameConfig.modelName.equals("E2") || GameConfig.modelName.equals("V8")) {
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 1, dialogX + 4, dialogY + 50 - 4, 36);
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 0, dialogX + dialogWidth - 4, dialogY + 50 - 4, 40);
                } else {
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 0, dialogX + 4, dialogY + 50 - 4, 36);
                    Util.drawFrame(canvas, confirmButton, confirmButton.getWidth() / 2, confirmButton.getHeight(), 1, dialogX + dialogWidth - 4, dialogY + 50 - 4, 40);
                }
            }
        }
    }

    /**
     * Draws the learner grid in the lower band, two text lines per row. pageMode 1 or 2 draws the
     * hero in one row. pageMode 4 draws creatures from scrollOffset2 on, up to visibleRowCount
     * rows. The cursor sits on targetRow relative to scrollOffset2.
     */
    private void paintItemGrid(Graphics canvas) {
        int listHeight = contentHeight2;
        int yOffset = bounds[1] + bounds[3];
        int itemCount = 1;
        int spacing = bounds[0] + 8;

        if (pageMode == 1 || pageMode == 2) {
            itemCount = 1;
        } else if (pageMode == 4) {
            if (creatures != null) {
                itemCount = creatures.length;
            }

        }
        short lineHeight = (short) (Util.lineHeight << 1);
        // visibleRowCount is the number of visible rows: contentHeight2 divided by the row height, cast
        // to byte. For example, 100 / 28 gives 3 rows, and the leftover 16 px shifts yPos down 8
        // to centre them.
        visibleRowCount = (byte) (listHeight / lineHeight);
        short yPos;
        if (listHeight % lineHeight != 0) {
            yPos = (short) (0 + (listHeight % lineHeight / 2 + yOffset));
        } else {
            yPos = (short) (0 + yOffset);
        }
        // The scroll bar appears only when more entries exist than fit, using scrollOffset2 as the
        // first visible row.
        if (itemCount > visibleRowCount) {
            Painter.drawScrollBar(canvas, bounds[0] + bounds[2] - 10, yPos, lineHeight * visibleRowCount, itemCount, visibleRowCount, scrollOffset2);
        }

        if (pageMode == 1 || pageMode == 2) {
            Util.drawOutlinedText(canvas, gameData.name, bounds[0] + 5, yPos, 0x90fefb, 0x083eab, 20);
            Util.drawNumber(canvas, gameData.stats[0], screenWidth / 2 + 26 + 30, yPos + Util.lineHeight / 2, iconSheet, 6, 7, 3);
            if (badgeImage == null) {
                badgeImage = ImageLoader.load("/pic/D08.gf");
            }
            if (badgeImage != null) {
                canvas.drawImage(badgeImage, screenWidth / 2 + 26 + 50, yPos + Util.lineHeight / 2, 3);
            }
            if (arrowImage3 == null) {
                arrowImage3 = ImageLoader.load("/pic/D13.gf");
            }
            Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                    0, spacing + 10, yPos + 6 + Util.lineHeight + 4, 3);
            // The slash glyph at x 60 of the digit sheet separates a value from its maximum:
            // stats[3] over stats[10], then stats[5] over stats[11].
            canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, spacing + 26 + 2 + 24 + 2, yPos + 3 + Util.lineHeight + 4, 20);
            Util.drawNumber(canvas, gameData.stats[3], spacing + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 24);
            Util.drawNumber(canvas, gameData.stats[10], spacing + 26 + 2 + 24 + 2 + 6 + 2, yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 20);
            Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                    1, spacing + 6 + (bounds[2] / 2), yPos + 6 + Util.lineHeight + 4, 3);
            canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, screenWidth / 2 + 26 + 2 + 24 + 2, yPos + 3 + Util.lineHeight + 4, 20);
            Util.drawNumber(canvas, gameData.stats[5], screenWidth / 2 + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 24);
            Util.drawNumber(canvas, gameData.stats[11], screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2,
                    yPos + 3 + Util.lineHeight + 4, iconSheet, 6, 7, 20);
        } else if (pageMode == 4) {
            for (int i = 0; i < visibleRowCount; i++) {
                int index = scrollOffset2 + i;
                // Rows past the end of creatures are left blank, so a short list leaves empty
                // space.
                if (index < creatures.length) {
                    Util.drawOutlinedText(canvas, creatures[index].name, bounds[0] + 5, yPos + lineHeight * i, 0x90fefb, 0x083eab, 20);
                    if (arrowImage3 == null) {
                        arrowImage3 = ImageLoader.load("/pic/D13.gf");
                    }
                    if (badgeImage == null) {
                        badgeImage = ImageLoader.load("/pic/D08.gf");
                    }
                    if (badgeImage != null) {
                        canvas.drawImage(badgeImage, screenWidth / 2 + 26 + 50, yPos + lineHeight * i + Util.lineHeight / 2, 3);
                    }
                    Util.drawNumber(canvas, creatures[index].stats[0], screenWidth / 2 + 26 + 30, yPos + lineHeight * i + Util.lineHeight / 2, iconSheet, 6, 7, 3);
                    Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                            0, spacing + 10, yPos + 6 + Util.lineHeight + 4 + lineHeight * i, 3);
                    canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, spacing + 26 + 2 + 24 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, 20);
                    Util.drawNumber(canvas, creatures[index].stats[1], spacing + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 24);
                    Util.drawNumber(canvas, creatures[index].stats[2], spacing + 26 + 2 + 24 + 2 + 6 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 20);
                    Util.drawFrame(canvas, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10,
                            1, spacing + 6 + (bounds[2] / 2), yPos + 6 + Util.lineHeight + 4 + lineHeight * i, 3);
                    canvas.drawRegion(iconSheet, 60, 0, 6, 7, 0, screenWidth / 2 + 26 + 2 + 24 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, 20);
                    Util.drawNumber(canvas, creatures[index].stats[4], screenWidth / 2 + 26 + 2 + 24, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 24);
                    Util.drawNumber(canvas, creatures[index].stats[5], screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2, yPos + 3 + Util.lineHeight + 4 + lineHeight * i, iconSheet, 6, 7, 20);
                }
            }
        }

        if (cursorImage != null) {
            canvas.drawRegion(cursorImage, 0, 0, 15, 15, 0, spacing + frameOffset, yPos + lineHeight / 2 + lineHeight * (targetRow - scrollOffset2), 3);
        }
    }


    /**
     * Draws the creature list in the lower band. Row 0 is the hero and row n is creatures[n - 1],
     * so there is one more row than creatures. With 3 creatures, 3 visible rows and scrollOffset
     * 1, the rows show creatures 0, 1 and 2. The scroll bar appears only when the rows exceed the
     * visible count.
     */
    private void drawCreatureList(Graphics graphics) {
        int listHeight = this.contentHeight2;
        int top = this.bounds[1] + this.bounds[3];
        int rowCount = 1;
        int left = this.bounds[0] + 8;
        if (creatures != null) {
            rowCount = 1 + creatures.length;
        }
        short rowHeight = (short) (Util.lineHeight << 1);
        // Rows are two lines high, and any leftover height is split evenly above and below the
        // rows.
        visibleRows = (byte) (listHeight / rowHeight);
        short startY;
        if (listHeight % rowHeight != 0) {
            startY = (short) (listHeight % rowHeight / 2 + top);
        } else {
            startY = (short) top;
        }
        // Only as many rows as exist are drawn, so a short list leaves the remaining rows empty.
        int shownRows = visibleRows;
        if (rowCount < shownRows) {
            shownRows = rowCount;
        }
        if (rowCount > visibleRows) {
            Painter.drawScrollBar(graphics, this.bounds[0] + this.bounds[2] - 10, startY, rowHeight * visibleRows, rowCount, visibleRows,
                    scrollOffset);
        }
        for (int row = 0; row < shownRows; row++) {
            if (row + scrollOffset == 0) {
                // The first row shows the player's own pet.
                Util.drawTextOutline(graphics, gameData.name, this.bounds[0] + 5, startY + rowHeight * row, 9502459,
                        540331, 20);
                Util.drawNumber(graphics, gameData.stats[0], this.screenWidth / 2 + 26 + 30, startY + rowHeight * row + Util.lineHeight / 2, this.iconSheet, 6, 7, 3);
                if (this.badgeImage == null) {
                    this.badgeImage = ImageLoader.load("/pic/D08.gf");
                }
                if (this.badgeImage != null) {
                    graphics.drawImage(this.badgeImage, this.screenWidth / 2 + 26 + 50, startY + rowHeight * row + Util.lineHeight / 2, 3);
                }
                if (this.arrowImage3 == null) {
                    this.arrowImage3 = ImageLoader.load("/pic/D13.gf");
                }
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 0, left + 10,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, left + 26 + 2 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                Util.drawNumber(graphics, gameData.stats[3], left + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, gameData.stats[10], left + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet, 6,
                        7, 20);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 1, left + 6 + this.bounds[2] / 2,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, this.screenWidth / 2 + 26 + 2 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                Util.drawNumber(graphics, gameData.stats[5], this.screenWidth / 2 + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, gameData.stats[11], this.screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 20);
            } else {
                Util.drawTextOutline(graphics, creatures[scrollOffset + row - 1].name, this.bounds[0] + 5,
                        startY + rowHeight * row, 9502459, 540331, 20);
                if (this.arrowImage3 == null) {
                    this.arrowImage3 = ImageLoader.load("/pic/D13.gf");
                }
                if (this.badgeImage == null) {
                    this.badgeImage = ImageLoader.load("/pic/D08.gf");
                }
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[0], this.screenWidth / 2 + 26 + 30, startY + rowHeight * row + Util.lineHeight / 2, this.iconSheet, 6, 7, 3);
                if (this.badgeImage != null) {
                    graphics.drawImage(this.badgeImage, this.screenWidth / 2 + 26 + 50, startY + rowHeight * row + Util.lineHeight / 2, 3);
                }
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 0, left + 10,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, left + 26 + 2 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[1], left + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[2], left + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet, 6,
                        7, 20);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 1, left + 6 + this.bounds[2] / 2,
                        startY + 6 + Util.lineHeight + 4 + rowHeight * row, 3);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, this.screenWidth / 2 + 26 + 2 + 24 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, 20);
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[4], this.screenWidth / 2 + 26 + 2 + 24,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 24);
                Util.drawNumber(graphics, creatures[scrollOffset + row - 1].stats[5], this.screenWidth / 2 + 26 + 2 + 24 + 2 + 6 + 2,
                        startY + 3 + Util.lineHeight + 4 + rowHeight * row, this.iconSheet,
                        6, 7, 20);
            }
        }
        if (this.cursorImage != null) {
            // The cursor sits on list row selectedRow, converted to a screen row by subtracting
            // scrollOffset.
            graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0,
                    this.bounds[0] + 8 + this.frameOffset,
                    startY + rowHeight / 2 + rowHeight * (selectedRow - scrollOffset), 3);
        }
    }

    /**
     * Draws the bestiary. viewMode 0 shows the found count, one of three lists and the tab strip.
     * viewMode 1 shows the selected pet's element values, sprite, gene and skill costs. viewMode 2
     * shows the synthesis materials and, while animating, a progress box; when the box completes,
     * the new pet is added once.
     */
    private void drawContent(Graphics graphics) {
        int x = this.bounds[0];
        int top = this.bounds[1] + this.bounds[3];
        int headerHeight = Util.lineHeight + 8;
        graphics.setColor(2237991);
        if (viewMode == 0) {
            graphics.fillRect(x + 4, top + headerHeight - 1, this.bounds[2] - 8, 3);
            graphics.fillRect(x + 4, top + this.contentHeight2 - headerHeight - 1, this.bounds[2] - 8, 3);
            graphics.setColor(14214117);
            graphics.fillRect(x + 4, top + Util.lineHeight + 8, this.bounds[2] - 8, 1);
            graphics.fillRect(x + 4, top + this.contentHeight2 - headerHeight, this.bounds[2] - 8, 1);
            // The found count is the number of seen pets in firstView, shown over a fixed 140.
            int foundCount = 0;
            if (this.firstView != null) {
                foundCount = this.firstView.getCount();
            }
            if (this.arrowImage2 != null) {
                Util.drawFrame(graphics, this.arrowImage2, this.arrowImage2.getWidth(), this.arrowImage2.getHeight() >> 1, 0, x + 10,
                        top + (headerHeight >> 1), 6);
                Util.drawFrame(graphics, this.arrowImage2, this.arrowImage2.getWidth(), this.arrowImage2.getHeight() >> 1, 1, x + (this.bounds[2] >> 1),
                        top + (headerHeight >> 1), 3);
                Util.drawNumber(graphics, foundCount, x - 6 + 14 + this.bounds[2] * 3 / 4, top + (headerHeight >> 1),
                        this.iconSheet, 6, 7, 10);
                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, x + 14 + this.bounds[2] * 3 / 4,
                        top + (headerHeight >> 1), 6);
                Util.drawNumber(graphics, 140, x + 6 + 14 + this.bounds[2] * 3 / 4,
                        top + (headerHeight >> 1), this.iconSheet, 6, 7, 6);
            } else {
                Util.drawTextShadow(graphics, "S\u1ed1 l\u01b0\u1ee3ng ph\u00e1t hi\u1ec7n: ", x + (this.bounds[2] >> 2), top + 4,
                        16771916, 8931863, 17);
                Util.drawTextShadow(graphics, new StringBuffer(" ").append(foundCount).append("/140").toString(), x + (this.bounds[2] >> 1), top + 4,
                        16646121,
                        7545885, 17);
            }
            // The slider ends are drawn at both edges of the footer row, vertically centred in it.
            if (this.sliderKnob != null) {
                Util.drawFrame(graphics, this.sliderKnob, this.sliderKnob.getWidth() / 2, this.sliderKnob.getHeight(), 0, x + 4,
                        top + this.contentHeight2 - headerHeight / 2, 6);
                Util.drawFrame(graphics, this.sliderKnob, this.sliderKnob.getWidth() / 2, this.sliderKnob.getHeight(), 1, x - 4 + this.bounds[2],
                        top + this.contentHeight2 - headerHeight / 2, 10);
            }
            // The three tab segments sit 50 pixels apart with the highlight on bestiaryTab.
            // Without the segment image, text labels sit 48 pixels apart and a rectangle marks the
            // tab.
            if (this.segmentImage != null) {
                for (int k = 0; k < 3; k++) {
                    Util.drawFrame(graphics, this.segmentImage, this.segmentImage.getWidth(), this.segmentImage.getHeight() / 3, k, x + this.bounds[2] / 4 + k * 50,
                            top + this.contentHeight2 - headerHeight / 2, 3);
                }
                if (this.previewCard != null) {
                    Painter.drawSprite(graphics, this.previewCard, x + this.bounds[2] / 4 + this.bestiaryTab * 50,
                            top + this.contentHeight2 - headerHeight / 2,
                            0);
                }
            } else {
                for (int k = 0; k < 3; k++) {
                    Util.drawTextShadow(graphics, this.sliderLabels[k], x - 4 + this.bounds[2] / 4 + k * 48,
                            top + this.contentHeight2 - (headerHeight + Util.lineHeight) / 2, 16771916, 8931863, 17);
                }
                graphics.setColor(65280);
                graphics.drawRect(x + this.bounds[2] / 4 - Util.labelHalfWidth - 6 + this.bestiaryTab * 48, top + this.contentHeight2 - (headerHeight + Util.lineHeight) / 2,
                        (Util.labelHalfWidth << 1) + 4, Util.lineHeight + 2);
            }
            int listTop = top + headerHeight;
            // bestiaryTab picks which list widget fills the body. Only tab 0 has a message for a
            // missing widget.
            if (this.bestiaryTab == 0) {
                if (this.firstView != null) {
                    this.firstView.paint(graphics);
                    return;
                }
                graphics.setColor(16777215);
                graphics.drawString("C\u0169ng c\u00f3 th\u1ec3 xem khi m\u1edf Atlas", x + this.bounds[2] / 2, listTop, 17);
                return;
            }
            if (this.bestiaryTab == 1) {
                if (this.controller != null) {
                    this.controller.paint(graphics);
                    return;
                }
            } else if (this.bestiaryTab == 2 && this.nameWidget != null) {
                this.nameWidget.paint(graphics);
            }
            return;
        }
        // Both detail views start with the element values and the pet sprite, clipped to the left
        // half of the top band, and the name of row selectedPet.
        int width = this.bounds[2];
        drawStatBars(graphics, petElements);
        graphics.setClip(x, top, this.bounds[2] >> 1, this.contentHeight);
        int y = top + this.contentHeight;
        if (headerSprite != null) {
            Painter.drawSprite(graphics, headerSprite, x + (this.bounds[2] >> 2), y, 0);
        }
        graphics.setClip(0, 0, GameConfig.screenSize[0], GameConfig.screenSize[1]);
        Util.drawTextOutline(graphics, labels[selectedPet], x + 8, y, 9502459, 540331, 36);
        if (viewMode == 1) {
            y += 4;
            x += 8;
            // Column 18 holds the pet's genes as comma-separated item ids. The first gene's item
            // name and description are shown.
            byte[] genes = Util.parseBytes(petData[selectedPet][18], ",");
            if (GameData.itemNames == null) {
                GameData.loadItemTable();
            }
            int itemIndex = GameData.indexOfItem(genes[0]);
            int labelWidth = Util.font.stringWidth("Gen \u0110\u1eb7c th\u00f9") + 3;
            Util.drawTextOutline(graphics, "Gen \u0110\u1eb7c th\u00f9", x, y, 16706636,
                    9128217, 20);
            graphics.setColor(16777215);
            graphics.drawString(GameData.itemNames[itemIndex], x + labelWidth, y, 20);
            if (this.infoBox != null) {
                this.infoBox.reset();
            } else {
                this.infoBox = new DialogBox();
            }
            this.infoBox.setText(GameData.itemDescriptions[itemIndex], this.bounds[2] - 10, 13695736);
            this.infoBox.setBounds(x + 4, y + Util.lineHeight, this.bounds[2] - 10, Util.lineHeight, 1);
            this.infoBox.paint(graphics, this.infoBox, 1, true, false);
            // The five skill costs fill two columns: costs 0 and 2 on the first row, 1 and 3 on
            // the second, and 4 alone on the third. Each cost has its own label frame.
            if (petSkillCosts != null) {
                int rowY = 2 + this.bounds[1] + this.bounds[3] + this.contentHeight + this.contentHeight2 - 48;
                if (this.arrowImage3 == null) {
                    this.arrowImage3 = ImageLoader.load("/pic/D13.gf");
                }
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 0, x,
                        rowY, 20);
                rowY -= 3;
                drawSplitImage(graphics, this.digitsImage, x + 30, rowY + 8, petSkillCosts[0]);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 3, x + width / 2,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30 + width / 2, rowY + 8, petSkillCosts[2]);
                rowY += 16;
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 1, x,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30, rowY + 8, petSkillCosts[1]);
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 4, x + width / 2,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30 + width / 2, rowY + 8, petSkillCosts[3]);
                rowY += 16;
                Util.drawFrame(graphics, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, 5, x,
                        rowY, 20);
                drawSplitImage(graphics, this.digitsImage, x + 30, rowY + 8, petSkillCosts[4]);
            }
            return;
        }
        if (viewMode == 2) {
            if (this.taskListView != null) {
                this.taskListView.paint(graphics);
            }
            int boxWidth = this.screenWidth * 3 / 4;
            int boxX = (this.screenWidth >> 1) - (boxWidth >> 1);
            int boxY = (this.screenHeight >> 1) - 2 * Util.lineHeight;
            int boxHeight = 2 * Util.lineHeight + 10;
            // The bar grows 5 percent per frame, so a full run lasts 20 frames; then active is set
            // for one frame.
            if (this.animating && !this.active && this.animProgress < 100) {
                graphics.setColor(1381651);
                graphics.fillRoundRect(boxX - 1, boxY - 1, boxWidth + 3, boxHeight + 3, 8, 8);
                graphics.setColor(16053217);
                graphics.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 8, 8);
                graphics.setColor(6768205);
                graphics.fillRect(boxX + 2, boxY + 2, boxWidth - 3, boxHeight - 3);
                boxX += 2;
                boxWidth -= 8;
                this.animProgress += 5;
                graphics.setColor(9262239);
                graphics.drawRect(boxX + 1, boxY + boxHeight / 2, boxWidth - 2, 5);
                graphics.setColor(16106751);
                // The fill width is the bar width minus 4, scaled by animProgress: at 40 percent
                // of a 150-pixel bar, (146 * 40) / 100 = 58 pixels.
                graphics.fillRect(boxX + 2, boxY + 1 + boxHeight / 2, (boxWidth - 4) * this.animProgress / 100, 4);
                String str3 = "T\u1ed5ng h\u1ee3p th\u00e0nh";
                graphics.setColor(16777215);
                graphics.drawString(str3, this.screenWidth >> 1, boxY + boxHeight, 33);
            } else if (this.animProgress >= 100) {
                this.active = true;
            }
            // This block runs once per completed animation, because active, animating and
            // animProgress are all cleared below. A monster is added only when petId is
            // positive.
            if (this.active) {
                if (this.petId > 0) {
                    initTaskList();
                    this.arrowFrame = 2;
                    GameData.addMonster(this.petId, -1);
                    creatures = Painter.collectCreatures();
                    setStatus("Ch\u00fac m\u1eebng t\u0103ng s\u1ee7ng v\u1eadt m\u1edbi", 10);
                }
                viewMode = 1;
                this.active = false;
                this.animating = false;
                this.animProgress = 0;
            }
        }
    }

    // Draws one full icon for every two points and a half icon for an odd remainder.
    private static void drawSplitImage(Graphics graphics, Image image, int x, int y, int count) {
        // count 5 gives two full icons and then one half icon, placed two half-widths in.
        int pairs = count / 2;
        for (int k = 0; pairs > 0 && k < pairs; k++) {
            graphics.drawRegion(image, 0, 0, image.getWidth() / 2, image.getHeight(), 0, x + k * image.getWidth() / 2,
                    y, 3);
        }
        if (count % 2 != 0) {
            graphics.drawRegion(image, image.getWidth() / 2, 0, image.getWidth() / 2, image.getHeight(), 0, x + pairs * image.getWidth() / 2,
                    y, 3);
        }
    }

    /**
     * Draws the hero skill screen. The top band shows three stat bars beside the framed header
     * sprite. Tab 0 shows the skill list with the selected skill's experience over its maximum.
     * Tab 1 shows the selected skill's icon, name, level and description.
     */
    private void drawSelectedInfo(Graphics graphics) {
        int centerX = this.bounds[0] + (this.cellWidth >> 1) - 2;
        int barSpacing = this.contentHeight / 3;
        int barsY = this.bounds[1] + this.bounds[3] + (barSpacing >> 1);
        int[][] barRatios = new int[3][2];
        // The bar pairs are value over maximum: stats[3] over stats[10], stats[5] over stats[11],
        // and stats[1] over stats[2].
        barRatios[0][0] = gameData.stats[3];
        barRatios[0][1] = gameData.stats[10];
        barRatios[1][0] = gameData.stats[5];
        barRatios[1][1] = gameData.stats[11];
        barRatios[2][0] = gameData.stats[1];
        barRatios[2][1] = gameData.stats[2];
        paintStatBars(graphics, centerX - 10, barsY, barSpacing, barRatios);
        int frameX = this.bounds[0] + 4;
        int frameY = this.bounds[1] + this.bounds[3] + 4;
        drawPanelFrame(graphics, frameX, frameY, (this.cellWidth >> 1) - 22, this.contentHeight - this.backgroundImage.getHeight() / 2 - 12);
        if (tab == 0) {
            int listBottom = frameY + this.contentHeight;
            // With no skills the method returns here, so the lower band stays empty.
            if (this.skillList != null && this.skillList.getCount() > 0) {
                this.skillList.paint(graphics);
            } else {
                return;
            }
            int textX = frameX + this.cellWidth / 2;
            int textY = listBottom + this.contentHeight2;
            textY -= 5;
            if (this.coinIcon2 != null) {
                graphics.drawImage(this.coinIcon2, textX, textY, 33);
                textX += this.coinIcon2.getWidth() + 10;
            }
            Util.drawNumber(graphics, gameData.skills[this.skillList.getSelectedIndex()].exp, textX, textY, this.iconSheet,
                    6, 7, 40);
            graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, textX, textY, 36);
            int maxValue = 0;
            short[] noMaxIds = {7, 29, 30, 31, 32, 35, 36, 37, 38};
            // Skills whose ids are in noMaxIds, and skill 39, show 0 as their maximum.
            if (!Util.contains(noMaxIds, this.skillList.indexes[this.skillList.getSelectedIndex()])) {
                maxValue = gameData.skills[this.skillList.getSelectedIndex()].maxExp;
            }
            if (this.skillList.indexes[this.skillList.getSelectedIndex()] == 39) {
                maxValue = 0;
            }
            Util.drawNumber(graphics, maxValue, textX + 6, textY, this.iconSheet, 6, 7, 36);
            return;
        }
        if (tab == 1) {
            if (this.infoBox != null) {
                this.infoBox.reset();
            } else {
                this.infoBox = new DialogBox();
            }
            // Tab 1 reads the selection from skillList, so the list must exist even though tab 1
            // does not draw it.
            int skillRow = GameData.indexOfSkillId(this.skillList.indexes[this.skillList.getSelectedIndex()]);
            if (Skill.skillIcons == null) {
                Skill.loadIcons();
            }
            int iconX = this.bounds[0] + 6;
            graphics.drawImage(Skill.skillIcons[skillRow], iconX, this.bounds[1] + this.bounds[3] + this.contentHeight + 2, 20);
            int nameX = iconX + Skill.skillIcons[skillRow].getWidth();
            Util.drawTextShadow(graphics, Skill.skillNames[skillRow], nameX, this.bounds[1] + this.bounds[3] + this.contentHeight + 4, 16580583, 6036810, 20);
            if (this.negativeIcon == null) {
                this.negativeIcon = ImageLoader.loadDirect("/pic/number05.gf");
            }
            int rowY = this.bounds[1] + this.bounds[3] + this.contentHeight;
            int stringWidth = nameX + Util.font.stringWidth(Skill.skillNames[skillRow]);
            Util.drawTextOutline(graphics, new StringBuffer().append(gameData.skills[this.skillList.getSelectedIndex()].level).toString(), stringWidth + 3, rowY + 4,
                    16550572, 8856870, 20);
            Util.drawTextOutline(graphics, " C\u1ea5p", stringWidth + Util.font.stringWidth("L\u0129nh v\u1ef1c"), rowY + 4,
                    16776937, 6036812, 20);
            this.infoBox.setText(Skill.skillDescriptions[skillRow], this.cellWidth - 20, 16777215);
            this.infoBox.setBounds(this.bounds[0] + 5, this.bounds[1] + this.bounds[3] + this.contentHeight + Util.font.getHeight(), this.cellWidth - 20, this.contentHeight2 - Util.font.getHeight() - 6,
                    (this.contentHeight2 - Util.font.getHeight() - 6) / Util.lineHeight);
            this.infoBox.paint(graphics, this.infoBox, 1, true, false);
        }
    }

/**
 * Paints the records, volume, quest and inventory screens from shared static state; panelState,
 * mode and itemState pick what each draw method shows.
 */

    private void drawRecordsScreen(Graphics graphics) {
        int[] box;
        int left;
        // baseY holds box[0], the frame's left edge, and is used for horizontal centring.
        int baseY = (box = this.layout.getBounds())[0];
        int recordY = box[1] + box[3];
        if (panelState == 0) {
            if (this.contentPanel != null) {
                this.contentPanel.paint(graphics);
                return;
            }
        } else {
            int row;
            // States 1, 2 and 5 all draw the record rows. The title appears when panelState is 1
            // or 2 or slotPrompt is 1 or 2, and state 5 also overlays dialogText.
            if (panelState == 1 || panelState == 2 || panelState == 5) {
                if (panelState != 1 && slotPrompt != 1) {
                    if (panelState == 2 || slotPrompt == 2) {
                        if (this.titleImage != null) {
                            Util.drawImageFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 0, baseY + box[2] / 2, recordY + (this.contentHeight >> 1), 3);
                        } else {
                            Util.drawText(graphics, "Lựa chọn bản ghi", baseY + box[2] / 2, recordY + (this.contentHeight >> 1) - Util.lineHeight / 2, 14286332, 2979009, 17);
                        }
                    }
                } else if (this.titleImage != null) {
                    Util.drawImageFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 0, baseY + box[2] / 2, recordY + (this.contentHeight >> 1), 3);
                } else {
                    Util.drawText(graphics, "Lựa chọn bản ghi", baseY + box[2] / 2, recordY + (this.contentHeight >> 1) - Util.lineHeight / 2, 14286332, 2979009, 17);
                }
                int rowTop = recordY + this.contentHeight;
                int halfRow = this.contentHeight2 / 2;
                // One row per stored record, halfRow apart, where halfRow is half the lower band.
                // A used slot draws its character sprite, name, hero frame, leader level and save
                // time.
                for (row = 0; row < GameConfig.rmsCount; ++row) {
                    left = box[0];
                    new StringBuffer("Bản ghi ").append(row + 1).toString();
                    if (CreaturePanel.slotPrompt == 0 && this.cursorImage != null && CreaturePanel.contextId == 9) {
                        // The cursor appears only in slotPrompt 0 while contextId is 9, and moves a
                        // fixed 81 px per saveSlotIndex step rather than by halfRow.
                        graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, left + 5 + this.frameOffset, rowTop + halfRow / 4 + CreaturePanel.saveSlotIndex * 81, 3);
                    }
                    // When savePending is false, every row shows only the placeholder text.
                    if (GameData.savePending) {
                        if (GameData.slotUsed[row] == 1 && CreaturePanel.charSprites != null && CreaturePanel.charSprites[row] != null) {
                            CreaturePanel.charSprites[row].posX = (short) (left + box[2] / 4);
                            CreaturePanel.charSprites[row].posY = (short) (rowTop - Util.lineHeight + halfRow + halfRow * row);
                            // The row under saveSlotIndex plays action 0 and every other row plays
                            // action 4.
                            if (row == CreaturePanel.saveSlotIndex) {
                                CreaturePanel.charSprites[row].setAction(0);
                            } else {
                                CreaturePanel.charSprites[row].setAction(4);
                            }
                            CreaturePanel.charSprites[row].paint(graphics);
                            CreaturePanel.charSprites[row].update(true);
                            int labelX = box[0] - 15 + box[2] / 2;
                            Util.drawText(graphics, GameData.slotNames[row], box[0] - 10 + box[2], rowTop + halfRow * row, 3532779, 146244, 24);
                            // The save time is drawn field by field from the slot's year, month,
                            // day, hour and minute.
                            if (this.backgroundImage != null) {
                                // slotHeroIds is 1-based; the frame height is half the image
                                // height, so the sheet holds two frames stacked vertically.
                                Util.drawImageFrame(graphics, this.backgroundImage, this.backgroundImage.getWidth(), this.backgroundImage.getHeight() >> 1, GameData.slotHeroIds[row] - 1, labelX + (this.backgroundImage.getWidth() >> 1), rowTop + (Util.lineHeight << 1) + halfRow * row, 3);
                            }
                            Util.drawDigit(graphics, GameData.slotLeaderLevels[row], labelX + box[2] / 2 - 40, rowTop + (Util.lineHeight << 1) + halfRow * row, this.iconSheet, 6, 7, 3);
                            graphics.drawImage(this.badgeImage, labelX + box[2] / 2 - 15, rowTop + (Util.lineHeight << 1) + halfRow * row, 3);
                            int digitsY = rowTop + halfRow * row + Util.lineHeight * 3;
                            short slotYear = GameData.slotYears[row];
                            byte slotMonth = GameData.slotMonths[row];
                            byte slotDay = GameData.slotDays[row];
                            byte slotHour = GameData.slotHours[row];
                            byte slotMinute = GameData.slotMinutes[row];
                            if (this.iconSheet != null) {
                                // Values below 10 get a leading "0" glyph so each field is two digits wide
                                Util.drawDigit(graphics, slotYear, labelX, digitsY, this.iconSheet, 6, 7, 20);
                                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, labelX + 26, digitsY, 20);
                                if (slotMonth < 10) {
                                    graphics.drawRegion(this.iconSheet, 0, 0, 6, 7, 0, labelX + 30, digitsY, 20);
                                    Util.drawDigit(graphics, slotMonth, labelX + 36, digitsY, this.iconSheet, 6, 7, 20);
                                } else {
                                    Util.drawDigit(graphics, slotMonth, labelX + 30, digitsY, this.iconSheet, 6, 7, 20);
                                }
                                graphics.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, labelX + 42, digitsY, 20);
                                if (slotDay < 10) {
                                    graphics.drawRegion(this.iconSheet, 0, 0, 6, 7, 0, labelX + 48, digitsY, 20);
                                    Util.drawDigit(graphics, slotDay, labelX + 53, digitsY, this.iconSheet, 6, 7, 20);
                                } else {
                                    Util.drawDigit(graphics, slotDay, labelX + 48, digitsY, this.iconSheet, 6, 7, 20);
                                }
                                // The last two fields are anchored at their right edge (24 is
                                // RIGHT | TOP) and any leading zero is placed 12 px to the left;
                                // slotMinute 5 puts the zero at x + 78 and the digit ending at x + 90.
                                Util.drawDigit(graphics, slotHour, labelX + 72, digitsY, this.iconSheet, 6, 7, 24);
                                if (slotHour < 10) {
                                    graphics.drawRegion(this.iconSheet, 0, 0, 6, 7, 0, labelX + 60, digitsY, 20);
                                }
                                graphics.drawRegion(this.iconSheet, 78, 0, 6, 7, 0, labelX + 72, digitsY, 20);
                                Util.drawDigit(graphics, slotMinute, labelX + 90, digitsY, this.iconSheet, 6, 7, 24);
                                if (slotMinute < 10) {
                                    graphics.drawRegion(this.iconSheet, 0, 0, 6, 7, 0, labelX + 78, digitsY, 20);
                                }
                            }
                        }
                    } else {
                        graphics.setColor(16777215);
                        graphics.drawString(" Không ", this.screenWidth / 2, rowTop + halfRow * row, 17);
                    }
                }
                if (panelState == 5) {
                    Painter.drawMessage(graphics, dialogText, this.screenWidth, this.screenHeight);
                }
                return;
            }
            if (panelState == 3) {
                if (this.titleImage != null) {
                    Util.drawImageFrame(graphics, this.titleImage, this.titleImage.getWidth(), this.titleImage.getHeight() / 2, 1, this.screenWidth / 2, box[1] + box[3] + (this.contentHeight >> 1), 3);
                } else {
                    Util.drawTextOutline(graphics, "Âm lượng", this.screenWidth / 2, box[1] + box[3] - Util.lineHeight / 2 + (this.contentHeight >> 1), 14286332, 2979009, 17);
                }
                graphics.setColor(12961221);
                left = (this.screenWidth - 90 - 27) / 2;
                row = this.screenHeight / 2 + 20;
                // One bar lights per 10 volume: a volume of 65 lights 6 of the 10 bars.
                int filledBars = GameData.musicVolume / 10;
                if (this.detailCard != null) {
                    this.detailCard.setPosition(this.screenWidth >> 1, (this.screenHeight >> 1) - 20);
                    this.detailCard.paint(graphics);
                    if (Game.instance.frameCount % 3 == 0) {
                        this.detailCard.update(true);
                    }
                    for (int bar = 0; bar < 10; ++bar) {
                        if (bar < filledBars) {
                            graphics.setColor(16776412);
                            graphics.fillRect(left + bar * 12, row, 9, 5);
                            graphics.setColor(16773198);
                            graphics.fillRect(left + 1 + bar * 12, row + 1, 8, 4);
                        } else {
                            graphics.setColor(15132390);
                            graphics.fillRect(left + bar * 12, row, 9, 5);
                            graphics.setColor(12961221);
                            graphics.fillRect(left + 1 + bar * 12, row + 1, 8, 4);
                        }
                    }
                } else {
                    // Without the sprite the bars grow taller from left to right
                    for (int recordIndex2 = 0; recordIndex2 < 10; ++recordIndex2) {
                        if (recordIndex2 < filledBars) {
                            graphics.setColor(16776412);
                            graphics.fillRect(left + recordIndex2 * 12, row - (recordIndex2 << 2), 9, 5 + (recordIndex2 << 2));
                            graphics.setColor(16773198);
                            graphics.fillRect(left + 1 + recordIndex2 * 12, row + 1 - (recordIndex2 << 2), 8, 4 + (recordIndex2 << 2));
                        } else {
                            graphics.setColor(15132390);
                            graphics.fillRect(left + recordIndex2 * 12, row - (recordIndex2 << 2), 9, 5 + (recordIndex2 << 2));
                            graphics.setColor(12961221);
                            graphics.fillRect(left + 1 + recordIndex2 * 12, row + 1 - (recordIndex2 << 2), 8, 4 + (recordIndex2 << 2));
                        }
                    }
                }
                // The volume number appears only while music plays and at least one bar is lit;
                // otherwise the off text is shown.
                if (GameConfig.musicPlaying && filledBars != 0) {
                    Util.drawDigit(graphics, GameData.musicVolume, this.screenWidth / 2, row + 5 + 4 + Util.lineHeight / 2, this.iconSheet, 6, 7, 3);
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("Đóng", this.screenWidth / 2, row + 5 + 4, 17);
                }
                // The two arrow buttons drift apart by frameOffset on the bob frame.
                Util.drawImageFrame(graphics, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, this.screenWidth / 2 - Util.lineHeight - this.frameOffset, row + 5 + 2 + Util.lineHeight / 2, 20);
                Util.drawImageFrame(graphics, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 1, this.screenWidth / 2 + Util.lineHeight + this.frameOffset, row + 5 + 2 + Util.lineHeight / 2, 24);

                return;
            }
            if (panelState == 4) {
                Painter.drawMessage(graphics, "Xác nhận để trở về giao diện chính?", this.screenWidth, this.screenHeight);
                return;
            }
            if (panelState == 6) {
                if (this.contentPanel != null) {
                    this.contentPanel.paint(graphics);
                }
                Painter.drawMessage(graphics, new StringBuffer("Điểm chất lượng: ").append(GameData.qualityLabel).append(", Bạn có muốn tải lên không?").toString(), this.screenWidth, this.screenHeight);
            }
        }
    }

    /**
     * Draws the quest screen. Modes 0, 1, 2, 4 and 5 draw the two tabs and the list of the
     * selected tab, with the action box for mode 4 or the delete confirmation for mode 5 on top.
     * Mode 3 draws one task's keyword, title, enabled marker and detail view.
     */
    private void drawQuestScreen(Graphics graphics) {
        int x = this.bounds[0];
        
        int y = this.bounds[1] + this.bounds[3];
        if (mode == 0 || mode == 1 || mode == 2 || mode == 4 || mode == 5) {
            int i;
            for (i = 0; i < 2; ++i) {
                if (this.tabImage != null) {
                    if (taskType == i) {
                        // The tab cursor shows only while contextId is 7 and mode is 0, that is,
                        // while the tabs themselves are being navigated.
                        if (this.cursorImage != null && contextId == 7 && mode == 0) {
                            graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, x + 10 + this.frameOffset + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                        }
                        Util.drawImageFrame(graphics, this.selectedTabImage, this.selectedTabImage.getWidth(), this.selectedTabImage.getHeight() >> 1, i, x + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                    } else {
                        Util.drawImageFrame(graphics, this.tabImage, this.tabImage.getWidth(), this.tabImage.getHeight() >> 1, i, x + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                    }
                } else if (taskType == i) {
                    if (this.cursorImage != null && contextId == 7 && mode == 0) {
                        graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, x + 10 + this.frameOffset + i * this.cellWidth / 2, y + (this.contentHeight >> 1), 3);
                    }
                    Util.drawText(graphics, this.tabLabels[i], x - 4 + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight - Util.lineHeight >> 1), 15987164, 6036307, 17);
                } else {
                    Util.drawText(graphics, this.tabLabels[i], x - 4 + this.cellWidth / 4 + i * this.cellWidth / 2, y + (this.contentHeight - Util.lineHeight >> 1), 9306107, 2380419, 17);
                }
            }

            y += this.contentHeight;
            // Tab 0 lists mainTaskList and tab 1 lists flagList; a null or empty list shows the
            // placeholder message instead.
            if (taskType == 0) {
                Util.drawTextOutline(graphics, "Tên nhiệm vụ", GameConfig.screenSize[0] >> 1, y + 2, 16711581, 10833443, 17);
                if (this.mainTaskList != null && this.mainTaskList.getCount() > 0) {
                    this.mainTaskList.paint(graphics);
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("Danh sách nhiệm vụ có sản phẩm", GameConfig.screenSize[0] >> 1, GameConfig.screenSize[1] >> 1, 17);
                }
            } else {
                if (this.flagList != null && this.flagList.getCount() > 0) {
                    this.flagList.paint(graphics);
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("Danh sách nhiệm vụ có sản phẩm", GameConfig.screenSize[0] >> 1, GameConfig.screenSize[1] >> 1, 17);
                }

            }
            if (mode == 4) {
                // The action box is 44 pixels high for its two actions, 15 and 16.
                i = Util.font.stringWidth("Giai Giai");
                short w = (short) (10 + i);

                short h = (short) ((this.screenHeight - 34) / 2 - 2 * Util.lineHeight);

                drawListBox(graphics, new int[]{15, 16}, cellIndex, this.screenWidth / 2, h, w, 44);

            } else if (mode == 5) {
                Painter.drawMessage(graphics, "Xác nhận để xóa các nhiệm vụ hiện đang chọn?", this.screenWidth, this.screenHeight);
            }
        } else if (mode == 3) {
            // On the listed device model the keyword label is skipped and the title starts 15
            // pixels in.
            if (!(GameConfig.modelName.equals("N5800"))) {
                x += ItemListPanel.drawLabelWidth(graphics, GameData.taskList[selectedRecord].keyword, x + 15, y + 6);
            }
            graphics.setColor(9306109);
            graphics.drawString(GameData.taskList[selectedRecord].title, x + 15, y + 6, 20);
            // Frame 0 marks an enabled task and frame 1 any other.
            if (GameData.taskList[selectedRecord].enabled) {
                Util.drawImageFrame(graphics, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, this.bounds[0] + this.bounds[2] - 15, y + this.contentHeight / 2, 3);
            } else {
                Util.drawImageFrame(graphics, this.arrowImage, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 1, this.bounds[0] + this.bounds[2] - 15, y + this.contentHeight / 2, 3);
            }
            if (this.taskPanel != null) {
                this.taskPanel.paint(graphics);
            }
        }

    }

    /**
     * Draws the bag: three category tabs, a grid of 25-pixel cells with the visible slice of the
     * current tab, a scroll bar, and then what the sub-state adds (the cursor, an action box or a
     * count box), with the hovered item's description.
     */
    private void drawInventoryScreen(Graphics graphics) {
        int firstX;
        int tabY;
        int gridX;
        int gridY;
        int infoY;
        int i;
        firstX = this.bounds[0] + 5 + this.bounds[2] / 6;
        tabY = this.bounds[1] + this.bounds[3] + (this.contentHeight >> 1);
        gridX = this.bounds[0] + 8;
        gridY = this.bounds[1] + this.bounds[3] + this.contentHeight + 4;
        // The info line sits under the grid, 25 pixels per grid row: with 5 rows it starts 125
        // pixels below the grid top.
        infoY = gridY + 25 * gridRows;
        for (i = 0; i < 3; ++i) {
            if (this.activeTabStrip != null) {
                if (i == category) {
                    // Both tab sheets hold three frames stacked vertically, one per category.
                    graphics.drawRegion(this.activeTabStrip, 0, this.activeTabStrip.getHeight() / 3 * i, this.activeTabStrip.getWidth(), this.activeTabStrip.getHeight() / 3, 0, firstX + this.tabStripImage.getWidth() / 2 + this.bounds[2] / 4 * i, tabY, 3);
                    // The tab cursor shows only while contextId is 6 and itemState is 0, that is,
                    // while the tabs are being navigated.
                    if (this.cursorImage != null && contextId == 6 && itemState == 0) {
                        graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, firstX - 5 + this.frameOffset + this.bounds[2] / 4 * i, tabY, 3);
                    }
                } else {
                    graphics.drawRegion(this.tabStripImage, 0, this.tabStripImage.getHeight() / 3 * i, this.tabStripImage.getWidth(), this.tabStripImage.getHeight() / 3, 0, firstX + this.tabStripImage.getWidth() / 2 + this.bounds[2] / 4 * i, tabY, 3);
                }
            } else if (i == category) {
                Util.drawText(graphics, this.categoryLabels[i], firstX + 12 + this.bounds[2] / 4 * i, tabY - Util.lineHeight / 2, 15987164, 6036307, 17);
                if (this.cursorImage != null && contextId == 6 && itemState == 0) {
                    graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, firstX - 5 + this.frameOffset + this.bounds[2] / 4 * i, tabY, 3);
                }
            } else {
                Util.drawText(graphics, this.categoryLabels[i], firstX + 12 + this.bounds[2] / 4 * i, tabY - Util.lineHeight / 2, 9306107, 2380419, 17);
            }

        }
        for (i = 0; i < gridRows; ++i) {
            for (int j = 0; j < gridCols; ++j) {
                drawSelectionBox(graphics, gridX + j * 25, gridY + i * 25, 15589356, 6963805);
            }

        }
        // The scroll bar counts goodsMaxNum / gridCols rows in total with gridRows visible at
        // once, and bagScrollRow is the first visible row.
        Painter.drawScrollBar(graphics, gridX + 25 * gridCols, gridY, gridRows * 25 - 5, Settings.goodsMaxNum / gridCols, gridRows, bagScrollRow);
        int iconIndex;
        if (bagItems != null && bagItems[category] != null) {
            for (int r = 0; r < gridRows; ++r) {
                for (int c = 0; c < gridCols; ++c) {
                    // Visible slot (r, c) maps to entry (bagScrollRow + r) * gridCols + c, so
                    // bagScrollRow is the top visible row; with bagScrollRow 2, r 1, c 3 that is
                    // entry 24. Slots past the end of the tab's list stay empty.
                    if (bagScrollRow * gridCols + c + r * gridCols < bagItems[category].length) {
                        iconIndex = GameData.indexOfItem(bagItems[category][bagScrollRow * gridCols + c + r * gridCols][0]);
                        if (GameData.icons[iconIndex] != null) {
                            graphics.drawImage(GameData.icons[iconIndex], gridX + 11 + c * 25, gridY + 11 + r * 25, 3);
                        }
                        Util.drawDigit(graphics, bagItems[category][bagScrollRow * gridCols + c + r * gridCols][1], gridX + 11 + c * 25, gridY + 20 + r * 25, this.iconSheet, 6, 7, 33);
                    }

                }
            }
        } else {
            Util.drawText(graphics, "Không có tương quan vật phẩm", GameConfig.screenSize[0] >> 1, infoY - 4 + Util.font.getHeight() / 2, 13695223, 1196461, 17);
        }

        // Sub-states 1 to 4 all show the hovered item's name and description. The description box
        // starts after the name's width.
        if (itemState != 0 && (itemState == 1 || itemState == 2 || itemState == 4 || itemState == 3)) {
            if (bagItems != null && bagItems[category] != null && hoverIndex < bagItems[category].length) {
                if (this.infoBox != null) {
                    this.infoBox.clear();
                } else {
                    this.infoBox = new DialogBox();
                }
                int l = GameData.indexOfItem(bagItems[category][hoverIndex][0]);
                Util.drawText(graphics, GameData.itemNames[l], gridX, infoY - 4, 13695223, 1196461, 20);
                this.infoBox.setRow(GameData.itemDescriptions[l], this.bounds[2] - 14 - Util.font.stringWidth(GameData.itemNames[l]), 13629944);
                this.infoBox.setPlacement(gridX + Util.font.stringWidth(GameData.itemNames[l]), infoY - 7, this.bounds[2] - 14 - Util.font.stringWidth(GameData.itemNames[l]), 2 * Util.font.getHeight(), 2);
                this.infoBox.paint(graphics, this.infoBox, 1, true, false);

            }
            if (itemState == 1) {
                // hoverIndex is an absolute entry index; it is split into a column and a row
                // relative to the scrolled view, e.g. hoverIndex 17 with bagScrollRow 1 gives column
                // 3, visible row 1.
                short x = (short) (hoverIndex % gridCols);
                short y = (short) (hoverIndex / gridCols - bagScrollRow);
                if (this.cursorImage != null) {
                    graphics.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, gridX + x * 25 + this.frameOffset, gridY + 11 + y * 25, 3);
                }
                
            } else if (itemState == 2) {
                
                // The action box is as wide as the measured text plus 10 pixels, and is centred on
                // the screen.
                i = Util.font.stringWidth("Tada");
               
                short w = (short) (10 + i);
                
                // Height is 16 px per icon id plus 4 px per extra result line; 3 ids and 3 lines
                // give 48 + 8 = 56. bagActionLabels must be set before itemState becomes 2.
                short h = (short) ((iconIds.length << 4) + (bagActionLabels.length - 1 << 2));
            
                short y = (short) ((this.screenHeight - h) / 2 - 2 * Util.lineHeight);
                
                drawListBox(graphics, iconIds, bagActionIndex, this.screenWidth / 2, y, w, h);
                
            } else if (itemState == 4) {
                // States 4 and 3 index bagItems[category][hoverIndex] directly, so hoverIndex must
                // be valid for the current tab here even though the info box above checks it.
                drawCountBox(graphics, false, bagItems[category][hoverIndex][1], 0, quantity);
            } else if (itemState == 3) {
                drawCountBox(graphics, true, bagItems[category][hoverIndex][1], GameData.itemSellPrices[GameData.indexOfItem(bagItems[category][hoverIndex][0])], quantity);
            }
        }
      
    }

    /** Rebuilds the inventory tabs from an empty list. */
    public static void buildStatusPanel() {
        refreshInventoryData();
    }

    /** Rebuilds the inventory tabs from an empty list. */
    private static void resetPanelState() {
        refreshInventoryData();
    }

    /** Sorts the inventory entries into the three shop tabs by item kind. */
    public static void refreshInventoryData() {
        // bagItems is cleared first, so an empty or null inventory leaves three empty tabs.
        bagItems = null;
        short[][] bigItems = null;
        short[][] duokeTypes = null;
        short[][] injuryPills = null;
        if (GameData.inventory != null) {
            for (int i = 0; i < GameData.inventory.length; ++i) {
                // The item id must be known to indexOfItem, because its result indexes itemTypes
                // directly.
                int k = GameData.indexOfItem(GameData.inventory[i][0]);
                short[] data = Util.appendId((short[]) null, (int) GameData.inventory[i][0]);
                data = Util.appendValue(data, GameData.inventory[i][1]);
                // Kind 1 goes to the first tab, kinds 2, 5 and 6 to the second, and kinds 3 and 4
                // to the third. Items of any other kind appear in no tab.
                if (GameData.itemTypes[k] == 1) {
                    bigItems = Util.appendRow(bigItems, data);
                } else if (GameData.itemTypes[k] == 2) {
                    duokeTypes = Util.appendRow(duokeTypes, data);
                } else if (GameData.itemTypes[k] == 3) {
                    injuryPills = Util.appendRow(injuryPills, data);
                } else if (GameData.itemTypes[k] == 4) {
                    injuryPills = Util.appendRow(injuryPills, data);
                } else if (GameData.itemTypes[k] == 5) {
                    duokeTypes = Util.appendRow(duokeTypes, data);
                } else if (GameData.itemTypes[k] == 6) {
                    duokeTypes = Util.appendRow(duokeTypes, data);
                }
            }
        }

        // The tabs are added in a fixed order, so category 0, 1 and 2 always mean the first,
        // second and third list.
        bagItems = Painter.mergeRows(bagItems, bigItems);
        bagItems = Painter.mergeRows(bagItems, duokeTypes);
        bagItems = Painter.mergeRows(bagItems, injuryPills);
        
    }

    /**
     * Draws one 20-pixel grid cell: an outer outline, an inner border one pixel in, and a filled
     * interior.
     */
    private static void drawSelectionBox(Graphics graphics, int x, int y, int borderColor, int outlineColor) {
        graphics.setColor(outlineColor);
        graphics.drawRect(x, y, 20, 20);
        graphics.setColor(borderColor);
        graphics.drawRect(x + 1, y + 1, 18, 18);
        graphics.setColor(2697251);
        graphics.fillRect(x + 2, y + 2, 17, 17);
    }


	/**
	 * Draws the hero equipment screen. Sub-views 0 to 2 share the top band: portrait, six worn
	 * slots, rank jewel, set counter, set-piece row and five stat values. Below, sub-view 0
	 * describes the selected slot or set bonuses, and 1 and 2 show the candidate grid and its
	 * description. A right-hand column then shows stat differences. Sub-view 3 shows gem socketing
	 * and applies a chosen gem once its 1000 ms delay has passed.
	 */
	private void drawEquipmentPanel(Graphics g) {
		if (infoBox != null) {
			infoBox.reset();
		} else {
			infoBox = new DialogBox();
		}

		int startX = bounds[0];
		int startY = bounds[1] + bounds[3];
		int sectionHeight = contentHeight / 5;
		if (panelMode != 3) {
			int padding = 4;
			int portraitPadding = 6;
			int leftWidth = cellWidth / 2 - 10;
			int heightPadding = contentHeight - 10;

			int portraitY = startY + padding + heightPadding;
			int portraitX = startX + portraitPadding - 4 + leftWidth / 2;

			if (portrait != null) {
				Painter.drawSprite(g, portrait, portraitX, portraitY - 10, 0);
			}

			int gridRowCount = 3;
			int gridColCount = 2;
			int colWidth = leftWidth / 3;
			int cellHeight = heightPadding / gridRowCount;
			int area1X = startX + portraitPadding;
			int area1Y = startY + padding;

			for (int trow = 0; trow < gridRowCount; trow++) {
				for (int tcol = 0; tcol < gridColCount; tcol++) {
					drawSelectionBox(g, area1X + (tcol << 1) * colWidth, area1Y + cellHeight * trow, 0xEDDFEC, 0x6A425D);
					// Slots fill column-major: column 0 holds items 0 to 2, column 1 holds items 3
					// to 5. For example trow 1, tcol 1 gives slot 4, matching the cursor placement
					// for equipSlot 3 to 5.
					if (gameData.equips[trow + tcol * 3] != null) {
						final int index = GameData.indexOfItemName(gameData.equips[trow + tcol * 3].id);
						if (EquipData.equipIcons[index] != null) {
							g.drawImage(EquipData.equipIcons[index], area1X - 2 + colWidth / 2 + (tcol << 1) * colWidth,
									area1Y - 2 + cellHeight / 2 + cellHeight * trow, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
			}

			int bottomY = startY + contentHeight;
			Graphics graphics = g;
			if (jewelIcon != null) {
				// The jewel sheet holds two frames stacked vertically, picked by rank - 1.
				graphics.drawRegion(jewelIcon, 0, (jewelIcon.getHeight() >> 1) * (gameData.rank - 1),
						jewelIcon.getWidth(), jewelIcon.getHeight() >> 1, 0,
						startX + padding, bottomY + 5,
						Graphics.TOP | Graphics.LEFT);
			}
			// suit counter drawn as "count/6"
			graphics.drawRegion(iconSheet, 60, 0, 6, 7, 0, startX + portraitPadding + 16, bottomY + jewelIcon.getHeight() / 2 + 5,
					Graphics.TOP | Graphics.HCENTER);
			Util.drawNumber(graphics, setPieceCount, startX + 15, bottomY + jewelIcon.getHeight() / 2 + 5,
					iconSheet, 6, 7, Graphics.TOP | Graphics.LEFT);

			graphics.drawRegion(iconSheet, 66, 0, 6, 7, 0, startX + portraitPadding + 16 - 6, bottomY + jewelIcon.getHeight() / 2 + 5,
					Graphics.TOP | Graphics.RIGHT);
			Util.drawNumber(graphics, 6, startX + portraitPadding + 16 + 6, bottomY + jewelIcon.getHeight() / 2 + 5,
					iconSheet, 6, 7, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(iconSheet, 72, 0, 6, 7, 0, startX + portraitPadding + 16 + 6 + 6 + 1, bottomY + jewelIcon.getHeight() / 2 + 5,
					Graphics.TOP | Graphics.LEFT);

			// Set pieces sit 22 pixels apart in a row beside the jewel.
			int eqStartX = startX + (jewelIcon.getWidth() + 8);

			for (int idx = 0; idx < 6; idx++) {
				if (equippedItems != null) {
					// The glow is drawn only behind pieces the hero owns. Each piece's icon is
					// drawn whether owned or not.
					if (Util.contains(equippedItems, gameData.equipIds[idx])) {
						Painter.drawSprite(graphics, slotIcons[idx], eqStartX - 1 + idx * 22, bottomY + 2, 0);
					}
					drawSelectionBox(graphics, eqStartX + idx * 22, bottomY + 3, 0xF9F7C4, 0x915638);
					if (EquipData.equipIcons[GameData.indexOfItemName(equippedItems[idx])] != null) {
						graphics.drawImage(EquipData.equipIcons[GameData.indexOfItemName(equippedItems[idx])],
								eqStartX + 10 + idx * 22, bottomY + 13, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}

			int barX = eqStartX - jewelIcon.getWidth() - 8;
			int barY = bottomY + 26;

			graphics.setColor(0x232426);
			graphics.fillRect(barX + 1, barY + 2 - 1, barWidth - 2, 2);
			graphics.setColor(0xD6E4E4);
			graphics.fillRect(barX + 2, barY + 2, barWidth - 4, 1);
			int rightX = startX + cellWidth / 2 + 15;
			int rightY = startY;
			final int spac = sectionHeight;
			Graphics graph = g;
			// The five values are stats[10] to stats[14]. Their label frames are 0, 1, 3, 4 and 5,
			// skipping frame 2.
			int[] entries = new int[] {
					gameData.stats[10], gameData.stats[11], gameData.stats[12],
					gameData.stats[13], gameData.stats[14]
			};
			for (int i = 0; i < 5; i++) {
				if (arrowImage3 != null) {
					if (i < 2) {
						Util.drawSheetFrame(graph, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10, i, rightX,
								rightY + i * spac + spac / 2, Graphics.HCENTER | Graphics.VCENTER);
						Util.drawNumber(graph, entries[i], rightX + 5 + arrowImage3.getWidth(), rightY + spac / 2 + i * spac,
								iconSheet, 6, 7, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						// the stat sheet skips frame 2
						Util.drawSheetFrame(graph, arrowImage3, arrowImage3.getWidth(), arrowImage3.getHeight() / 10, i + 1, rightX,
								rightY + spac / 2 + i * spac, Graphics.HCENTER | Graphics.VCENTER);
						Util.drawNumber(graph, entries[i], rightX + 5 + arrowImage3.getWidth(), rightY + spac / 2 + i * spac,
								iconSheet, 6, 7, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
			int ad = 0;
			int sp = 0;
			int hp = 0;
			int mp = 0;
			int df = 0;
			// In sub-view 0 the differences are the worn item's own stats, so an empty slot shows
			// none.
			if (panelMode == 0) {
				// equipSlot 0 to 5 selects an item slot; 6 and above select a set slot at
				// equippedItems[equipSlot - 6].
				if (equipSlot < 6 && gameData.equips[equipSlot] != null) {
					ad = gameData.equips[equipSlot].attack();
					df = gameData.equips[equipSlot].defense();
					sp = gameData.equips[equipSlot].hp();
					hp = gameData.equips[equipSlot].mp();
					mp = gameData.equips[equipSlot].speed();
				}

				int x = bounds[0];
				int y = bounds[1] + bounds[3];

				x += 6;
				y += 2;

				int h = contentHeight;
				h -= 6;
				int left_W = cellWidth / 2 - 10;
				int row_H = h / 3;
				int col_W = left_W / 3;
				// The slot cursor shows only while contextId is 5. Slots 0 to 2 are in the left
				// column, 3 to 5 in the right, and 6 and above in the set-piece row.
				if (contextId == 5) {
					if (equipSlot < 3) {
						if (cursorImage != null) {
							g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + frameOffset, y + row_H / 2 + row_H * equipSlot, Graphics.HCENTER | Graphics.VCENTER);
						}
					} else if (equipSlot < 6) {
						if (cursorImage != null) {
							g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + 2 * col_W + frameOffset, y + row_H / 2 + row_H * (equipSlot - 3), Graphics.HCENTER | Graphics.VCENTER);
						}
					} else {
						if (cursorImage != null) {
							g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + jewelIcon.getWidth() + 22 * (equipSlot - 6) + frameOffset, y - 6 + contentHeight + 20, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
				if (equipSlot < 6) {
					if (gameData.equips[equipSlot] == null) {
						String[] equipLabels = new String[] {
								"V\u0169 kh\u00ed", "M\u0169", "Trang ph\u1ee5c", "Gi\u1ea7y", "V\u00f2ng", "Nh\u1eabn"
						};
						infoBox.addText(equipLabels[equipSlot] + "Ch\u1ee9c v\u1ee5", cellWidth - 10, 0xFFFFFF);
					} else {
						final int index = GameData.indexOfItemName(gameData.equips[equipSlot].id);
						Util.drawOutlinedText(graphics, EquipData.equipNames[index], x, y + contentHeight + 20 + 6, 0xD0F8F8, 0x1241AC, Graphics.TOP | Graphics.LEFT);
						infoBox.addText(EquipData.describe(gameData.equips[equipSlot]), bounds[2] - 10, 0xFFFFFF);
						infoBox.addText(EquipData.equipDescs[index], cellWidth - 10, 0xFFFFFF);
					}
				} else {
					if (equippedItems == null) {
						return;
					}

					Util.drawOutlinedText(graphics, EquipData.equipNames[GameData.indexOfItemName(equippedItems[equipSlot - 6])],
							x, y + contentHeight + 20 + 6, 0xD0F8F8, 0x1241AC, Graphics.TOP | Graphics.LEFT);
					int color = 0xFFFFFF;
					String virtualEffect = null;
					// Each bonus line is highlighted once setPieceCount reaches 2, 4 or 6. Its
					// text is chosen by rank 1 or 2.
					if (setPieceCount >= 2) {
						color = 0xF2FF20;
					}
					if (gameData.rank == 1) {
						virtualEffect = "Ph\u00f2ng ng\u1ef1 +300 (Nh\u1ecb ki\u1ec7n)";
					} else if (gameData.rank == 2) {
						virtualEffect = "Sinh m\u1ec7nh +500 (Nh\u1ecb ki\u1ec7n)";
					}
					infoBox.addText(virtualEffect, cellWidth - 10, color);
					if (setPieceCount >= 4) {
						color = 0xF2FF20;
					} else {
						color = 0xFFFFFF;
					}
					if (gameData.rank == 1) {
						virtualEffect = "Kh\u00ed l\u1ef1c +400 (T\u1ee9 ki\u1ec7n)";
					} else if (gameData.rank == 2) {
						virtualEffect = "Linh ho\u1ea1t +300 (b\u1ed1n v\u1eadt)";
					}
					infoBox.addText(virtualEffect, cellWidth - 10, color);
					if (setPieceCount >= 6) {
						color = 0xF2FF20;
					} else {
						color = 0xFFFFFF;
					}
					if (gameData.rank == 1) {
						virtualEffect = "Sinh m\u1ec7nh +600 (L\u1ee5c ki\u1ec7n)";
					} else if (gameData.rank == 2) {
						virtualEffect = "C\u00f4ng k\u00edch +500 (s\u00e1u v\u1eadt)";
					}
					infoBox.addText(virtualEffect, cellWidth - 10, color);
				}

				y += contentHeight + 40;
				y += 4;
				infoBox.setBounds(x, y, cellWidth - 10, contentHeight2 - 40 - 4, (contentHeight2 - 40 - 4) / Util.lineHeight);
				infoBox.draw(graphics, infoBox, 1, true, false);

			} else if (panelMode == 1 || panelMode == 2) {
				// The bound is checked against equipIds but GameData.equipEnhance is indexed, so both arrays
				// for a slot must have the same length.
				if (GameData.equipIds[equipSlot] != null && currentIndex < GameData.equipIds[equipSlot].length) {
					if (gameData.equips[equipSlot] != null) {
						// The differences compare the candidate with the worn item: candidate
						// attack 50 against worn attack 35 gives ad 15, drawn with the plus
						// digits.
						ad = GameData.equipEnhance[equipSlot][currentIndex].attack() - gameData.equips[equipSlot].attack();
						sp = GameData.equipEnhance[equipSlot][currentIndex].hp() - gameData.equips[equipSlot].hp();
						hp = GameData.equipEnhance[equipSlot][currentIndex].mp() - gameData.equips[equipSlot].mp();
						mp = GameData.equipEnhance[equipSlot][currentIndex].speed() - gameData.equips[equipSlot].speed();
						df = GameData.equipEnhance[equipSlot][currentIndex].defense() - gameData.equips[equipSlot].defense();
					} else {
						ad = GameData.equipEnhance[equipSlot][currentIndex].attack();
						sp = GameData.equipEnhance[equipSlot][currentIndex].hp();
						hp = GameData.equipEnhance[equipSlot][currentIndex].mp();
						mp = GameData.equipEnhance[equipSlot][currentIndex].speed();
						df = GameData.equipEnhance[equipSlot][currentIndex].defense();
					}
				} else {
					// With no candidate at currentIndex, the differences are the worn item's stats
					// negated, shown as losses.
					if (gameData.equips[equipSlot] != null) {
						ad -= gameData.equips[equipSlot].attack();
						sp -= gameData.equips[equipSlot].hp();
						hp -= gameData.equips[equipSlot].mp();
						mp -= gameData.equips[equipSlot].speed();
						df -= gameData.equips[equipSlot].defense();
					}
				}

				int row_H = 26;
				int col_W = row_H;

				int x = bounds[0] + 26;
				int y = startY + (contentHeight + 30);

				// The description height is what remains of the lower band below the grid and its
				// 30-pixel header.
				int h = contentHeight2 - 30 - row_H * gridRows2;

				if (tabSheet != null) {
					Util.drawSheetFrame(graphics, tabSheet, tabSheet.getWidth() / 6, tabSheet.getHeight(),
							equipSlot, bounds[0] + 4, y + 4, Graphics.TOP | Graphics.LEFT);
				}

				for (int row = 0; row < gridRows2; row++) {
					for (int col = 0; col < gridColumns; col++) {
						drawSelectionBox(g, x + col * col_W, y + row * row_H, 0xEDDFEC, 0x6A425D);
						// Cells past the end of the slot's candidate list stay empty. With
						// pageCount 1, row 1, col 2 is candidate 2 + 6 + 6 = 14.
						if (GameData.equipIds[equipSlot] == null || col + row * gridColumns + gridColumns * pageCount >= GameData.equipIds[equipSlot].length) {
							continue;
						}
						final int index = GameData.indexOfItemName(GameData.equipIds[equipSlot][col + row * gridColumns + gridColumns * pageCount]);
						if (EquipData.equipIcons[index] != null) {
							g.drawImage(EquipData.equipIcons[index], x + 11 + col * col_W,
									y + 11 + row * row_H, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				}
				if (GameData.equipEnhance[equipSlot] != null && currentIndex < GameData.equipEnhance[equipSlot].length) {
					int index = GameData.indexOfItemName(GameData.equipEnhance[equipSlot][currentIndex].id);
					Util.drawText(graphics, EquipData.equipNames[index], bounds[0] + 4, y + row_H * gridRows2,
							0xD0F8F8, 0x1140AA, Graphics.TOP | Graphics.LEFT);
					infoBox.addText(EquipData.describe(GameData.equipEnhance[equipSlot][currentIndex]), bounds[2] - 12 - Util.font.stringWidth(EquipData.equipNames[index]), 0xD1F9F9);
					infoBox.addText(EquipData.equipDescs[index], bounds[2] - 12 - Util.font.stringWidth(EquipData.equipNames[index]), 0xD1F9F9);
					infoBox.setBounds(bounds[0] + 4 + Util.font.stringWidth(EquipData.equipNames[index]), y + row_H * gridRows2,
							bounds[2] - 12 - Util.font.stringWidth(EquipData.equipNames[index]), h,
							h / Util.lineHeight);
					infoBox.draw(graphics, infoBox, 1, true, false);
				}

				// The scroll bar counts goodsMaxNum / gridColumns rows, with gridRows2 visible and
				// pageCount as the first visible row.
				Painter.drawScrollBar(graphics, x + row_H * (gridColumns - 1) + 22 + 5, y, row_H * (gridRows2 - 1) + 22, Settings.goodsMaxNum / gridColumns, gridRows2, pageCount);

				if (panelMode == 1) {
					short tx, ty;
					tx = (short) (currentIndex % gridColumns);
					ty = (short) (currentIndex / gridColumns - pageCount);
					if (cursorImage != null) {
						g.drawRegion(cursorImage, 0, 0, 15, 15, 0, x + tx * row_H + frameOffset, y + 11 + ty * row_H, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else if (panelMode == 2) {
					short ww = (short) (10 + Util.font.stringWidth("Giai Giai"));
					// The action box height uses tabNames, which must be set before panelMode
					// becomes 2.
					short hh = (short) (slotIds.length * 18 + (tabNames.length - 1 << 1));
					short yy = (short) ((screenHeight - hh) / 2 + 2 * Util.lineHeight);
					drawListBox(g, slotIds, equipActionIndex, screenWidth / 2, yy, ww, hh);
				}

			}

			// stat differences: plus digits for gains, minus digits for losses
			int col_W = bounds[0] + cellWidth * 3 / 4 + 15;
			int row_H = contentHeight / 5;
			int y = bounds[1] + bounds[3] + row_H / 2;
			// The difference rows are drawn in this order: mp, df, ad, sp, hp, one per
			// contentHeight / 5. Positive values use the plus sheet and negative ones the minus
			// sheet with their absolute value; zero draws nothing.
			if (mp > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, mp, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (mp < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(mp), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (df > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, df, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (df < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(df), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (ad > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, ad, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (ad < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(ad), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (sp > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, sp, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (sp < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(sp), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

			y += row_H;
			if (hp > 0) {
				if (positiveIcon != null) {
					Util.drawSheetFrame(g, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, hp, col_W + 14, y, positiveIcon, positiveIcon.getWidth() / 11, positiveIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			} else if (hp < 0) {
				if (negativeIcon != null) {
					Util.drawSheetFrame(g, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), 10, col_W, y, Graphics.HCENTER | Graphics.VCENTER);
				}
				Util.drawNumber(g, Math.abs(hp), col_W + 14, y, negativeIcon, negativeIcon.getWidth() / 11, negativeIcon.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
			}

		} else {
			int x = bounds[0] + 10;
			int y = bounds[1] + bounds[3] + 5;
			int row_H = contentHeight + Util.lineHeight;
			int barHeightH = Util.lineHeight + 5;
			short h = Util.lineHeight;
			Util.drawText(g, "Trang b\u1ecb ", x, y, 0x8CFFFC, 0x235384, Graphics.TOP | Graphics.LEFT);
			Util.drawText(g, "B\u1ea3o th\u1ea1ch ", x, y + 5 + 20, 0xFEFFA1, 0xA14C23, Graphics.TOP | Graphics.LEFT);

			drawSelectionBox(g, bounds[0] + bounds[2] / 4, y, 0xEDDFEC, 0x6A425D);
			drawSelectionBox(g, bounds[0] + bounds[2] / 4, y + 5 + 20, 0xEDDFEC, 0x6A425D);

			// No bounds check here; equipSlot and rowHeight must already index a valid entry.
			final int index = GameData.indexOfItemName(GameData.equipIds[equipSlot][currentIndex]);
			if (EquipData.equipIcons[index] != null) {
				g.drawImage(EquipData.equipIcons[index], bounds[0] + bounds[2] / 4 + 10, y + 10, Graphics.HCENTER | Graphics.VCENTER);
				Util.drawText(g, EquipData.equipNames[index], bounds[0] + bounds[2] / 2, y, 0xF8E3E0, 0x5A034A, Graphics.TOP | Graphics.LEFT);
			}

			if (pendingGemId > 0) {
				g.drawImage(GameData.icons[GameData.indexOfItem(pendingGemId)], bounds[0] + bounds[2] / 4 + 10, y + 5 + 30, Graphics.HCENTER | Graphics.VCENTER);
				Util.drawText(g, GameData.itemNames[GameData.indexOfItem(pendingGemId)], bounds[0] + bounds[2] / 2, y + 5 + 20, 0xF8E3E0, 0x5A034A, Graphics.TOP | Graphics.LEFT);
			}

			// The list shows at most maxScroll rows, or fewer when gemList is shorter.
			int maxRow = maxScroll;
			if (gemList != null) { // maxRow = maxScroll or gemList.length
				if (gemList.length < maxScroll) {
					maxRow = gemList.length;
				}

				Util.drawText(g, "T\u00e0i li\u1ec7u b\u1ea3o th\u1ea1ch", startX + 40, y + row_H - Util.lineHeight, 0xFDEB4B, 0x894919, Graphics.TOP | Graphics.HCENTER);
				Util.drawText(g, "S\u1ed1 l\u01b0\u1ee3ng", bounds[2] - 20, y + row_H - Util.lineHeight, 0xFDEB4B, 0x894919, Graphics.TOP | Graphics.HCENTER);
				for (int row = 0; row < maxRow; row++) {
					drawSelectionBox(g, startX + 20, y + row_H + barHeightH * row, 0xEDDFEC, 0x6A425D);
					// The gem rows start at gemScrollIndex. Rows past the end of gemList show only
					// an empty cell.
					if (row + gemScrollIndex < gemList.length) {
						int itemIndex = GameData.indexOfItem(gemList[gemScrollIndex + row][0]);
						g.drawImage(GameData.icons[itemIndex], startX + 30, y + row_H + 10 + barHeightH * row, Graphics.HCENTER | Graphics.VCENTER);
						if (row + gemScrollIndex == hoverIndex2) {
							if (cursorImage != null) {
								g.drawRegion(cursorImage, 0, 0, 15, 15, 0, startX + 10 + frameOffset, y + row_H + 10 + barHeightH * row, Graphics.HCENTER | Graphics.VCENTER);
							}
							Util.drawText(g, GameData.itemNames[itemIndex], screenWidth >> 1, y + row_H + barHeightH * row, 0xFFF000, 0xF21F03, Graphics.TOP | Graphics.HCENTER);
							infoBox.addText(GameData.itemNames[itemIndex], bounds[2] - 8, 0xDA12F8);
							infoBox.addText(GameData.itemDescriptions[itemIndex], bounds[2] - 8, 0xFFFFFF);
						} else {
							Util.drawText(g, GameData.itemNames[itemIndex], screenWidth >> 1, y + row_H + barHeightH * row, 0xF8E3E0, 0x5A034A, Graphics.TOP | Graphics.HCENTER);
						}
						Util.drawNumber(g, gemList[gemScrollIndex + row][1], bounds[2] - 20, y + row_H + 10 + barHeightH * row, iconSheet, 6, 7, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
				// The scroll bar appears only when more gems exist than maxScroll rows.
				if (gemList.length > maxScroll) {
					Painter.drawScrollBar(g, bounds[0] + bounds[2] - 20, y + row_H - 10 + (barHeightH >> 1), maxScroll * Util.lineHeight, gemList.length, maxScroll, gemScrollIndex);
				}
			} else {
				g.setColor(0xFFFFFF);
				g.drawString("Kh\u00f4ng th\u1ec3 l\u1ef1a ch\u1ecdn b\u1ea3o th\u1ea1ch", GameConfig.screenSize[0] >> 1, y + row_H + (barHeightH >> 1), Graphics.TOP | Graphics.HCENTER);
			}
			infoBox.addText("N\u00fat gi\u1eefa \u0111\u1ec3 ch\u1ecdn b\u1ea3o th\u1ea1ch, n\u00fat l\u00ean xu\u1ed1ng \u0111\u1ec3 di chuy\u1ec3n b\u1ea3o th\u1ea1ch, nh\u1ea5n \u0111\u1ed3ng \u00fd \u0111\u1ec3 kh\u1ea3m ho\u1eb7c quay l\u1ea1i \u0111\u1ec3 h\u1ee7y b\u1ecf",
					bounds[2], 0xFFFFFF);
			infoBox.setBounds(bounds[0] + 4, bounds[1] + bounds[3] + contentHeight + contentHeight2 - 20, bounds[2] - 8, h - 4, 1);
			infoBox.draw(g, infoBox, 1, true, false);
			if (paused) {
				// The gem is applied on the first frame after the delay while pendingState is 0.
				// Setting pendingState to 1 prevents a second application.
				if (pendingState == 0) {
					if (System.currentTimeMillis() - upgradeStartTime >= 1000L) {
						paused = false;
						// socket the pending gem into the selected equipment
						GameData.removeItem(pendingGemId, 1);
						EquipData data = GameData.equipEnhance[equipSlot][currentIndex];
						String effectString = GameData.itemScripts[GameData.indexOfItem(pendingGemId)];
						// data is the same object as the GameData.equipEnhance entry, so the stat
						// changes below persist in the shared table, not in a copy.
						// The effect string is split as "type,amount"; for example "4,20" adds 20
						// to attack. Types outside 1 to 6 change no stat, but level is still
						// raised by one.
						short[] effectParts = Util.splitShorts(effectString, ",");
						if (effectParts[0] == 1) {
							data.defense += effectParts[1];
						} else if (effectParts[0] == 2) {
							data.hp += effectParts[1];
						} else if (effectParts[0] == 3) {
							data.mp += effectParts[1];
						} else if (effectParts[0] == 4) {
							data.attack += effectParts[1];
						} else if (effectParts[0] == 5) {
							data.agility += effectParts[1];
						} else if (effectParts[0] == 6) {
							data.rank += effectParts[1];
						}
						data.level++;
						pendingGemId = 0;
						pendingState = 1;
					}
				}
			}
			// The success message stays on every frame while pendingState is 1, until other code
			// resets it.
			if (pendingState == 1) {
				Painter.drawMessage(g, "Ch\u00fac m\u1eebng, kh\u1ea3m trang b\u1ecb th\u00e0nh c\u00f4ng", screenWidth, screenHeight);
			}
		}

	}


    // Draws three framed ratio bars (value / maximum) stacked with the given gap.
    private void paintStatBars(Graphics g, int x, int y, int rowGap, int[][] ratios) {
        for (int row = 0; row < 3; row++) {
            int rowY = y + rowGap * row;
            // The bar is cut to value / maximum of the sheet width: width 60 with 30 over 120
            // draws 15 pixels. The maximum must be nonzero. The sheet holds four frames, and rows
            // 0 to 2 use the first three.
            Util.drawFrame(g, this.barImage, this.barImage.getWidth() * ratios[row][0] / ratios[row][1],
                    this.barImage.getHeight() >> 2, row, x, rowY, 20);
            int barW = this.barImage.getWidth();
            int barH = this.barImage.getHeight() >> 2;
            g.setColor(4664337);
            g.drawRect(x - 1, rowY - 1, barW + 2, barH + 2);
            g.setColor(15988459);
            g.drawRoundRect(x - 2, rowY - 2, barW + 3, barH + 3, 4, 4);
            // The numbers sit 2.5 label widths in from the bar start: the value right-aligned
            // before the slash, the maximum left-aligned after it.
            int labelX = x + this.arrowImage3.getWidth() * 5 / 2;
            int labelY = rowY - 4;
            // slash glyph between the two numbers
            g.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, labelX, labelY, 17);
            Util.drawNumber(g, ratios[row][0], labelX - 3, labelY, this.iconSheet, 6, 7, 24);
            Util.drawNumber(g, ratios[row][1], labelX + 3, labelY, this.iconSheet, 6, 7, 20);
            Util.drawFrame(g, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, row,
                    x, rowY - 8, 20);
        }
    }

    /**
     * Draws three plain bars from the sheet's fourth frame, cropped to the given width, each
     * labelled with frames 3 to 5 and followed by its value.
     */
    private void paintRowBars(Graphics g, int x, int y, int rowGap, int width, int[] values) {
        for (int row = 0; row < 3; row++) {
            int rowY = y + row * rowGap;
            g.drawRegion(this.barImage, 0, (this.barImage.getHeight() >> 2) * 3, width,
                    this.barImage.getHeight() >> 2, 0, x, rowY + 3, 20);
            Util.drawFrame(g, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10,
                    row + 3, x, rowY - 8, 20);
            Util.drawNumber(g, values[row], x + this.arrowImage3.getWidth(), rowY - 4, this.iconSheet, 6, 7, 20);
        }
    }

    /**
     * Returns the implant screen to slot 0 with no material list. A null implantItems makes the grid
     * and the material info draw nothing until a new list is set. Both arrow animations are
     * rewound, because reaching the last frame is what triggers subState 2.
     */
    public final void resetState() {
        implantScroll = 0;
        selectedSkill = 0;
        cursorSlot = 0;
        implantItems = null;
        subState = 0;
        arrowIcon2.setFrame(0);
        rightArrowIcon.setFrame(0);
    }

    /**
     * Each mode draws its own view and returns. Modes 0, 1, 3, 4 and 8 share the list view in the
     * else branch, and 1, 3, 4 and 8 add an overlay on top of it.
     */
    private void paintStage(Graphics graphics) {
        // Without creatures only the no-pets message is drawn, so every branch below may index
        // creatures with the list selection.
        if (creatures == null) {
            graphics.setColor(16777215);
            graphics.drawString("Kh\u00f4ng c\u00f3 s\u1ee7ng v\u1eadt", screenWidth / 2, screenHeight / 2 + contentHeight2 / 2, 17);
            return;
        }

        if (actionMode != 0 && actionMode != 1 && actionMode != 3 && actionMode != 4 && actionMode != 8) {
            if (actionMode == 2) {
                // Mode 2 draws the selected pet's attribute view.
                paintEquipment(graphics, creatures[itemList2.getSelectedIndex()]);
                return;
            }
            // Mode 5 shows the selected pet's sprite, name and three stat bars. In the lower band,
            // pendingState 0 shows the skill list with experience over maximum, and 1 shows the
            // selected skill's description.
            if (actionMode == 5) {
                PetData pet = creatures[itemList2.getSelectedIndex()];
                if (itemPreview != null) {
                    graphics.setClip(bounds[0], bounds[1] + bounds[3], bounds[2] / 2, contentHeight);
                    Painter.drawSprite(graphics, itemPreview, bounds[0] - 8 + (bounds[2] >> 2),
                            bounds[1] + bounds[3] + contentHeight, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                int x = bounds[0] + bounds[2] / 2;
                int rowGap = contentHeight / 4;
                int top = bounds[1] + bounds[3];
                Util.drawBorderedText(graphics, pet.name, x - 10, top + 4, 9502459, 540331, 20);
                int statY = top + rowGap;

                int[][] ratios;
                (ratios = new int[3][2])[0][0] = pet.stats[1];
                ratios[0][1] = pet.stats[2];
                ratios[1][0] = pet.stats[4];
                ratios[1][1] = pet.stats[5];
                ratios[2][0] = pet.stats[13];
                ratios[2][1] = pet.stats[14];
                paintStatBars(graphics, x - 4, statY + 10, rowGap, ratios);

                if (pendingState == 0) {
                    int left = bounds[0];
                    int bottom = bounds[1] + bounds[3] + contentHeight;
                    if (detailWidget != null) {
                        detailWidget.paint(graphics);
                    }
                    int valueX = left + cellWidth / 2;
                    int valueY = bottom + contentHeight2;
                    if (coinIcon2 != null) {
                        graphics.drawImage(coinIcon2, valueX, valueY, 33);
                        valueX += coinIcon2.getWidth() + 15;
                    }
                    Util.drawNumber(graphics,
                            creatures[itemList2.getSelectedIndex()].skills[detailWidget.getSelectedIndex()].exp,
                            valueX, valueY, iconSheet, 6, 7, 40);
                    graphics.drawRegion(iconSheet, 60, 0, 6, 7, 0, valueX, valueY, 36);
                    int maxPoints = 0;
                    // these skill ids show no upper value
                    if (!Util.contains(new short[]{7, 29, 30, 31, 32, 35, 36, 37, 38},
                            detailWidget.getItemId(detailWidget.getSelectedIndex()))) {
                        maxPoints = creatures[itemList2.getSelectedIndex()].skills[detailWidget.getSelectedIndex()].maxExp;
                    }
                    Util.drawNumber(graphics, maxPoints, valueX + 6, valueY, iconSheet, 6, 7, 36);
                    return;
                }
                if (pendingState == 1) {
                    if (infoBox != null) {
                        infoBox.clear();
                    } else {
                        infoBox = new DialogBox();
                    }
                    int skillRow = GameData.indexOfSkillId(detailWidget.getItemId(detailWidget.getSelectedIndex()));
                    if (Skill.skillIcons == null) {
                        Skill.loadIcons();
                    }
                    graphics.drawImage(Skill.skillIcons[skillRow], bounds[0] + 10,
                            bounds[1] + bounds[3] + contentHeight + 2, 20);
                    Util.drawShadowText(graphics, Skill.skillNames[skillRow],
                            bounds[0] + 15 + Skill.skillIcons[skillRow].getWidth(),
                            bounds[1] + bounds[3] + contentHeight + 2, 16580583, 6036810, 20);
                    if (negativeIcon == null) {
                        negativeIcon = ImageLoader.load("/pic/number05.gf");
                    }
                    Util.drawShadowText(graphics,
                            new StringBuffer().append(creatures[itemList2.getSelectedIndex()].skills[detailWidget.getSelectedIndex()].level).toString(),
                            bounds[0] + 30 + bounds[2] / 2, bounds[1] + bounds[3] + contentHeight + 2, 16681647,
                            8791075, 24);
                    Util.drawShadowText(graphics, "C\u1ea5p", bounds[0] + 45 + bounds[2] / 2,
                            bounds[1] + bounds[3] + contentHeight + 2, 16580583, 6036810, 20);
                    infoBox.addText(Skill.skillDescriptions[skillRow], barWidth - 10, 16777215);
                    infoBox.setBounds(bounds[0] + 4, bounds[1] + bounds[3] + contentHeight + Util.fontHeight,
                            barWidth - 10, contentHeight2 - Util.fontHeight - 3,
                            (contentHeight2 - Util.fontHeight - 3) / Util.fontHeight);
                    infoBox.paint(graphics, infoBox, 1, true, false);
                }
                return;
            }
            // Mode 7 is the implant view. The pet's name and sprite are in the centre, an arrow
            // animation stands by each of the two implant slots, and below them is either the slot
            // info, the material grid or the success dialog, depending on subState.
            if (actionMode == 7) {
                int slotX = bounds[0] + 7;
                int slotY = bounds[1] + (bounds[3] + 6);

                Util.drawBorderedText(graphics, creatures[itemList2.getSelectedIndex()].name, screenWidth >> 1, slotY,
                        9502459, 540331, 17);

                if (itemPreview != null) {
                    Painter.drawSprite(graphics, itemPreview, screenWidth >> 1, screenHeight >> 1, 0);
                }

                arrowIcon2.setPosition(slotX + 23, bounds[1] + bounds[3] + gapHeight / 2);
                arrowIcon2.paint(graphics);

                if (playLeftArrow) {
                    arrowIcon2.setPlaying(true);
                }

                rightArrowIcon.setPosition(slotX + (bounds[2] - 34), bounds[1] + bounds[3] + gapHeight / 2);
                rightArrowIcon.paint(graphics);

                if (playRightArrow) {
                    rightArrowIcon.setPlaying(true);
                }

                // Once an animation reaches its last frame, its play flag is cleared so it is no
                // longer restarted.
                if (arrowIcon2.getFrame() >= arrowIcon2.getFrameCount() - 1) {
                    playLeftArrow = false;
                }

                if (rightArrowIcon.getFrame() >= rightArrowIcon.getFrameCount() - 1) {
                    playRightArrow = false;
                }

                // an animation reaching its last frame means the implant is done
                if (arrowIcon2.getFrame() >= arrowIcon2.getFrameCount() - 1
                        || rightArrowIcon.getFrame() >= rightArrowIcon.getFrameCount() - 1) {
                    subState = 2;
                }

                // The two implant slots sit at the left and right edges. A slot shows its item
                // icon only when its second field is nonzero and the item is found.
                for (int cell = 0; cell < 2; cell++) {
                    drawSelectionBox(graphics, slotX + (bounds[2] - 34) * cell, slotY, 15589356, 6963805);
                    int itemIdx;
                    if (creatures[itemList2.getSelectedIndex()].implants[cell][1] != 0
                            && (itemIdx = GameData.indexOfItem(creatures[itemList2.getSelectedIndex()].implants[cell][1])) != -1
                            && GameData.icons[itemIdx] != null) {
                        graphics.drawImage(GameData.icons[itemIdx], slotX + 11 + (bounds[2] - 34) * cell, slotY + 11, 3);
                    }
                }

                if (subState == 0 && cursorImage != null) {
                    graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, slotX + cursorSlot * (bounds[2] - 34) + frameOffset,
                            slotY + 11, 3);
                    int labelY = bounds[1] + bounds[3] + (contentHeight << 1) / 3;
                    int labelH = contentHeight / 3;

                    if (infoBox != null) {
                        infoBox.clear();
                    } else {
                        infoBox = new DialogBox();
                    }

                    // The selected slot's item is described only when implantItems is set and
                    // selectedSkill is inside it. A slot whose first field is nonzero also gets
                    // the implanted marker text.
                    if (creatures[itemList2.getSelectedIndex()].implants[cursorSlot][1] != 0) {
                        int itemIdx = GameData.indexOfItem(creatures[itemList2.getSelectedIndex()].implants[cursorSlot][1]);

                        if (implantItems != null && selectedSkill < implantItems.length) {
                            String name = GameData.itemNames[itemIdx];

                            if (creatures[itemList2.getSelectedIndex()].implants[cursorSlot][0] != 0) {
                                name = new StringBuffer().append(name).append("[\u0110\u00e3 c\u1ea5y v\u00e0o]").toString();
                            }

                            infoBox.addText(name, bounds[2] - 12, 9502459);
                            infoBox.addText(GameData.itemDescriptions[itemIdx], bounds[2] - 12, 9502459);
                        }
                    }

                    infoBox.addText("N\u00fat gi\u1eefa \u0111\u1ec3 ch\u1ecdn v\u1eadt ph\u1ea9m, ch\u1ecdn lo\u1ea1i v\u1eadt li\u1ec7u c\u1ea5y gh\u00e9p t\u1ed1t, n\u00fat tr\u00e1i ti\u1ebfn h\u00e0nh c\u1ea5y gh\u00e9p",
                            bounds[2] - 12, 9502459);
                    infoBox.setBounds(bounds[0] + 4, labelY, bounds[2] - 12, labelH, labelH / Util.fontHeight);
                    infoBox.paint(graphics, infoBox, 1, true, false);
                    return;
                }
                if (subState == 1) {
                    graphics.setColor(2303014);
                    graphics.fillRect(bounds[0] + 3, bounds[1] + bounds[3] + 105, barWidth - 3, 2);
                    graphics.setColor(14083300);
                    graphics.fillRect(bounds[0] + 4, bounds[1] + bounds[3] + 106, barWidth - 5, 1);
                    graphics.drawImage(gridImage, bounds[0] + 3, bounds[1] + bounds[3] + gapHeight / 2, 20);

                    int startX = bounds[0] + 15;
                    int startY = bounds[1] + bounds[3] + 115;
                    int cellSize2 = 26;

                    // Cell (row, col) shows implantItems[(implantScroll + row) * gridColumns + col]. For
                    // example, scroll 1, row 0, col 2 gives 8 with 6 columns. Element [0] is the
                    // item id and [1] is the count shown under the icon. Cells past the list end
                    // stay empty.
                    for (int row = 0; row < gridRows2; row++) {
                        for (int col = 0; col < gridColumns; col++) {
                            drawSelectionBox(graphics, startX + col * cellSize2, startY + row * cellSize2,
                                    15589356, 6963805);

                            if (implantItems != null && implantScroll * gridColumns + col + row * gridColumns < implantItems.length) {
                                int itemIdx;

                                if ((itemIdx = GameData.indexOfItem(implantItems[implantScroll * gridColumns + col + row * gridColumns][0])) != -1
                                        && GameData.icons[itemIdx] != null) {
                                    graphics.drawImage(GameData.icons[itemIdx], startX + 11 + col * cellSize2,
                                            startY + 11 + row * cellSize2, 3);
                                }

                                Util.drawNumber(graphics, implantItems[implantScroll * gridColumns + col + row * gridColumns][1],
                                        startX + 11 + col * cellSize2, startY + 11 + 9 + row * cellSize2, iconSheet, 6, 7, 33);
                            }
                        }
                    }

                    if (infoBox != null) {
                        infoBox.clear();
                    } else {
                        infoBox = new DialogBox();
                    }

                    int listH = gridImage.getHeight() - cellSize2 * gridRows2;

                    if (implantItems != null && selectedSkill < implantItems.length) {
                        int itemIdx = GameData.indexOfItem(implantItems[selectedSkill][0]);
                        infoBox.addText(GameData.itemNames[itemIdx], bounds[2] - 12, 13761017);
                        infoBox.addText(GameData.itemDescriptions[itemIdx], bounds[2] - 12, 13761017);
                        infoBox.setBounds(bounds[0] + 4, startY + cellSize2 * gridRows2, bounds[2] - 12, listH,
                                listH / Util.fontHeight);
                        infoBox.paint(graphics, infoBox, 1, true, false);
                    }

                    // The cursor is placed relative to the scroll. For example, selectedSkill 8 with
                    // scroll 1 and 6 columns gives column 2, row 0. A cell above the scrolled
                    // window yields a negative row and is drawn above the grid.
                    short cursorCol = (short) (selectedSkill % gridColumns);
                    short cursorRow = (short) (selectedSkill / gridColumns - implantScroll);

                    if (cursorImage != null) {
                        graphics.drawRegion(cursorImage, 0, 0, 15, 15, 0, startX + cursorCol * cellSize2 + frameOffset,
                                startY + 11 + cursorRow * cellSize2, 3);
                    }

                    // The scroll bar counts 18 / gridColumns rows in total, 3 with 6 columns, and
                    // uses implantScroll as the first visible row.
                    Painter.drawScrollBar(graphics, bounds[0] + bounds[2] - 20, startY, cellSize2 * gridRows2,
                            18 / gridColumns, gridRows2, implantScroll);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    return;
                }
                if (subState == 2) {
                    Painter.drawDialog(graphics,
                            new StringBuffer("Ch\u00fac m\u1eebng,").append(creatures[itemList2.getSelectedIndex()].name)
                            .append("C\u1ea5y th\u00e0nh c\u00f4ng! ! ").toString(), screenWidth, screenHeight);
                }
            }
        } else {
            // Modes 0, 1, 3, 4 and 8 draw the pet list, the selected pet's sprite in the lower
            // band, its element values and three stat bars.
            if (itemList2 != null) {
                itemList2.paint(graphics);
                int y = bounds[1] + bounds[3] + contentHeight;
                int halfH = contentHeight2 / 4;

                if (itemPreview != null) {
                    graphics.setClip(bounds[0], y, cellWidth / 2, contentHeight2);
                    Painter.drawSprite(graphics, itemPreview, bounds[0] - 10 + bounds[2] / 4, y + contentHeight2, 0);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }

                int x = bounds[0] + bounds[2] / 2;
                int step = bounds[2] / 8;

                // one icon per element the creature has, each taken from a quarter of the sheet
                if (creatures[itemList2.getSelectedIndex()].elements != null && elementImage != null) {

                    // Each element with a positive value gets an icon from its own quarter of the
                    // sheet: [0] bottom right, [1] top right, [2] top left, [3] bottom left. Its
                    // value follows the icon, and each drawn element moves x one step right.
                    if (creatures[itemList2.getSelectedIndex()].elements[0] > 0) {
                        graphics.drawRegion(elementImage, elementImage.getWidth() / 2, elementImage.getHeight() / 2, elementImage.getWidth() / 2,
                                elementImage.getHeight() / 2, 0, x, y + halfH / 2, 6);
                        Util.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[0], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                        x += step;
                    }

                    if (creatures[itemList2.getSelectedIndex()].elements[1] > 0) {
                        graphics.drawRegion(elementImage, elementImage.getWidth() / 2, 0, elementImage.getWidth() / 2, elementImage.getHeight() / 2, 0, x,
                                y + halfH / 2, 6);
                        Util.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[1], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                        x += step;
                    }

                    if (creatures[itemList2.getSelectedIndex()].elements[2] > 0) {
                        graphics.drawRegion(elementImage, 0, 0, elementImage.getWidth() / 2, elementImage.getHeight() / 2, 0, x, y + halfH / 2, 6);
                        Util.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[2], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                        x += step;
                    }

                    if (creatures[itemList2.getSelectedIndex()].elements[3] > 0) {
                        graphics.drawRegion(elementImage, 0, elementImage.getHeight() / 2, elementImage.getWidth() / 2, elementImage.getHeight() / 2, 0, x,
                                y + halfH / 2, 6);
                        Util.drawNumber(graphics, creatures[itemList2.getSelectedIndex()].elements[3], x + elementImage.getWidth() / 2, y + halfH / 2, iconSheet, 6, 7, 6);
                    }
                }

                int statX = bounds[0] + bounds[2] / 2 - 4;
                int statY = y + halfH + 10;

                int[][] ratios;
                (ratios = new int[3][2])[0][0] = creatures[itemList2.getSelectedIndex()].stats[1];
                ratios[0][1] = creatures[itemList2.getSelectedIndex()].stats[2];
                ratios[1][0] = creatures[itemList2.getSelectedIndex()].stats[4];
                ratios[1][1] = creatures[itemList2.getSelectedIndex()].stats[5];
                ratios[2][0] = creatures[itemList2.getSelectedIndex()].stats[13];
                ratios[2][1] = creatures[itemList2.getSelectedIndex()].stats[14];

                paintStatBars(graphics, statX, statY, halfH, ratios);
            }

            // The overlays are drawn on top of the list: mode 1 the action box, 3 the release
            // question, 8 the refine warning, and 4 dialogText2.
            if (actionMode != 0) {
                if (actionMode == 1) {
                    short labelW = (short) (10 + Util.font.stringWidth("Giai Giai"));
                    short listH = (short) ((iconIds2.length << 4) + (menuLabels.length - 1 << 1));
                    short listY = (short) ((screenHeight - listH) / 2 - 2 * Util.fontHeight);
                    drawListBox(graphics, iconIds2, menuIndex, screenWidth / 2, listY + 6, labelW, listH);
                    return;
                }
                if (actionMode == 3) {
                    Painter.drawDialog(graphics,
                            new StringBuffer("X\u00e1c nh\u1eadn s\u1ee7ng v\u1eadt mu\u1ed1n lo\u1ea1i b\u1ecf: ")
                            .append(creatures[itemList2.getSelectedIndex()].name).append("?").toString(), screenWidth, screenHeight);
                    return;
                }
                if (actionMode == 8) {
                    Painter.drawDialog(graphics,
                            "C\u00f3 tinh luy\u1ec7n \u0111\u1ec3 \u0111\u1ea1t \u0111\u01b0\u1ee3c n\u0103ng l\u1ef1c gien c\u1ee7a s\u1ee7ng v\u1eadt, sau khi tinh luy\u1ec7n s\u1ee7ng v\u1eadt s\u1ebd bi\u1ebfn m\u1ea5t?",
                            screenWidth, screenHeight);
                    return;
                }
                if (actionMode == 4) {
                    Painter.drawDialog(graphics, dialogText2, screenWidth, screenHeight);
                    return;
                }
            }
        }
    }


    /** Draws the attributes of a pet; the same view as drawPetDetail. */
    private void paintEquipment(Graphics g, PetData pet) {
        drawPetDetail(g, pet);
    }

    /**
     * Draws a pet's attribute view: element values, sprite, name and level, three gene slots with
     * the selected slot's description, three stat bars and three level bars. The genes are parsed
     * from petData the first time and kept on the pet, so later calls skip the table.
     */
    private void drawPetDetail(Graphics gfx, PetData pet) {
        this.drawStatBars(gfx, pet.elements);
        int x = this.bounds[0] + 4;
        int rowHeight = this.contentHeight2 / 5;
        int y = this.bounds[1] + this.bounds[3] + this.contentHeight;
        if (this.itemPreview != null) {
            gfx.setClip(x, this.bounds[1] + this.bounds[3], this.bounds[2] / 2, this.contentHeight);
            Painter.draw(gfx, this.itemPreview, x - 8 + (this.bounds[2] >> 2), y, 0);
            gfx.setClip(0, 0, this.screenWidth, this.screenHeight);
        }

        Util.drawOutlinedText(gfx, pet.name, x + 4, y, 9502459, 540331, 36);
        Util.drawOutlinedText(gfx, pet.stats[0] + " Cấp", x + 12 + Util.font.stringWidth(pet.name), y, 16646122, 6102605, 36);
        if (this.backgroundImage2 != null) {
            gfx.drawImage(this.backgroundImage2, x + 4, y + rowHeight * 3, 20);
        } else {
            Util.drawOutlinedText(gfx, "Gen Đặc thù:", x + 4, y + rowHeight * 3, 16706636, 9128217, 20);
        }

        if (GameData.itemNames == null) {
            GameData.loadItemTable();
        }

        if (this.infoBox != null) {
            this.infoBox.reset();
        } else {
            this.infoBox = new DialogBox();
        }

        // Genes are read lazily from column 18 of the pet data table
        if (pet.genes == null) {
            if (petData == null) {
                petData = Util.parseTable(Util.readResource("/bin/petdata.bin"), "petdata", "end", null, "\t");
            }

            pet.genes = Util.splitBytes(petData[pet.petId - 1][18], ",");
        }

        // Slots are spaced by the first item icon's width plus 10, so GameData.icons must be
        // loaded.
        int slotSpacing = GameData.icons[0].getWidth() + 10;

        int slot;
        for(slot = 0; slot < 3; ++slot) {
            this.drawSelectionBox(gfx, this.bounds[0] + this.bounds[2] / 2 - 2 + slotSpacing * slot, y - 2 + rowHeight * 3, 15589356, 6963805);
        }

        // Three slot frames are always drawn, but icons only for slots below petCount. Slot 0 is
        // the innate gene, and its lookup result is used without a -1 check. Later slots come from
        // implants[slot - 1][1] and are skipped when the item is not found.
        for(slot = 0; slot < this.petCount; ++slot) {
            int iconIndex;
            if (slot == 0) {
                iconIndex = GameData.indexOfItem(pet.genes[0]);
                gfx.setColor(16777215);
                gfx.drawImage(GameData.icons[iconIndex], this.bounds[0] + this.bounds[2] / 2 + slotSpacing * slot, y + 2 + rowHeight * 3, 20);
            } else if ((iconIndex = GameData.indexOfItem(pet.implants[slot - 1][1])) != -1) {
                gfx.drawImage(GameData.icons[iconIndex], this.bounds[0] + this.bounds[2] / 2 + slotSpacing * slot, y + 2 + rowHeight * 3, 20);
            }
        }

        if (this.cursorImage != null) {
            gfx.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, this.bounds[0] + this.bounds[2] / 2 + this.frameOffset + slotSpacing * this.displayMode, y + 8 + rowHeight * 3, 3);
        }

        int itemIndex;
        // Mode 0 shows the innate gene's name and description. Modes 1 and 2 show only the
        // description of implants[0] or [1], and only when that slot's first field is nonzero.
        if (this.displayMode == 0) {
            itemIndex = GameData.indexOfItem(pet.genes[0]);
            gfx.setColor(16777215);
            this.infoBox.setText(GameData.itemNames[itemIndex] + GameData.itemDescriptions[itemIndex], this.bounds[2] - 10, 9502459);
        } else if (this.displayMode == 1) {
            if (pet.implants[0][0] != 0) {
                itemIndex = GameData.indexOfItem(pet.implants[0][1]);
                this.infoBox.setText(GameData.itemDescriptions[itemIndex], this.bounds[2] - 10, 9502459);
            }
        } else if (this.displayMode == 2 && pet.implants[1][0] != 0) {
            itemIndex = GameData.indexOfItem(pet.implants[1][1]);
            this.infoBox.setText(GameData.itemDescriptions[itemIndex], this.bounds[2] - 10, 9502459);
        }

        this.infoBox.setBounds(this.bounds[0] + 4, y + (rowHeight << 2), this.bounds[2] - 10, rowHeight << 1, 1);
        this.infoBox.paint(gfx, this.infoBox, 1, true, false);
        y += 10;
        int[][] bars;
        (bars = new int[3][2])[0][0] = pet.stats[1];
        bars[0][1] = pet.stats[2];
        bars[1][0] = pet.stats[4];
        bars[1][1] = pet.stats[5];
        bars[2][0] = pet.stats[13];
        bars[2][1] = pet.stats[14];
        // The level bars show stats[7], stats[9] and stats[11] in the right half of the lower
        // band.
        int[] levels = new int[]{pet.stats[7], pet.stats[9], pet.stats[11]};
        this.paintStatBars(gfx, x, y, rowHeight, bars);
        this.paintRowBars(gfx, x + 2 + this.bounds[2] / 2, y, rowHeight, this.barWidth / 2 - 8, levels);
    }

    /**
     * Draws the hero stats screen: element values, framed header sprite, three stat bars, three
     * level bars, and a right-hand column of five values. The first value has a coin icon and the
     * other four have labels and pending point gains. When contextId is 2, the point buttons sit
     * on row subTab + 1, and positive statLevels gains are shown beside the bars.
     */
    private void drawSelectedPet(Graphics gfx) {
        this.drawStatBars(gfx, gameData.elements);
        int[][] bars = new int[3][2];
        bars[0][0] = gameData.stats[3];
        bars[0][1] = gameData.stats[10];
        bars[1][0] = gameData.stats[5];
        bars[1][1] = gameData.stats[11];
        bars[2][0] = gameData.stats[1];
        bars[2][1] = gameData.stats[2];
        // The level bars show stats[12] to stats[14], and the right column shows stats[16] to
        // stats[20].
        int[] levels = new int[]{gameData.stats[12], gameData.stats[13], gameData.stats[14]};
        int[] rows = new int[]{gameData.stats[16], gameData.stats[17], gameData.stats[18], gameData.stats[19], gameData.stats[20]};
        int panelHeight = this.contentHeight - 26;
        this.drawPanelFrame(gfx, this.bounds[0] + 4 + 5, this.bounds[1] + this.bounds[3] + 4, (this.cellWidth >> 1) - 12, panelHeight);
        int xPos = this.bounds[0] + 8;
        int statSpacing = this.contentHeight2 / 6;
        int yBase = this.bounds[1] + this.bounds[3] + 90 + (statSpacing >> 1) + 3;
        this.paintStatBars(gfx, xPos, yBase, statSpacing, bars);
        this.paintRowBars(gfx, xPos, yBase - 5 + statSpacing * 3, statSpacing, this.barImage.getWidth(), levels);
        xPos += (this.cellWidth >> 1) + 8;
        int rowSpacing = this.contentHeight2 / 5;

        for(int idx = 0; idx < 5; ++idx) {
            if (idx == 0) {
                gfx.drawImage(this.coinIcon, xPos, yBase - 8 + rowSpacing * idx, 20);
                Util.drawNumber(gfx, rows[idx], xPos + this.coinIcon.getWidth() * 3 / 2, yBase - 5 + rowSpacing * idx, this.hostImage, 6, 8, 20);
            } else {
                if (this.pointAlloc[idx - 1] > 0) {
                    Util.drawNumber(gfx, this.pointAlloc[idx - 1], this.bounds[0] + this.bounds[2] * 3 / 4, yBase + 4 + rowSpacing * idx, this.positiveIcon, 7, 7, 24);
                }

                Util.drawFrame(gfx, this.arrowImage3, this.arrowImage3.getWidth(), this.arrowImage3.getHeight() / 10, idx + 5, xPos, yBase - 10 + rowSpacing * idx, 20);
                Util.drawNumber(gfx, rows[idx], xPos, yBase + 4 + rowSpacing * idx, this.iconSheet, 6, 7, 20);
            }
        }

        if (contextId == 2) {
            int columnX = this.bounds[0] + this.bounds[2] * 3 / 4;
            gfx.drawImage(this.arrowIcon, columnX, yBase + 4 + rowSpacing * (this.subTab + 1), 20);
            Util.drawFrame(gfx, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, columnX + 15 + this.frameOffset, yBase + 4 + rowSpacing * (this.subTab + 1), 24);
            Util.drawNumber(gfx, this.pointAlloc[this.subTab], columnX + 15 + 10, yBase + 4 + rowSpacing * (this.subTab + 1), this.positiveIcon, 7, 7, 17);
            Util.drawFrame(gfx, this.buttonSheet, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 1, columnX + 15 + 20 - this.frameOffset, yBase + 4 + rowSpacing * (this.subTab + 1), 20);
            columnX = xPos - this.bounds[2] / 4;

            // idx 2 draws nothing. idx 0 and 1 use statLevels[0] and [1], and idx 3 to 5 use
            // statLevels[2] to [4]; for example idx 4 draws statLevels[3] on the fifth bar row.
            for(int idx = 0; idx < 6; ++idx) {
                if (idx < 3) {
                    if (idx < 2 && this.statLevels[idx] > 0) {
                        Util.drawFrame(gfx, this.positiveIcon, 7, 7, 10, columnX + 18, yBase - 8 + idx * statSpacing, 20);
                        Util.drawNumber(gfx, this.statLevels[idx], columnX + 30, yBase - 8 + idx * statSpacing, this.positiveIcon, 7, 7, 20);
                    }
                } else if (this.statLevels[idx - 1] > 0) {
                    Util.drawFrame(gfx, this.positiveIcon, 7, 7, 10, columnX + 10, yBase - 8 + idx * statSpacing, 20);
                    Util.drawNumber(gfx, this.statLevels[idx - 1], columnX + 20, yBase - 8 + idx * statSpacing, this.positiveIcon, 7, 7, 20);
                }
            }
        }
    }

    /**
     * Draws the header sprite clipped to the frame, a 16-pixel footer strip under it, three
     * outlines, the rank frame or the hero title, and the hero level with its badge.
     */
    private void drawPanelFrame(Graphics gfx, int x, int y, int width, int height) {
        gfx.setClip(x, y, width, height);
        Painter.draw(gfx, headerSprite, x + 3 + (width >> 1), y + height, 0);
        gfx.setClip(0, 0, this.screenWidth, this.screenHeight);

        for(int rectIdx = 0; rectIdx < 2; ++rectIdx) {
            gfx.setColor(4338001);
            gfx.fillRect(x, y + height, width, 16);
        }

        gfx.setColor(10326691);
        gfx.drawRoundRect(x, y, width, height + 16, 4, 4);
        gfx.setColor(14208729);
        gfx.drawRoundRect(x, y, width, height, 4, 4);
        gfx.setColor(2303014);
        gfx.drawRoundRect(x - 1, y - 1, width + 2, height + 16 + 2, 4, 4);
        if (this.backgroundImage != null) {
            // The rank sheet uses 14-pixel frames indexed by rank - 1, so rank is 1-based. Without
            // the sheet, gameData.title is drawn instead.
            Util.drawFrame(gfx, this.backgroundImage, this.backgroundImage.getWidth(), 14, gameData.rank - 1, x + 3, y + height + this.backgroundImage.getHeight() / 2 + 2, 36);
        } else {
            Util.drawText(gfx, gameData.title, x + 3, y + height, 16776937, 257041742, 20);
        }

        Util.drawNumber(gfx, gameData.stats[0], x + (width >> 1), y + height + 14, this.iconSheet, 6, 7, 36);
        gfx.drawImage(this.badgeImage, x + width, y + height + 14, 40);
    }

    /**
     * Draws the four element values around the shared sprite: [0] left, [1] top, [3] bottom, [2]
     * right. Each positive value is drawn between the glyphs at x 66 and x 72 of the digit sheet,
     * and values must hold at least four entries.
     */
    private void drawStatBars(Graphics gfx, byte[] values) {
        Painter.draw(gfx, cachedSprite, this.bounds[0] + this.cellWidth - 3 - (this.cellWidth >> 2), this.bounds[1] - 3 + this.bounds[3] + 45, 0);
        if (values[0] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + (this.cellWidth << 1) / 3 - 13, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
            Util.drawNumber(gfx, values[0], this.bounds[0] + (this.cellWidth << 1) / 3 - 4, this.bounds[1] + this.bounds[3] + 60 - 2, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + (this.cellWidth << 1) / 3 + 3, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
        }

        if (values[1] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 - 6, this.bounds[1] + this.bounds[3] + 30 - 2, 3);
            Util.drawNumber(gfx, values[1], this.bounds[0] + this.cellWidth * 3 / 4 + 2, this.bounds[1] + this.bounds[3] + 30 - 3, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 + 10, this.bounds[1] + this.bounds[3] + 30 - 2, 3);
        }

        if (values[3] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 - 6, this.bounds[1] + this.bounds[3] + 90 - 3 - 2, 3);
            Util.drawNumber(gfx, values[3], this.bounds[0] + this.cellWidth * 3 / 4 + 2, this.bounds[1] + this.bounds[3] + 90 - 5, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + this.cellWidth * 3 / 4 + 10, this.bounds[1] + this.bounds[3] + 90 - 3 - 2, 3);
        }

        if (values[2] > 0) {
            gfx.drawRegion(this.iconSheet, 66, 0, 6, 7, 0, this.bounds[0] + this.cellWidth - (this.cellWidth >> 4) - 8, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
            Util.drawNumber(gfx, values[2], this.bounds[0] + this.cellWidth - (this.cellWidth >> 4), this.layout.getBounds()[1] + this.bounds[3] + 60 - 2, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.iconSheet, 72, 0, 6, 7, 0, this.bounds[0] + this.cellWidth - (this.cellWidth >> 4) + 8, this.bounds[1] + this.bounds[3] + 60 - 2, 3);
        }

    }

    /**
     * Sets the context-dependent bottom arrow to frame 2. The argument is not read.
     */
    public final void requestRefresh(int value) {
        this.arrowFrame = 2;
    }

    /**
     * Draws the centred quantity box: multiplier as the current count before the slash, value1
     * after it, and arrow buttons on both sides. When showList is set, it also shows a total of
     * value2 * multiplier: unit price 30 with quantity 4 shows 120.
     */
    private void drawCountBox(Graphics gfx, boolean showList, int value1, int value2, int multiplier) {
        int y = this.screenHeight / 3;
        int x = (this.screenWidth - 140) / 2;
        gfx.setColor(1381651);
        gfx.fillRoundRect(x - 2, y - 2, 143, 59, 8, 8);
        gfx.setColor(16053217);
        gfx.drawRoundRect(x, y, 140, 56, 8, 8);
        gfx.setColor(6702925);
        gfx.fillRect(x + 2, y + 2, 137, 53);
        Util.drawText(gfx, "Số lượng:", x + 10, y + 8, 2547412, 411780, 20);
        if (this.buttonSheet == null) {
            this.buttonSheet = ImageLoader.load("/pic/D11.gf");
        }

        if (this.buttonSheet != null) {
            gfx.drawRegion(this.buttonSheet, 0, 0, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, x + Util.font.stringWidth("Số lượng:") + 20 - this.frameOffset, y + 8 + Util.fontHeight / 2, 3);
            gfx.drawRegion(this.iconSheet, 60, 0, 6, 7, 0, x + Util.font.stringWidth("Số lượng:") + 20 + 25, y + 8 + Util.fontHeight / 2, 3);
            Util.drawNumber(gfx, multiplier, x + Util.font.stringWidth("Số lượng:") + 20 + 12, y + 8 + Util.fontHeight / 2, this.iconSheet, 6, 7, 3);
            Util.drawNumber(gfx, value1, x + Util.font.stringWidth("Số lượng:") + 20 + 25 + 12, y + 8 + Util.fontHeight / 2, this.iconSheet, 6, 7, 3);
            gfx.drawRegion(this.buttonSheet, this.buttonSheet.getWidth() / 2, 0, this.buttonSheet.getWidth() / 2, this.buttonSheet.getHeight(), 0, x + Util.font.stringWidth("Số lượng:") + 70 + this.frameOffset, y + 8 + Util.fontHeight / 2, 3);
        }

        if (showList) {
            if (this.countIcon != null) {
                gfx.drawImage(this.countIcon, x + 16, y + 8 + Util.fontHeight + 6, 20);
            }

            Util.drawNumber(gfx, value2 * multiplier, this.screenWidth / 2, y + 8 + Util.fontHeight + 6 + (this.countIcon == null ? 0 : this.countIcon.getHeight() / 2), this.iconSheet, 6, 7, 3);
        }

    }

    /**
     * Draws a centred action list, one 17-pixel row per action id. Each id picks a frame of the
     * 17-frame row sheets, or an actionLabels entry when a sheet is missing. The row at selected
     * uses the highlighted sheet and the cursor.
     */
    private void drawListBox(Graphics gfx, int[] rows, int selected, int x, int y, int width, int height) {
        gfx.setColor(1381651);
        gfx.fillRoundRect((this.screenWidth - width) / 2 - 1, y - 1, width + 3, height + 3, 8, 8);
        gfx.setColor(16053217);
        gfx.drawRoundRect((this.screenWidth - width) / 2, y, width, height, 8, 8);
        gfx.setColor(6768205);
        gfx.fillRect((this.screenWidth - width) / 2 + 2, y + 2, width - 3, height - 3);

        for(int row = 0; row < rows.length; ++row) {
            if (row == selected) {
                if (this.rowBackgrounds[1] != null) {
                    Util.drawFrame(gfx, this.rowBackgrounds[1], this.rowBackgrounds[1].getWidth(), this.rowBackgrounds[1].getHeight() / 17, rows[row], x, y + 5 + row * 17, 17);
                } else {
                    Util.drawText(gfx, this.actionLabels[rows[row]], x + 3, y + 1 + row * 17, 12093825, 16777215, 17);
                }

                if (this.cursorImage != null) {
                    gfx.drawRegion(this.cursorImage, 0, 0, 15, 15, 0, (this.screenWidth - width) / 2 + this.frameOffset, y + 5 + 6 + row * 17, 3);
                }
            } else if (this.rowBackgrounds[0] != null) {
                Util.drawFrame(gfx, this.rowBackgrounds[0], this.rowBackgrounds[0].getWidth(), this.rowBackgrounds[0].getHeight() / 17, rows[row], x, y + 5 + row * 17, 17);
            } else {
                Util.drawText(gfx, this.actionLabels[rows[row]], x + 3, y + 1 + row * 17, 9306107, 2380419, 17);
            }
        }

    }

    /**
     * Rename callback. Result 0 renames the selected pet, rebuilds the pet list so the new name
     * shows, and returns to the list. Any other result changes nothing.
     */
    public final void onResult(int result, String name) {
        if (result == 0) {
            creatures[this.itemList2.getSelectedIndex()].name = name;
            this.initItemList();
            actionMode = 0;
        }

    }

    /**
     * Shows text for duration painted frames, replacing any message still on screen.
     */
    public final void setStatus(String text, int duration) {
        this.messageText = text;
        this.messageTimer = duration;
        this.messageVisible = true;
    }

    /** Task-list state written by GameMenu: one flag per handed-in task, and the list cursor. */
    static int[] taskFlags;
    static int taskCursor;

    /** Shows a status message (GameMenu's name for setStatus). */
    public final void showMessage(String text, int duration) {
        setStatus(text, duration);
    }

    /** Puts the list cursors back on their first rows. */
    public final void resetCursor() {
        refreshWidgets();
    }

    /** Previews the panel of the given context on the tab strip. */
    public final void select(byte state) {
        setState(state);
    }

    /** Loads the bestiary entry of the given pet id. */
    public final void select(int petId) {
        loadPet(petId);
    }

    /** Rebuilds the pet list. */
    public final void refreshMenu() {
        initItemList();
    }

    /** Closes the implant result view. */
    public final void applyImplants() {
        resetState();
    }

    /** Rebuilds the task lists after a task is removed. */
    public final void resetBattleState() {
        buildItemLists();
    }

    /** Rebuilds the inventory tabs. */
    public static void resetInventory() {
        refreshInventoryData();
    }
}
