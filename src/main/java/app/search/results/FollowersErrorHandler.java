/*
 * Adapts a FollowersActivity to ErrorCallback: handleError and handleErrorChecked pass this
 * handler, the error and the extra object to the shared ErrorCallbacks helpers, while onError
 * sends the failure to FollowersActivity.handleRequestError for the stored activity.
 */
package app.search.results;

import ir.melvono.baham.ui.search.FollowersActivity;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class FollowersErrorHandler implements ErrorCallback {
    public final FollowersActivity activity;

    public FollowersErrorHandler(FollowersActivity activity) {
        this.activity = activity;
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
        FollowersActivity.handleRequestError(activity, e);
    }
}
