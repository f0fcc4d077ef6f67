/*
 * A list column whose entries are strings, one per row and centred horizontally, with the selected
 * row drawn differently. In mode 0 (default constructor), plain text is drawn red (0xFF0000) on
 * the selected row and black elsewhere. In mode 1, the given colour pairs are used with outlined
 * text. addText selects row 0 when nothing is selected yet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends ListItem {
   private byte mode = 0;
   private int[] colors = new int[2];
   /**
    * Row 0 styles the selected row and row 1 the others; each pair goes to drawOutlinedString as
    * its two colours.
    */
   private int[][] colorPairs = new int[2][2];

   public TextItem() {
      this.entries = null;
      this.entries = new Vector();
      this.colors[0] = 16711680;
      this.colors[1] = 0;
   }

   public TextItem(int[][] colorPairs) {
      this.colorPairs = colorPairs;
      this.entries = null;
      this.entries = new Vector();
      this.mode = 1;
   }

   public final void addText(String text) {
      this.entries.addElement(text);
      if (this.selectedIndex < 0) {
         this.selectedIndex = 0;
      }

   }

   public final void paint(Graphics graphics) {
      int drawY = this.y + this.offsetY + 2;
      int drawX = this.x + this.offsetX;

      int end;
      // Caps at the list size; 2 entries with visibleCount 5 draw rows 0 and 1.
      if ((end = this.firstVisible + this.visibleCount) > this.entries.size()) {
         end = this.entries.size();
      }

      for(int index = this.firstVisible; index < end; ++index) {
         if (this.mode == 0) {
            if (index == this.selectedIndex) {
               graphics.setColor(this.colors[0]);
            } else {
               graphics.setColor(this.colors[1]);
            }

            // Anchor 17 is TOP|HCENTER, so x is the column's centre.
            graphics.drawString((String)this.entries.elementAt(index), drawX + this.width / 2, drawY, 17);
         } else if (this.mode == 1) {
            if (index == this.selectedIndex) {
               Util.drawOutlinedString(graphics, (String)this.entries.elementAt(index), drawX + this.width / 2, drawY, this.colorPairs[0][0], this.colorPairs[0][1], 17);
            } else if (this.colorPairs[1][0] == this.colorPairs[1][1]) {
               graphics.setColor(this.colorPairs[1][0]);
               graphics.drawString((String)this.entries.elementAt(index), drawX + this.width / 2, drawY, 17);
            } else {
               Util.drawOutlinedString(graphics, (String)this.entries.elementAt(index), drawX + this.width / 2, drawY, this.colorPairs[1][0], this.colorPairs[1][1], 17);
            }
         }

         drawY += this.rowHeight;
      }

   }

   /**
    * entries ends up null, so it must be replaced before addText or paint runs again.
    */
   public final void clear() {
      this.entries.removeAllElements();
      this.entries = null;
   }

   public final void addLine(String text) {
      this.addText(text);
   }
}
