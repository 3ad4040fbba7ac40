/*
 * Error callback for the comment-delete path of CommentOptionsDialog. onError hands the failure to
 * the dialog's request-error toast. handleError and handleErrorChecked defer to the shared
 * ErrorCallbacks helpers, with this handler as the target.
 */
package app.loading;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class CommentDeleteErrorHandler implements ErrorCallback {
    public final CommentOptionsDialog dialog;

    public CommentDeleteErrorHandler(CommentOptionsDialog dialog) {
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
        // This goes through the static bridge because showErrorOnUiThread is private to the
        // dialog; the bridge moves the toast onto the UI thread.
        CommentOptionsDialog.onDeleteFailureStatic(dialog, throwable);
    }
}
