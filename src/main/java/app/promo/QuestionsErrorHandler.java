package app.promo;

import ir.melvono.baham.ui.game.QuestionsActivity;

import app.api.ErrorCallback;

/**
 * Sends question errors, with the question text that was sent, back to the owning QuestionsPage.
 */
public final class QuestionsErrorHandler implements ErrorCallback {
    public final QuestionsActivity.QuestionsPage owner;
    public final String questionText;

    public QuestionsErrorHandler(QuestionsActivity.QuestionsPage ownerVar, String str) {
        this.owner = ownerVar;
        this.questionText = str;
    }

    @Override
    public final void onError(Throwable th) {
        QuestionsActivity.QuestionsPage.onQuestionError(this.owner, this.questionText, th);
    }
}
