/*
 * A list column whose entries are images, drawn one per row and framed by two rectangles whose
 * colours mark the selected row. Images go into the entries Vector inherited from ListItem;
 * addImage selects row 0 when nothing is selected yet, and paint draws rows from firstVisible
 * onward, at most visibleCount of them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends ListItem {
   /**
    * Set true by the constructor, so the selected row always gets the highlight colours.
    */
   private boolean highlightSelected = false;

   public ImageItem() {
      this.highlightSelected = true;
      this.entries = null;
      this.entries = new Vector();
   }

   public final void addImage(Image image) {
      this.entries.addElement(image);
      if (this.selectedIndex < 0) {
         this.selectedIndex = 0;
      }

   }

   /**
    * Clips to the item's box while drawing, then resets the clip to the whole canvas so later
    * drawing is not cut off.
    */
   public final void paint(Graphics graphics) {
      graphics.setClip(this.x, this.y, this.width, this.height);
      int drawY = this.y + this.rowHeight / 2;
      int drawX = this.x + this.offsetX;

      int end;
      Image image;
      // Caps the row range at the list size; firstVisible 3, visibleCount 4 and 5 entries draw
      // rows 3 and 4.
      if ((end = this.firstVisible + this.visibleCount) > this.entries.size()) {
         end = this.entries.size();
      }

      for(int index = this.firstVisible; index < end; ++index) {
         image = (Image)this.entries.elementAt(index);
         // Anchor 3 (HCENTER|VCENTER) centres each image on its row.
         graphics.drawImage(image, drawX + (image.getWidth() >> 1), drawY, 3);
         if (index == this.selectedIndex && this.highlightSelected) {
            graphics.setColor(12842492);
            graphics.drawRect(drawX - 1, drawY - (image.getHeight() + 2) / 2, image.getWidth() + 2, image.getHeight() + 2);
            graphics.setColor(541060);
            graphics.drawRect(drawX - 2, drawY - 1 - (image.getHeight() + 2) / 2, image.getWidth() + 4, image.getHeight() + 4);
         } else {
            graphics.setColor(15589360);
            graphics.drawRect(drawX - 1, drawY - (image.getHeight() + 2) / 2, image.getWidth() + 2, image.getHeight() + 2);
            graphics.setColor(6898011);
            graphics.drawRect(drawX - 2, drawY - 1 - (image.getHeight() + 2) / 2, image.getWidth() + 4, image.getHeight() + 4);
         }

         drawY += this.rowHeight;
      }

      graphics.setClip(0, 0, Game.instance.getWidth(), Game.instance.getHeight());
   }

   public final void clear() {
      if (this.entries != null) {
         this.entries.removeAllElements();
      }

   }
}
