/*
 * Lets a QuizZoneActivity receive request failures through the ErrorCallback contract.
 * QuizZoneLoadErrorHandler wraps the same activity type but calls showHttpError instead of
 * showQuizHttpError, so the choice of class decides which error display runs.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.QuizZoneActivity;

/**
 * Both handleError variants delegate to ErrorCallbacks. onError forwards to
 * QuizZoneActivity.showQuizHttpError for this activity.
 */
public final class QuizZoneErrorHandler implements ErrorCallback {
    public final QuizZoneActivity activity;

    public QuizZoneErrorHandler(QuizZoneActivity quizZoneActivity) {
        activity = quizZoneActivity;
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
        activity.showQuizHttpError(th);
    }
}
