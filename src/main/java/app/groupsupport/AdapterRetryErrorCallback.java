/*
 * Connects a CommentsAdapter's retry failures to that adapter. handleError and handleErrorChecked
 * pass this callback to the shared ErrorCallbacks helpers, and onError hands the throwable to
 * CommentsAdapter.onRetryError together with the stored adapter.
 */
package app.groupsupport;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class AdapterRetryErrorCallback implements ErrorCallback {
	public final CommentsAdapter adapter;

	public AdapterRetryErrorCallback(final CommentsAdapter adapter) {
		this.adapter = adapter;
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

		CommentsAdapter.onRetryError(adapter, err);
	}
}
