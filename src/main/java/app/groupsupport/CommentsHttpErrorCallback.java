/*
 * Sends failures of the comment report request to their CommentsFragment. handleError and
 * handleErrorChecked pass this callback to ErrorCallbacks, and onError calls
 * CommentsFragment.handleHttpError, which shows an HTTP error toast while the fragment is added.
 */
package app.groupsupport;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class CommentsHttpErrorCallback implements ErrorCallback {
	public final CommentsFragment owner;

	public CommentsHttpErrorCallback(final CommentsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleError(final Throwable err, final Object data) {
		ErrorCallbacks.handleError(this, err, data);
	}

	@Override
	public void handleErrorChecked(final Throwable err, final Object data) {
		ErrorCallbacks.handleErrorChecked(this, err, data);
	}

	@Override
	public final void onError(final Throwable err) {

		CommentsFragment.handleHttpError(owner, err);
	}
}
