/*
 * Adapts the ErrorCallback interface to a ConversationAdapter instance. Both handleError variants
 * pass the error, its data and this handler to ErrorCallbacks.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.conversation.ConversationAdapter;

public final class ConversationErrorHandler implements ErrorCallback {

    /**
     * Set once at construction and passed to the adapter's static error routine.
     */
    public final ConversationAdapter conversation;

    public ConversationErrorHandler(ConversationAdapter conversation) {
        this.conversation = conversation;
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
        // Failures are reported through onLoadError with the stored adapter.
        ConversationAdapter.onLoadError(conversation, error);
    }
}
