/*
 * Routes API errors to a PostListFragment2. Both handleError variants go through ErrorCallbacks
 * with this object, and onError calls PostListFragment2.handleLoadError, which ends in the
 * fragment's connection-error toast.
 */
package app.media;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class FragmentErrorForwarder implements ErrorCallback{
    public final PostListFragment2 fragment;

    public FragmentErrorForwarder(PostListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleError(Throwable e,Object data) {
        ErrorCallbacks.handleError(this,e,data);
    }

    @Override
    public void handleErrorChecked(Throwable e,Object data) {
        ErrorCallbacks.handleErrorChecked(this,e,data);
    }

    @Override
    public final void onError(Throwable e) {
        PostListFragment2.handleLoadError(this.fragment,e);
    }
}
