/*
 * Error callback bound to one MessageActivity. onError hands the failure to
 * MessageActivity.handleHttpErrorAndFinish. handleError and handleErrorChecked defer to the shared
 * ErrorCallbacks helpers, with this handler as the target.
 */
package app.loading;

import ir.melvono.baham.ui.feed.message.MessageActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class MessageErrorHandler implements ErrorCallback {
    public final MessageActivity activity;

    public MessageErrorHandler(MessageActivity activity) {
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
        activity.handleHttpErrorAndFinish(throwable);
    }
}
