package app.api;

/**
 * Receives the failure of a request. A tagged failure and a cancellation come with the tag the
 * request was sent with; unless a screen handles them itself they go to onError.
 */
public interface ErrorCallback {

    void onError(Throwable e);

    default void handleError(Throwable e, Object tag) {
        onError(e);
    }

    default void handleErrorChecked(Throwable e, Object tag) {
        onError(e);
    }
}
