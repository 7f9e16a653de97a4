package unnamed;

import com.orhanobut.hawk.Hawk;

/**
 * Keeps values under keys in the app's private storage, through Hawk (initialised by
 * MainActivity); read returns a copy of what was saved, or the default when nothing is.
 */
public final class StickerStorage {

    public static <T> void save(String key, T value) {
        Hawk.put(key, value);
    }

    public static <T> T read(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static void delete(String key) {
        Hawk.delete(key);
    }
}
