/*
 * Both error entry points pass themselves and the arguments on to the static ErrorCallbacks
 * helpers, while onError drops the throwable through FeedPostDialog.ignoreError; FeedPostDialog
 * uses it as the error handler for its like request.
 */
package app.feed;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback that hands errors to {@link FeedPostDialog#ignoreError(Throwable)}, which does nothing.
 */

public final class ErrorCallbackHandler
    implements ErrorCallback {

    @Override
    public void handleError(Throwable error, Object tag) {
        ErrorCallbacks.handleError(this, error, tag);
    }

    @Override
    public void handleErrorChecked(Throwable error, Object tag) {
        ErrorCallbacks.handleErrorChecked(this, error, tag);
    }

    @Override
    public final void onError(Throwable e) {
        FeedPostDialog.ignoreError(e);
    }
}
