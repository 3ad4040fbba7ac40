/*
 * Adapts a StoryListFragment and an item list to the ErrorCallback interface. The two handle
 * methods pass themselves on to the shared ErrorCallbacks helpers, and onError hands the fragment,
 * the list and the error to StoryListFragment.handleStoriesError.
 */
package app.profile3;

import java.util.ArrayList;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ErrorRouterList implements ErrorCallback {
    public final StoryListFragment owner;
    public final ArrayList items;

    public ErrorRouterList(StoryListFragment owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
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
        // Both stored fields are passed along with each error, and the router keeps no other
        // state.
        StoryListFragment.handleStoriesError(owner, items, e);
    }
}
