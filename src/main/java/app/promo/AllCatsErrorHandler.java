/*
 * Error callback tied to an AllCatsActivity. Both handleError variants go through the shared
 * ErrorCallbacks helpers with this handler, and onError hands the throwable, together with the
 * stored activity, to the static AllCatsActivity.forwardLoadError.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.AllCatsActivity;

public final class AllCatsErrorHandler implements ErrorCallback {
    public final AllCatsActivity activity;

    public AllCatsErrorHandler(AllCatsActivity allCatsActivity) {
        activity = allCatsActivity;
    }

    @Override
    public void handleError(Throwable th, Object obj) {
        ErrorCallbacks.handleError(this, th, obj);
    }

    @Override
    public void handleErrorChecked(Throwable th, Object obj) {
        ErrorCallbacks.handleErrorChecked(this, th, obj);
    }

    @Override
    public final void onError(Throwable th) {
        AllCatsActivity.forwardLoadError(activity, th);
    }
}
