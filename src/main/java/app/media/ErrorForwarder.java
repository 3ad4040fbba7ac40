/*
 * Adapts an error callback for a PostListFragment. Both handleError variants pass this object to
 * the shared ErrorCallbacks helpers, and onError hands the fragment and the error to
 * PostListFragment.forwardLoadError.
 */
package app.media;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class ErrorForwarder implements ErrorCallback{
    public final PostListFragment fragment;

    public ErrorForwarder(PostListFragment fragment) {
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
        PostListFragment.forwardLoadError(this.fragment,e);
    }
}
