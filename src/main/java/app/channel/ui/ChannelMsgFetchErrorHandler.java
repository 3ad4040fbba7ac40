/*
 * ErrorCallback that keeps no screen reference: onError passes only the throwable to
 * Channel_MSG_Activity.ignoreThrowableQuietly. handleError and handleErrorChecked delegate to
 * ErrorCallbacks with this handler.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelMsgFetchErrorHandler implements ErrorCallback {
    @Override
    public final void onError(Throwable th) {
        Channel_MSG_Activity.ignoreThrowableQuietly(th);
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
