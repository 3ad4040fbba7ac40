/*
 * An ErrorCallback for one EditChanelActivity that differs from EditChannelAltErrorHandler only in
 * its target. onError calls the static onSaveErrorStatic with the stored activity and the
 * throwable, and the handle methods delegate to ErrorCallbacks.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.EditChanelActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class EditChannelErrorHandler2 implements ErrorCallback {
    public final EditChanelActivity activity;

    public EditChannelErrorHandler2(EditChanelActivity editChanelActivity) {
        this.activity = editChanelActivity;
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
        EditChanelActivity.onSaveErrorStatic(this.activity, th);
    }
}
