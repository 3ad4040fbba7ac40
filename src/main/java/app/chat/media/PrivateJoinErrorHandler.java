/*
 * Adapts the ErrorCallback interface to PrivateMessage_Activity's join-error routine for one
 * activity. Both handleError variants pass the error, its data and this handler to ErrorCallbacks.
 * onError forwards the error with the stored activity.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity;

public final class PrivateJoinErrorHandler implements ErrorCallback {

    /**
     * Set once at construction and passed to onJoinError.
     */
    public final PrivateMessage_Activity activity;

    public PrivateJoinErrorHandler(PrivateMessage_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleError(Throwable error, Object data) {
        ErrorCallbacks.handleError(this, error, data);
    }

    @Override
    public void handleErrorChecked(Throwable error, Object data) {
        ErrorCallbacks.handleErrorChecked(this, error, data);
    }

    @Override
    public final void onError(Throwable error) {
        PrivateMessage_Activity.onJoinError(activity, error);
    }
}
