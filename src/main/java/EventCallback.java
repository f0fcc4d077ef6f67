/**
 * EventCallback has two uses depending on how it was created:
 *
 * 1. Menu callback (index-based): forwards onEvent(event, menuId) to
 *    SoftKeyCanvas.instance.dispatchCommand(index, event, menuId).
 *
 * 2. Event callback (object-based): run() passes the payload to
 *    SoftKeyCanvas.engine.handleEvent(payload, null).
 */
public final class EventCallback implements Callback, Runnable {
	private int index;
	private Object payload;

	/**
	 * Menu callback: dispatches menu selection to SoftKeyCanvas.
	 */
	public EventCallback(int index) {
		// payload stays null, so run() does nothing for a menu callback.
		this.index = index;
	}

	/**
	 * Event callback: dispatches a game event with this object as payload.
	 */
	public EventCallback(Object payload) {
		// index stays 0, so onEvent() dispatches command 0 for an event callback.
		this.payload = payload;
	}

	public final int onEvent(Args event, int menuId) {
		return SoftKeyCanvas.instance.dispatchCommand(index, event, menuId);
	}

	public final void run() {
		// Does nothing until an engine exists.
		if (SoftKeyCanvas.engine != null && payload != null) {
			SoftKeyCanvas.engine.handleEvent(payload, null);
		}
	}
}
