package app.media;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

/**
 * Error callback for PostListFragment2; its plain errors end in the fragment's error toast.
 */
public final class FragmentErrorForwarder implements ErrorCallback{
    public final PostListFragment2 fragment;

    public FragmentErrorForwarder(PostListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorWithData(Throwable e,Object data) {
        ErrorCallbacks.onErrorWithData(this,e,data);
    }

    @Override
    public void onErrorWithTag(Throwable e,Object data) {
        ErrorCallbacks.onErrorWithTag(this,e,data);
    }

    @Override
    public final void onError(Throwable e) {
        // Goes through the static bridge because onLoadFailed is private.
        PostListFragment2.handleLoadError(this.fragment,e);
    }
}
