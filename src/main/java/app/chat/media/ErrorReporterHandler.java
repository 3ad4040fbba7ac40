/*
 * An ErrorCallback that holds no state. Both handleError variants pass the error, its data and
 * this handler to ErrorCallbacks. onError hands only the error to
 * MediaGalleryFragment.ignoreError.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ErrorReporterHandler implements ErrorCallback {

    @Override
    public void handleError(Throwable error, Object data) {
        ErrorCallbacks.handleError(this, error, data);
    }

    @Override
    public void handleErrorChecked(Throwable error, Object data) {
        ErrorCallbacks.handleErrorChecked(this, error, data);
    }

    @Override
    public final void onError(Throwable error) {
        MediaGalleryFragment.ignoreError(error);
    }
}
