/*
 * Error callback that forwards each failure to HashTagsFragment.reportError for the fragment it
 * was built with.
 */
package app.hashtag;

import app.api.ErrorCallback;

public final class FragmentErrorHandler implements ErrorCallback {
    public final HashTagsFragment fragment;

    public FragmentErrorHandler(HashTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(Throwable t) {
        HashTagsFragment.reportError(fragment, t);
    }
}
