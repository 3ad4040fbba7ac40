/*
 * Gives callers a static method that does nothing, for places that need a no-op.
 */
package app.helpers;

public abstract class EmptyHelper {
    public static void noop() {

    }
}
