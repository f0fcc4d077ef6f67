/**
 * A position on the screen.
 */
public final class Point {
   public int x;
   public int y;

   public Point() {
   }
}
