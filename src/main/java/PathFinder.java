/**
 * Straight paths for units moving toward a target.
 */
public final class PathFinder {

   public PathFinder() {
   }

   public static int distance(int from, int to) {
      return Math.abs(to - from);
   }

   /**
    * Points {x, y, x, y, ...} from the start toward the target, speed pixels apart along the
    * longer axis; the last point is the target. A speed of 0 or less goes there in one step.
    */
   public static int[] findPath(int fromX, int fromY, int toX, int toY, int speed) {
      int steps = 1;
      int span = Math.max(distance(fromX, toX), distance(fromY, toY));
      if (speed > 0 && span > speed) {
         steps = (span + speed - 1) / speed;
      }

      int[] path = new int[steps * 2];
      for (int i = 1; i <= steps; i++) {
         path[(i - 1) * 2] = fromX + (toX - fromX) * i / steps;
         path[(i - 1) * 2 + 1] = fromY + (toY - fromY) * i / steps;
      }

      return path;
   }
}
