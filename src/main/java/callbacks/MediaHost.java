package callbacks;

/**
 * A media list screen the zoom screen pages through: it keeps the callback that takes the pictures
 * of further pages, forgets it when the zoom screen closes, loads a further page on request and
 * opens a message in its chat.
 */
public interface MediaHost {
    void onCallbackReady(MediaListCallback callback);

    void clearCallback();

    void onPageScroll(int page, long lastId);

    void openChannel(String messageId, String messageOrder);
}
