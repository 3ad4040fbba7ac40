package app.loading;

import ir.melvono.baham.ui.feed.message.ChatAdapter;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback bound to one ChatAdapter. onError passes the failure to
 * ChatAdapter.onLikeError; handleError and forwardError defer to the shared
 * ErrorCallbacks helpers.
 */
public final class MessageListRetryErrorHandler implements ErrorCallback {
    public final ChatAdapter listOwner;

    public MessageListRetryErrorHandler(ChatAdapter listOwner) {
        this.listOwner = listOwner;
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
        listOwner.onLikeError(throwable);
    }
}
