package app.state2;

public abstract class ThrowHelper {
    /**
     * Fails with an IllegalStateException carrying the message; it never returns.
     */
    public static Void fail(String message) {
        throw new IllegalStateException(message);
    }
}
