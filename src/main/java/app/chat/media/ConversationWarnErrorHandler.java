/*
 * An ErrorCallback that holds no state, so a single instance can serve any caller. Both
 * handleError variants pass the error, its data and this handler to ErrorCallbacks. onError hands
 * only the error to ConversationAdapter.ignoreError.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.conversation.ConversationAdapter;

public final class ConversationWarnErrorHandler implements ErrorCallback {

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
        ConversationAdapter.ignoreError(error);
    }
}
