/*
 * Coroutine exception handler that acts only on API levels 26 and 27. There it finds Thread's
 * public static getUncaughtExceptionPreHandler by reflection and calls it. If the result is an
 * UncaughtExceptionHandler, the exception is passed to it with the current thread. On other levels
 * it returns at once. The lookup result is cached in _preHandler, and any throwable raised while
 * forwarding propagates unchanged.
 */
package exception;

import android.os.Build;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Exception handler that passes the exception to Thread.getUncaughtExceptionPreHandler()
 * on API 26-27.
 */
public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * volatile so a stored lookup result is seen by other threads. A null value here means the
     * method was looked up and not found.
     */
    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        try {
            // Levels below O (26) or from P (28) return, so only 26 and 27 go on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return;
            }
            Method m = getPreHandler();
            // The method is static, so it is invoked with a null receiver.
            Object result = m != null ? m.invoke(null) : null;
            // A null result or one of another type leaves the handler null, and the exception is
            // dropped.
            Thread.UncaughtExceptionHandler handler = result instanceof Thread.UncaughtExceptionHandler
                    ? (Thread.UncaughtExceptionHandler) result
                    : null;
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        } catch (Throwable th) {
            // Reflective failures such as InvocationTargetException are rethrown as they are, not
            // wrapped.
            throw rethrow(th);
        }
    }

    // Cached lookup; the field holds "this" until the reflective lookup has run.
    public final Method getPreHandler() {
        Object cached = this._preHandler;
        if (cached != this) {
            return (Method) cached;
        }
        Method method = null;
        try {
            // A missing method throws NoSuchMethodException, which the catch absorbs, leaving null
            // to be cached.
            Method getPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Both checks are needed so that invoke(null) in handleException can succeed.
            if (Modifier.isPublic(getPreHandler.getModifiers())
                    && Modifier.isStatic(getPreHandler.getModifiers())) {
                method = getPreHandler;
            }
        } catch (Throwable th) {
        }
        this._preHandler = method;
        return method;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable leaves unchecked. The return type lets callers
        // write "throw rethrow(th)".
        throw (T) thrown;
    }
}
