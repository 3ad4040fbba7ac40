package app.promo;

import ir.melvono.baham.ui.game.SelectPlayerActivity;

import app.api.ErrorCallback;

/**
 * Sends select-player errors to SelectPlayerActivity.reportError.
 */
public final class SelectPlayerErrorReporter implements ErrorCallback {
    @Override
    public final void onError(Throwable th) {
        SelectPlayerActivity.reportError(th);
    }
}
