/*
 * Bridges ErrorCallback to the ChanelManagersList given at construction. onError passes that
 * screen and the throwable to ChanelManagersList.handleError. handleError and handleErrorChecked
 * forward to ErrorCallbacks with this handler as the callback.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.ChanelManagersList;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelManagersErrorHandler implements ErrorCallback {
    public final ChanelManagersList activity;

    public ChannelManagersErrorHandler(ChanelManagersList activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable th) {
        // The screen is held as a field because the target method is static and takes the screen
        // as its first argument.
        ChanelManagersList.handleError(this.activity, th);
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
