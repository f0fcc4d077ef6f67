import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers for drawing sprites, boxes and scroll bars, random numbers, small array jobs and
 * the owned-pet list.
 */
public final class Painter {
   private static Random random = new Random();

   /**
    * Places the sprite, plays the action and draws it, then steps one frame, looping.
    */
   public static void drawSprite(Graphics graphics, Sprite sprite, int x, int y, int action) {
      if (sprite != null) {
         sprite.setAction(action);
         sprite.setPosition(x, y);
         sprite.paint(graphics);
         sprite.advance(true);
      }
   }

   public static void draw(Graphics graphics, Sprite sprite, int x, int y, int action) {
      drawSprite(graphics, sprite, x, y, action);
   }

   /**
    * A pet's sprite: /av/p<id>.av, mirrored when asked. A missing file gives an empty sprite.
    */
   public static Sprite loadSprite(int id, boolean mirrored) {
      Sprite sprite = new Sprite();
      sprite.mirrored = mirrored;
      sprite.load(new StringBuffer("/av/p").append(id).append(".av").toString());
      return sprite;
   }

   public static Sprite createSprite(int id, boolean mirrored) {
      return loadSprite(id, mirrored);
   }

   public static Sprite createPetSprite(int petId, boolean mirrored) {
      return loadSprite(petId, mirrored);
   }

   /**
    * A track of trackHeight with a thumb for visible of total rows, placed at first.
    */
   public static void drawScrollBar(Graphics graphics, int x, int y, int trackHeight, int total, int visible, int first) {
      graphics.setColor(0x5B1D50);
      graphics.fillRect(x, y, 4, trackHeight);
      if (total > 0) {
         int thumbHeight = Math.max(4, Math.min(trackHeight, trackHeight * visible / total));
         int thumbY = total > visible ? (trackHeight - thumbHeight) * Math.min(first, total - visible) / (total - visible) : 0;
         graphics.setColor(0xF3F1DA);
         graphics.fillRect(x, y + thumbY, 4, thumbHeight);
      }
   }

   /**
    * A framed box in the middle of a screen of screenWidth x screenHeight with the text wrapped
    * inside.
    */
   public static void drawMessage(Graphics graphics, String text, int screenWidth, int screenHeight) {
      drawBox(graphics, text, screenWidth, screenHeight, false);
   }

   public static void drawDialog(Graphics graphics, String text, int screenWidth, int screenHeight) {
      drawBox(graphics, text, screenWidth, screenHeight, false);
   }

   /**
    * As drawMessage, with outlined text.
    */
   public static void drawOutlined(Graphics graphics, String text, int screenWidth, int screenHeight) {
      drawBox(graphics, text, screenWidth, screenHeight, true);
   }

   private static void drawBox(Graphics graphics, String text, int screenWidth, int screenHeight, boolean outlined) {
      String[] lines = Util.wrapText(text, screenWidth - 40);
      int count = lines != null ? lines.length : 0;
      int boxHeight = count * Util.lineHeight + 16;
      int boxY = (screenHeight - boxHeight) / 2;
      graphics.setColor(0x1D2F2D);
      graphics.fillRect(10, boxY, screenWidth - 20, boxHeight);
      graphics.setColor(0xF3F1DA);
      graphics.drawRect(10, boxY, screenWidth - 21, boxHeight - 1);
      graphics.setFont(Util.font);
      for (int i = 0; i < count; i++) {
         int lineY = boxY + 8 + i * Util.lineHeight;
         if (outlined) {
            Util.drawOutlinedString(graphics, lines[i], screenWidth / 2, lineY, 0xF3F1DA, 0x5B1D50, Graphics.TOP | Graphics.HCENTER);
         } else {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(lines[i], screenWidth / 2, lineY, Graphics.TOP | Graphics.HCENTER);
         }
      }
   }

