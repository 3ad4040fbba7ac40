/*
 * Adapts a HashTagSearchFragment to ErrorCallback: both handleError variants delegate to the
 * shared ErrorCallbacks helpers with this handler, and onError hands the failure to
 * HashTagSearchFragment.handleError, which shows it in that fragment.
 */
package app.search.results;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class HashTagErrorHandler implements ErrorCallback {
    public final HashTagSearchFragment fragment;

    public HashTagErrorHandler(HashTagSearchFragment fragment) {
        this.fragment = fragment;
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
        HashTagSearchFragment.handleError(fragment, e);
    }
}
