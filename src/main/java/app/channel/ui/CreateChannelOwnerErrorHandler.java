/*
 * An ErrorCallback owned by a CreateChannelWatcher, which is stored in ownerActivity. The two
 * handle methods pass this callback to the shared ErrorCallbacks helper, and onError hands the
 * watcher and the throwable to the static handleCheckFailure.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.CreateChannelWatcher;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class CreateChannelOwnerErrorHandler implements ErrorCallback {
    public final CreateChannelWatcher ownerActivity;

    public CreateChannelOwnerErrorHandler(CreateChannelWatcher createChannelWatcher) {
        this.ownerActivity = createChannelWatcher;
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
        CreateChannelWatcher.handleCheckFailure(this.ownerActivity, th);
    }
}
