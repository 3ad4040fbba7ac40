/*
 * Error callback that passes every error it receives to the static
 * SendMessageActivity.ignoreThrowable.
 */
package app.sendmedia;

import app.api.ErrorCallback;

import ir.melvono.baham.ui.feed.send.SendMessageActivity;

public final class SendMessageErrorHandler2 implements ErrorCallback {

    @Override
    public final void onError(Throwable err) {
        SendMessageActivity.ignoreThrowable(err);
    }
}
