/*
 * An ErrorCallback for one CreateChannelActivity. handleError and handleErrorChecked delegate to
 * the shared ErrorCallbacks helper with this callback, and onError passes the stored activity and
 * the throwable to the activity's static handleCreateError.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.CreateChannelActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class CreateChannelErrorHandler2 implements ErrorCallback {
    public final CreateChannelActivity activity;

    public CreateChannelErrorHandler2(CreateChannelActivity activity) {
        this.activity = activity;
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
        CreateChannelActivity.handleCreateError(this.activity, th);
    }
}
