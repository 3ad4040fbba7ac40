/*
 * Adapts the ErrorCallback interface to a single View. Both handleError variants pass the error,
 * its data and this handler to ErrorCallbacks. onError passes the stored view and the error to
 * ConversationAdapter.showErrorToast.
 */
package app.chat.media;

import android.view.View;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.conversation.ConversationAdapter;

public final class ViewErrorHandler implements ErrorCallback {

    /**
     * Set once at construction and used for every error this handler reports.
     */
    public final View view;

    public ViewErrorHandler(View view) {
        this.view = view;
    }

    @Override
    public void handleError(Throwable error, Object data) {
        ErrorCallbacks.handleError(this, error, data);
    }

    @Override
    public void handleErrorChecked(Throwable error, Object data) {
        ErrorCallbacks.handleErrorChecked(this, error, data);
    }

    @Override
    public final void onError(Throwable error) {
        ConversationAdapter.showErrorToast(view, error);
    }
}
