/*
 * Wraps one SelectPlayerActivity so that request failures are reported through its showHttpError.
 * The handler holds no state besides that final activity reference.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.SelectPlayerActivity;

/**
 * Both handleError variants delegate to ErrorCallbacks with this handler. onError forwards to
 * SelectPlayerActivity.showHttpError.
 */
public final class SelectPlayerErrorHandler implements ErrorCallback {
    public final SelectPlayerActivity activity;

    public SelectPlayerErrorHandler(SelectPlayerActivity selectPlayerActivity) {
        activity = selectPlayerActivity;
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
        // The throwable reaches the activity unchanged.
        activity.showHttpError(th);
    }
}
