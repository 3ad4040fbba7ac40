/*
 * ErrorCallback adapter that sends a QuizZoneActivity's failures to its showHttpError. Use
 * QuizZoneErrorHandler instead when showQuizHttpError is wanted. The activity reference is final,
 * so each handler instance serves one activity for its whole life.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.game.QuizZoneActivity;

/**
 * Both handleError variants delegate to ErrorCallbacks. onError forwards to
 * QuizZoneActivity.showHttpError for the activity held here.
 */
public final class QuizZoneLoadErrorHandler implements ErrorCallback {
    public final QuizZoneActivity activity;

    public QuizZoneLoadErrorHandler(QuizZoneActivity quizZoneActivity) {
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
        activity.showHttpError(th);
    }
}
