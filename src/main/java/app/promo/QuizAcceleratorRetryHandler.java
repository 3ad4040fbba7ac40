package app.promo;

import ir.melvono.baham.ui.game.QuizAcceleratorActivity;

import app.api.ErrorCallback;

/**
 * Sends retry request errors to QuizAcceleratorActivity.forwardLoadError for the activity that made
 * the request.
 */
public final class QuizAcceleratorRetryHandler implements ErrorCallback {
    public final QuizAcceleratorActivity activity;

    public QuizAcceleratorRetryHandler(QuizAcceleratorActivity quizAcceleratorActivity) {
        this.activity = quizAcceleratorActivity;
    }

    @Override
    public final void onError(Throwable th) {
        QuizAcceleratorActivity.forwardLoadError(this.activity, th);
    }
}
