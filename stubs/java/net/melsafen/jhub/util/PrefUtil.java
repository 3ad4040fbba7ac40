package net.melsafen.jhub.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the vendor billing SDK's preferences (not the SDK): values kept for this process. */
public final class PrefUtil {
    private static final Map<String, Long> longs = new HashMap<>();

    private PrefUtil() {
    }

    public static synchronized void putLong(String key, long value) {
        longs.put(key, value);
    }
}
