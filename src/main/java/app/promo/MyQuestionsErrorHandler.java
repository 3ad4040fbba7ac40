/*
 * Sends each error it receives to MyQuestionsActivity.forwardLoadError, together with the activity
 * this handler was built with.
 */
package app.promo;

import ir.melvono.baham.ui.game.MyQuestionsActivity;

import app.api.ErrorCallback;

public final class MyQuestionsErrorHandler implements ErrorCallback {
    public final MyQuestionsActivity activity;

    public MyQuestionsErrorHandler(MyQuestionsActivity myQuestionsActivity) {
        this.activity = myQuestionsActivity;
    }

    @Override
    public final void onError(Throwable th) {
        MyQuestionsActivity.forwardLoadError(this.activity, th);
    }
}
