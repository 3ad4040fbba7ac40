/*
 * Adapts a BaseSearchActivity to ErrorCallback: handleError and handleErrorChecked pass this
 * handler, the error and the extra object to the shared ErrorCallbacks helpers, while onError
 * sends the failure to BaseSearchActivity.handleRequestError for the stored activity.
 */
package app.search.results;

import ir.melvono.baham.ui.search.BaseSearchActivity;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class SearchErrorHandler implements ErrorCallback {
    public final BaseSearchActivity activity;

    public SearchErrorHandler(BaseSearchActivity activity) {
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
        BaseSearchActivity.handleRequestError(activity, e);
    }
}
