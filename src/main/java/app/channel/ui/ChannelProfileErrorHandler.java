/*
 * Ties ErrorCallback to the ChannelProfileActivity given at construction. onError passes that
 * activity and the throwable to ChannelProfileActivity.onRequestError. handleError and
 * handleErrorChecked delegate to ErrorCallbacks with this handler.
 */
package app.channel.ui;

import ir.melvono.baham.channel.ChannelProfileActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelProfileErrorHandler implements ErrorCallback {
    public final ChannelProfileActivity activity;

    public ChannelProfileErrorHandler(ChannelProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable th) {
        // onRequestError is static, so the activity is passed along explicitly.
        ChannelProfileActivity.onRequestError(this.activity, th);
    }

    @Override
    public void handleError(Throwable t, Object context) {
        ErrorCallbacks.handleError(this, t, context);
    }

    @Override
    public void handleErrorChecked(Throwable t, Object context) {
        ErrorCallbacks.handleErrorChecked(this, t, context);
    }
}
