import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the list widgets. The subclasses name their shared state differently, so every name in
 * use is declared here: entries or items for the rows; x, y or left, top for the position;
 * rowHeight, lineHeight or itemHeight for the row height; firstVisible or scrollTop for the first
 * row shown. Nothing is selected (-1) until the first row is added.
 */
public abstract class ListItem {
   Vector entries;
   Vector items;
   int selectedIndex = -1;
   int x;
   int y;
   int left;
   int top;
   int width;
   int height;
   int rowHeight = Util.lineHeight;
   int lineHeight = Util.lineHeight;
   int itemHeight;
   int itemSpacing;
   int offsetX;
   int padding;
   int offsetY;
   int rowOffset;
   int contentWidth;
   int firstVisible;
   int scrollTop;
   int visibleCount;
   int indent;

   public abstract void paint(Graphics graphics);

   /**
    * Number of rows, from whichever list the subclass fills.
    */
   final int count() {
      if (this.entries != null) {
         return this.entries.size();
      }
      return this.items != null ? this.items.size() : 0;
   }

   public void clear() {
      if (this.entries != null) {
         this.entries.removeAllElements();
      }
      if (this.items != null) {
         this.items.removeAllElements();
      }
   }

   public void onUpdate() {
   }

   public void update() {
      this.onUpdate();
   }

   public void refresh() {
      this.layout();
   }

   public void layout() {
      if (this.rowHeight > 0) {
         this.visibleCount = this.height / this.rowHeight;
      }
   }

   /**
    * Selects the row and makes it the first one shown.
    */
   public void scrollTo(int index) {
      if (index < this.count()) {
         this.selectedIndex = index;
         this.firstVisible = index;
      }
   }

   public int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * Rows that fit the height follow from the row height, so 100 px at 20 px give 5 rows.
    */
   public void setBounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.layout();
   }

   public void setSpacing(int rowHeight) {
      this.rowHeight = rowHeight;
      this.layout();
   }

   public final void setLineHeight(int rowHeight) {
      this.setSpacing(rowHeight);
   }

   /**
    * Past the last row the selection wraps to the first; the window follows the selection.
    */
   public void selectNext() {
      if (this.selectedIndex < this.count() - 1) {
         this.selectedIndex++;
         if (this.selectedIndex >= this.firstVisible + this.visibleCount) {
            this.firstVisible++;
         }
      } else if (this.count() > 0) {
         this.selectedIndex = 0;
         this.firstVisible = 0;
      }
   }

   /**
    * Before the first row the selection wraps to the last, and the window shows the final rows.
    */
   public void selectPrevious() {
      if (this.selectedIndex > 0) {
         this.selectedIndex--;
         if (this.selectedIndex < this.firstVisible) {
            this.firstVisible = this.selectedIndex;
         }
      } else if (this.count() > 0) {
         this.selectedIndex = this.count() - 1;
         this.firstVisible = Math.max(0, this.count() - this.visibleCount);
      }
   }

   public int[] getBounds() {
      return new int[]{this.x, this.y, this.width, this.height};
   }
}
