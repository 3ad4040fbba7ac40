/*
 * Error callback that forwards handleError and handleErrorChecked, passing itself along, to the
 * shared ErrorCallbacks routines, and logs each error that reaches onError through
 * AppHelper.logSeenError.
 */
package app.helpers;

import app.api.ErrorCallback;

import app.api.ErrorCallbacks;

public final class ImagePipelineErrorListener implements ErrorCallback {
	@Override
	public void handleError(Throwable throwable, Object o) {
		ErrorCallbacks.handleError(this, throwable, o);
	}

	@Override
	public void handleErrorChecked(Throwable throwable, Object o) {
		ErrorCallbacks.handleErrorChecked(this, throwable, o);
	}

	@Override
	public final void onError(Throwable error) {
		AppHelper.logSeenError(error);
	}
}
