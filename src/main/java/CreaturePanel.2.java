import javax.microedition.lcdui.Image;

/**
 * Builds and holds the list widgets for pets, skills, shops, services and the system menu. Most of
 * its state is static and shared by every instance.
 */
public final class CreaturePanel implements Callback2 {
   private PanelHost host;
   public static PetInfo gameData;
   public static PetData[] creatures;
   static byte bgColorIndex;
   static byte selectedTab;
   static short selectedId;
   static byte subTabIndex;
   static byte pageIndex;
   static byte awakenState;
   static byte awakenPet;
   static byte itemSource;
   static byte shopIndex;
   static byte subState;
   static byte detailIndex;
   static int petIndex;
   static byte shopPrevTab;

   //分页选项
   static String[] pageLabels;

   public static byte contextId;
   public boolean busy = false;
   public static byte state;
   public static byte menuIndex2;
   public static byte menuState = 0;
   public static byte tempMode;
   public static byte tempAction;
   public static byte rewardCursor;
   public static byte tabIndex;
   public static byte hoverIndex;
   public static byte subState2 = 0;
   public static int pageCount;
   public static int scrollOffset = 0;
   public static int maxScroll = 0;

   private int currentState = 2;
   TaskList taskList;
   ServiceList serviceList;
   SelectPanel layout;
   private static Sprite sprite0;
   Sprite cursorSprite;
   private Sprite frameSprite;
   private static Sprite[] infoSprites;
   static Sprite headerSprite;
   static Sprite[] petSprites;
   private Image infoMessages;
   Image cursorImage;
   private Image colorBar;
   private Image bar0;
   private Image bar1;
   private Image icon;
   private int contentHeight = 0;
   private int contentHeight2 = 0;

   public ScrollList itemRenderer;
   public ScrollList nameWidget;
   public ScrollList controller;
   public ScrollList firstView;
   public short[][] petStats;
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

   //宠物数据
   static String[][] petData;
   //宠物名字
   private static String[] labels;
   static byte[] petSkillLevels;
   static byte[] petSkillCosts;
   static short menuCount;
   static String[] shopNames;
   static short[][][] equipSprites = null;
   static String[] rewardLines;
   static short tempState;
   static String[] tabNames;
   static short[] equipIds;
   public static String[] optionLabels;
   private int arrowFrame;

