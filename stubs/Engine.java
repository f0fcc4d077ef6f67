/**
 * Stand-in for the SMS billing SDK, which cannot be had; the stand-in always answers unpaid. It
 * holds the table of script commands the game registers (ShopScreen.registerHandlers) and runs no
 * script of its own.
 */
public final class Engine {

	/** The registered script commands, in registry.map. */
	public Registry registry = new Registry();

	/**
	 * The stand-in has no payment script to run for an event, so no payment is ever made by it.
	 */
	public void handleEvent(Object event, Object target) {
	}

	/**
	 * Holds the command table.
	 */
	public static final class Registry {
		public PropertyMap map = new PropertyMap();
	}
}
