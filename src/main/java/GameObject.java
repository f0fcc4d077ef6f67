/**
 * Base of the objects placed on a map: an anchor position, a box size and an active flag.
 */
public abstract class GameObject {
   public short x;
   public short y;
   public short boxWidth;
   public short boxHeight;
   public boolean active;
}
