package app.sendmedia;

import app.api.ErrorCallback;

import ir.melvono.baham.ui.feed.send.SendMessageActivity;

/**
 * Forwards errors to SendMessageActivity.onRequestError of the activity it was created
 * for.
 */
public final class SendMessageErrorListener implements ErrorCallback {

    public final SendMessageActivity activity;

    public SendMessageErrorListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable err) {
        activity.onRequestError(err);
    }
}
