/*
 * Bridges ErrorCallback to a LinkActivity: both handle methods give this object, the throwable and
 * the message to the static ErrorCallbacks helpers, and onError passes just the throwable to
 * LinkActivity.onRequestError.
 */
package app.deeplink;

import ir.melvono.baham.ui.extra.LinkActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class LinkActivityErrorHandler implements ErrorCallback {

    /**
     * Final, so every onError call reports to the activity supplied at construction.
     */
    public final LinkActivity activity;

    public LinkActivityErrorHandler(LinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleError(Throwable throwable,Object msg) {
        ErrorCallbacks.handleError(this,throwable,msg);
    }

    @Override
    public void handleErrorChecked(Throwable throwable,Object msg) {
        ErrorCallbacks.handleErrorChecked(this,throwable,msg);
    }

    @Override
    public final void onError(Throwable throwable){
        LinkActivity.onRequestError(activity,throwable);
    }
}