   /**
    * Builds the party member selector. Row indexes hold member ids, and each text row joins the
    * skill name for the member id with the member name.
    */
   private void buildPetList() {
      Skill.loadData();
      Skill.loadIcons();
      if (this.monsterSelector != null) {
    	  this.monsterSelector = null;    	  
      }
      monsterSelector = new ItemGroup(bounds[0],
              bounds[1]+bounds[3]+94,
              bounds[2], contentHeight2-22); 
      int[][] colors = new int[][]{{16711680, 16777215}, {16580583, 6036810}};
      //文本滚动
      TextItem itemText = new TextItem(colors);
      //图片滚动
      ImageItem itemImg = new ImageItem();
      if (gameData.members != null) {
         monsterSelector.indexes = new int[gameData.members.length];

         for(int i = 0; i < gameData.members.length; ++i) {
            int idx = GameData.indexOfEquipType(gameData.members[i].id);
            monsterSelector.indexes[i] = gameData.members[i].id;
            itemText.addText(new StringBuffer().append(Skill.skillNames[idx]).append(" ").append(gameData.members[i].name).append("C\u1ea5p").toString());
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
         monsterSelector.addItem(itemImg);
         monsterSelector.addItem(itemText);
         if(cursorImage!=null){
        	 monsterSelector.setIcon(null,bounds[0]);
         }
         // menuCount follows the member count and is left as it was when there are no members.
         menuCount = (short)gameData.members.length;
      }

   }

   /**
    * Rebuilds both lists from scratch on every call.
    */
   public final void buildItemLists() {
      if (taskList != null) {
         taskList.clear();
         taskList = null;
      }

      if (serviceList != null) {
         serviceList.clear();
         serviceList = null;
      }
      //选择或者商店购买Item
      serviceList = new ServiceList();
      serviceList.panelImage = null;
      taskList = new TaskList();
      taskList.panelImage = null;

      for(int i = 0; GameData.flagList != null && i < GameData.flagList.length; ++i) {
         // shopNames is appended to and not reset here, so repeated builds add the titles again.
         shopNames = Util.appendString(shopNames, GameData.flagList[i].title);
         // Kind 1 entries go to the service list (source 0), kinds 2 and 3 go to the task list
         // keyed by their flagList position, and other kinds appear only in shopNames.
         if (GameData.flagList[i].kind == 1) {
            serviceList.addItem(GameData.flagList[i].serviceId, 0, GameData.flagList[i].title);
         } else if (GameData.flagList[i].kind == 2 || GameData.flagList[i].kind == 3) {
            taskList.addItem(i, GameData.flagList[i].kind, GameData.flagList[i].title, GameData.flagList[i].enabled);
         }
      }

      if (GameData.flags != null && GameData.flags.length > 0) {
         for(int i = 0; i < GameData.flags.length; ++i) {
            ServiceRecord flag;
            // Only kind 1 records loaded from flags are listed, tagged as source 1 to tell them
            // from flagList services.
            if ((flag = GameData.loadTask(GameData.flags[i], -1)).kind == 1) {
               serviceList.addItem(flag.serviceId, 1, flag.title);
            }
         }
      }

      // The task list starts 30 px below the header and the service list 50 px below it, with 30
      // and 60 px less height.
      taskList.setBounds(bounds[0],
              bounds[1]+bounds[3]+30,
              bounds[2], this.gapHeight-30);
      serviceList.setBounds(bounds[0],
              bounds[1]+bounds[3]+50,
              bounds[2], this.gapHeight-60);
   }

   /**
    * The item table and icons are reloaded before buildStatusPanel runs.
    */
   public static void resetData() {
      GameData.loadItemTable();
      GameData.loadIcons();
      buildStatusPanel();
   }

   private void buildMenu() {
      // The menu is built only once. Later calls keep the existing contentPanel.
      if (this.contentPanel == null) {
         if (GameConfig.musicAllowed) {
            // The label set is fixed by musicAllowed at the first build and then reused until
            // releaseData clears pageLabels. The music entry is present only when musicAllowed was
            // true at that point.
            if (pageLabels == null) {
               pageLabels = new String[]{"Ph\u00ed d\u1ecbch v\u1ee5", "L\u01b0u d\u1eef li\u1ec7u", "\u0110\u1ecdc d\u1eef li\u1ec7u", "C\u00e0i \u0111\u1eb7t nh\u1ea1c", "Tho\u00e1t"};
            }
         } else if (pageLabels == null) {
            pageLabels = new String[]{"Ph\u00ed d\u1ecbch v\u1ee5", "L\u01b0u d\u1eef li\u1ec7u", "\u0110\u1ecdc d\u1eef li\u1ec7u", "Tho\u00e1t"};
         }

         // The menu height is one (lineHeight + 5) slot per label. Five labels at lineHeight 12
         // give 85 px.
         int itemHeight = pageLabels.length * (Util.lineHeight + 5);
         // The menu is 120 px wide and centred horizontally. Vertically it is centred within
         // contentHeight + contentHeight2 below the header.
         this.contentPanel = new ItemGroup((GameConfig.screenSize[0] - 120) / 2,bounds[1]+bounds[3]+(contentHeight+this.contentHeight2-itemHeight)/2, 120, itemHeight);
         int[][] colors = new int[][]{{13695224, 1393321}, {13629944, 13629944}};
         TextItem itemText = new TextItem(colors);

         for(int i = 0; i < pageLabels.length; ++i) {
            itemText.addText(pageLabels[i]);
         }

         itemText.setBounds((GameConfig.screenSize[0] - 120) / 2, bounds[1]+bounds[3]+(contentHeight+this.contentHeight2-itemHeight)/2, 120, itemHeight);
         itemText.setSpacing(Util.lineHeight + 5);
         // The cursor sits 10 px left of the menu text.
         this.contentPanel.setIcon(null, (GameConfig.screenSize[0] - 120) / 2 - 10);
         this.contentPanel.addItem(itemText);
      }

   }
   
   /**
    * Every state resets arrowFrame. Each branch passes setPanelHeights two values that sum to
    * gapHeight (90, 30 or 0 for the upper part), except states 8, 9 and 13, which pass 0 and
    * gapHeight-2. Any other state only records currentState.
    */
   public final void setState(byte state) {
      this.currentState = state;
      if (this.arrowFrame != 0) {
         this.arrowFrame = 0;
      }

      if (state == 1) {
         this.setPanelHeights(90, gapHeight-90);
         headerSprite = null;
         headerSprite = new Sprite();
         // The header sprite name replaces the extension with "s.av", so "hero.png" becomes
         // "heros.av". fileName must contain a dot, or substring(0, -1) throws.
         int idx = gameData.fileName.indexOf(".");
         String str = new StringBuffer().append(gameData.fileName.substring(0, idx)).append("s.av").toString();
         headerSprite.load(str);
      } else if (state == 3) {
         menuIndex2 = 0;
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
         // State 5 loads the sprite by character id instead, e.g. "/ft/chr7.av".
         headerSprite.load(new StringBuffer("/ft/chr").append(gameData.chrId).append(".av").toString());
         tempMode = 0;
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
         rewardCursor = 0;
      } else if (state == 6) {
         this.setPanelHeights(30, gapHeight-30);
         awakenState = 0;
         awakenPet = 0;
         itemSource = 0;
         tempState = 1;
         tempAction = 0;
      } else if (state == 9) {
         this.setPanelHeights(0, gapHeight-2);
         CreaturePanel.state = 0;
         CreaturePanel.state = 0;
         this.setPanelHeights(0, gapHeight-2);
      } else if (state == 8) {
         hoverIndex = 0;
         this.setPanelHeights(0, gapHeight-2);
      }else if(state == 13){
    	  this.setPanelHeights(0, gapHeight-2);
      }

   }

   public final void loadPet(int idx) {
      petSkillLevels = null;
      petSkillCosts = null;

      headerSprite = new Sprite();
      headerSprite = Painter.createSprite(idx, false);
      String[] stats;
      //初始状态
      short[][] parsedState = new short[(stats=Util.splitString(petData[idx-1][19], "|")).length][2];

      for(int i = 0; i < stats.length; ++i) {
         short[] statValues = Util.splitShorts(stats[i], ",");
         parsedState[i][0] = statValues[0];
         parsedState[i][1] = statValues[1];
      }

      this.petStats = parsedState;
      DebugLog.log(petStats, new StringBuffer("H\u1ee3p th\u00e0nh").append(idx).toString());
      
      if (petData[idx-1][2] != null) {
         // Column 2 must hold at least four characters. Each one is a single digit, with "a"
         // standing for 10, so "29a1" gives levels {2,9,10,1}.
         for(int i = 0; i < 4; ++i) {
            String digit;
            if ((digit = petData[idx-1][2].substring(i, i+1)).equals("a")) {
               petSkillLevels = Util.appendByte(petSkillLevels, (byte)10);
            } else {
               petSkillLevels = Util.appendByte(petSkillLevels, Util.parseDigit(digit));
            }
         }
      }

      for(int i = 0; i < 5; ++i) {
         // Reads columns 4, 6, 8, 10 and 12 (4 + 2*i) and keeps only the first "|"-separated byte
         // of each. petSkillCosts therefore ends with exactly five entries, since it was nulled at
         // the top.
         byte[] skillInfo = Util.splitBytes(petData[idx-1][4+(i<<1)], "|");
         petSkillCosts = Util.appendByte(petSkillCosts, skillInfo[0]);
      }

      if (GameData.petApplied[idx - 1]) {
         GameData.petApplied[idx - 1] = false;
      }

      // petIndex is stored 0-based, while idx and the list item ids are 1-based.
      petIndex = idx - 1;
   }

   public final void loadPetData() {
      petIndex = 0;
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
         int row = idx;
         String name = petData[row][0];
         short[] levels = null;

         for(int i = 0; i < 4; ++i) {
            String digit;
            if ((digit = petData[row][2].substring(i, i+1)).equals("a")) {
               levels = Util.appendShort(levels, (short)10);
            } else {
               levels = Util.appendShort(levels, (short)Util.parseDigit(digit));
            }
         }

         // A pet joins every group whose level is above 5. Levels {6,2,10,3} put it in the first
         // and third groups, so one pet can appear more than once in the controller list.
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

         // Flags use the 1-based pet id. Unknown pets still get a "? ? ?" entry, so labels and
         // nameWidget keep one entry per petData row. firstView lists known pets only and stays
         // null if none are known.
         if (Util.hasFlag(GameData.petFlags, idx+1)) {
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

      // Groups are joined in column order, so the controller list is ordered by group and not by
      // pet id.
      short[] sorted = (short[])null;
      sorted = Util.concatShorts(sorted, firstGroup);
      sorted = Util.concatShorts(sorted, secondGroup);
      sorted = Util.concatShorts(sorted, thirdGroup);
      sorted = Util.concatShorts(sorted, fourthGroup);

      for(idx = 0; idx < sorted.length; ++idx) {
    	  // This local shadows the static petIndex, so the loop leaves the field as set above (0).
    	  short petIndex = sorted[idx];

         String petName = petData[petIndex][0];
         if (Util.hasFlag(GameData.petFlags, sorted[idx]+1)) {
            controller.addItem(sorted[idx]+1, petName);
         } else {
            controller.addItem(sorted[idx]+1, "? ? ?");
         }
      }

      if (firstView != null) {
         // The height leaves one text line plus 8 px of padding above and below. With gapHeight
         // 200 and lineHeight 12, the list gets 200-40 = 160 px.
         firstView.setBounds(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+8,bounds[2], this.gapHeight-(Util.lineHeight+8)*2);
         firstView.setIcons(null, this.infoMessages);
         firstView.updatePageCount();
      }

      nameWidget.setBounds(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+8,bounds[2], this.gapHeight-(Util.lineHeight+8)*2);
      nameWidget.setIcons(null, this.infoMessages);
      nameWidget.updatePageCount();
      controller.setBounds(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+8,bounds[2], this.gapHeight-(Util.lineHeight+8)*2);
      controller.setIcons(null, this.infoMessages);
      controller.updatePageCount();
   }

   /**
    * Reads the section "itemShop<id>:", "equipShop<id>:" or "skillShop<id>:" up to "end", chosen
    * by tabIndex. Any other tabIndex adds nothing.
    */
   public static void loadShop(int shopId) {
      String tmpShop = Util.readResource("/bin/shop.bin");
      // The shop always works on the first party member.
      gameData = GameData.partyMembers[0];

      creatures = (PetData[])null;
      creatures = Painter.loadCreatures();
      short[] itemIds = null;

      if (tabIndex == 0) {
         itemIds = Painter.parseList(tmpShop, new StringBuffer("itemShop").append(shopId).append(":").toString(), "end", ",", "lib");
      } else if (tabIndex == 1) {
         itemIds = Painter.parseList(tmpShop, new StringBuffer("equipShop").append(shopId).append(":").toString(), "end", ",", "lib");
      } else if (tabIndex == 2) {
         itemIds = Painter.parseList(tmpShop, new StringBuffer("skillShop").append(shopId).append(":").toString(), "end", ",", "lib");
      }

      if (itemIds != null) {
         for(int i = 0; i < itemIds.length; ++i) {
            // Ids are appended to shopItemIds, which is not cleared here, so a second call without
            // releaseData adds to the earlier ids.
            shopItemIds = Util.appendShort(shopItemIds, itemIds[i]);
         }
      }

   }

   /**
    * Drops the static tables, so the next build reparses petdata.bin and the shop data. gameData,
    * creatures, currentList and equipShopWidget are kept.
    */
   public final void releaseData() {
      sprite0 = null;
      infoSprites = null;
      petData = null;
      equipIds = null;
      petSprites = null;
      headerSprite = null;
      equipSprites = null;
      shopItemIds = null;
      pageLabels = null;
      tabNames = null;
      optionLabels = null;
      shopNames = null;
      if (labels != null) {
         labels = null;
      }

      if (rewardLines != null) {
         rewardLines = null;
      }

      if (this.monsterSelector != null) {
         this.monsterSelector = null;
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
    * Moves each existing list back to its first row and removes its highlight. itemList2 is
    * selected only when it has rows.
    */
   public final void refreshWidgets() {
      if (this.equipListWidget != null) {
         this.equipListWidget.highlightImage = null;
         this.equipListWidget.select(0);
      }

      if (this.itemList2 != null) {
         this.itemList2.highlightImage = null;
         if (this.itemList2.size() > 0) {
            this.itemList2.select(0);
         }
      }

      if (this.monsterSelector != null) {
    	  this.monsterSelector.setIcon(null, bounds[0]);
         this.monsterSelector.resetScroll();
      }

      if (this.contentPanel != null) {
         this.contentPanel.setIcon(null, this.contentPanel.left);
      }

      if (this.nameWidget != null) {
         this.nameWidget.setIcons(null, this.infoMessages);
         this.nameWidget.select(0);
      }

      if (this.firstView != null) {
         this.firstView.setIcons(null, this.infoMessages);
         this.firstView.select(0);
      }

      if (this.controller != null) {
         this.controller.setIcons(null, this.infoMessages);
         this.controller.select(0);
      }

   }

   /**
    * When pageCount is 4, the list shows the loaded creatures. Otherwise it shows the party
    * members. Each call replaces the previous list.
    */
   public final void buildShopWidgets() {
      if (pageCount == 4) {
         if (this.itemList2 != null) {
            this.itemList2 = null;
         }

         this.itemList2 = new ItemList();
         this.itemList2.highlightImage = null;
         this.itemList2.setBounds(bounds[0],bounds[1]+bounds[3],bounds[2], contentHeight);
         if (creatures != null) {
            for(int i = 0; i < creatures.length; ++i) {
               this.itemList2.addItem(creatures[i].id, i, creatures[i].type, creatures[i].name, creatures[i].stats[0]);
            }
         }
      } else {
         if (this.equipListWidget != null) {
            this.equipListWidget = null;
         }

         this.equipListWidget = new ItemList();
         this.equipListWidget.highlightImage = null;
         this.equipListWidget.setBounds(bounds[0],bounds[1]+bounds[3],bounds[2], contentHeight);
         if (GameData.partyMembers != null) {
            for(int i = 0; i < GameData.partyMembers.length; ++i) {
               this.equipListWidget.addItem(GameData.partyMembers[i].chrId, i, false, GameData.partyMembers[i].rank, GameData.partyMembers[i].skills[0]);
            }
         }
      }

   }

   /**
    * Clearing petData here means the next buildDetailView parses petdata.bin again.
    */
   public final void clearImages() {
      this.colorBar = null;
      this.bar0 = null;
      this.bar1 = null;
      petData = null;
      sprite0 = null;
      equipSprites = null;
   }

   //根据contextId构造详情UI
   public final void buildDetailView() {
      if (petData == null) {
         petData = Util.parseTable(Util.readResource("/bin/petdata.bin"), "petdata", "end", (String)null, "\t");
      }

      // Context 14 builds the skill shop from shopItemIds. Context 15 builds the item shop
      // (tabIndex 0) or the equipment shop (tabIndex 1).
      if (contextId == 14) {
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

         subState2 = 0;
         
         currentList = new ItemGroup(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+6,bounds[2], contentHeight-Util.lineHeight);
         int[][] colourArrList = new int[][]{{16711680, 16777215}, {16580583, 6036810}};
         TextItem itemText = new TextItem(colourArrList);
         ImageItem itemImg = new ImageItem();
         MessageList messageList = new MessageList(this.icon);
         // shopItemIds must be non-null here, since its length sizes the index array.
         currentList.indexes = new int[CreaturePanel.shopItemIds.length];
         String title = "C\u1eeda h\u00e0ng K\u1ef9 n\u0103ng ti\u1ec7n \u00edch";
         short[] ids = shopItemIds;
         if (shopItemIds == null) {
            System.out.println(new StringBuffer().append(title).append(" is null!").toString());
         } else {
            System.out.println(new StringBuffer().append(title).append("={").toString());

            // Logs the ids as a comma-separated list with no comma after the last id.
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
         // row that indexOfEquipType returns for each id.
         for(int i = 0; i < CreaturePanel.shopItemIds.length; ++i) {
            itemImg.addImage(Skill.skillIcons[GameData.indexOfEquipType(CreaturePanel.shopItemIds[i])]);
            itemText.addText(Skill.skillNames[GameData.indexOfEquipType(CreaturePanel.shopItemIds[i])]);
            messageList.addMessage(String.valueOf(Skill.skillCooldowns[GameData.indexOfEquipType(CreaturePanel.shopItemIds[i])]));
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
         // The value column takes the right quarter of the panel. With a width of 240 it starts
         // 180 px in and is 60 px wide. The name column starts 35 px in and is half as wide.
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
         if (tabIndex == 0) {
            if (GameData.items == null) {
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
               // Items resolve rows through indexOfItem, while the equipment tab below uses
               // indexOfItemName against the EquipData tables.
               itemImg.addImage(GameData.icons[GameData.indexOfItem(shopItemIds[i])]);
               itemText.addText(GameData.items[GameData.indexOfItem(shopItemIds[i])]);
               messageList.addMessage(String.valueOf(GameData.costs[GameData.indexOfItem(shopItemIds[i])]));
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
         } else if (tabIndex == 1) {
            if (EquipData.names == null) {
               EquipData.loadData();
            }

            if (EquipData.icons == null) {
               EquipData.loadIcons();
            }

            this.equipShopWidget = new ItemGroup(bounds[0],bounds[1]+bounds[3]+Util.lineHeight+2,bounds[2], contentHeight-Util.lineHeight);
            colourArrList = new int[][]{{16580583, 6036810}, {16580583, 5247562}};
            itemText = new TextItem(colourArrList);
            itemImg = new ImageItem();
            messageList = new MessageList(this.icon);
            this.equipShopWidget.indexes = new int[shopItemIds.length];

            for(int i = 0; i < shopItemIds.length; ++i) {
               itemImg.addImage(EquipData.icons[GameData.indexOfItemName(shopItemIds[i])]);
               itemText.addText(EquipData.names[GameData.indexOfItemName(shopItemIds[i])]);
               messageList.addMessage(String.valueOf(EquipData.prices[GameData.indexOfItemName(shopItemIds[i])]));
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

      this.initItemList();
      this.initSkillData();
      //宠物选择详细
      this.buildPetList();
      //选择或者商店购买Item
      this.buildItemLists();
      resetData();
      //构造菜单
      this.buildMenu();
      //加载宠物库数据
      this.loadPetData();
   }
}
