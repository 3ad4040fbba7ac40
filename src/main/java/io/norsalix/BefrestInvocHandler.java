/*
 * Forwards each call made on a dynamic proxy to the wrapped BefrestImpl by reflection, then
 * unwraps whatever the call throws so callers see the underlying exception rather than a
 * reflective wrapper.
 */
package io.norsalix;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class BefrestInvocHandler implements InvocationHandler {

    BefrestImpl obj;
    Context context;

    private static final String TAG = "NORSALIX-BefrestInvHdlr";

    public BefrestInvocHandler(BefrestImpl befrest, Context context) {
        this.obj = befrest;
        this.context = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // Any exception thrown inside the target method reaches here wrapped in an
            // InvocationTargetException.
            return method.invoke(obj, args);
        } catch (Throwable e) {
            // rethrow the BefrestException itself instead of its reflective wrapper
            if (isBefrestException(e)) {
                throw getSpecificBefrestException(e);
            } else if (e instanceof InvocationTargetException && e.getCause() != null) {
                // Without this unwrap, callers would receive the reflective wrapper instead of the
                // real exception from BefrestImpl.
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    private boolean isBefrestException(Throwable e) {
        while (e != null) {
            if (e instanceof BefrestImpl.BefrestException) return true;
            e = e.getCause();
        }
        return false;
    }

    private Throwable getSpecificBefrestException(Throwable e) {
        // Runs only after isBefrestException returned true, so this walk meets a BefrestException
        // before the cause chain ends.
        while (!(e instanceof BefrestImpl.BefrestException)) {
            e = e.getCause();
        }
        return e;
    }
}
