import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * The panel keeps most of its state in static fields, so values set by one instance are seen by
 * all.
 */
public final class CreaturePanel implements Callback2 {
    private DialogBox infoBox;
    public static PetInfo gameData;
    public static PetData[] creatures;
    static byte bgColorIndex;
    static byte listMode;
    static short rowHeight;
    static byte pageMode;
    static byte subMode2;
    static byte category;
    static byte columnIndex;
    static byte lockMode;
    static byte dragMode;
    static byte flashMode;
    static byte hoverIndex2;
    static byte cellIndex;
    static byte confirmMode;
    static int currentIndex;
    static byte selectMode;
    static byte scrollOffset;
    static String[] menuItems;
    private byte savedState;
    public boolean hasRequest = false;
    public boolean busy = false;
    public static byte panelState;
    public static byte actionMode;
    public static byte contextId;
    public byte subState = 0;
    public boolean isActive = false;
    public boolean downHeld = false;
    public static byte pendingState = 0;
    public static byte panelMode;
    public static byte resultState = 0;
    public static byte subState2;
    public static byte mode;
    public static byte tab;
    public static byte subTab2;
    public static byte viewMode;
    public int subTab = 0;
    public static byte viewState = 0;
    public static int pageCount;
    public static byte listState = 0;
    static String dialogText;
    public static short[][] gemList;
    public static int hoverIndex = 0;
    public static int gemScroll = 0;
    public static int maxScroll = 0;
    public static int pendingGemId = 0;
    private int screenWidth;
    private int screenHeight;
    private int currentState = 2;
    ItemListPanel firstPanel;
    ItemStats itemList;
    DebugLog taskPanel;
    SelectionBox layout;
    private int cellWidth = 193;
    private static Sprite cachedSprite;
    private Sprite previewCard;
    Sprite itemPreview;
    private Sprite portrait;
    private Sprite arrowIcon2;
    private Sprite cachedSpriteSet;
    Sprite detailCard;
    private static Sprite[] slotIcons;
    static Sprite animation;
    static Sprite[] recordSprites;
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
    private Image[] rowBackgrounds = new Image[2];
    private Image gridImage;
    private Image arrowImage2;
    private Image topBanner;
    private Image midBanner;
    private Image bottomBar;
    private Image statIcons;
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
    private String[] actionLabels = {"Thu\u1ed9c t\u00ednh", "K\u1ef9 n\u0103ng", "Xu\u1ea5t chi\u1ebfn", "Rest", "Lo\u1ea1i b\u1ecf", "\u0110\u1ed5i t\u00ean", "C\u1ea5y v\u00e0o", "Tinh luy\u1ec7n", "Xuy\u00ean th\u1eb3ng", "Lo\u1ea1i b\u1ecf", "Thay th\u1ebf", "Mosaic", "Lo\u1ea1i b\u1ecf", "S\u1eed d\u1ee5ng", "B\u00e1n", "Xem x\u00e9t", "B\u1ecf qua"};
    private int contentHeight = 0;
    private int contentHeight2 = 0;
    int bottomHeight = 0;
    private int barWidth = 0;
    TaskListView taskListView;
    public ScrollList itemRenderer;
    public ScrollList nameWidget;
    public ScrollList controller;
    public ScrollList firstView;
    public short[][] petStats;
    public int focusIndex = 0;
    public static short[] shopItemIds;
    public int gapHeight = 0;
    int[] bounds;
    public static ItemGroup currentList;
    public static ItemGroup equipShopWidget;
    ItemGroup contentPanel;
    public ItemGroup monsterSelector;
    public ItemGroup detailWidget;
    public ItemList itemList2;
    private ItemList equipListWidget;
    public static int frameCount = 1;
    private EquipData previewItem;
    public static int lastTime;
    public static int selectedRow;
    public static int scrollOffset2;
    static byte visibleRows;
    static String[][] petData;
    private static String[] labels;
    static byte[] petSkillLevels;
    static byte[] petSkillCosts;
    private String[] sliderLabels;
    public boolean active;
    public boolean animating;
    int animProgress;
    static boolean paused;
    static long upgradeStartTime;
    static short menuCount;
    static byte subMode;
    static String[] menuLabels;
    int selectedRecord;
    private String[] tabLabels;
    public static short gridCols = 7;
    public static short gridRows = 5;
    static short[][][] shopSprites = null;
    static String[] dialogLabels;
    static int[] iconIds = {13, 14, 12};
    static short soundId;
    private String[] categoryLabels;
    static short gridColumns = 6;
    static short gridRows2 = 2;
    static String[] tabNames;
    static short[] equippedItems;
    static int skillCount;
    static int[] slotIds = {10, 9, 12, 11};
    public static String[] optionLabels;
    public static int[] levelIndices = {0, 1, 2, 4, 5, 6, 7};
    public static String dialogText2;
    int gridScroll;
    int cursorCell;
    int cursorSlot;
    byte[][] gridItems;
    int petCount;
    int displayMode;
    int selectedSkill;
    int[] skillLevels;
    int[] statLevels;
    private int arrowFrame;
    private String messageText;
    private boolean messageVisible;
    private int messageTimer;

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
        this.gridScroll = 0;
        this.cursorCell = 0;
        this.cursorSlot = 0;
        this.gridItems = null;
        this.petCount = 1;
        this.displayMode = 0;
        this.selectedSkill = 0;
        this.skillLevels = new int[]{0, 0, 0, 0};
        this.statLevels = new int[]{0, 0, 0, 0, 0};
        this.arrowFrame = 0;
        gridColumns = 6;
        gridRows2 = 2;
        gridCols = 7;
        gridRows = 5;
        this.barWidth = 191;
        if (this.layout == null) {
            this.layout = new SelectionBox();
            // Eight entries whose id equals their index.
            for (int i = 0; i < 8; i++) {
                this.layout.addItem(i, i);
            }
            // Centres the 193x255 box using integer division. On a 240x320 screen the origin is
            // (23, 32).
            this.layout.setBounds((GameConfig.screenSize[0] - 193) / 2, (GameConfig.screenSize[1] - 255) / 2);
            // bounds is read as x, y, width, height. Panels below the box start at bounds[1] +
            // bounds[3].
            this.bounds = this.layout.getBounds();
        }
        this.gapHeight = 200;
        // gapHeight of 200 is split into a 90 top panel and a 110 lower panel. The same split is
        // reapplied by most contexts in switchPanel.
        setPanelHeights(90, this.gapHeight - 90);
        CreaturePanel panel = this;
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
        if (panel.statIcons == null) {
            panel.statIcons = ImageLoader.loadWithMode("/pic/D02.gf", 2);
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
        panel.bottomHeight = 28;
        if (panel.titleImage == null) {
            panel.titleImage = ImageLoader.load("/pic/setup.gf");
        }
        if (panel.negativeIcon == null) {
            panel.negativeIcon = ImageLoader.loadWithMode("/pic/number05.gf", 2);
        }
        // loadResources reads the static gameData, so the constructor can only run after gameData
        // has been assigned.
        loadResources();
        this.screenWidth = GameConfig.screenSize[0];
        this.screenHeight = GameConfig.screenSize[1];
    }

