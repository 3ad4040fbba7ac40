/*
 * Holder for one static method that does nothing when called.
 */
package app.gcm;

public abstract class EmptyActions {
    public static void noop() {}
}
