/*
 * Error callback for a service request. It captures the NotificationService, a context and the
 * PendingActionRequest. onError forwards them with the throwable to the static
 * NotificationService.onRequestFailed. The two handleError methods hand this instance to the
 * shared ErrorCallbacks helpers.
 */
package app.notification;

import android.content.Context;

import ir.melvono.baham.ui.notification.pushNotification.NotificationService;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ServiceErrorCallback implements ErrorCallback {
    public final NotificationService service;
    public final Context context;
    /**
     * Given back unchanged to onRequestFailed, so the failure can be matched to the request that
     * caused it.
     */
    public final PendingActionRequest callbackData;

    public ServiceErrorCallback(NotificationService service, Context context, PendingActionRequest request) {
        this.service = service;
        this.context = context;
        this.callbackData = request;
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
        NotificationService.onRequestFailed(this.service, this.context, this.callbackData, th);
    }
}
