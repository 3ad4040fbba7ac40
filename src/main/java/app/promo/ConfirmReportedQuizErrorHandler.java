/*
 * Binds a single ConfirmReportedQuizActivity to the ErrorCallback contract so that request
 * failures are routed back to that screen. The activity is set at construction and is final, so it
 * is never reassigned.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.ConfirmReportedQuizActivity;

/**
 * Both handleError variants delegate to ErrorCallbacks with this handler. onError forwards to
 * ConfirmReportedQuizActivity.forwardReportedError for the activity held here.
 */
public final class ConfirmReportedQuizErrorHandler implements ErrorCallback {
    /**
     * On each onError this activity is passed as the first argument of the static forwarder.
     */
    public final ConfirmReportedQuizActivity activity;

    public ConfirmReportedQuizErrorHandler(ConfirmReportedQuizActivity confirmReportedQuizActivity) {
        activity = confirmReportedQuizActivity;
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
        ConfirmReportedQuizActivity.forwardReportedError(activity, th);
    }
}
