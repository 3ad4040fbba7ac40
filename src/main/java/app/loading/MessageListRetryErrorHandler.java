package app.loading;

import ir.melvono.baham.ui.feed.message.MessagePresenter;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback bound to one MessagePresenter. onError passes the failure to
 * MessagePresenter.handleLikeError; handleError and forwardError defer to the shared
 * ErrorCallbacks helpers.
 */
public final class MessageListRetryErrorHandler implements ErrorCallback {
    public final MessagePresenter listOwner;

    public MessageListRetryErrorHandler(MessagePresenter listOwner) {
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
        MessagePresenter.handleLikeError(listOwner, throwable);
    }
}
