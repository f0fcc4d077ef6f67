/**
 * A Callback bound to an owner context and an index; onEvent reads both, changes nothing and
 * always returns 0.
 */
public final class Resolver implements Callback {
   private Context owner;
   private int index;

   public Resolver(Context owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   public final int onEvent(Args args, int value) {
      Context context = this.owner;
      int currentIndex = this.index;
      return 0;
   }
}
