/*
 * Adapts a QuizHelpDialog to the ErrorCallback interface for one API request: the two handleError
 * variants delegate to the shared ErrorCallbacks helpers with this handler, and onError forwards
 * the throwable to the dialog's showError.
 */
package jalsabex;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class QuizErrorHandler implements ErrorCallback {
    public final QuizHelpDialog dialog;

    public QuizErrorHandler(QuizHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleError(Throwable throwable, Object data) {
        ErrorCallbacks.handleError(this, throwable, data);
    }

    @Override
    public void handleErrorChecked(Throwable throwable, Object data) {
        ErrorCallbacks.handleErrorChecked(this, throwable, data);
    }

    @Override
    public final void onError(Throwable throwable) {
        QuizHelpDialog.forwardError(dialog, throwable);
    }
}
