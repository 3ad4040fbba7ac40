/*
 * Turns a failed reported-question request into the ErrorCallback interface. The adapter and the
 * clicked view are captured at construction. The generic handleError entry points go to
 * ErrorCallbacks, and onError routes to ReportedQuestionsAdapter.onReportRequestError, which
 * dismisses the loading dialog and shows an error toast unless the activity is finishing.
 */
package ir.melvono.baham.ui.game.adapters;

import android.view.View;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ReportErrorHandler implements ErrorCallback {
            public final ReportedQuestionsAdapter owner;
            public final View anchorView;

            public ReportErrorHandler(ReportedQuestionsAdapter owner, View anchorView) {
                this.owner = owner;
                this.anchorView = anchorView;
            }

            @Override
            public void handleError(Throwable value, Object logger) {
                ErrorCallbacks.handleError(this, value, logger);
            }

            @Override
            public void handleErrorChecked(Throwable value, Object logger) {
                ErrorCallbacks.handleErrorChecked(this, value, logger);
            }

            @Override
            public final void onError(Throwable value) {
                ReportedQuestionsAdapter.onReportRequestError(owner, anchorView, value);
            }
        }
