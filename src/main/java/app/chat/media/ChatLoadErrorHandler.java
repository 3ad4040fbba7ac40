/*
 * Adapts the ErrorCallback interface to chatActivity's load-error routine for one activity. Both
 * handleError variants pass the error, its data and this handler to ErrorCallbacks. onError
 * forwards the error together with the stored activity.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.conversation.chatActivity;

public final class ChatLoadErrorHandler implements ErrorCallback {

    /**
     * Set once at construction and passed to onLoadError.
     */
    public final chatActivity activity;

    public ChatLoadErrorHandler(chatActivity activity) {
        this.activity = activity;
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
        chatActivity.onLoadError(activity, error);
    }
}
