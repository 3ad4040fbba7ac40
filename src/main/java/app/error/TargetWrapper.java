/*
 * Exposes a wrapped target object, and Labeled requires its own toString declaration.
 */
package app.error;

public interface TargetWrapper {
    Object getTarget();

    interface Labeled {
        @Override
        String toString();
    }
}
