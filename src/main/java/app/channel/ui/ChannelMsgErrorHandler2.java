/*
 * An ErrorCallback bound to one Channel_MSG_Activity. handleError and handleErrorChecked pass this
 * callback to the shared ErrorCallbacks helper, and onError passes the stored activity and the
 * throwable to the activity's static callLeaveError.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelMsgErrorHandler2 implements ErrorCallback {
    public final Channel_MSG_Activity activity;

    public ChannelMsgErrorHandler2(Channel_MSG_Activity channel_MSG_Activity) {
        this.activity = channel_MSG_Activity;
    }

    @Override
    public void handleError(Throwable t, Object obj) {
        ErrorCallbacks.handleError(this, t, obj);
    }

    @Override
    public void handleErrorChecked(Throwable t, Object obj) {
        ErrorCallbacks.handleErrorChecked(this, t, obj);
    }

    @Override
    public final void onError(Throwable th) {
        Channel_MSG_Activity.callLeaveError(this.activity, th);
    }
}
