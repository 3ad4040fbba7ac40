/*
 * Pairs each platform with a one-letter code and a lowercase name, and resolves codes back to
 * constants through a map filled in the static initializer. Only the code is a lookup key:
 * fromCode returns null for unknown codes, and a verbose() name passed to fromCode also returns
 * null.
 */
package ir.talriza.core.utils;

import java.util.HashMap;
import java.util.Map;

public enum DevicePlatform {

    ANDROID("A", "android"),
    IOS("I", "ios");

    private String mCode;
    private String mVerbose;
    private static Map<String, DevicePlatform> mValueMap = new HashMap<>();

    DevicePlatform(String code, String Verbose) {
        mCode = code;
        mVerbose = Verbose;
    }

    static {
        for (DevicePlatform value : DevicePlatform.values()) {
            mValueMap.put(value.getCode(), value);
        }
    }

    public static DevicePlatform fromCode(String code) {
        return mValueMap.get(code);
    }

    public String getCode() {
        return mCode;
    }

    public String verbose() {
        return mVerbose;
    }
}
