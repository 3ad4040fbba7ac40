/*
 * Connects ErrorCallback to the ChanelsListActivity passed to the constructor. onError forwards
 * that activity and the throwable to ChanelsListActivity.handleError. handleError and
 * handleErrorChecked delegate to ErrorCallbacks using this handler.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.ChanelsListActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelsListErrorHandler implements ErrorCallback {
    public final ChanelsListActivity activity;

    public ChannelsListErrorHandler(ChanelsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable th) {
        // The static handleError receives the held activity as its first argument.
        ChanelsListActivity.handleError(this.activity, th);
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
