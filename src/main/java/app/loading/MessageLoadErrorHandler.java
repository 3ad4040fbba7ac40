package app.loading;

import ir.melvono.baham.ui.feed.message.MessageActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback bound to one MessageActivity. onError passes the failure to
 * MessageActivity.showErrorToast; handleError and forwardError defer to the shared
 * ErrorCallbacks helpers.
 */
public final class MessageLoadErrorHandler implements ErrorCallback {
    public final MessageActivity activity;

    public MessageLoadErrorHandler(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleError(Throwable throwable, Object payload) {
        ErrorCallbacks.handleError(this, throwable, payload);
    }

    @Override
    public void handleErrorChecked(Throwable throwable, Object payload) {
        ErrorCallbacks.handleErrorChecked(this, throwable, payload);
    }

    @Override
    public final void onError(Throwable throwable) {
        activity.showErrorToast(throwable);
    }
}
