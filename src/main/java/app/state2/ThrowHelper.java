package app.state2;

public abstract class ThrowHelper {
    /**
     * Forwards the message to FailureFactory.fail and returns its result unchanged.
     */
    public static Void fail(String message) {
        return FailureFactory.fail(message);
    }
}
