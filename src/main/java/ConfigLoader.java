/**
 * Main's first start-up step, ConfigLoader.load("/00"). The resource it names is the product's
 * own and is not interpreted here; nothing reads a result of this step.
 */
public final class ConfigLoader {
	public static void load(String path) {
	}
}
