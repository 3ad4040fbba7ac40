/*
 * Error callback for the checkPost request started by the delete-my-message option. onError
 * reaches CommentOptionsDialog.onLoadFailure through its static bridge, which dismisses
 * loadingDialog and shows the request-error toast. handleError and handleErrorChecked defer to the
 * shared ErrorCallbacks helpers.
 */
package app.loading;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class CommentRemoveErrorHandler implements ErrorCallback {
    public final CommentOptionsDialog dialog;

    public CommentRemoveErrorHandler(CommentOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleError(Throwable throwable, Object payload) {
        ErrorCallbacks.handleError(this, throwable, payload);
    }

    @Override
    public void handleErrorChecked(Throwable throwable, Object payload) {
        ErrorCallbacks.handleErrorChecked(this, throwable, payload);
    }

    @Override
    public final void onError(Throwable throwable) {
        CommentOptionsDialog.onLoadFailureStatic(dialog, throwable);
    }
}
