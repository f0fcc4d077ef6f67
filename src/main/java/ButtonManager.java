/*
 * Keeps one shared, lazily created list of on-screen touch buttons, draws them each frame and maps
 * a touch point to the button under it. updateButtons decides which of the two arrow buttons
 * (types 1 and 2) are listed, paint draws every listed button, and findButton resolves a touch
 * against the stored bounds. All state is static, so every caller shares the same list, and mode 0
 * drops both the list and the arrow image. Images load on demand: a paint pass that finds an image
 * null only loads it and draws nothing for that button until the next pass.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonManager {
   /**
    * Null until addButton first creates it; every reader checks for null before use.
    */
   private static Vector buttons;
   /**
    * Set to each button's type as paint walks the list and read again only within the same pass.
    */
   private static byte currentType;
   private static Image arrowImage;
   private static Image bonusImage;

   /**
    * Mode 1 leaves only a type-1 arrow, mode 2 only type 2, mode 3 both; other values change
    * nothing. Buttons of other types, such as type 5, survive every mode but 0. The hasButton
    * checks stop a second arrow of the same type from being added.
    */
   public static void updateButtons(int mode) {
      if (mode == 0) {
         buttons = null;
         arrowImage = null;
      } else if (mode == 1) {
         removeButton((byte)2);
         if (!hasButton((byte)1)) {
            addLeftButton();
         }
      } else if (mode == 2) {
         removeButton((byte)1);
         if (!hasButton((byte)2)) {
            addRightButton();
         }
      } else if (mode == 3) {
         if (!hasButton((byte)1)) {
            addLeftButton();
         }

         if (!hasButton((byte)2)) {
            addRightButton();
         }
      }

   }

   public static void paint(Graphics graphics) {
      for(int index = 0; buttons != null && index < buttons.size(); ++index) {
         // The assignment matters: the type-2 and type-5 checks below read currentType rather than
         // the element.
         if ((currentType = ((Button)buttons.elementAt(index)).type) == 1) {
            if (arrowImage != null) {
               // Frame 0 of the arrow strip. Two listed model names draw it bottom-right with
               // anchor 40 (BOTTOM|RIGHT), the rest bottom-left with 36 (BOTTOM|LEFT), matching
               // the bounds chosen in addLeftButton.
               if (!GameConfig.modelName.equals("E2") && !GameConfig.modelName.equals("V8")) {
                  Util.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, 1, Game.instance.screenHeight - 1, 36);
               } else {
                  Util.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 0, Game.instance.screenWidth - 1, Game.instance.screenHeight - 1, 40);
               }
            } else {
               // This pass only loads the image; the arrow first appears on the next paint.
               arrowImage = ImageLoader.load("/pic/D23.gf", 1);
            }
         }

         if (currentType == 2) {
            // On stage 4 the type-2 arrow is hidden while mapScene.stage is 1, 2 or 3.
            if (Game.stage == 4) {
               if (Game.instance.mapScene.stage != 1 && Game.instance.mapScene.stage != 2 && Game.instance.mapScene.stage != 3) {
                  if (arrowImage != null) {
                     // Frame 1 of the strip; six listed model names draw it bottom-left with
                     // anchor 36, the others bottom-right with anchor 40.
                     if (!GameConfig.modelName.equals("E2") && !GameConfig.modelName.equals("E398") && !GameConfig.modelName.equals("L6") && !GameConfig.modelName.equals("L7") && !GameConfig.modelName.equals("K1") && !GameConfig.modelName.equals("V8")) {
                        Util.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 1, Game.instance.screenWidth - 1, Game.instance.screenHeight - 1, 40);
                     } else {
                        Util.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 1, 1, Game.instance.screenHeight - 1, 36);
                     }
                  } else {
                     arrowImage = ImageLoader.load("/pic/D23.gf", 1);
                  }
               }
            } else if (arrowImage != null) {
               if (!GameConfig.modelName.equals("E2") && !GameConfig.modelName.equals("E398") && !GameConfig.modelName.equals("L6") && !GameConfig.modelName.equals("L7") && !GameConfig.modelName.equals("K1") && !GameConfig.modelName.equals("V8")) {
                  Util.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 1, Game.instance.screenWidth - 1, Game.instance.screenHeight - 1, 40);
               } else {
                  Util.drawFrame(graphics, arrowImage, arrowImage.getWidth() / 2, arrowImage.getHeight(), 1, 1, Game.instance.screenHeight - 1, 36);
               }
            } else {
               arrowImage = ImageLoader.load("/pic/D23.gf", 1);
            }
         }

         // Type 5 is drawn only on stage 4 with mapScene.stage 1, centred horizontally 20 pixels
         // above the bottom; anchor 17 is TOP|HCENTER.
         if (currentType == 5 && Game.stage == 4 && Game.instance.mapScene.stage == 1) {
            if (bonusImage != null) {
               graphics.drawImage(bonusImage, GameConfig.screenSize[0] / 2, GameConfig.screenSize[1] - 20, 17);
            } else {
               bonusImage = ImageLoader.load("/pic/9.gf");
            }
         }
      }

   }

   /**
    * Builds a 26x26 hit box flush with a bottom corner; on a 240x320 screen the default box is {0,
    * 294, 26, 26}, and the two listed models get {214, 294, 26, 26}.
    */
   private static void addLeftButton() {
      Button button;
      (button = new Button()).type = 1;
      if (!GameConfig.modelName.equals("E2") && !GameConfig.modelName.equals("V8")) {
         button.bounds = new short[]{(short)0, (short)(Game.instance.screenHeight - 26), (short)26, (short)26};
      } else {
         button.bounds = new short[]{(short)(Game.instance.screenWidth - 26), (short)(Game.instance.screenHeight - 26), (short)26, (short)26};
      }

      addButton(button);
   }

   /**
    * Mirror of addLeftButton: bottom-right by default, bottom-left for the two listed model names;
    * screen width 240 gives x 214.
    */
   private static void addRightButton() {
      Button button;
      (button = new Button()).type = 2;
      if (!GameConfig.modelName.equals("E2") && !GameConfig.modelName.equals("V8")) {
         button.bounds = new short[]{(short)(Game.instance.screenWidth - 26), (short)(Game.instance.screenHeight - 26), (short)26, (short)26};
      } else {
         button.bounds = new short[]{(short)0, (short)(Game.instance.screenHeight - 26), (short)26, (short)26};
      }

      addButton(button);
   }

   /**
    * Linear scan; returns false when the list has never been created.
    */
   public static boolean hasButton(byte type) {
      for(int index = 0; buttons != null && index < buttons.size(); ++index) {
         if (((Button)buttons.elementAt(index)).type == type) {
            return true;
         }
      }

      return false;
   }

   /**
    * Only the last button of the given type is removed; earlier ones of that type stay. Nothing
    * changes when none match.
    */
   private static void removeButton(byte type) {
      int found = -1;
      int index = 0;

      while(buttons != null && index < buttons.size()) {
         if (((Button)buttons.elementAt(index)).type == type) {
            found = index;
         }

         ++index;
      }

      if (found >= 0) {
         buttons.removeElementAt(found);
      }

   }

   /**
    * Null is ignored. The Vector starts with capacity 1 and grows by 1.
    */
   public static void addButton(Button button) {
      if (button != null) {
         if (buttons == null) {
            buttons = new Vector(1, 1);
         }

         buttons.addElement(button);
      }
   }

   /**
    * Passes each bounds array {x, y, width, height} and the touch as a 0x0 rectangle to
    * Util.intersects. When boxes overlap, the last matching button in the list wins; null means no
    * match.
    */
   public static Button findButton(int pointX, int pointY) {
      Button result = null;

      for(int index = 0; buttons != null && index < buttons.size(); ++index) {
         short[] bounds;
         if (Util.intersects((bounds = ((Button)buttons.elementAt(index)).bounds)[0], bounds[1], bounds[2], bounds[3], pointX, pointY, 0, 0)) {
            result = (Button)buttons.elementAt(index);
         }
      }

      return result;
   }
}
