/*
 * Adapts an error callback for a PostListFragment shown with a LoadingDialog. The two handleError
 * variants pass this object to the shared ErrorCallbacks helpers, and onError hands the fragment,
 * the dialog and the error to PostListFragment.forwardStoryError.
 */
package app.media;

import ir.melvono.baham.tools.LoadingDialog;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class DialogErrorForwarder implements ErrorCallback {
    public final PostListFragment fragment;
    public final LoadingDialog dialog;

    public DialogErrorForwarder(PostListFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void handleError(Throwable e, Object data) {
        ErrorCallbacks.handleError(this, e, data);
    }

    @Override
    public void handleErrorChecked(Throwable e, Object data) {
        ErrorCallbacks.handleErrorChecked(this, e, data);
    }

    @Override
    public final void onError(Throwable e) {
        PostListFragment.forwardStoryError(this.fragment, this.dialog, e);
    }
}
