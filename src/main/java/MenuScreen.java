/*
 * Runs a game's title screen as a state machine keyed on one byte. Its states are loading (0), an
 * optional intro animation (6), a single-item main menu (1), and centred panel screens for help
 * (2), volume (3), about text (4), save selection (5), a download list (7) and an exit prompt (8).
 * startLoading puts the screen in state 0 and gives this object to a new LoadingTask; loadAssets
 * raises loadTarget in steps, and paint walks the visible progress up one point per frame until
 * loadDone is true and progress reaches 100. onKeyPressed reads and switches the same state byte
 * that paint uses to choose what to draw, and onPointerPressed turns taps on the panel footer into
 * left or right key codes. Many static fields in GameConfig, GameData, Config and Game are read
 * and written here, so this screen shares state with the rest of the game.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {
   /**
    * Current screen: 0 loading, 6 intro animation, 1 main menu, 2 help, 3 volume, 4 about, 5 save
    * list, 7 download list, 8 exit prompt. paint and onKeyPressed both branch on this value, so a
    * new state needs a branch in each.
    */
   private byte state;
   /**
    * Index into currentMenu; in state 1 it wraps at both ends, and paint and paintMenu also use it
    * to pick the icon frame.
    */
   private byte selectedIndex = 0;
   /**
    * Built once in the constructor. Selection is acted on by comparing these labels as text, not
    * by position.
    */
   private String[] menuItems;
   /**
    * Progress that loadAssets has reached (0, 20, 70, 90, 100). paint moves loadProgress toward it
    * one step per frame, so the bar trails the real work.
    */
   private byte loadTarget;
   /**
    * Displayed percentage, 0 to 100. It is used both for the bar width and the stage caption in
    * state 0.
    */
   private byte loadProgress;
   /**
    * Null when "/pic/start/start.av" is missing. When present it replaces backgroundImage as the
    * backdrop and makes loading end in state 6 instead of state 1.
    */
   private Sprite startAnim;
   /**
    * Drawn with its anchor point at the top-right corner of the configured screen. It is null when
    * its resource is missing.
    */
   private Sprite logoAnim;
   /**
    * Runner sprite for the loading bar. It is dropped when loading completes and by releaseAssets.
    */
   private Sprite loadingAnim;
   /**
    * Speaker sprite for the volume screen, created on first entry to state 3. Action 1 is shown
    * for a nonzero volume and action 0 for zero.
    */
   private Sprite volumeAnim;
   private Image backgroundImage;
   /**
    * Sheet of menu icons, each frame 20 px high and the full sheet width. When it is null the
    * selected label is drawn as text instead.
    */
   private Image menuIconSheet;
   /**
    * Two side-by-side halves: frame 0 is the left arrow and frame 1 the right arrow beside the
    * menu icon.
    */
   private Image navArrowImage;
   private String helpText;
   private String[] helpLines;
   private String[] introLines;
   /**
    * True only if at least one of the three save store names was listed while loading. Confirming
    * in state 5 does nothing while it is false.
    */
   private boolean hasSaves;
   /**
    * Slot numbers 1 to 3, one for each save store found. paint subtracts 1 from an entry to get
    * the row of the selected save.
    */
   private byte[] saveSlots;
   /**
    * One label per entry of saveSlots. The selected label is the argument passed to
    * MapScene.enterScene.
    */
   private String[] saveLabels;
   /**
    * Set to menuItems once loading finishes; its length bounds the wrap-around in state 1.
    */
   private String[] currentMenu;
   /**
    * Flips between 0 and 2 on every third frame.
    */
   private byte blinkPhase;
   /**
    * Set when a save is confirmed. While true, onKeyPressed ignores every key.
    */
   private boolean inputLocked;
   /**
    * Together with loadProgress reaching 100, this lets paint leave the loading state.
    */
   boolean loadDone = false;
   /**
    * Position in saveSlots and saveLabels, kept between 0 and saveLabels.length - 1 by the key
    * handler.
    */
   private byte saveIndex;
   /**
    * Vertical shift of the help text in pixels. It is zero or negative and changes by one
    * lineHeight per key press.
    */
   private short scrollOffset;
   /**
    * Titles for the download list, filled the first time state 7 is requested.
    */
   private String[] downloadItems;
   /**
    * Addresses read from the Tj1Url to Tj5Url application properties, in property order.
    */
   private String[] downloadUrls;
   /**
    * Selected row, as an absolute index into downloadItems.
    */
   private byte downloadIndex;
   private Image topBarImage;
   private Image statIcon;
   private Image footerImage;
   private Image digitSheet;
   private Image portraitImage;
   private Image selectArrowImage;
   private Image musicIcon;
   private Image closeArrowImage;
   private Sprite[] charAnims;
   /**
    * Tip box under the download list, built on the first paint of state 7 and kept after that.
    */
   private TextBox messageBox;
   /**
    * 3 on every twelfth frame and 0 otherwise. It nudges the arrows so they twitch briefly.
    */
   private int shakeOffset = 0;
   /**
    * Index of the first download row on screen. paint draws rows downloadScroll to downloadScroll
    * + rows - 1.
    */
   private byte downloadScroll;
   /**
    * Number of download rows that fit in 188 px, recomputed on each paint of state 7 and used by
    * the key handler to scroll.
    */
   private int visibleRows;

   /**
    * Builds the menu labels. A non-empty Config.hint is inserted just before "Thoát". In the music
    * layout it lands at index 5; otherwise an extra item comes first and the hint is at 6.
    */
   public MenuScreen() {
      // With music allowed there are six base items, so a hint makes seven and the last item
      // "Thoát" moves to index 6.
      if (GameConfig.musicAllowed) {
         String[] musicOptions = new String[]{"Âm nhạc", "Quay lại"};
         if (Config.hint != null && !Config.hint.equals("")) {
            this.menuItems = new String[]{"Chơi mới", "Chơi tiếp", "Thiết lập", "Trợ giúp", "Giới thiệu", Config.hint, "Thoát"};
         } else {
            this.menuItems = new String[]{"Chơi mới", "Chơi tiếp", "Thiết lập", "Trợ giúp", "Giới thiệu", "Thoát"};
         }
      } else {
         // Without music, "Thưởng thức tự chương" takes index 5, so the hint (if any) is at 6 and
         // "Thoát" at 7.
         String[] backOption = new String[]{"Quay lại"};
         if (Config.hint != null && !Config.hint.equals("")) {
            this.menuItems = new String[]{"Chơi mới", "Chơi tiếp", "Thiết lập", "Trợ giúp", "Giới thiệu", "Thưởng thức tự chương", Config.hint, "Thoát"};
         } else {
            this.menuItems = new String[]{"Chơi mới", "Chơi tiếp", "Thiết lập", "Trợ giúp", "Giới thiệu", "Thưởng thức tự chương", "Thoát"};
         }
      }
   }

   /**
    * Resets to the loading state so paint shows the progress caption before the LoadingTask has
    * done any work.
    */
   public final void startLoading() {
      this.state = 0;
      new LoadingTask(this);
   }

   /**
    * Drops the references to the large menu graphics and the runner sprite. The footer, digit,
    * portrait and arrow images stay loaded.
    */
   private void releaseAssets() {
      this.loadingAnim = null;
      this.startAnim = null;
      this.backgroundImage = null;
      this.menuIconSheet = null;
      this.navArrowImage = null;
   }

   /**
    * Loads the sprites, images, game tables, help text and save list the menu needs. It raises
    * loadTarget as each stage ends. A missing sprite resource leaves its field null, and paint
    * then falls back to plainer drawing.
    */
   public final void loadAssets() {
      if (this.loadingAnim == null) {
         this.loadingAnim = new Sprite();
         this.loadingAnim.load("/av/long1.av");
      }

      this.loadTarget = 0;
      // First milestone: the caption switches from map data to item data once the bar passes 20.
      this.loadTarget = 20;
      // This stream only tests that the resource exists, apart from Sprite.load. A missing file
      // sets startAnim back to null below, and an existing one has its stream closed.
      InputStream startStream = Main.instance.getClass().getResourceAsStream("/pic/start/start.av");
      if (this.startAnim == null) {
         this.startAnim = new Sprite();
         this.startAnim.load("/pic/start/start.av", 1);
      }

      if (startStream == null) {
         this.startAnim = null;
      } else {
         Util.closeStream(startStream);
      }

      InputStream logoStream = Main.instance.getClass().getResourceAsStream("/pic/start/logo.av");
      if (this.logoAnim == null) {
         this.logoAnim = new Sprite();
         this.logoAnim.load("/pic/start/logo.av", 1);
      }

      if (logoStream == null) {
         this.logoAnim = null;
      } else {
         Util.closeStream(logoStream);
      }

      // These three are reloaded on every call because releaseAssets clears them. The images below
      // are loaded only while still null.
      this.backgroundImage = ImageLoader.loadImage("/pic/menuBack.jpg");
      this.menuIconSheet = ImageLoader.loadImage("/pic/hk2.gf");
      this.navArrowImage = ImageLoader.loadImage("/pic/D04.gf");
      if (this.topBarImage == null) {
         this.topBarImage = ImageLoader.loadImage("/pic/topbj.gf");
      }
      if (this.footerImage == null) {
         this.footerImage = ImageLoader.loadImage("/pic/D23.gf");
      }
      if (this.digitSheet == null) {
         // The extra argument 2 is passed on to ImageLoader, as it is for the arrow image below.
         this.digitSheet = ImageLoader.loadImage("/pic/number01.gf", 2);
      }
      if (this.portraitImage == null) {
         this.portraitImage = ImageLoader.loadImage("/pic/D09.gf");
      }
      if (this.selectArrowImage == null) {
         this.selectArrowImage = ImageLoader.loadImage("/pic/arrow.gf", 2);
      }
      if (this.musicIcon == null) {
         this.musicIcon = ImageLoader.loadImage("/pic/musicIcon.gf");
      }
      if (this.statIcon == null) {
         this.statIcon = ImageLoader.loadImage("/pic/D08.gf");
      }
      if (this.closeArrowImage == null) {
         this.closeArrowImage = ImageLoader.loadImage("/pic/D11.gf");
      }
      this.loadTarget = 70;
      // Equipment, skill and item data load only when a model name is set. The item table and its
      // icons are read once, while GameData.itemTable is still null.
      if (GameConfig.modelName != null) {
         EquipData.load();
         if (EquipData.equipIcons == null) {
            EquipData.init();
         }

         Skill.loadData();
         Skill.loadIcons();
         if (GameData.itemTable == null) {
            GameData.loadItemTable();
            GameData.loadIcons();
         }
      }

      // The help text is the part of "/bin/about.bin" between the markers "help:" and "helpEnd".
      // It is split on "\r\n" and wrapped at width 170, and the raw string is then released.
      this.helpText = Util.extractBetween(Util.readResource("/bin/about.bin"), "help:", "helpEnd");
      this.helpLines = Util.wrapText(this.helpText, "\r\n", 170);
      this.helpText = null;
      // The about screen shows Config.title, wrapped the same way as the help text.
      this.introLines = Util.wrapText(Config.title, "\r\n", 170);
      this.loadTarget = 90;
      // The save list is rebuilt from scratch from the record stores the device currently lists.
      this.hasSaves = false;
      String[] stores = RecordStore.listRecordStores();
      DebugLog.log(stores, "Lưu trữ");

      // Each listed store name is matched against the three save names. For example, a listing
      // that holds the second save name and then the first gives saveSlots {2, 1} before
      // compacting.
      for(int i = 0; stores != null && i < stores.length; ++i) {
         if (stores[i].equals(GameData.saveSlot1Name)) {
            this.hasSaves = true;
            this.saveSlots = Util.appendByte(this.saveSlots, (byte)1);
         } else if (stores[i].equals(GameData.saveSlot2Name)) {
            this.hasSaves = true;
            this.saveSlots = Util.appendByte(this.saveSlots, (byte)2);
         } else if (stores[i].equals(GameData.saveSlot3Name)) {
            this.hasSaves = true;
            this.saveSlots = Util.appendByte(this.saveSlots, (byte)3);
         }
      }

      // Labels are only built when at least one save store was found, so saveLabels stays null
      // with no saves.
      if (this.saveSlots != null) {
         this.saveSlots = Painter.compact(this.saveSlots);

         for(int i = 0; i < this.saveSlots.length; ++i) {
            if (this.saveSlots[i] == 1) {
               this.saveLabels = Util.appendString(this.saveLabels, "Tiến độ 1");
            } else if (this.saveSlots[i] == 2) {
               this.saveLabels = Util.appendString(this.saveLabels, "Tiến độ 3");
            } else if (this.saveSlots[i] == 3) {
               this.saveLabels = Util.appendString(this.saveLabels, "Tiến độ 2");
            }
         }
      }

      // From here on, selection wrap-around uses the full menu.
      this.currentMenu = this.menuItems;
      // On every model except the five named, the painter cache is cleared once loading ends.
      if (!GameConfig.modelName.equals("N73") && !GameConfig.modelName.equals("N7610") && !GameConfig.modelName.equals("N5800") && !GameConfig.modelName.equals("E62") && !GameConfig.modelName.equals("W958C")) {
         Painter.clearCache();
      }

      this.loadTarget = 100;
   }

   /**
    * Draws one frame for the current state. In state 0 it also advances the displayed progress
    * and, once loading is done, chooses the next state and starts the title music.
    */
   public final void paint(Graphics g) {
      // On every third frame blinkPhase flips, so frames 0, 3 and 6 alternate it 0, 2, 0.
      if (Game.game.frameCount % 3 == 0) {
         if (this.blinkPhase == 0) {
            this.blinkPhase = 2;
         } else {
            this.blinkPhase = 0;
         }
      }

      MenuScreen screen = this;
      // The whole canvas is cleared to black, then the clip is narrowed to GameConfig.screenSize,
      // so anything drawn after this is limited to the configured area.
      g.setColor(0);
      g.setClip(0, 0, Game.game.screenWidth, Game.game.screenHeight);
      g.fillRect(0, 0, Game.game.screenWidth, Game.game.screenHeight);
      g.setClip(0, 0, GameConfig.screenSize[0], GameConfig.screenSize[1]);
      if (Game.game.frameCount % 12 == 0) {
         screen.shakeOffset = 3;
      } else {
         screen.shakeOffset = 0;
      }

      if (screen.state == 0) {
         // Models other than D608 that are at least 176 px wide get the animated runner. The rest
         // get a thin two-colour bar 20 px in from each side.
         if (!GameConfig.modelName.equals("D608") && GameConfig.screenSize[0] >= 176) {
            if (screen.loadingAnim != null) {
               // The runner's x goes from 15 to width - 15 as progress goes 0 to 100. At width 240
               // and progress 50: 15 + 210 * 50 / 100 = 120.
               screen.loadingAnim.posX = (short)(15 + (GameConfig.screenSize[0] - 30) * screen.loadProgress / 100);
               screen.loadingAnim.posY = (short)(GameConfig.screenSize[1] - 15);
               screen.loadingAnim.setAction(3);
               screen.loadingAnim.draw(g);
               if (Game.game.frameCount % 2 == 0) {
                  screen.loadingAnim.update(true);
               }
            }

            // The caption stage follows the bar: under 20 map data, under 40 item data, under 70
            // character data, under 100 interface. Anchor 33 is bottom and horizontal centre.
            g.setColor(16765232);
            if (screen.loadProgress < 20) {
               g.drawString("Tải số liệu địa đồ...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            } else if (screen.loadProgress < 40) {
               g.drawString("Tải số liệu vật chất...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            } else if (screen.loadProgress < 70) {
               g.drawString("Tải số liệu nhân vật...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            } else if (screen.loadProgress < 100) {
               g.drawString("Tải giao diện...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            }
         } else {
            g.setColor(16765232);
            if (screen.loadProgress < 20) {
               g.drawString("Tải số liệu địa đồ...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            } else if (screen.loadProgress < 40) {
               g.drawString("Tải số liệu vật chất...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            } else if (screen.loadProgress < 70) {
               g.drawString("Tải số liệu nhân vật...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            } else if (screen.loadProgress < 100) {
               g.drawString("Tải giao diện...", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 33);
            }

            g.setColor(16711680);
            // The full track is drawn first, then the filled part over it. At width 176 and
            // progress 50 the fill is 136 * 50 / 100 = 68 px.
            g.fillRect(20, GameConfig.screenSize[1] - 10, GameConfig.screenSize[0] - 40, 1);
            g.setColor(16249886);
            g.fillRect(20, GameConfig.screenSize[1] - 10, (GameConfig.screenSize[0] - 40) * screen.loadProgress / 100, 1);
         }

         // The displayed value climbs one point per frame while it is below the target. If the
         // target is lower, it snaps down to it.
         if (screen.loadProgress < screen.loadTarget) {
            ++screen.loadProgress;
         } else {
            screen.loadProgress = screen.loadTarget;
         }

         // Leaving the loading state needs both loadDone and a full bar, so it takes at least 100
         // frames from a zero start even if loading is faster.
         if (screen.loadDone && screen.loadProgress >= 100) {
            if (GameData.tips != null) {
               // A random tip is picked with Painter.randomIndex over the whole tips array.
               GameData.tipIndex = (byte)Painter.randomIndex(0, GameData.tips.length);
            }

            // Both counters are reset so a later startLoading begins from an empty bar.
            screen.loadTarget = 0;
            screen.loadProgress = 0;
            screen.loadingAnim = null;
            if (!GameConfig.modelName.equals("N73") && !GameConfig.modelName.equals("N7610") && !GameConfig.modelName.equals("N5800") && !GameConfig.modelName.equals("E62") && !GameConfig.modelName.equals("W958C")) {
               Painter.clearCache();
            }

            // The intro plays only when the start sprite loaded; otherwise the menu comes up at
            // once.
            if (screen.startAnim != null) {
               screen.state = 6;
            } else {
               screen.state = 1;
            }

            // Title music loops (-1) at the saved volume, and only when music is switched on.
            if (GameConfig.musicPlaying && Settings.titlesMusic != null) {
               Main.playMusic(Settings.titlesMusic, -1, GameData.musicVolume);
            }
         }
      } else if (screen.state == 6) {
         if (screen.startAnim != null) {
            // Action 0 of the start sprite is the intro. Once its frame reaches frameCount(0) - 1,
            // the last frame, the menu takes over.
            Painter.drawSprite(g, screen.startAnim, GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 0);
            if (screen.startAnim.getFrame() >= screen.startAnim.frameCount(0) - 1) {
               screen.state = 1;
            }
         }
      } else if (screen.state == 1 || screen.state == 8) {
         // States 1 and 8 share the menu drawing. State 8 hides the side arrows and adds the
         // prompt.
         if (screen.startAnim != null) {
            // Action 1 of the start sprite serves as the menu backdrop in place of the static
            // background.
            Painter.drawSprite(g, screen.startAnim, GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 1);
         } else if (screen.backgroundImage != null) {
            g.drawImage(screen.backgroundImage, GameConfig.screenSize[0] >> 1, GameConfig.screenSize[1] >> 1, 3);
         }

         if (screen.logoAnim != null) {
            Painter.drawSprite(g, screen.logoAnim, GameConfig.screenSize[0], 0, 1);
         }

         Util.font.getHeight();
         short menuY;
         // Without the icon sheet, the selected label is drawn as text 22 px above the bottom
         // edge.
         if (screen.menuIconSheet == null) {
            short textY = (short)(GameConfig.screenSize[1] - 22);
            Util.drawText(g, screen.currentMenu[screen.selectedIndex], GameConfig.screenSize[0] / 2, textY + Util.lineHeight - 4, 16250611, 5667444, 33);
            menuY = (short)(textY + 7);
         } else {
            // The icon row sits 30 px above the bottom on screens taller than 320 and 25 px above
            // otherwise. Dopod_S1 moves it 5 px below the configured height.
            if (GameConfig.screenSize[1] > 320) {
               menuY = (short)(GameConfig.screenSize[1] - 30);
            } else {
               menuY = (short)(GameConfig.screenSize[1] - 25);
            }

            if (GameConfig.modelName.equals("Dopod_S1")) {
               menuY = (short)(GameConfig.screenSize[1] + 5);
            }

            System.out.println(new StringBuffer("menuY = ").append(menuY).toString());
            // With a hint item, index 5 is the hint and is drawn as text. Index 6 borrows frame 5,
            // so the sheet needs no frame for the hint.
            if (Config.hint != null && !Config.hint.equals("")) {
               if (screen.selectedIndex == 5) {
                  Util.drawText(g, Config.hint, GameConfig.screenSize[0] / 2, menuY - 10, 16250611, 5667444, 17);
               } else if (screen.selectedIndex == 6) {
                  Util.drawFrame(g, screen.menuIconSheet, screen.menuIconSheet.getWidth(), 20, screen.selectedIndex - 1, GameConfig.screenSize[0] / 2, menuY, 3);
               } else {
                  Util.drawFrame(g, screen.menuIconSheet, screen.menuIconSheet.getWidth(), 20, screen.selectedIndex, GameConfig.screenSize[0] / 2, menuY, 3);
               }
            } else {
               Util.drawFrame(g, screen.menuIconSheet, screen.menuIconSheet.getWidth(), 20, screen.selectedIndex, GameConfig.screenSize[0] / 2, menuY, 3);
            }
         }

         if (screen.navArrowImage != null && screen.state != 8) {
            // The arrows sit 20 px outside a 90 px gap around the centre. At width 240 they are at
            // x 55 and 185, or 52 and 188 on a twitch frame.
            Util.drawFrame(g, screen.navArrowImage, screen.navArrowImage.getWidth() / 2, screen.navArrowImage.getHeight(), 0, (GameConfig.screenSize[0] - 90) / 2 - 20 - screen.shakeOffset, menuY, 3);
            Util.drawFrame(g, screen.navArrowImage, screen.navArrowImage.getWidth() / 2, screen.navArrowImage.getHeight(), 1, (GameConfig.screenSize[0] + 90) / 2 + 20 + screen.shakeOffset, menuY, 3);
         }

         if (screen.state == 8) {
            // Button layout 3 serves the yes/no prompt here and in the save list; the text screens
            // use layout 2.
            ButtonManager.updateButtons(3);
            String prompt = "Bạn có muốn thoát và chơi những trò chơi khác không?";
            Util.wrapText("Bạn có muốn thoát và chơi những trò chơi khác không?", GameConfig.screenSize[0] - 30);
            Painter.drawOutlined(g, prompt, GameConfig.screenSize[0], GameConfig.screenSize[1]);
            // Soft buttons are painted only on the six named models.
            if (GameConfig.modelName.equals("E6") || GameConfig.modelName.equals("E680") || GameConfig.modelName.equals("W958C") || GameConfig.modelName.equals("S1") || GameConfig.modelName.equals("N95") || GameConfig.modelName.equals("N5800")) {
               ButtonManager.paint(g);
            }
         }
      } else if (screen.state == 7) {
         screen.paintMenu(g);
         // The download panel is the 176 x 208 box paintMenu centres, so these are its top-left
         // coordinates.
         int panelX = (GameConfig.screenSize[0] - 176) / 2;
         int listY = (GameConfig.screenSize[1] - 208) / 2;
         String tip = "Mẹo: download miễn phí (không bao gồm phí dịch vụ), một phần trong quá trình chơi có thể có phí, khi đó sẽ có lời nhắc đề nghị xác nhận!";
         // Rows that fit in 188 px. With lineHeight 14 this is 13.
         screen.visibleRows = 188 / Util.lineHeight;
         int rows = screen.visibleRows;
         // A scroll bar is drawn only when the titles outnumber the visible rows. Otherwise the
         // row count shrinks to the number of titles.
         if (screen.downloadItems != null) {
            if (screen.downloadItems.length <= screen.visibleRows) {
               rows = screen.downloadItems.length;
            } else {
               Painter.drawScrollBar(g, panelX + 176 - 5, listY + 10, (Util.lineHeight + 1) * screen.visibleRows, screen.downloadItems.length, screen.visibleRows, screen.downloadScroll);
            }
         }

         listY += 10;
         if (screen.downloadItems != null) {
            for(int row = 0; row < rows; ++row) {
               // Rows are offset by downloadScroll. The one whose absolute index equals
               // downloadIndex is drawn highlighted.
               if (row + screen.downloadScroll == screen.downloadIndex) {
                  Util.drawText(g, screen.downloadItems[row + screen.downloadScroll], GameConfig.screenSize[0] / 2, listY + (Util.lineHeight + 1) * row, 16711680, 16777215, 17);
               } else {
                  g.setColor(16777215);
                  g.drawString(screen.downloadItems[row + screen.downloadScroll], GameConfig.screenSize[0] / 2, listY + (Util.lineHeight + 1) * row, 17);
               }
            }
         }

         listY += rows * Util.lineHeight;
         // The tip box fills the space left under the list: 208 - rows * lineHeight - 25 px high,
         // with that height divided by lineHeight as its line count. With 5 rows at lineHeight 14
         // this gives 113 px and 8 lines. It is sized only once.
         if (screen.messageBox == null) {
            screen.messageBox = new TextBox();
            screen.messageBox.setTitle(tip, 166, 13695736);
            screen.messageBox.setBounds(panelX + 4, listY + 15, 166, 208 - rows * Util.lineHeight - 25, (208 - rows * Util.lineHeight - 25) / Util.lineHeight);
         }

         screen.messageBox.paintDialog(g, screen.messageBox, 1, true, false);
      } else if (screen.state == 2) {
         screen.paintMenu(g);
         // The difference between the screen size and the 176 x 208 panel, halved below, gives the
         // panel's top-left corner.
         int offsetX = GameConfig.screenSize[0] - 176;
         int offsetY = GameConfig.screenSize[1] - 208;
         ButtonManager.updateButtons(2);
         g.setColor(16777215);
         int fontHeight = Util.font.getHeight();

         for(int line = 0; screen.helpLines != null && line < screen.helpLines.length; ++line) {
            // Help lines start 3 px right and 5 px down from the panel corner, one font height
            // apart, moved up by scrollOffset as the user scrolls.
            g.drawString(screen.helpLines[line], offsetX / 2 + 3, offsetY / 2 + 5 + fontHeight * line + screen.scrollOffset, 20);
         }
      } else if (screen.state == 4) {
         screen.paintMenu(g);
         int offsetX = GameConfig.screenSize[0] - 176;
         int offsetY = GameConfig.screenSize[1] - 208;
         ButtonManager.updateButtons(2);
         g.setColor(16777215);
         int fontHeight = Util.font.getHeight();

         for(int line = 0; screen.introLines != null && line < screen.introLines.length; ++line) {
            // The about text uses the same layout without scrolling.
            g.drawString(screen.introLines[line], offsetX / 2 + 3, offsetY / 2 + 5 + fontHeight * line, 20);
         }
      } else if (screen.state == 3) {
         screen.paintMenu(g);
         ButtonManager.updateButtons(2);
         g.setColor(12961221);
         // Ten bars 12 px apart span 117 px, so this centres the row horizontally.
         int barX = (GameConfig.screenSize[0] - 90 - 27) / 2;
         int barY = GameConfig.screenSize[1] / 2;
         if (screen.musicIcon != null) {
            g.drawImage(screen.musicIcon, 50, barY - 20, 3);
         }

         // Volume goes in steps of 10 up to 100, so level is the number of lit bars, 0 to 10.
         int level = GameData.musicVolume / 10;
         if (screen.volumeAnim != null) {
            screen.volumeAnim.setPosition(GameConfig.screenSize[0] >> 1, (GameConfig.screenSize[1] >> 1) - 20);
            screen.volumeAnim.draw(g);
            if (Game.game.frameCount % 3 == 0) {
               screen.volumeAnim.update(true);
            }

            barY += 20;

            // With the speaker sprite, the bars are equal 9 x 5 cells 20 px below centre, and the
            // first level cells use the lit colours.
            for(int bar = 0; bar < 10; ++bar) {
               if (bar < level) {
                  g.setColor(16776412);
                  g.fillRect(barX + bar * 12, barY, 9, 5);
                  g.setColor(16773198);
                  g.fillRect(barX + 1 + bar * 12, barY + 1, 8, 4);
               } else {
                  g.setColor(15132390);
                  g.fillRect(barX + bar * 12, barY, 9, 5);
                  g.setColor(12961221);
                  g.fillRect(barX + 1 + bar * 12, barY + 1, 8, 4);
               }
            }
         } else {
            // Without the sprite the bars rise like a staircase: bar i starts 4 * i px higher and
            // is 4 * i px taller, so bar 9 is 41 px tall.
            for(int bar = 0; bar < 10; ++bar) {
               if (bar < level) {
                  g.setColor(16776412);
                  g.fillRect(barX + bar * 12, barY - (bar << 2), 9, 5 + (bar << 2));
                  g.setColor(16773198);
                  g.fillRect(barX + 1 + bar * 12, barY + 1 - (bar << 2), 8, 4 + (bar << 2));
               } else {
                  g.setColor(15132390);
                  g.fillRect(barX + bar * 12, barY - (bar << 2), 9, 5 + (bar << 2));
                  g.setColor(12961221);
                  g.fillRect(barX + 1 + bar * 12, barY + 1 - (bar << 2), 8, 4 + (bar << 2));
               }
            }
         }

         // The numeric volume shows only while music is on and at least one bar is lit. Otherwise
         // the word "Đóng" is shown.
         if (GameConfig.musicPlaying && level != 0) {
            Util.drawNumber(g, GameData.musicVolume, GameConfig.screenSize[0] / 2, barY + 5 + 4 + Util.lineHeight / 2, screen.digitSheet, 6, 7, 3);
         } else {
            g.setColor(16777215);
            g.drawString("Đóng", GameConfig.screenSize[0] / 2, barY + 5 + 4, 17);
         }

         if (screen.closeArrowImage != null) {
            // Both close arrows are placed the width of "Giai Giai" from the centre and step 3 px
            // inward on twitch frames.
            Util.drawFrame(g, screen.closeArrowImage, screen.closeArrowImage.getWidth() / 2, screen.closeArrowImage.getHeight(), 1, GameConfig.screenSize[0] / 2 - screen.shakeOffset + Util.font.stringWidth("Giai Giai"), barY + 5 + 4 + Util.lineHeight / 2, 3);
            Util.drawFrame(g, screen.closeArrowImage, screen.closeArrowImage.getWidth() / 2, screen.closeArrowImage.getHeight(), 0, GameConfig.screenSize[0] / 2 + screen.shakeOffset - Util.font.stringWidth("Giai Giai"), barY + 5 + 4 + Util.lineHeight / 2, 3);
         }
      } else if (screen.state == 5) {
         screen.paintMenu(g);
         // Each save row is 104 px tall from the panel top. Row slot starts at panel top + slot *
         // 104.
         int panelX = GameConfig.screenSize[0] - 176 >> 1;
         ButtonManager.updateButtons(3);
         if (screen.saveLabels != null) {
            for(int slot = 0; slot < GameConfig.rmsCount; ++slot) {
               // y restarts at the panel top for every slot because it is advanced inside the row
               // drawing below.
               int y = GameConfig.screenSize[1] - 208 >> 1;
               g.setColor(16755968);
               // Until the slot-0 store has been read, every row shows "not saved" text.
               if (GameData.savePending) {
                  g.setColor(0);
                  if (GameData.slotUsed[slot] != 1) {
                     g.setColor(16777215);
                     g.drawString(new StringBuffer("Tiến độ").append(slot + 1).append(": không").toString(), GameConfig.screenSize[0] / 2, y + 52 + slot * 104 - Util.lineHeight / 2, 17);
                  } else {
                     if (screen.charAnims != null && screen.charAnims[slot] != null) {
                        screen.charAnims[slot].posX = (short)(panelX + 44);
                        screen.charAnims[slot].posY = (short)(y + 60 + slot * 104);
                        // Only the currently chosen save plays action 0; the others show action 4.
                        // With saveSlots {1, 3} and saveIndex 1, row 2 is the lively one.
                        if (slot == screen.saveSlots[screen.saveIndex] - 1) {
                           screen.charAnims[slot].setAction(0);
                        } else {
                           screen.charAnims[slot].setAction(4);
                        }

                        screen.charAnims[slot].draw(g);
                        screen.charAnims[slot].update(true);
                     }

                     y += 40;
                     // After y += 40, the term y + 5 - 40 puts the name 5 px below the row top,
                     // right-aligned 10 px inside the panel.
                     Util.drawText(g, GameData.slotNames[slot], panelX + 176 - 10, y + 5 - 40 + slot * 104, 3532779, 146244, 24);
                     y += 20;
                     if (screen.portraitImage != null) {
                        // The portrait sheet holds two images stacked. slotHeroIds 1 takes the top
                        // half and 2 the bottom, starting at height / 2.
                        g.drawRegion(screen.portraitImage, 0, screen.portraitImage.getHeight() / 2 * (GameData.slotHeroIds[slot] - 1), screen.portraitImage.getWidth(), screen.portraitImage.getHeight() / 2, 0, panelX + 88, y + slot * 104, 3);
                     } else {
                        String name = "";
                        if (GameData.slotHeroIds[slot] == 1) {
                           name = "Qin";
                        } else if (GameData.slotHeroIds[slot] == 2) {
                           name = "Julie";
                        }

                        Util.drawText(g, name, panelX + 88, y - Util.lineHeight / 2 + slot * 104, 16776937, 257041742, 24);
                     }

                     // Leader level is drawn with the 6 x 7 digit cells, followed by the stat
                     // icon.
                     Util.drawNumber(g, GameData.slotLeaderLevels[slot], panelX + 113, y + slot * 104, screen.digitSheet, 6, 7, 3);
                     g.drawImage(screen.statIcon, panelX + 132, y + slot * 104, 3);
                     y += 20;
                     // The timestamp line is built from 6 x 7 cells of the digit sheet. The year
                     // is left-aligned, and the month, day, hour and minute are right-aligned to
                     // fixed offsets, with separator cells taken from x 60 and x 78 of the sheet.
                     Util.drawNumber(g, GameData.slotYears[slot], panelX + 44, y + slot * 104, screen.digitSheet, 6, 7, 20);
                     g.drawRegion(screen.digitSheet, 60, 0, 6, 7, 0, panelX + 44 + 24 + 1, y + slot * 104, 20);
                     g.drawRegion(screen.digitSheet, 60, 0, 6, 7, 0, panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1, y + slot * 104, 17);
                     Util.drawNumber(g, GameData.slotMonths[slot], panelX + 44 + 24 + 6 + 2 + 12, y + slot * 104, screen.digitSheet, 6, 7, 24);
                     Util.drawNumber(g, GameData.slotDays[slot], panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1 + 3 + 1 + 12, y + slot * 104, screen.digitSheet, 6, 7, 24);
                     // Values below 10 get the sheet's first cell drawn in front, so each field
                     // keeps two cells of width.
                     if (GameData.slotMonths[slot] < 10) {
                        g.drawRegion(screen.digitSheet, 0, 0, 6, 7, 0, panelX + 44 + 24 + 6 + 2, y + slot * 104, 20);
                     }

                     if (GameData.slotDays[slot] < 10) {
                        g.drawRegion(screen.digitSheet, 0, 0, 6, 7, 0, panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1 + 3 + 1, y + slot * 104, 20);
                     }

                     Util.drawNumber(g, GameData.slotHours[slot], panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1 + 3 + 1 + 12 + 10 + 12, y + slot * 104, screen.digitSheet, 6, 7, 24);
                     if (GameData.slotHours[slot] < 10) {
                        g.drawRegion(screen.digitSheet, 0, 0, 6, 7, 0, panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1 + 3 + 1 + 12 + 10, y + slot * 104, 20);
                     }

                     g.drawRegion(screen.digitSheet, 78, 0, 6, 7, 0, panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1 + 3 + 1 + 12 + 10 + 12, y + slot * 104, 20);
                     Util.drawNumber(g, GameData.slotMinutes[slot], panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1 + 3 + 1 + 12 + 10 + 12 + 6 + 12, y + slot * 104, screen.digitSheet, 6, 7, 24);
                     if (GameData.slotMinutes[slot] < 10) {
                        g.drawRegion(screen.digitSheet, 0, 0, 6, 7, 0, panelX + 44 + 24 + 6 + 2 + 12 + 3 + 1 + 3 + 1 + 12 + 10 + 12 + 6, y + slot * 104, 20);
                     }
                  }
               } else {
                  g.setColor(16777215);
                  g.drawString(new StringBuffer("Tiến độ").append(slot + 1).append(": không").toString(), GameConfig.screenSize[0] / 2, y + 52 + slot * 104 - Util.lineHeight / 2, 17);
               }
            }

            // arrowY repeats the panel top because y above was reused per row.
            int arrowY = GameConfig.screenSize[1] - 208 >> 1;
            if (screen.selectArrowImage != null) {
               // The arrow is centered on the selected save's row, 52 + (store - 1) * 104 below
               // the panel top.
               g.drawRegion(screen.selectArrowImage, 0, 0, 15, 15, 0, panelX + 10 + screen.shakeOffset, arrowY + 52 + (screen.saveSlots[screen.saveIndex] - 1) * 104, 3);
            }
         } else {
            // With no save labels the panel shows only a centred "no saves" message.
            g.setColor(16777215);
            g.drawString("Không có lưu trữ", GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2 - Util.lineHeight / 2, 17);
         }
      }

   }

   /**
    * Applies the same state changes as onKeyPressed directly to this object's fields, without the
    * RefUrl lookup.
    */
   private void handleKey(int keyCode) {
      if (!this.inputLocked) {
         if (this.state == 6) {
            if (keyCode == 8) {
               this.state = 1;
            }
         } else if (this.state == 1) {
            if (keyCode != 8 && keyCode != KeyMap.keyCodeLeft) {
               if (keyCode == 2) {
                  if (this.selectedIndex > 0) {
                     --this.selectedIndex;
                  } else {
                     this.selectedIndex = (byte)(this.currentMenu.length - 1);
                  }

                  return;
               }

               if (keyCode == 5) {
                  if (this.selectedIndex < this.currentMenu.length - 1) {
                     ++this.selectedIndex;
                  } else {
                     this.selectedIndex = 0;
                  }

                  return;
               }
            } else {
               if (this.menuItems[this.selectedIndex].equals("Chơi mới")) {
                  GameData.saveVersion = 1;
                  Main.instance.initScreens();
                  this.inputLocked = false;
                  this.releaseAssets();
                  return;
               }

               if (this.menuItems[this.selectedIndex].equals("Chơi tiếp")) {
                  this.state = 5;
                  String[] stores = RecordStore.listRecordStores();

                  for(int i = 0; stores != null && i < stores.length; ++i) {
                     if (stores[i].equals(GameData.saveSlot0Name)) {
                        GameData.savePending = true;
                        GameData.loadSettings();
                     }
                  }

                  if (GameData.savePending) {
                     this.charAnims = new Sprite[GameData.slotHeroIds.length];

                     for(int i = 0; i < this.charAnims.length; ++i) {
                        this.charAnims[i] = new Sprite();
                        this.charAnims[i].load(new StringBuffer("/av/chr").append(GameData.slotHeroIds[i]).append(".av").toString());
                     }
                  }

                  return;
               }

               if (this.menuItems[this.selectedIndex].equals("Thiết lập")) {
                  this.state = 3;
                  if (this.volumeAnim == null) {
                     this.volumeAnim = new Sprite();
                     this.volumeAnim.load("/pic/D41.av");
                     if (GameData.musicVolume > 0) {
                        this.volumeAnim.setAction(1);
                     } else {
                        this.volumeAnim.setAction(0);
                     }
                  }

                  if (Main.instance.getClass().getResourceAsStream("/pic/D41.av") == null) {
                     this.volumeAnim = null;
                  }

                  return;
               }

               if (this.menuItems[this.selectedIndex].equals("Trợ giúp")) {
                  this.state = 2;
                  return;
               }

               if (this.menuItems[this.selectedIndex].equals("Giới thiệu")) {
                  this.state = 4;
                  return;
               }

               if (this.menuItems[this.selectedIndex].equals("Thoát")) {
                  try {
                     Main.instance.destroyApp(true);
                  } catch (MIDletStateChangeException e) {
                     e.printStackTrace();
                  }

                  return;
               }

               if (this.menuItems[this.selectedIndex].equals(Config.hint)) {
                  this.state = 8;
                  return;
               }

               if (this.menuItems[this.selectedIndex].equals("QQ mạng xã hội") || this.menuItems[this.selectedIndex].equals("Điểm chất lượng") || !this.currentMenu[this.selectedIndex].equals("Đề cử")) {
                  return;
               }

               if (this.downloadItems == null) {
                  this.downloadItems = null;

                  for(int i = 0; i < 5; ++i) {
                     String url;
                     if ((url = Main.instance.getAppProperty(new StringBuffer("Tj").append(i + 1).append("Url").toString())) != null) {
                        // counts '&' and, on the third one, holds its index; the two characters before it pick the title
                        int ampMark = 0;
                        int charIndex = 0;

                        while (charIndex < url.length()) {
                           if (url.substring(charIndex, charIndex + 1).equals("&") && ++ampMark == 3) {
                              ampMark = charIndex;
                              break;
                           }

                           ++charIndex;
                        }

                        if (url.substring(ampMark - 2, ampMark).equals("43")) {
                           this.downloadItems = Util.appendString(this.downloadItems, "Download {Linh Thú Chi Vương}");
                        } else if (url.substring(ampMark - 2, ampMark).equals("48")) {
                           this.downloadItems = Util.appendString(this.downloadItems, "Download {Hiên Viên Thiên Không Lục}");
                        } else if (url.substring(ampMark - 2, ampMark).equals("05")) {
                           this.downloadItems = Util.appendString(this.downloadItems, "Download {Đấu Phá Thương Khung}");
                        } else if (url.substring(ampMark - 2, ampMark).equals("03")) {
                           this.downloadItems = Util.appendString(this.downloadItems, "Download {Thần Mã Giang Hồ}");
                        } else if (url.substring(ampMark - 2, ampMark).equals("31")) {
                           this.downloadItems = Util.appendString(this.downloadItems, "Download {Sủng Vật Thiên Hạ 2}");
                        }

                        this.downloadUrls = Util.appendString(this.downloadUrls, url);
                     }
                  }
               }

               this.state = 7;
               return;
            }
         } else if (this.state == 2) {
            if (keyCode == KeyMap.keyCodeRight) {
               this.state = 1;
               return;
            }

            if (keyCode == 1) {
               if (this.scrollOffset < 0) {
                  this.scrollOffset = (short)(this.scrollOffset + Util.lineHeight);
               }
               return;
            }

            // In this variant the scroll limit is measured from the top of the screen, without the
            // panel offset.
            if (keyCode == 6 && Util.lineHeight + 5 + Util.lineHeight * this.helpLines.length + this.scrollOffset > Game.game.getHeight() - 3) {
               this.scrollOffset = (short)(this.scrollOffset - Util.lineHeight);
               return;
            }
         } else if (this.state == 4) {
            if (keyCode == KeyMap.keyCodeRight) {
               this.state = 1;
               return;
            }
         } else if (this.state == 3) {
            if (keyCode == KeyMap.keyCodeRight) {
               this.state = 1;
            }

            if (keyCode == 5) {
               if (!GameConfig.musicPlaying) {
                  GameConfig.musicPlaying = true;
               }

               if (GameData.musicVolume < 100) {
                  GameData.musicVolume += 10;
               }

               if (GameData.musicVolume >= 100) {
                  GameData.musicVolume = 100;
               }

               if (this.volumeAnim != null) {
                  this.volumeAnim.setAction(1);
               }

               if (Main.messageBox != null) {
                  Main.messageBox.setProgress(GameData.musicVolume);
               } else {
                  Main.playMusic(Settings.titlesMusic, -1, GameData.musicVolume);
               }
            }

            if (keyCode == 2) {
               if (GameData.musicVolume > 0) {
                  GameData.musicVolume -= 10;
               }

               if (GameData.musicVolume <= 0) {
                  if (this.volumeAnim != null) {
                     this.volumeAnim.setAction(0);
                  }

                  GameData.musicVolume = 0;
               }

               if (Main.messageBox != null) {
                  Main.messageBox.setProgress(GameData.musicVolume);
               }
            }
         } else if (this.state == 5) {
            if (keyCode != 8 && keyCode != KeyMap.keyCodeLeft) {
               if (keyCode == KeyMap.keyCodeRight) {
                  this.state = 1;
                  return;
               }

               if (keyCode == 1) {
                  if (this.saveIndex > 0) {
                     --this.saveIndex;
                  }

                  return;
               }

               if (keyCode == 6 && this.saveLabels != null && this.saveIndex < this.saveLabels.length - 1) {
                  ++this.saveIndex;
                  return;
               }
            } else if (this.hasSaves) {
               Main.stopMusic();
               this.inputLocked = true;
               Game.stage = 4;
               if (Game.game.mapScene == null) {
                  Runtime.getRuntime().freeMemory();
                  Game.game.mapScene = new MapScene();
                  Runtime.getRuntime().freeMemory();
               }

               Game.game.mapScene.enterScene(this.saveLabels[this.saveIndex]);
               if (!GameConfig.modelName.equals("N73") && !GameConfig.modelName.equals("N7610") && !GameConfig.modelName.equals("N5800") && !GameConfig.modelName.equals("E62") && !GameConfig.modelName.equals("W958C")) {
                  this.releaseAssets();
                  return;
               }
            }
         } else if (this.state == 7) {
            if (keyCode == KeyMap.keyCodeRight) {
               this.downloadScroll = 0;
               this.downloadIndex = 0;
               this.state = 1;
               return;
            }

            if (keyCode == KeyMap.keyCodeLeft || keyCode == 8) {
               Main.instance.sleepAndRelease();
               Main.instance.screenManager.mapScene = null;

               try {
                  Main.instance.platformRequest(this.downloadUrls[this.downloadIndex]);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               try {
                  Main.instance.destroyApp(true);
               } catch (MIDletStateChangeException e) {
                  e.printStackTrace();
               }

               return;
            }

            if (keyCode == 1) {
               if (this.downloadScroll == this.downloadIndex && this.downloadScroll > 0) {
                  --this.downloadScroll;
               }

               if (this.downloadIndex > 0) {
                  --this.downloadIndex;
               }

               return;
            }

            if (keyCode == 6) {
               if (this.downloadIndex < this.downloadItems.length - 1) {
                  ++this.downloadIndex;
               }

               if (this.downloadScroll + this.visibleRows == this.downloadIndex) {
                  ++this.downloadScroll;
               }

               return;
            }
         } else if (this.state == 8) {
            if (keyCode == KeyMap.keyCodeRight) {
               this.state = 1;
               return;
            }

            if (keyCode == KeyMap.keyCodeLeft) {
               Main.instance.sleepAndRelease();
               Main.instance.screenManager.mapScene = null;

               try {
                  Main.instance.platformRequest(Config.status);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               try {
                  Main.instance.destroyApp(true);
                  return;
               } catch (MIDletStateChangeException e) {
                  e.printStackTrace();
               }
            }
         }
      }

   }

   /**
    * Handles a tap. Footer taps on any panel screen become key presses, and soft-button taps can
    * cancel the exit prompt or leave through Config.status.
    */
   public final void onPointerPressed(int x, int y) {
      int panelX = GameConfig.screenSize[0] - 176 >> 1;
      int panelY = GameConfig.screenSize[1] - 208 >> 1;
      // Panel screens treat a tap on the bottom-left corner area, 30 px above the panel bottom, as
      // the left key and the bottom-right area as the right key.
      if (this.state == 2 || this.state == 4 || this.state == 3 || this.state == 5 || this.state == 7) {
         if (!GameConfig.modelName.equals("E2") && !GameConfig.modelName.equals("V8")) {
            if (GameMenu.isInRect(x, y, panelX, panelY + 208 - 30)) {
               this.onKeyPressed(KeyMap.keyCodeLeft);
            } else if (GameMenu.isInRect(x, y, panelX + 176 - 30, panelY + 208 - 30)) {
               this.onKeyPressed(KeyMap.keyCodeRight);
            }
         } else if (GameMenu.isInRect(x, y, panelX, panelY + 208 - 30)) {
            this.onKeyPressed(KeyMap.keyCodeRight);
         } else if (GameMenu.isInRect(x, y, panelX + 176 - 30, panelY + 208 - 30)) {
            this.onKeyPressed(KeyMap.keyCodeLeft);
         }
      }

      Button button;
      // Soft buttons are checked even after a footer tap has been handled, so one tap can trigger
      // both.
      if ((button = ButtonManager.findButton(x, y)) != null) {
         // Button type 2 closes the exit prompt back to the menu. Type 1 acts only in state 8.
         if (button.type == 2) {
            if (this.state == 8) {
               this.state = 1;
            }

         } else if (button.type == 1 && this.state == 8) {
            // Before opening the address, the MIDlet is put to sleep and its map scene reference
            // cleared. Failures in either call are printed and the exit still runs.
            Main.instance.sleepAndRelease();
            Main.instance.screenManager.mapScene = null;

            try {
               Main.instance.platformRequest(Config.status);
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               Main.instance.destroyApp(true);
            } catch (MIDletStateChangeException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Draws the menu backdrop shared by the panel screens, then a centred 176 x 208 rounded panel
    * with the two footer icons in its bottom corners.
    */
   private void paintMenu(Graphics gfx) {
      if (this.startAnim != null) {
         Painter.drawSprite(gfx, this.startAnim, GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] / 2, 1);
      } else if (this.backgroundImage != null) {
         gfx.drawImage(this.backgroundImage, GameConfig.screenSize[0] >> 1, GameConfig.screenSize[1] >> 1, 3);
      }

      if (this.logoAnim != null) {
         Painter.drawSprite(gfx, this.logoAnim, GameConfig.screenSize[0], 0, 1);
      }

      if (this.menuIconSheet == null) {
         short textY = (short)(GameConfig.screenSize[1] - 22);
         // Text fallback when no icon sheet is loaded; anchor 17 is top and horizontal centre.
         Util.drawText(gfx, this.currentMenu[this.selectedIndex], GameConfig.screenSize[0] / 2, textY + Util.lineHeight - 4, 16250611, 5667444, 17);
      } else {
         short menuY;
         if (GameConfig.screenSize[1] > 320) {
            menuY = (short)(GameConfig.screenSize[1] - 30);
         } else {
            menuY = (short)(GameConfig.screenSize[1] - 25);
         }

         // Indices 3 to 6 are drawn as their text label. Indices 0 to 2 use icon frames 0 to 2,
         // and a higher index uses frame index - 4, so index 7 shows frame 3.
         if (this.selectedIndex != 3 && this.selectedIndex != 4 && this.selectedIndex != 5 && this.selectedIndex != 6) {
            if (this.selectedIndex < 3) {
               Util.drawFrame(gfx, this.menuIconSheet, this.menuIconSheet.getWidth(), 20, this.selectedIndex, GameConfig.screenSize[0] / 2, menuY, 3);
            } else {
               Util.drawFrame(gfx, this.menuIconSheet, this.menuIconSheet.getWidth(), 20, this.selectedIndex - 4, GameConfig.screenSize[0] / 2, menuY, 3);
            }
         } else {
            Util.drawText(gfx, this.currentMenu[this.selectedIndex], GameConfig.screenSize[0] / 2, menuY - 10, 16250611, 5667444, 17);
         }
      }

      // On a 240 x 320 screen these offsets are 64 and 112, so the panel's corner is at 32, 56.
      int offsetX = GameConfig.screenSize[0] - 176;
      int offsetY = GameConfig.screenSize[1] - 208;
      gfx.setColor(2237991);
      // The fill is 3 px larger than the 176 x 208 outline and starts 1 px up and left; the inner
      // fill is inset 2 px, so a thin border stays visible.
      gfx.fillRoundRect(offsetX / 2 - 1, offsetY / 2 - 1, 179, 211, 8, 8);
      gfx.setColor(16053217);
      gfx.drawRoundRect(offsetX / 2, offsetY / 2, 176, 208, 8, 8);
      gfx.setColor(6768205);
      gfx.fillRect(offsetX / 2 + 2, offsetY / 2 + 2, 173, 205);
      // Footer frame 0 is drawn at the bottom-left (anchor 36) and frame 1 at the bottom-right
      // (anchor 40). On E2 and V8 the frames swap sides.
      if (!GameConfig.modelName.equals("E2") && !GameConfig.modelName.equals("V8")) {
         Util.drawFrame(gfx, this.footerImage, this.footerImage.getWidth() / 2, this.footerImage.getHeight(), 0, offsetX / 2 + 4, offsetY / 2 + 208 - 4, 36);
         Util.drawFrame(gfx, this.footerImage, this.footerImage.getWidth() / 2, this.footerImage.getHeight(), 1, offsetX / 2 + 176 - 4, offsetY / 2 + 208 - 4, 40);
      } else {
         Util.drawFrame(gfx, this.footerImage, this.footerImage.getWidth() / 2, this.footerImage.getHeight(), 1, offsetX / 2 + 4, offsetY / 2 + 208 - 4, 36);
         Util.drawFrame(gfx, this.footerImage, this.footerImage.getWidth() / 2, this.footerImage.getHeight(), 0, offsetX / 2 + 176 - 4, offsetY / 2 + 208 - 4, 40);
      }

   }

   /**
    * Main key handler. It moves the selection, opens panel screens, changes volume, picks a save
    * to load, or opens an address and ends the MIDlet, depending on the state byte.
    */
   protected final void onKeyPressed(int key) {
      if (!this.inputLocked) {
         String refUrl;
         // In the download and exit states, a RefUrl application property, when present, replaces
         // Config.status before the key is handled, so the exit prompt opens that address.
         if ((this.state == 7 || this.state == 8) && (refUrl = ((MIDlet)Main.instance).getAppProperty("RefUrl")) != null) {
            Config.status = refUrl;
         }

         MenuScreen screen = this;
         if (!this.inputLocked) {
            // Key 8 skips the intro animation; other keys are ignored there.
            if (screen.state == 6) {
               if (key == 8) {
                  screen.state = 1;
               }

            } else if (screen.state == 1) {
               // Key 8 and the left key confirm the selection; keys 2 and 5 move it. With 7 items,
               // pressing 2 at index 0 goes to 6, and pressing 5 at index 6 goes back to 0.
               if (key != 8 && key != KeyMap.keyCodeLeft) {
                  if (key == 2) {
                     if (screen.selectedIndex > 0) {
                        --screen.selectedIndex;
                     } else {
                        screen.selectedIndex = (byte)(screen.currentMenu.length - 1);
                     }

                     return;
                  }

                  if (key == 5) {
                     if (screen.selectedIndex < screen.currentMenu.length - 1) {
                        ++screen.selectedIndex;
                     } else {
                        screen.selectedIndex = 0;
                     }

                     return;
                  }
               } else {
                  // A new game sets saveVersion to 1, asks Main to set up its screens, and frees
                  // the menu graphics.
                  if (screen.menuItems[screen.selectedIndex].equals("Chơi mới")) {
                     GameData.saveVersion = 1;
                     Main.instance.initScreens();
                     screen.inputLocked = false;
                     screen.releaseAssets();
                     return;
                  }

                  if (screen.menuItems[screen.selectedIndex].equals("Chơi tiếp")) {
                     // Opens the save list; loading one needs a later confirm in state 5.
                     screen.state = 5;
                     String[] stores = RecordStore.listRecordStores();

                     for(int i = 0; stores != null && i < stores.length; ++i) {
                        // GameData.savePending is set here and never cleared on this screen. Settings
                        // are loaded each time the slot 0 store is found.
                        if (stores[i].equals(GameData.saveSlot0Name)) {
                           GameData.savePending = true;
                           GameData.loadSettings();
                        }
                     }

                     if (GameData.savePending) {
                        // One animation per entry in GameData.slotHeroIds, loaded from
                        // "/av/chr<id>.av"; id 2 gives "/av/chr2.av".
                        screen.charAnims = new Sprite[GameData.slotHeroIds.length];

                        for(int i = 0; i < screen.charAnims.length; ++i) {
                           screen.charAnims[i] = new Sprite();
                           screen.charAnims[i].load(new StringBuffer("/av/chr").append(GameData.slotHeroIds[i]).append(".av").toString());
                        }
                     }

                     return;
                  }

                  if (screen.menuItems[screen.selectedIndex].equals("Thiết lập")) {
                     screen.state = 3;
                     if (screen.volumeAnim == null) {
                        screen.volumeAnim = new Sprite();
                        screen.volumeAnim.load("/pic/D41.av");
                        // The speaker sprite starts on action 1 if there is volume and action 0 if
                        // muted.
                        if (GameData.musicVolume > 0) {
                           screen.volumeAnim.setAction(1);
                        } else {
                           screen.volumeAnim.setAction(0);
                        }
                     }

                     // Same existence probe as in loadAssets: a missing file sets the sprite back
                     // to null so paint draws the staircase bars.
                     InputStream volumeStream = Main.instance.getClass().getResourceAsStream("/pic/D41.av");
                     if (volumeStream == null) {
                        screen.volumeAnim = null;
                     } else {
                        Util.closeStream(volumeStream);
                     }

                     return;
                  }

                  if (screen.menuItems[screen.selectedIndex].equals("Trợ giúp")) {
                     screen.state = 2;
                     return;
                  }

                  if (screen.menuItems[screen.selectedIndex].equals("Giới thiệu")) {
                     screen.state = 4;
                     return;
                  }

                  if (screen.menuItems[screen.selectedIndex].equals("Thoát")) {
                     try {
                        // Leaves the application; a MIDletStateChangeException is only printed.
                        Main.instance.destroyApp(true);
                     } catch (MIDletStateChangeException e) {
                        e.printStackTrace();
                     }

                     return;
                  }

                  // The hint item, matched by its text, opens the exit prompt.
                  if (screen.menuItems[screen.selectedIndex].equals(Config.hint)) {
                     screen.state = 8;
                     return;
                  }

                  // Any other label stops here. Only an item labelled "Đề cử" in currentMenu goes
                  // on to the download list.
                  if (screen.menuItems[screen.selectedIndex].equals("QQ mạng xã hội") || screen.menuItems[screen.selectedIndex].equals("Điểm chất lượng") || !screen.currentMenu[screen.selectedIndex].equals("Đề cử")) {
                     return;
                  }

                  // The list is built once: each of the properties Tj1Url to Tj5Url that exists
                  // adds its address, plus a title when its code matches.
                  if (screen.downloadItems == null) {
                     screen.downloadItems = null;

                     for(int i = 0; i < 5; ++i) {
                        String url;
                        if ((url = Main.instance.getAppProperty(new StringBuffer("Tj").append(i + 1).append("Url").toString())) != null) {
                           // counts '&' and, on the third one, holds its index; the two characters before it pick the title
                           int ampMark = 0;
                           int charIndex = 0;

                           while (charIndex < url.length()) {
                              if (url.substring(charIndex, charIndex + 1).equals("&") && ++ampMark == 3) {
                                 ampMark = charIndex;
                                 break;
                              }

                              ++charIndex;
                           }

                           // The title comes from the two characters before the third '&'. For
                           // "a&b&c43&d" the third '&' is at index 7, so substring(5, 7) is "43".
                           if (url.substring(ampMark - 2, ampMark).equals("43")) {
                              screen.downloadItems = Util.appendString(screen.downloadItems, "Download {Linh Thú Chi Vương}");
                           } else if (url.substring(ampMark - 2, ampMark).equals("48")) {
                              screen.downloadItems = Util.appendString(screen.downloadItems, "Download {Hiên Viên Thiên Không Lục}");
                           } else if (url.substring(ampMark - 2, ampMark).equals("05")) {
                              screen.downloadItems = Util.appendString(screen.downloadItems, "Download {Đấu Phá Thương Khung}");
                           } else if (url.substring(ampMark - 2, ampMark).equals("03")) {
                              screen.downloadItems = Util.appendString(screen.downloadItems, "Download {Thần Mã Giang Hồ}");
                           } else if (url.substring(ampMark - 2, ampMark).equals("31")) {
                              screen.downloadItems = Util.appendString(screen.downloadItems, "Download {Sủng Vật Thiên Hạ 2}");
                           }

                           screen.downloadUrls = Util.appendString(screen.downloadUrls, url);
                        }
                     }
                  }

                  screen.state = 7;
               }
            } else if (screen.state == 2) {
               if (key == KeyMap.keyCodeRight) {
                  screen.state = 1;
                  return;
               }

               if (key == 1) {
                  // Scrolling back stops once the offset returns to 0, so the first help line
                  // cannot move below its start.
                  if (screen.scrollOffset < 0) {
                     screen.scrollOffset = (short)(screen.scrollOffset + Util.lineHeight);
                  }

                  return;
               }

               // The help text scrolls up one line at a time only while its bottom edge, drawn from
               // the panel's top (height - 208) / 2, is still below screen height minus 3. With
               // lineHeight 14, 30 lines and height 320: 56 + 14 + 5 + 420 + offset > 317 holds
               // until offset reaches -182, after 13 presses.
               if (key == 6 && (GameConfig.screenSize[1] - 208) / 2 + Util.lineHeight + 5 + Util.lineHeight * screen.helpLines.length + screen.scrollOffset > Game.game.getHeight() - 3) {
                  screen.scrollOffset = (short)(screen.scrollOffset - Util.lineHeight);
               }
            } else if (screen.state == 4) {
               // The about screen only listens for the right key, which returns to the menu.
               if (key == KeyMap.keyCodeRight) {
                  screen.state = 1;
               }
            } else if (screen.state == 3) {
               if (key == KeyMap.keyCodeRight) {
                  screen.state = 1;
               }

               // Key 5 switches music on and raises volume by 10, capped at 100: 90 becomes 100,
               // and 100 stays 100. The new level goes to Main.messageBox if it exists; otherwise
               // the title music is restarted at that volume.
               if (key == 5) {
                  if (!GameConfig.musicPlaying) {
                     GameConfig.musicPlaying = true;
                  }

                  if (GameData.musicVolume < 100) {
                     GameData.musicVolume += 10;
                  }

                  if (GameData.musicVolume >= 100) {
                     GameData.musicVolume = 100;
                  }

                  if (screen.volumeAnim != null) {
                     screen.volumeAnim.setAction(1);
                  }

                  if (Main.messageBox != null) {
                     Main.messageBox.setProgress(GameData.musicVolume);
                  } else {
                     Main.playMusic(Settings.titlesMusic, -1, GameData.musicVolume);
                  }
               }

               // Key 2 lowers volume by 10 down to 0. At 0 the speaker shows action 0. Unlike
               // raising, this does not restart the music.
               if (key == 2) {
                  if (GameData.musicVolume > 0) {
                     GameData.musicVolume -= 10;
                  }

                  if (GameData.musicVolume <= 0) {
                     if (screen.volumeAnim != null) {
                        screen.volumeAnim.setAction(0);
                     }

                     GameData.musicVolume = 0;
                  }

                  if (Main.messageBox != null) {
                     Main.messageBox.setProgress(GameData.musicVolume);
                  }
               }
            } else if (screen.state == 5) {
               // In the save list, keys 1 and 6 move the selection within 0 to saveLabels.length -
               // 1, and the right key goes back to the menu.
               if (key != 8 && key != KeyMap.keyCodeLeft) {
                  if (key == KeyMap.keyCodeRight) {
                     screen.state = 1;
                     return;
                  }

                  if (key == 1) {
                     if (screen.saveIndex > 0) {
                        --screen.saveIndex;
                     }

                     return;
                  }

                  if (key == 6 && screen.saveLabels != null && screen.saveIndex < screen.saveLabels.length - 1) {
                     ++screen.saveIndex;
                     return;
                  }
               } else if (screen.hasSaves) {
                  // Confirming a save stops the music, locks further input, sets Game.stage to 4,
                  // builds a MapScene only if none exists, and enters it with the chosen label.
                  Main.stopMusic();
                  screen.inputLocked = true;
                  Game.stage = 4;
                  if (Game.game.mapScene == null) {
                     Runtime.getRuntime().freeMemory();
                     Game.game.mapScene = new MapScene();
                     Runtime.getRuntime().freeMemory();
                  }

                  Game.game.mapScene.enterScene(screen.saveLabels[screen.saveIndex]);
                  // The menu graphics are freed after entering the scene, except on the five named
                  // models, which keep them.
                  if (!GameConfig.modelName.equals("N73") && !GameConfig.modelName.equals("N7610") && !GameConfig.modelName.equals("N5800") && !GameConfig.modelName.equals("E62") && !GameConfig.modelName.equals("W958C")) {
                     screen.releaseAssets();
                     return;
                  }
               }
            } else if (screen.state == 7) {
               if (key == KeyMap.keyCodeRight) {
                  // Leaving the download list resets the scroll and selection, so it reopens at
                  // the top.
                  screen.downloadScroll = 0;
                  screen.downloadIndex = 0;
                  screen.state = 1;
                  return;
               }

               if (key == KeyMap.keyCodeLeft || key == 8) {
                  // Confirming a download puts the MIDlet to sleep, clears its map scene, asks the
                  // platform to open the selected address, then ends the application. Errors are
                  // printed and do not stop the exit.
                  Main.instance.sleepAndRelease();
                  Main.instance.screenManager.mapScene = null;

                  try {
                     Main.instance.platformRequest(screen.downloadUrls[screen.downloadIndex]);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     Main.instance.destroyApp(true);
                  } catch (MIDletStateChangeException e) {
                     e.printStackTrace();
                  }

                  return;
               }

               if (key == 1) {
                  // The view scrolls up along with the selection when the selection is on the top
                  // visible row. With scroll 2 and index 2, pressing up gives scroll 1 and index
                  // 1.
                  if (screen.downloadScroll == screen.downloadIndex && screen.downloadScroll > 0) {
                     --screen.downloadScroll;
                  }

                  if (screen.downloadIndex > 0) {
                     --screen.downloadIndex;
                  }

                  return;
               }

               if (key == 6) {
                  // The selection stops at the last title. The view scrolls down when the
                  // selection reaches the first row past the window: with 13 visible rows, going
                  // from index 12 to 13 sets scroll to 1.
                  if (screen.downloadIndex < screen.downloadItems.length - 1) {
                     ++screen.downloadIndex;
                  }

                  if (screen.downloadScroll + screen.visibleRows == screen.downloadIndex) {
                     ++screen.downloadScroll;
                  }

                  return;
               }
            } else if (screen.state == 8) {
               // In the exit prompt, the right key cancels back to the menu. The left key opens
               // Config.status (possibly replaced by RefUrl above) and then ends the application.
               if (key == KeyMap.keyCodeRight) {
                  screen.state = 1;
                  return;
               }

               if (key == KeyMap.keyCodeLeft) {
                  Main.instance.sleepAndRelease();
                  Main.instance.screenManager.mapScene = null;

                  try {
                     Main.instance.platformRequest(Config.status);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     Main.instance.destroyApp(true);
                     return;
                  } catch (MIDletStateChangeException e) {
                     e.printStackTrace();
                  }
               }
            }

         }
      }
   }
}
