/*
 * ErrorCallback whose onError passes the throwable to GCMIntentService.logError, while the other
 * two handlers forward to the ErrorCallbacks static helpers with this instance first.
 */
package app.gcm;

import ir.melvono.baham.services.GCMIntentService;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class GcmErrorHandler implements ErrorCallback {
    public GcmErrorHandler() {
    }

    @Override
    public final void onError(Throwable th) {
        GCMIntentService.logError(th);
    }

    @Override
    public void handleError(Throwable th, Object obj) {
        ErrorCallbacks.handleError(this, th, obj);
    }

    @Override
    public void handleErrorChecked(Throwable theThrowable, Object theError) {
        ErrorCallbacks.handleErrorChecked(this, theThrowable, theError);
    }
}
