/*
 * Adapts the ErrorCallback interface to one ChannelMediaFragment. Both handleError variants pass
 * the error, its data and this handler to ErrorCallbacks. onError shows the failure through
 * showActionFailure for the stored fragment.
 */
package app.chat.media;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class HostActionErrorHandler implements ErrorCallback {
    /**
     * Set once at construction and passed with every error.
     */
    public final ChannelMediaFragment host;

    public HostActionErrorHandler(ChannelMediaFragment host) {
        this.host = host;
    }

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
        ChannelMediaFragment.showActionFailure(host, error);
    }
}
