/*
 * Casts value to String, so any non-String throws ClassCastException, then returns
 * callback.invoke's result.
 */
package app.callbacks2;

import com.microsoft.clarity.SessionStartedCallback;

public abstract class CallbackHelper {

    public static Object invokeCallback(SessionStartedCallback callback, Object value) {

        String val = (String) value;

        return callback.invoke(val);
    }

}
