/*
 * Groups several ListItem columns that scroll and select together under one scroll bar and one
 * selection icon. The first item added is the reference: its entries, visibleCount, firstVisible,
 * rowHeight and selection drive the scroll bar, the icon row and getSelectedIndex, so an item must
 * be added before those are used. Broadcast methods such as selectNext, refreshAll, layoutAll and
 * clear forward to every item in order of addition. Several public methods are one-line aliases
 * that forward to another method here.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGroup {
   private Vector items;
   /**
    * Read by getIndex with no bounds check; nothing in this class assigns it.
    */
   public int[] indexes;
   int left;
   private int top;
   private int width;
   private int height;
   private int iconX;
   private Image icon;
   /**
    * Horizontal nudge for the selection icon: 3 pixels on every twelfth frame, 0 otherwise.
    */
   private int bobOffset;

   /**
    * This constructor leaves items null; only getCount and paint check for that.
    */
   public ItemGroup() {
   }

   public static boolean isValid() {
      return true;
   }

   // True when none of the listed emulator classes can be loaded.
   private static boolean isRealDevice() {
      // Overwrites the shared GameConfig.crackNames with these four names before probing them.
      GameConfig.crackNames = new String[]{"XMessage", "XConnection", "emulator.Emulator", "java.applet.Applet"};
      boolean found = false;

      for (int index = 0; GameConfig.crackNames != null && index < GameConfig.crackNames.length; ++index) {
         try {
            Class.forName(GameConfig.crackNames[index]);
            // Stops at the first class that loads; a ClassNotFoundException just moves on to the
            // next name.
            found = true;
            break;
         } catch (ClassNotFoundException e) {
         }
      }

      if (!found) {
         return true;
      } else {
         return false;
      }
   }

   public ItemGroup(int left, int top, int width, int height) {
      this.bobOffset = 0;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      this.items = new Vector();
   }

   public final void setIcon(Image icon, int iconX) {
      this.icon = icon;
      this.iconX = iconX;
   }

   public final int getIndex(int index) {
      return this.indexes[index];
   }

   public final int getCount() {
      return this.items != null ? this.items.size() : 0;
   }

   public final int getSelectedIndex() {
      // Throws when no item has been added, since it reads element 0.
      return ((ListItem)this.items.elementAt(0)).getSelectedIndex();
   }

   public final void addItem(ListItem item) {
      this.items.addElement(item);
   }

   /**
    * Each item clears its own entries before the group drops it; a TextItem is left with null
    * entries.
    */
   public final void clear() {
      for(int index = 0; index < this.items.size(); ++index) {
         ((ListItem)this.items.elementAt(index)).clear();
      }

      this.items.removeAllElements();
   }

   public final void refreshAll() {
      for(int index = 0; index < this.items.size(); ++index) {
         ((ListItem)this.items.elementAt(index)).refresh();
      }

   }

   public final void updateAll() {
      for(int index = 0; index < this.items.size(); ++index) {
         ((ListItem)this.items.elementAt(index)).update();
      }

   }

   public final void paint(Graphics graphics) {
      // Pulses the icon: with frameCount 24 the offset is 3, with 25 it is 0.
      if (Game.instance.frameCount % 12 == 0) {
         this.bobOffset = 3;
      } else {
         this.bobOffset = 0;
      }

      if (this.items != null && this.items.size() > 0) {
         // The scroll bar appears only when the first item holds more entries than fit, such as 8
         // entries with visibleCount 5; it sits 15 pixels in from the right edge with 5 pixels of
         // margin top and bottom.
         if (((ListItem)this.items.elementAt(0)).entries.size() > ((ListItem)this.items.elementAt(0)).visibleCount) {
            Painter.drawScrollBar(graphics, this.left + this.width - 15, this.top + 5, this.height - 10, ((ListItem)this.items.elementAt(0)).entries.size(), ((ListItem)this.items.elementAt(0)).visibleCount, ((ListItem)this.items.elementAt(0)).firstVisible);
         }

         for(int index = 0; index < this.items.size(); ++index) {
            ((ListItem)this.items.elementAt(index)).paint(graphics);
         }

         // Row centres start half a row below top. On the selected visible row the 15x15 top-left
         // region of icon is drawn centred (anchor 3) at iconX + 8 plus the bob offset.
         int rowY = this.top + (((ListItem)this.items.elementAt(0)).rowHeight >> 1);
         int end;
         if ((end = ((ListItem)this.items.elementAt(0)).firstVisible + ((ListItem)this.items.elementAt(0)).visibleCount) > ((ListItem)this.items.elementAt(0)).entries.size()) {
            end = ((ListItem)this.items.elementAt(0)).entries.size();
         }

         for(int row = ((ListItem)this.items.elementAt(0)).firstVisible; row < end; ++row) {
            if (row == this.getSelectedIndex() && this.icon != null) {
               graphics.drawRegion(this.icon, 0, 0, 15, 15, 0, this.iconX + 8 + this.bobOffset, rowY, 3);
            }

            rowY += ((ListItem)this.items.elementAt(0)).rowHeight;
         }
      }

   }

   /**
    * scrollTo(0) on each item returns every column to its top together.
    */
   final void resetScroll() {
      for(int index = 0; index < this.items.size(); ++index) {
         ((ListItem)this.items.elementAt(index)).scrollTo(0);
      }

   }

   final void layoutAll() {
      for(int index = 0; index < this.items.size(); ++index) {
         ((ListItem)this.items.elementAt(index)).layout();
      }

   }

   public final int selectedIndex() {
      return this.getSelectedIndex();
   }

   public final int idAt(int index) {
      return this.getIndex(index);
   }

   public final int getItemId(int index) {
      return this.getIndex(index);
   }

   public final void addImages(ImageItem item) {
      this.addItem(item);
   }

   public final void addTexts(TextItem item) {
      this.addItem(item);
   }

   public final void open(Image icon, int iconX) {
      this.setIcon(icon, iconX);
   }

   public final void reset() {
      this.resetScroll();
   }

   /**
    * Every item moves, so the rows of all columns stay level.
    */
   public final void selectNext() {
      for(int index = 0; index < this.items.size(); ++index) {
         ((ListItem)this.items.elementAt(index)).selectNext();
      }

   }

   /**
    * Mirrors selectNext upward so the columns stay aligned.
    */
   public final void selectPrevious() {
      for(int index = 0; index < this.items.size(); ++index) {
         ((ListItem)this.items.elementAt(index)).selectPrevious();
      }

   }

   public final void moveDown() {
      this.selectNext();
   }
}