    /**
     * Both banners and both heights are cleared first, so a zero part leaves no stale banner
     * behind. A non-zero top creates a top banner, but the lower part needs a positive height.
     * Each content height is 2 less than its panel, e.g. (90, 110) gives 88 and 108.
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

    private void loadResources() {
        // These sprites are static and shared by every panel, so they are loaded only once.
        // animation is reloaded on each call because it depends on gameData.
        if (cachedSprite == null) {
            cachedSprite = new Sprite();
            cachedSprite.load("/pic/D01.av");
        }
        if (slotIcons == null) {
            // Each slot gets its own Sprite instance, all loaded from the same file.
            slotIcons = new Sprite[6];
            for (int i = 0; i < 6; i++) {
                slotIcons[i] = new Sprite();
                slotIcons[i].load("/pic/equipstar/tbss.av");
            }
        }
        // The resource is probed separately from the load so that a missing D41.av can be
        // detected. A stream is requested on every call, even when detailCard already exists.
        InputStream resourceAsStream = ((Object) Main.instance).getClass().getResourceAsStream("/pic/D41.av");
        if (detailCard == null) {
            detailCard = new Sprite();
            detailCard.load("/pic/D41.av");
        }
        // the detail card is optional: drop it when its resource is missing
        if (resourceAsStream == null) {
            detailCard = null;
        }
        animation = new Sprite();
        // Precondition: gameData must be set and its spritePath must contain a dot, or indexOf
        // returns -1 and substring throws. Everything from the first dot on is replaced, so
        // "abc.def" becomes "abcs.av".
        int indexOf = gameData.spritePath.indexOf(".");
        String path = new StringBuffer().append(gameData.spritePath.substring(0, indexOf)).append("s.av").toString();
        animation.load(path);
        if (previewCard == null) {
            previewCard = new Sprite();
            previewCard.load("/pic/D24.av");
        }
        if (arrowIcon2 == null) {
            arrowIcon2 = new Sprite();
            arrowIcon2.load("/pic/uiav/D28.av");
            // The mirrored copy of D28 is created only together with arrowIcon2. The mirrored flag
            // is set before load.
            cachedSpriteSet = new Sprite();
            cachedSpriteSet.mirrored = true;
            cachedSpriteSet.load("/pic/uiav/D28.av");
        }
    }

    /**
     * contextId is stored statically before branching. Only context 1 shows the layout arrows, and
     * it does nothing else.
     */
    public final void switchPanel(byte contextId, byte actionMode) {
        CreaturePanel.contextId = contextId;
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
                // actionMode is recorded only for context 3. Other contexts keep their mode in
                // mode, viewMode, panelMode or panelState.
                CreaturePanel.actionMode = actionMode;
                setPanelHeights(90, this.gapHeight - 90);
                if (CreaturePanel.actionMode == 0) {
                    initItemList();
                    if (this.itemList2 != null) {
                        this.itemList2.cursor = this.cursorImage;
                        return;
                    }
                    return;
                } else if (CreaturePanel.actionMode == 7) {
                    // Mode 7 hands the whole gap to the top panel only while subState is 0.
                    if (this.subState == 0) {
                        setPanelHeights(this.gapHeight, 0);
                        return;
                    }
                    return;
                } else {
                    if (CreaturePanel.actionMode == 1) {
                        // Mode 1 assumes itemList2 was already built by mode 0. Entering it first
                        // throws a NullPointerException.
                        this.itemList2.cursor = null;
                        return;
                    }
                    if (CreaturePanel.actionMode == 5) {
                        setPanelHeights(90, this.gapHeight - 90);
                        // The widget sits below the box and the top content area, leaving 14
                        // pixels under it. contentHeight and contentHeight2 must be set by
                        // setPanelHeights just before this.
                        this.detailWidget = new ItemGroup(this.bounds[0], this.bounds[1] + this.bounds[3] + this.contentHeight + 2, this.bounds[2], this.contentHeight2 - 14);
                        int[][] colors = {new int[]{16711680, 16777215}, new int[]{16580583, 6036810}};
                        TextItem textItem = new TextItem(colors);
                        ImageItem imageItem = new ImageItem();
                        // Skill names are loaded lazily. Indexing skillNames before loadData would
                        // fail.
                        if (Skill.skillNames == null) {
                            Skill.loadData();
                        }
                        // With no skills, detailWidget stays an empty group with no icon set.
                        // Otherwise indexes keeps the skill ids in list order, parallel to the
                        // text and image lines.
                        if (creatures[this.itemList2.selectedIndex()].skills != null) {
                            this.detailWidget.indexes = new int[creatures[this.itemList2.selectedIndex()].skills.length];
                            for (int i = 0; i < creatures[this.itemList2.selectedIndex()].skills.length; i++) {
                                int equipType = GameData.indexOfEquipType(creatures[this.itemList2.selectedIndex()].skills[i].id);
                                textItem.addLine(new StringBuffer().append(Skill.skillNames[equipType]).append("  ").append(creatures[this.itemList2.selectedIndex()].skills[i].level).append(" c\u1ea5p").toString());
                                // Icons are loaded from disk for each skill every time this mode
                                // is entered.
                                Image icon = ImageLoader.load(new StringBuffer("/icon/").append(Skill.skillIconNames[equipType]).append(".gf").toString());
                                this.detailWidget.indexes[i] = creatures[this.itemList2.selectedIndex()].skills[i].id;
                                imageItem.addImage(icon);
                            }
                            // Icons and text get the same line height so each icon stays level
                            // with its skill line.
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
                maxScroll = 3;
                EquipData.prepare();
                EquipData.refresh();
                panelMode = 0;
                // Roles 2 and 3 share one id set. Any other role keeps whatever equippedItems
                // array was assigned earlier.
                if (gameData.roleId == 1) {
                    equippedItems = new short[]{14, 26, 38, 44, 51, 58};
                } else if (gameData.roleId == 2) {
                    equippedItems = new short[]{7, 20, 32, 45, 52, 59};
                } else if (gameData.roleId == 3) {
                    equippedItems = new short[]{7, 20, 32, 45, 52, 59};
                }
                // skillCount counts how many owned ids fall in the role's set. An id listed twice
                // in ownedIds is counted twice.
                skillCount = 0;
                for (int i2 = 0; i2 < gameData.ownedIds.length; i2++) {
                    if (Util.contains(equippedItems, gameData.ownedIds[i2])) {
                        skillCount++;
                    }
                }
                panelMode = actionMode;
                if (actionMode == 3) {
                    // Mode 3 of this context uses a 60 / 140 split instead of 90 / 110.
                    setPanelHeights(60, this.gapHeight - 60);
                    return;
                } else {
                    setPanelHeights(90, this.gapHeight - 90);
                    return;
                }
            } else if (contextId == 4) {
                setPanelHeights(90, this.gapHeight - 90);
                tab = 0;
                // monsterSelector must already exist; it is not created here.
                this.monsterSelector.setIcon(this.cursorImage, this.bounds[0]);
                return;
            } else if (contextId == 7) {
                mode = actionMode;
                setPanelHeights(30, this.gapHeight - 30);
                if (mode == 0) {
                    buildItemLists();
                    return;
                }
                if (mode == 2) {
                    this.firstPanel.cursor = this.cursorImage;
                    return;
                } else if (mode == 1) {
                    this.itemList.cursor = this.cursorImage;
                    return;
                } else if (mode == 3) {
                    // Mode 3 reads GameData.tasks[selectedRecord]. The constructor sets
                    // selectedRecord to -1, so it must be pointed at a real task before this mode
                    // is entered.
                    this.taskPanel = new DebugLog(this.bounds[0], this.bounds[1] + this.bounds[3] + this.contentHeight, this.bounds[2], this.contentHeight2);
                    int[] colors2 = {16514974, 10571302, 16705870, 9194010};
                    this.taskPanel.colors = colors2;
                    this.taskPanel.setContent("Nhi\u1ec7m v\u1ee5", GameData.tasks[this.selectedRecord].description, "Ban th\u01b0\u1edfng nhi\u1ec7m v\u1ee5", GameData.tasks[this.selectedRecord].reward);
                    return;
                } else {
                    return;
                }
            } else if (contextId == 6) {
                // Items and tasks are reloaded before the panel state is reset and the tab strips
                // are checked.
                GameData.reloadItems();
                GameData.reloadTasks();
                resetPanelState();
                category = 0;
                columnIndex = 0;
                lockMode = 0;
                soundId = 1;
                subState2 = 0;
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
                setPanelHeights(0, this.gapHeight - 2);
                this.buttonSheet = ImageLoader.load("/pic/D11.gf");
                buildMenu();
                // Centres the menu cursor on a 120-pixel-wide column, e.g. x = 60 on a 240-wide
                // screen.
                this.contentPanel.setIcon(this.cursorImage, (GameConfig.screenSize[0] - 120) / 2);
                panelState = 0;
                if (this.buttonSheet == null) {
                    this.buttonSheet = ImageLoader.load("/pic/D11.gf");
                }
                // panelState takes actionMode after the menu is built. Modes 0 to 3 then size the
                // panels; other modes keep the current heights.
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
                    // Frame 0 is shown only when music is off and the sound level is 0 or below.
                    // This is skipped when detailCard was dropped for lack of its resource.
                    if (!GameConfig.musicPlaying && GameData.soundLevel <= 0) {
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
                viewMode = actionMode;
                if (actionMode == 0) {
                    // Mode 0 gives the whole gap to the lower panel. Icons are set on whichever of
                    // the three lists already exists.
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
                    // Items and tasks are reloaded before the task list is rebuilt from them.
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
                // petData is static and parsed only once. Later visits to this context reuse the
                // parsed table.
                if (petData == null) {
                    petData = Util.parseTable(Util.readResource("/bin/petdata.bin"), "petdata", "end", null, "\t");
                }
                for (int i3 = 0; i3 < 140; i3++) {
                    // The row index is id - 1, so pet ids 1..140 map to petData rows 0..139. The
                    // table must hold at least 140 rows or this throws.
                    String name = petData[(i3 + 1) - 1][0];
                    // Only pets whose id is in ownedPetIds are listed, so the list can be empty.
                    if (Util.contains(GameData.ownedPetIds, i3 + 1)) {
                        this.itemRenderer.addItem(i3 + 1, name);
                    }
                }
                this.itemRenderer.setBounds(this.bounds[0] + 8, this.bounds[1] + this.bounds[3], this.bounds[2], this.contentHeight);
                this.itemRenderer.setIcons(this.cursorImage, this.iconSheet);
                this.itemRenderer.updatePageCount();
                animation = new Sprite();
                // The preview sprite follows the list's current entry and replaces the Sprite
                // created on the line above.
                animation = Painter.loadSprite(this.itemRenderer.currentCode(), true);
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * The list is rebuilt from scratch. A null petStats gives an empty list.
     */
    private void initTaskList() {
        this.taskListView = null;
        this.taskListView = new TaskListView();
        if (this.petStats != null) {
            for (int i = 0; i < this.petStats.length; i++) {
                // petStats rows hold a 1-based task id in [0] and a value passed on in [1].
                this.taskListView.addTask(GameData.taskTitles[this.petStats[i][0] - 1], GameData.taskTargets[this.petStats[i][0] - 1], GameData.taskStatus(this.petStats[i][0]), this.petStats[i][1]);
            }
        }
        this.taskListView.setBounds(this.bounds[0], this.bounds[1] + this.bounds[3] + this.contentHeight + 10, this.bounds[2], this.contentHeight2);
        this.taskListView.cursor = this.cursorImage;
    }

    /**
     * The list is rebuilt from scratch on each call. Each entry carries its index i, so
     * selectedIndex maps back into creatures.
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
                this.itemList2.addEntry(creatures[i].typeId, i, creatures[i].name, creatures[i].level, creatures[i].attributes[0]);
            }
            // If creatures is null, no preview is loaded and itemPreview keeps its previous
            // sprite.
            this.itemPreview = new Sprite();
            this.itemPreview = Painter.loadSprite(creatures[this.itemList2.selectedIndex()].typeId, true);
        }
    }

    private void initSkillData() {
        maxScroll = 3;
        EquipData.prepare();
        EquipData.refresh();
        this.portrait = new Sprite();
        // The portrait path is built from the role id, e.g. role 2 loads "/ft/chr2.av".
        this.portrait.load(new StringBuffer("/ft/chr").append(gameData.roleId).append(".av").toString());
        listMode = 0;
        panelMode = 0;
        // Only roles 1 and 2 pick a set here. Any other role keeps the previous equippedItems
        // array.
        if (gameData.roleId == 1) {
            equippedItems = new short[]{14, 26, 38, 44, 51, 58};
        } else if (gameData.roleId == 2) {
            equippedItems = new short[]{7, 20, 32, 45, 52, 59};
        }
        skillCount = 0;
        for (int i = 0; i < gameData.ownedIds.length; i++) {
            if (Util.contains(equippedItems, gameData.ownedIds[i])) {
                skillCount++;
            }
        }
    }

}
