/*
 * An immutable code-and-text pair. isSuccess is true only for OK, so any other code counts as
 * failure, BILLING_UNAVAILABLE (3) included.
 */
package ir.melvono.baham.util;

/**
 * The outcome of a billing operation: a response code (0 is success) and its message.
 */
public class BillingResult {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, code 3 with the text "x" prints "BillingResult: x (3)".
        return "BillingResult: " + message + " (" + response + ")";
    }
}
