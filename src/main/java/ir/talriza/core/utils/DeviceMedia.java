/*
 * Maps each device medium to a one-letter code and back. The lookup map is filled once from
 * values() in the static initializer. fromCode matches case-sensitively and returns null for any
 * code not in the map, including lowercase letters and null.
 */
package ir.talriza.core.utils;

import java.util.HashMap;
import java.util.Map;

public enum DeviceMedia {

    PHONE("P"),
    TABLET("T"),
    BROWSER("B");

    private String mCode;
    private static Map<String, DeviceMedia> mValueMap = new HashMap<>();

    DeviceMedia(String code) {
        mCode = code;
    }

    static {
        for (DeviceMedia value : DeviceMedia.values()) {
            mValueMap.put(value.getCode(), value);
        }
    }

    public static DeviceMedia fromCode(String code) {
        return mValueMap.get(code);
    }

    public String getCode() {
        return mCode;
    }

}
