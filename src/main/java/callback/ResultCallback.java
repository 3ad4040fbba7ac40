package callback;

/**
 * Told whether an operation succeeded.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
