/**
 * Stand-in for the SMS billing SDK, which cannot be had; the stand-in always answers unpaid. The
 * arguments of a script command and the value the command returns.
 */
public final class Args {

	private Object[] values;

	/** The value set by returnValue, null until then. */
	Object result;

	public Args(Object[] values) {
		this.values = values;
	}

	/** The argument at index. */
	public Object get(int index) {
		return values[index];
	}

	/** Keeps value as the command's result and answers 1, the number of values returned. */
	public int returnValue(Object value) {
		result = value;
		return 1;
	}

	/**
	 * The name of the record store the SDK keeps for one purchase: its parts joined, cut to the
	 * 32 characters a record store name may have.
	 */
	public static String recordStoreName(String productId, String name, String code, String type,
			int slot) {
		String storeName = productId + name + code + type + slot;
		return storeName.length() > 32 ? storeName.substring(0, 32) : storeName;
	}
}
