/*
 * Routes each channel search error to ChannelSearchFragment.onError, which shows the load-error
 * toast on the stored fragment.
 */
package app.search.results;

import app.api.ErrorCallback;

public final class ChannelErrorHandler implements ErrorCallback {
    public final ChannelSearchFragment fragment;

    public ChannelErrorHandler(ChannelSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(Throwable err) {
        ChannelSearchFragment.onError(fragment, err);
    }
}
