/*
 * Adapts the ErrorCallback interface to chatActivity's send-error routine for one activity. Both
 * handleError variants pass the error, its data and this handler to ErrorCallbacks. onError
 * forwards the error together with the stored activity.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.conversation.chatActivity;

public final class ChatSendErrorHandler implements ErrorCallback {

    /**
     * Set once at construction and passed to onSendError.
     */
    public final chatActivity activity;

    public ChatSendErrorHandler(chatActivity activity) {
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
        chatActivity.onSendError(activity, error);
    }
}
