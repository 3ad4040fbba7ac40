/*
 * Adapts a ReportReasonDialog and its LoadingDialog to the ErrorCallback interface for the report
 * request. handleError and handleErrorChecked delegate to the shared ErrorCallbacks helpers, while
 * onError passes the throwable to ReportReasonDialog.onReportFailure, which closes the loading
 * dialog and shows an HTTP error toast if the fragment is still added.
 */
package jalsabex;

import ir.melvono.baham.tools.LoadingDialog;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ReportErrorHandler implements ErrorCallback {
    public final ReportReasonDialog dialog;
    /**
     * The loading dialog shown while the report is in flight, kept so the error path can close it.
     */
    public final LoadingDialog progress;

    public ReportErrorHandler(ReportReasonDialog dialog, LoadingDialog progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void handleError(Throwable throwable, Object data) {
        ErrorCallbacks.handleError(this, throwable, data);
    }

    @Override
    public void handleErrorChecked(Throwable throwable, Object data) {
        ErrorCallbacks.handleErrorChecked(this, throwable, data);
    }

    @Override
    public final void onError(Throwable throwable) {
        ReportReasonDialog.onReportFailure(dialog, progress, throwable);
    }
}
