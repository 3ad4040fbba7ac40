/*
 * Error callback that passes both handle methods to the shared ErrorCallbacks helpers, with itself
 * as target. Errors that reach onError are sent to Application.logException.
 */
package app.helpers;

import ir.melvono.baham.util.Application;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ErrorHandler implements ErrorCallback {
    @Override
    public void handleError(Throwable e, Object data) {
        ErrorCallbacks.handleError(this, e, data);
    }

    @Override
    public void handleErrorChecked(Throwable e, Object data) {
        ErrorCallbacks.handleErrorChecked(this, e, data);
    }

    @Override
    public final void onError(Throwable e) {
        Application.logException(e);
    }
}
