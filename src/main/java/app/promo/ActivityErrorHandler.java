/*
 * Error callback bound to a FragmentActivity. The generic handleError paths are delegated to
 * ErrorCallbacks with this handler, and onError shows the HTTP error toast through
 * QuizGameIds.showError.
 */
package app.promo;

import androidx.fragment.app.FragmentActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ActivityErrorHandler implements ErrorCallback {
    public final FragmentActivity activity;

    public ActivityErrorHandler(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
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
        // QuizGameIds.loadPaymentServices uses this handler when the price request fails.
        QuizGameIds.showError(activity, th);
    }
}
