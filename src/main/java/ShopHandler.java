/**
 * A script command of the fee shop: forwards onEvent(args, direction) to
 * ShopScreen.dispatchCommand(index, args, direction). ShopScreen.registerHandlers makes one per
 * command, 100 to 114.
 */
public final class ShopHandler implements Callback {
	private int index;

	public ShopHandler(int index) {
		this.index = index;
	}

	public final int onEvent(Args args, int direction) {
		return ShopScreen.dispatchCommand(this.index, args, direction);
	}
}
