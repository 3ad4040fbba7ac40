/*
 * Stateless error callback: onError passes the throwable to NotificationService.ignoreError, and
 * both handleError variants delegate to ErrorCallbacks with this instance. Since nothing is
 * stored, a new instance per use behaves the same as a shared one.
 */
package app.notification;

import ir.melvono.baham.ui.notification.pushNotification.NotificationService;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ServiceErrorHandler implements ErrorCallback {

    public ServiceErrorHandler() {
    }

    @Override
    public void handleError(Throwable th, Object data) {
        ErrorCallbacks.handleError(this, th, data);
    }

    @Override
    public void handleErrorChecked(Throwable th, Object data) {
        ErrorCallbacks.handleErrorChecked(this, th, data);
    }

    @Override
    public final void onError(Throwable th) {
        NotificationService.ignoreError(th);
    }
}
