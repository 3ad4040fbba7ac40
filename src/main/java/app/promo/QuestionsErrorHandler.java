package app.promo;

import ir.melvono.baham.ui.game.QuestionsActivity;

import app.api.ErrorCallback;

/**
 * Sends question errors, with the question text that was sent, back to the owning QuestionFragment.
 */
public final class QuestionsErrorHandler implements ErrorCallback {
    public final QuestionsActivity.QuestionFragment owner;
    public final String questionText;

    public QuestionsErrorHandler(QuestionsActivity.QuestionFragment ownerVar, String str) {
        this.owner = ownerVar;
        this.questionText = str;
    }

    @Override
    public final void onError(Throwable th) {
        this.owner.handleSubmitError(this.questionText, th);
    }
}
