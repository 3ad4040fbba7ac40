/*
 * Sends each error to SendQuestionActivity.forwardSendError, together with the activity this
 * handler was built with.
 */
package app.promo;

import ir.melvono.baham.ui.game.SendQuestionActivity;

import app.api.ErrorCallback;

public final class SendQuestionErrorHandler implements ErrorCallback {
    public final SendQuestionActivity activity;

    public SendQuestionErrorHandler(SendQuestionActivity sendQuestionActivity) {
        this.activity = sendQuestionActivity;
    }

    @Override
    public final void onError(Throwable th) {
        SendQuestionActivity.forwardSendError(this.activity, th);
    }
}
