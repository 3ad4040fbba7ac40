/*
 * Final checked exception whose only constructor passes its message to Exception.
 */
package errors;

public final class ValueException extends Exception {

    public ValueException(String msg) {
        super(msg);
    }
}
