/*
 * Bridges ErrorCallback to the EditChanelActivity given at construction. onError passes that
 * activity and the throwable to EditChanelActivity.onUploadErrorStatic. handleError and
 * handleErrorChecked go to ErrorCallbacks, passing this handler along.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.EditChanelActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class EditChannelErrorHandler implements ErrorCallback {
    public final EditChanelActivity activity;

    public EditChannelErrorHandler(EditChanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable th) {
        // The target is static, so the stored activity goes in as the first argument.
        EditChanelActivity.onUploadErrorStatic(this.activity, th);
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
