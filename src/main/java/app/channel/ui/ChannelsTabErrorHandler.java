/*
 * Handles errors from the channel categories request in ChannelsTabFragment. The handle methods
 * delegate to the shared ErrorCallbacks helper, and onError sends the throwable to the fragment's
 * static onLoadError, which shows the connection error toast.
 */
package app.channel.ui;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelsTabErrorHandler implements ErrorCallback {
    public final ChannelsTabFragment fragment;

    public ChannelsTabErrorHandler(ChannelsTabFragment channelsTabFragment) {
        this.fragment = channelsTabFragment;
    }

    @Override
    public void handleError(Throwable t, Object obj) {
        ErrorCallbacks.handleError(this, t, obj);
    }

    @Override
    public void handleErrorChecked(Throwable t, Object obj) {
        ErrorCallbacks.handleErrorChecked(this, t, obj);
    }

    @Override
    public final void onError(Throwable th) {
        ChannelsTabFragment.onLoadError(this.fragment, th);
    }
}
