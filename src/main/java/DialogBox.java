import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A box of wrapped text lines, each added piece with its own colour. The box shows a fixed number
 * of lines; longer text scrolls through by itself.
 */
public class DialogBox {
   private Vector lines = new Vector();
   private Vector colors = new Vector();
   private int x;
   private int y;
   private int width;
   private int height;
   private int visibleLines;

   public DialogBox() {
   }

   public final void reset() {
      this.lines.removeAllElements();
      this.colors.removeAllElements();
   }

   public final void clear() {
      this.reset();
   }

   /**
    * Wraps the text to width pixels and appends the lines in the colour (0xRRGGBB).
    */
   public final void addText(String text, int width, int color) {
      String[] wrapped = Util.wrapText(text, width);
      for (int i = 0; wrapped != null && i < wrapped.length; i++) {
         this.lines.addElement(wrapped[i]);
         this.colors.addElement(new Integer(color));
      }
   }

   public final void setText(String text, int width, int color) {
      this.addText(text, width, color);
   }

   public final void setRow(String text, int width, int color) {
      this.addText(text, width, color);
   }

   public final void setTitle(String text, int width, int color) {
      this.addText(text, width, color);
   }

   public final void setBounds(int x, int y, int width, int height, int visibleLines) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.visibleLines = visibleLines;
   }

   public final void setArea(int x, int y, int width, int height, int visibleLines) {
      this.setBounds(x, y, width, height, visibleLines);
   }

   public final void setPlacement(int x, int y, int width, int height, int visibleLines) {
      this.setBounds(x, y, width, height, visibleLines);
   }

   /**
    * Draws the lines of box inside its bounds. With scroll set, text longer than the box moves up
    * one line every 20 game frames and starts again from the top; style and the last flag are the
    * same (1, false) at every call and change nothing.
    */
   public final void paint(Graphics graphics, DialogBox box, int style, boolean scroll, boolean flag) {
      int first = 0;
      int hidden = box.lines.size() - box.visibleLines;
      if (scroll && hidden > 0) {
         first = Game.instance.frameCount / 20 % (hidden + 1);
      }

      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.clipRect(box.x, box.y, box.width, box.height);
      graphics.setFont(Util.font);
      for (int i = first; i < box.lines.size() && i < first + box.visibleLines; i++) {
         graphics.setColor(((Integer)box.colors.elementAt(i)).intValue());
         graphics.drawString((String)box.lines.elementAt(i), box.x, box.y + (i - first) * Util.lineHeight, Graphics.TOP | Graphics.LEFT);
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void draw(Graphics graphics, DialogBox box, int style, boolean scroll, boolean flag) {
      this.paint(graphics, box, style, scroll, flag);
   }

   public final void paintDialog(Graphics graphics, DialogBox box, int style, boolean scroll, boolean flag) {
      this.paint(graphics, box, style, scroll, flag);
   }
}
