/*
 * Links ErrorCallback to the Channel_MSG_Activity given in the constructor. onError sends that
 * activity and the throwable to Channel_MSG_Activity.callDeleteError. handleError and
 * handleErrorChecked delegate to ErrorCallbacks, supplying this handler.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelMsgLoadErrorHandler implements ErrorCallback {
    public final Channel_MSG_Activity activity;

    public ChannelMsgLoadErrorHandler(Channel_MSG_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable th) {
        // callDeleteError is static, so the held activity is passed in explicitly.
        Channel_MSG_Activity.callDeleteError(this.activity, th);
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
