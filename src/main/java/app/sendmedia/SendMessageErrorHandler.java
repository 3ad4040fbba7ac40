package app.sendmedia;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.feed.send.SendMessageActivity;

/**
 * Error callback that hands errors to {@link SendMessageActivity}.
 */
public final class SendMessageErrorHandler implements ErrorCallback {
    @Override
    public void handleError(Throwable t, Object data) {
        ErrorCallbacks.handleError(this, t, data);
    }

    @Override
    public void handleErrorChecked(Throwable t, Object data) {
        ErrorCallbacks.handleErrorChecked(this, t, data);
    }

    @Override
    public final void onError(Throwable t) {
        // Errors reaching onError go to SendMessageActivity.ignoreThrowable. The other two methods use
        // the shared ErrorCallbacks helpers.
        SendMessageActivity.ignoreThrowable(t);
    }
}
