package app.helpers;

import app.api.ErrorCallback;

import app.api.ErrorCallbacks;

public final class ImagePipelineErrorListener implements ErrorCallback {
	@Override
	public void onWarning(Throwable throwable, Object o) {
		ErrorCallbacks.onWarning(this, throwable, o);
	}

	@Override
	public void onInfo(Throwable throwable, Object o) {
		ErrorCallbacks.onInfo(this, throwable, o);
	}

	@Override
	public final void onError(Throwable error) {
		AppHelper.logSeenError(error);
	}
}
