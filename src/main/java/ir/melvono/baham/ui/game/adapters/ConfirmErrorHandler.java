/*
 * Turns a failed request from QuizConfirmAdapter into the ErrorCallback interface. The adapter and
 * the clicked view are captured at construction. The two generic handleError entry points go to
 * the ErrorCallbacks helpers, while onError routes to QuizConfirmAdapter.onRequestError, which
 * dismisses the loading dialog and shows an error toast.
 */
package ir.melvono.baham.ui.game.adapters;

import android.view.View;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ConfirmErrorHandler implements ErrorCallback {
            public final QuizConfirmAdapter owner;
            public final View anchorView;

            public ConfirmErrorHandler(QuizConfirmAdapter owner, View anchorView) {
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
                QuizConfirmAdapter.onRequestError(owner, anchorView, value);
            }
        }
