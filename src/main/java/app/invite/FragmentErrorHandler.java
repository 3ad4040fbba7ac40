/*
 * Adapts the API layer's ErrorCallback to InviteContactsFragment. The two handle methods forward
 * to the shared ErrorCallbacks defaults, and onError passes the failure to the fragment's
 * onLoadFailure.
 */
package app.invite;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class FragmentErrorHandler implements ErrorCallback {
    public final InviteContactsFragment fragment;

    public FragmentErrorHandler(InviteContactsFragment fragment) {
        this.fragment = fragment;
    }

    // Delegates to the interface's default implementation
    @Override
    public void handleError(Throwable error, Object data) {
        ErrorCallbacks.handleError(this, error, data);
    }

    // Delegates to the interface's default implementation
    @Override
    public void handleErrorChecked(Throwable error, Object data) {
        ErrorCallbacks.handleErrorChecked(this, error, data);
    }

    @Override
    public final void onError(Throwable error) {
        // onLoadFailure posts its toast to the UI thread itself, so this may run on any thread.
        fragment.onLoadFailure(error);
    }
}
