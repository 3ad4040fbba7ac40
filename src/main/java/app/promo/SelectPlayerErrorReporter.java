/*
 * Passes each request error to SelectQuizCategory.ignoreError and does nothing else.
 */
package app.promo;

import ir.melvono.baham.ui.game.SelectQuizCategory;

import app.api.ErrorCallback;

/**
 * Select-player errors are ignored, through SelectQuizCategory.ignoreError.
 */
public final class SelectPlayerErrorReporter implements ErrorCallback {
    @Override
    public final void onError(Throwable th) {
        SelectQuizCategory.ignoreError(th);
    }
}
