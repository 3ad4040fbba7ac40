package app.promo;

import ir.melvono.baham.ui.game.QuizAcceleratorActivity;

import app.api.ErrorCallback;

/**
 * Sends accelerator request errors to QuizAcceleratorActivity.forwardPurchaseError for the activity that
 * made the request.
 */
public final class QuizAcceleratorErrorHandler implements ErrorCallback {
    public final QuizAcceleratorActivity activity;

    public QuizAcceleratorErrorHandler(QuizAcceleratorActivity quizAcceleratorActivity) {
        this.activity = quizAcceleratorActivity;
    }

    @Override
    public final void onError(Throwable th) {
        QuizAcceleratorActivity.forwardPurchaseError(this.activity, th);
    }
}
