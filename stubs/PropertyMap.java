// Stand-in for the SMS billing SDK, which cannot be had: it always answers unpaid.
import java.util.Hashtable;

/**
 * Stand-in for the SMS billing SDK, which cannot be had; the stand-in always answers unpaid. The
 * script engine's table of commands: each command name maps to its Callback.
 */
public final class PropertyMap extends Hashtable {
}
