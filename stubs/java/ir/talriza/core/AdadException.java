package ir.talriza.core;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Thrown on a misuse of the SDK. */
public class AdadException extends RuntimeException {
    public AdadException(String message) {
        super(message);
    }
}
