/**
 * An on-screen touch button. type is 1 for the left soft key and 2 for the right one; bounds is
 * {x, y, width, height}.
 */
public final class Button {
   public byte type;
   public short[] bounds;

   public Button() {
   }
}
