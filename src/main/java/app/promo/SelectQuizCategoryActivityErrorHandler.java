/*
 * ErrorCallback for a SelectQuizCategory screen. The two handleError variants go through the
 * shared ErrorCallbacks helpers, and onError passes the stored screen and the throwable to the
 * static SelectQuizCategory.forwardRequestError.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.SelectQuizCategory;

public final class SelectQuizCategoryActivityErrorHandler implements ErrorCallback {
    public final SelectQuizCategory activity;

    public SelectQuizCategoryActivityErrorHandler(SelectQuizCategory selectQuizCategory) {
        activity = selectQuizCategory;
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
        SelectQuizCategory.forwardRequestError(activity, th);
    }
}
