/*
 * ErrorCallback with no screen reference: onError passes only the throwable to
 * CreateChannelActivity.ignoreError. handleError and handleErrorChecked delegate to ErrorCallbacks
 * with this handler.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.CreateChannelActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class CreateChannelErrorHandler implements ErrorCallback {
    @Override
    public final void onError(Throwable th) {
        CreateChannelActivity.ignoreError(th);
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
