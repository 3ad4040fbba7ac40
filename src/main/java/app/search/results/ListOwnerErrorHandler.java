package app.search.results;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

/**
 * Forwards request failures from the shared API callback layer to GroupSearchFragment; failure
 * handling and reporting stay in ErrorCallbacks.
 */
public final class ListOwnerErrorHandler implements ErrorCallback {
    public final GroupSearchFragment owner;

    public ListOwnerErrorHandler(GroupSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleError(Throwable e, Object o) {
        ErrorCallbacks.handleError(this, e, o);
    }

    @Override
    public void handleErrorChecked(Throwable e, Object o) {
        ErrorCallbacks.handleErrorChecked(this, e, o);
    }

    @Override
    public final void onError(Throwable e) {
        // Routed through the fragment's static hook so it decides what a failed request shows.
        GroupSearchFragment.onError(owner, e);
    }
}
