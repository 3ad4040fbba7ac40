package app.media;

import app.api.ErrorCallbacks;
import app.api.ErrorCallback;

/**
 * Error callback that keeps a report list and sends plain errors to its error handler.
 */
public final class ReportErrorForwarder implements ErrorCallback {
    public final ReportFragment fragment;

    public ReportErrorForwarder(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleError(Throwable e, Object data) {
        ErrorCallbacks.handleError(this, e, data);
    }

    @Override
    public void handleErrorChecked(Throwable e, Object data) {
        ErrorCallbacks.handleErrorChecked(this, e, data);
    }

    @Override
    public final void onError(Throwable e) {
        ReportFragment.handleError(this.fragment, e);
    }
}
