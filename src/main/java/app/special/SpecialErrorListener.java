/*
 * Routes API errors for SpecialFragment: the two handle methods delegate to the shared
 * ErrorCallbacks helper, and onError passes the throwable to SpecialFragment.handleError, which
 * shows the load-failure toast.
 */
package app.special;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class SpecialErrorListener implements ErrorCallback {
    public final SpecialFragment fragment;

    public SpecialErrorListener(SpecialFragment specialFragment) {
        this.fragment = specialFragment;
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
        // Goes through the static helper because showErrorToast is private to the fragment.
        SpecialFragment.handleError(this.fragment, error);
    }
}
