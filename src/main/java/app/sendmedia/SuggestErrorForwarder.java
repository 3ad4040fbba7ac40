package app.sendmedia;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/** Forwards errors to {@link SuggestLocationFragment}. */
public final class SuggestErrorForwarder implements ErrorCallback {
    public final SuggestLocationFragment owner;

    public SuggestErrorForwarder(SuggestLocationFragment owner) {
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
        // Search failures go to the owning fragment's showSearchError. handleError and
        // reportError use the shared ErrorCallbacks helpers.
        owner.showSearchError(t);
    }
}
