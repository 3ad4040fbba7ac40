/*
 * Error callback for the deletePost request made by performDelete in ownerMode 0. onError reaches
 * CommentOptionsDialog.onReportFailure through its static bridge, which dismisses progressDialog
 * and shows the request-error toast. The other two methods defer to ErrorCallbacks.
 */
package app.loading;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class CommentReportErrorHandler implements ErrorCallback {
    public final CommentOptionsDialog dialog;

    public CommentReportErrorHandler(CommentOptionsDialog dialog) {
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
        CommentOptionsDialog.onReportFailureStatic(dialog, throwable);
    }
}
