/*
 * Routes failures of the follow request sent in ProfileAdapter.onFollowButtonClick back to that
 * adapter. handleError and handleErrorChecked defer to ErrorCallbacks, and onError calls
 * ProfileAdapter.onRequestError, which dismisses the adapter's progress dialog.
 */
package app.profile3;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class FollowErrorRouter implements ErrorCallback {
    public final ProfileAdapter owner;

    public FollowErrorRouter(ProfileAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleError(Throwable e, Object data) {
        ErrorCallbacks.handleError(this, e, data);
    }

    @Override
    public void handleErrorChecked(Throwable e, Object result) {
        ErrorCallbacks.handleErrorChecked(this, e, result);
    }

    @Override
    public final void onError(Throwable e) {
        ProfileAdapter.onRequestError(owner, e);
    }
}
