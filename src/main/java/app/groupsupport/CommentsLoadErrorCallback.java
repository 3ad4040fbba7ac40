/*
 * Sends failures of the reported-comments page load to their CommentsFragment. handleError and
 * handleErrorChecked pass this callback to ErrorCallbacks, and onError calls handleLoadError,
 * which re-enables paging, shows a toast and hides the spinner.
 */
package app.groupsupport;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class CommentsLoadErrorCallback implements ErrorCallback {
	public final CommentsFragment owner;

	public CommentsLoadErrorCallback(final CommentsFragment owner) {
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

		CommentsFragment.handleLoadError(owner, err);
	}
}
