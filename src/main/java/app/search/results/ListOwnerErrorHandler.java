package app.search.results;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

/**
 * Forwards request failures from the shared API callback layer to ListOwnerFragment; failure
 * handling and reporting stay in ErrorCallbacks.
 */
public final class ListOwnerErrorHandler implements ErrorCallback {
    public final ListOwnerFragment owner;

    public ListOwnerErrorHandler(ListOwnerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleFailure(Throwable e, Object o) {
        ErrorCallbacks.handleFailure(this, e, o);
    }

    @Override
    public void reportFailure(Throwable e, Object o) {
        ErrorCallbacks.reportFailure(this, e, o);
    }

    @Override
    public final void onError(Throwable e) {
        // Routed through the fragment's static hook so it decides what a failed request shows.
        ListOwnerFragment.handleError(owner, e);
    }
}
