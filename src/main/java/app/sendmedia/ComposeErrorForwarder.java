/*
 * Sends errors from an ErrorCallback source to a SendMediaFragment. handleError and
 * handleErrorChecked go through the shared ErrorCallbacks helpers. Errors that reach onError are
 * passed to the owner's onSuggestionError.
 */
package app.sendmedia;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Forwards errors to {@link SendMediaFragment}.
 */
public final class ComposeErrorForwarder implements ErrorCallback {
    public final SendMediaFragment owner;

    public ComposeErrorForwarder(SendMediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleError(Throwable t, Object data) {
        ErrorCallbacks.handleError(this, t, data);
    }

    @Override
    public void handleErrorChecked(Throwable t, Object data) {
        ErrorCallbacks.handleErrorChecked(this, t, data);
    }

    @Override
    public final void onError(Throwable t) {
        owner.onSuggestionError(t);
    }
}
