package app.special;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Routes request failures to the shared error handling and general errors to the fragment's error
 * toast.
 */
public final class SpecialErrorListener implements ErrorCallback {
    public final SpecialFragment fragment;

    public SpecialErrorListener(SpecialFragment specialFragment) {
        this.fragment = specialFragment;
    }

    @Override
    public void onFailure(Throwable error, Object data) {
        ErrorCallbacks.onFailure(this, error, data);
    }

    @Override
    public void onRequestFailure(Throwable error, Object data) {
        ErrorCallbacks.onRequestFailure(this, error, data);
    }

    @Override
    public final void onError(Throwable error) {
        SpecialFragment.handleError(this.fragment, error);
    }
}
