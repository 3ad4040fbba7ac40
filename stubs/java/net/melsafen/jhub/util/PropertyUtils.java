package net.melsafen.jhub.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Stand-in for the vendor billing SDK's settings file reader (not the SDK): a key of a .properties resource, or null. */
public final class PropertyUtils {
    private static final Map<String, Properties> files = new HashMap<>();

    private PropertyUtils() {
    }

    public static synchronized String getProperty(String fileName, String key) {
        Properties properties = files.get(fileName);
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = PropertyUtils.class.getClassLoader().getResourceAsStream(fileName)) {
                if (in != null) properties.load(in);
            } catch (IOException ignored) {
                // an unreadable file has no keys
            }
            files.put(fileName, properties);
        }
        return properties.getProperty(key);
    }
}
