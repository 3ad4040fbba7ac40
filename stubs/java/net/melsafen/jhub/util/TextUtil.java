package net.melsafen.jhub.util;

/** Stand-in for the vendor billing SDK's text helper (not the SDK): writes digits as Persian digits. */
public final class TextUtil {
    private TextUtil() {
    }

    public static String localize(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            out.append(ch >= '0' && ch <= '9' ? (char) ('\u06F0' + (ch - '0')) : ch);
        }
        return out.toString();
    }
}
