/**
 * Single-method hook taking an Args value and an event type, returning an int.
 */
public interface Callback {
    int onEvent(Args args, int type);
}