   /**
    * A width x height image filled with one colour.
    */
   public static Image createPanel(int width, int height, int rgb) {
      Image image = Image.createImage(width, height);
      Graphics graphics = image.getGraphics();
      graphics.setColor(rgb);
      graphics.fillRect(0, 0, width, height);
      return image;
   }

   /**
    * A number from start to start + count - 1.
    */
   public static int random(int start, int count) {
      return count > 0 ? start + (random.nextInt() >>> 1) % count : start;
   }

   /**
    * A number from low up to, not including, high.
    */
   public static int randomInt(int low, int high) {
      return random(low, high - low);
   }

   public static int randomIndex(int low, int high) {
      return random(low, high - low);
   }

   /**
    * Two different numbers from 0 to last (both 0 when last is 0).
    */
   public static int[] pickTwo(int last) {
      int first = random(0, last + 1);
      int second = first;
      while (last > 0 && second == first) {
         second = random(0, last + 1);
      }
      return new int[]{first, second};
   }

   public static int maxOf(int[] values) {
      int max = values[0];
      for (int i = 1; i < values.length; i++) {
         if (values[i] > max) {
            max = values[i];
         }
      }
      return max;
   }

   /**
    * A copy of groups one longer, ending with rows (which may be null).
    */
   public static short[][][] append(short[][][] groups, short[][] rows) {
      short[][][] result;
      if (groups == null) {
         result = new short[1][][];
      } else {
         result = new short[groups.length + 1][][];
         System.arraycopy(groups, 0, result, 0, groups.length);
      }
      result[result.length - 1] = rows;
      return result;
   }

   public static short[][][] mergeRows(short[][][] groups, short[][] rows) {
      return append(groups, rows);
   }

   /**
    * The values in ascending order, each once.
    */
   public static byte[] compact(byte[] values) {
      byte[] sorted = new byte[values.length];
      int count = 0;
      for (int i = 0; i < values.length; i++) {
         int pos = 0;
         while (pos < count && sorted[pos] < values[i]) {
            pos++;
         }
         if (pos == count || sorted[pos] != values[i]) {
            System.arraycopy(sorted, pos, sorted, pos + 1, count - pos);
            sorted[pos] = values[i];
            count++;
         }
      }
      byte[] result = new byte[count];
      System.arraycopy(sorted, 0, result, 0, count);
      return result;
   }

   /**
    * The numbers of the "key=a,b,c" line between the start and end marker lines, split at sep;
    * null when the section or the key is missing.
    */
   public static short[] parseList(String text, String start, String end, String sep, String key) {
      String value = Util.getValue(Util.getSection(text, start, end), key);
      return value != null ? Util.splitShorts(value, sep) : null;
   }

   /**
    * The pets the hero owns, in list order, or null when there are none.
    */
   public static PetData[] loadCreatures() {
      PetData[] result = null;
      for (int i = 0; GameData.myPets != null && i < GameData.myPets.length; i++) {
         if (GameData.myPets[i].ownerId == GameData.heroId) {
            PetData[] grown = new PetData[result == null ? 1 : result.length + 1];
            if (result != null) {
               System.arraycopy(result, 0, grown, 0, result.length);
            }
            grown[grown.length - 1] = GameData.myPets[i];
            result = grown;
         }
      }
      return result;
   }

   public static PetData[] collectCreatures() {
      return loadCreatures();
   }

   public static PetData[] buildPetEntries() {
      return loadCreatures();
   }

   /**
    * How many of the hero's pets are deployed to battle.
    */
   public static int countBattle() {
      int count = 0;
      PetData[] pets = loadCreatures();
      for (int i = 0; pets != null && i < pets.length; i++) {
         if (pets[i].inBattle) {
            count++;
         }
      }
      return count;
   }

   /**
    * Painter keeps no state that a key press changes, so there is nothing to reset.
    */
   public static void reset() {
   }

   public static void refresh() {
      reset();
   }

   /**
    * Drops the cached images.
    */
   public static void clearCache() {
      ImageLoader.clearCache();
   }

   public static void releaseAll() {
      clearCache();
   }
}
