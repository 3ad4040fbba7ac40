/*
 * Runtime exception naming the hook that failed. For example, hook "db" with cause X gives
 * "Exception while initializing db: X", and with no cause the message is just "db".
 */
package app.error;

public class InitializationException extends RuntimeException {

    public Throwable cause;

    public InitializationException(String hookName, Throwable cause) {
        super(cause != null ? ("Exception while initializing " + hookName + ": " + cause) : hookName);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
