/*
 * Error callback bound to one notification. It keeps the context, the notification data and a
 * flag, and onError passes all three together with the throwable to
 * NotificationHelper.onImageLoadFailed. handleError and handleErrorChecked pass this instance to
 * the matching ErrorCallbacks static helpers.
 */
package app.notification;

import android.content.Context;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class NotificationImageFallback implements ErrorCallback {
    public final Context context;
    public final NotificationData data;
    /**
     * Never read by this class itself; it is passed unchanged to onImageLoadFailed.
     */
    public final boolean flag;

    public NotificationImageFallback(Context context, NotificationData data, boolean flag) {
        this.context = context;
        this.data = data;
        this.flag = flag;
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
        NotificationHelper.onImageLoadFailed(this.context, this.data, this.flag, th);
    }
}
