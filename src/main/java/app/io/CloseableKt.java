/*
 * Closes a resource when a block ends and keeps the block's exception as the main one. With no
 * cause, a close error propagates. With a cause, the close error is added to it as suppressed.
 */
package app.io;

import java.io.Closeable;

public abstract class CloseableKt {

    public static final void closeFinally(Closeable closeable, Throwable cause) {
        // close() may throw checked exceptions that this method does not declare
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable throwable) {
                        cause.addSuppressed(throwable);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception goes out without being declared. The
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

}
