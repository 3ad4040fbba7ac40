package io.norsalix;

/** Stand-in for the Befrest push client that the SDK's proxy wraps; no push service is reachable. */
public class BefrestImpl {
    /** The push client's own failure, which the proxy rethrows unwrapped. */
    public static class BefrestException extends RuntimeException {
        public BefrestException(String message) {
            super(message);
        }
    }
}
