package app.callbacks;

/**
 * Told that a chat was reported.
 */
public interface ReportCallback {
    void onReported(String chatId);
}
