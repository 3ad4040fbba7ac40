/*
 * An ErrorCallback that holds no activity. The two handle methods pass this callback to the shared
 * ErrorCallbacks helper, and onError hands the throwable to Channel_MSG_Activity.ignoreThrowable.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelMsgStaticErrorHandler implements ErrorCallback {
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
        Channel_MSG_Activity.ignoreThrowable(th);
    }
}
