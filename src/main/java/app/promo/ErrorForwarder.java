/*
 * Routes request failures to a QuizZoneFragment held in the field named presenter, whereas the
 * handlers beside it in this package are mostly bound to activities.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Both handleError variants delegate to ErrorCallbacks. onError reaches the fragment through
 * QuizZoneFragment.onLoadFailed.
 */
public final class ErrorForwarder implements ErrorCallback {
    public final QuizZoneFragment presenter;

    public ErrorForwarder(QuizZoneFragment quizZoneFragment) {
        presenter = quizZoneFragment;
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
        // The throwable is passed on unchanged.
        presenter.onLoadFailed(th);
    }
}
