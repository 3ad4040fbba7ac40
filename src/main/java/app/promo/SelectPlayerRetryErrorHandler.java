package app.promo;

import ir.melvono.baham.ui.game.SelectPlayerActivity;

import app.api.ErrorCallback;

/**
 * Sends errors from a retried player request to SelectPlayerActivity.showRequestErrorToast for its
 * activity.
 */
public final class SelectPlayerRetryErrorHandler implements ErrorCallback {
    public final SelectPlayerActivity activity;

    public SelectPlayerRetryErrorHandler(SelectPlayerActivity selectPlayerActivity) {
        this.activity = selectPlayerActivity;
    }

    @Override
    public final void onError(Throwable th) {
        this.activity.showRequestErrorToast(th);
    }
}
