/*
 * Forwards errors to a StoryListFragment. handleError and handleErrorChecked pass this router on
 * to the shared ErrorCallbacks helpers, and onError hands the fragment and the error to
 * StoryListFragment.handleLoadFailure.
 */
package app.profile3;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class LoadFailureRouter implements ErrorCallback {
    public final StoryListFragment owner;

    public LoadFailureRouter(StoryListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleError(Throwable e, Object data) {
        ErrorCallbacks.handleError(this, e, data);
    }

    @Override
    public void handleErrorChecked(Throwable e, Object result) {
        ErrorCallbacks.handleErrorChecked(this, e, result);
    }

    @Override
    public final void onError(Throwable e) {
        StoryListFragment.handleLoadFailure(owner, e);
    }
}
