/*
 * Stateless ErrorCallback that holds no target object. onError hands the throwable to the static
 * SelectQuizCategory.ignoreError, and the handleError calls go through ErrorCallbacks.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.SelectQuizCategory;

public final class SelectQuizCategoryErrorHandler2 implements ErrorCallback {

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
        SelectQuizCategory.ignoreError(th);
    }
}
