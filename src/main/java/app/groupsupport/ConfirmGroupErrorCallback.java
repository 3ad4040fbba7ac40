/*
 * Sends load failures to a ConfirmGroupActivity. handleError and handleErrorChecked pass this
 * callback to the shared ErrorCallbacks helpers, and onError hands the throwable to the static
 * ConfirmGroupActivity.onLoadError together with the stored activity.
 */
package app.groupsupport;

import ir.melvono.baham.ui.supervision.ConfirmGroupActivity;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

public final class ConfirmGroupErrorCallback implements ErrorCallback {
	public final ConfirmGroupActivity activity;

	public ConfirmGroupErrorCallback(final ConfirmGroupActivity activity) {
		this.activity = activity;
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

		ConfirmGroupActivity.onLoadError(activity, err);
	}
}
