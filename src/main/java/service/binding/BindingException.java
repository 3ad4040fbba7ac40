/*
 * Checked exception for binding failures; it carries a message and optionally the exception that
 * caused it.
 */
package service.binding;

public class BindingException extends Exception {
    public BindingException(String message) {
        super(message);
    }

    public BindingException(String message, Exception e) {
        super(message, e);
    }
}
