import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads images (.png, .jpg, and .gf, which is PNG data under another extension) and raw file
 * bytes from resources. A missing or undecodable file gives null. Loads with a group of 0 or more
 * go through a cache keyed by path; a negative group, and loadDirect, bypass it.
 */
public final class ImageLoader {
	/** Path to loaded Image or byte[]. */
	private static Hashtable cache = new Hashtable();

	/** Most entries the cache keeps; -1 means no limit. */
	private static int cacheSize = -1;

	private ImageLoader() {
	}

	/**
	 * Sets the most entries the cache keeps (-1 for no limit, 0 for none) and drops entries
	 * beyond a new limit.
	 */
	public static void setCacheSize(int size) {
		cacheSize = size;
		Enumeration keys = cache.keys();
		while (size >= 0 && cache.size() > size && keys.hasMoreElements()) {
			cache.remove(keys.nextElement());
		}
	}

	public static void clearCache() {
		cache.clear();
	}

	private static void store(String path, Object value, int group) {
		if (value != null && group >= 0 && (cacheSize < 0 || cache.size() < cacheSize)) {
			cache.put(path, value);
		}
	}

	/** Reads and decodes the image without the cache. */
	public static Image loadDirect(String path) {
		return Util.decodeImage(Util.readFileBytes(path));
	}

	public static Image loadImage(String path, int group) {
		Object cached = cache.get(path);
		if (cached instanceof Image) {
			return (Image) cached;
		}
		Image image = loadDirect(path);
		store(path, image, group);
		return image;
	}

	public static Image loadImage(String path) {
		return loadImage(path, 0);
	}

	public static Image load(String path) {
		return loadImage(path, 0);
	}

	public static Image load(String path, int group) {
		return loadImage(path, group);
	}

	public static Image loadWithMode(String path, int group) {
		return loadImage(path, group);
	}

	/** A role's still image (.png or .gf), for new PetInfo(Image). */
	public static Image loadSprite(String path) {
		return loadImage(path, 0);
	}

	/** The raw bytes of a file (image data or .av), through the cache like images. */
	public static byte[] loadBytes(String path, int group) {
		Object cached = cache.get(path);
		if (cached instanceof byte[]) {
			return (byte[]) cached;
		}
		byte[] data = Util.readFileBytes(path);
		store(path, data, group);
		return data;
	}
}
