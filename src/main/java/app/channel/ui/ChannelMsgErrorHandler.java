/*
 * Binds ErrorCallback to the Channel_MSG_Activity given in the constructor. onError hands that
 * activity and the throwable to Channel_MSG_Activity.callDismissOnError. handleError and
 * handleErrorChecked delegate to ErrorCallbacks together with this handler.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelMsgErrorHandler implements ErrorCallback {
    public final Channel_MSG_Activity activity;

    public ChannelMsgErrorHandler(Channel_MSG_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable th) {
        // Static target, so the stored activity goes in as the first argument.
        Channel_MSG_Activity.callDismissOnError(this.activity, th);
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
