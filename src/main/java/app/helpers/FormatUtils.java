package app.helpers;

import java.util.Locale;

/**
 * Sizes as the screens show them: bytes below a kilobyte, then KB, MB and GB with one decimal.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return String.format(Locale.US, "%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", size / 1024.0f / 1024.0f);
        }
        return String.format(Locale.US, "%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
    }
}
