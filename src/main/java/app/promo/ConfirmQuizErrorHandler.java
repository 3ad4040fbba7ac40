/*
 * Error callback tied to a ConfirmQuizActivity. The two handleError variants go through
 * ErrorCallbacks, passing this handler, and onError gives the stored activity and the throwable to
 * the static ConfirmQuizActivity.forwardLoadError.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.ConfirmQuizActivity;

public final class ConfirmQuizErrorHandler implements ErrorCallback {
    public final ConfirmQuizActivity activity;

    public ConfirmQuizErrorHandler(ConfirmQuizActivity confirmQuizActivity) {
        activity = confirmQuizActivity;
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
        ConfirmQuizActivity.forwardLoadError(activity, th);
    }
}
