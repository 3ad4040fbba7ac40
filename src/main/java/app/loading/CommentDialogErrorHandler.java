/*
 * Error callback for the reportComment request sent from the options dialog. onError calls
 * CommentOptionsDialog.onHttpError through its static bridge, which shows the HTTP error toast and
 * closes the dialogs. The other two methods defer to ErrorCallbacks.
 */
package app.loading;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class CommentDialogErrorHandler implements ErrorCallback {
    public final CommentOptionsDialog dialog;

    public CommentDialogErrorHandler(CommentOptionsDialog dialog) {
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
        CommentOptionsDialog.onHttpErrorStatic(dialog, throwable);
    }
}
