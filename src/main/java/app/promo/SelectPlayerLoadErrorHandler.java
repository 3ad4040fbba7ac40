package app.promo;

import ir.melvono.baham.ui.game.SelectPlayerActivity;

import app.api.ErrorCallback;

/**
 * Sends errors from loading the player list to SelectPlayerActivity.showLoadErrorToast for its activity.
 */
public final class SelectPlayerLoadErrorHandler implements ErrorCallback {
    public final SelectPlayerActivity activity;

    public SelectPlayerLoadErrorHandler(SelectPlayerActivity selectPlayerActivity) {
        this.activity = selectPlayerActivity;
    }

    @Override
    public final void onError(Throwable th) {
        this.activity.showLoadErrorToast(th);
    }
}
