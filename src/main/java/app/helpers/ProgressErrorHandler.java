/*
 * Error callback bound to an activity, a progress dialog and an action callback. Both handle
 * methods pass themselves to the ErrorCallbacks helpers. onError gives the throwable and all three
 * held objects to AppHelper.showErrorToastOnUi, which shows the error on the UI thread.
 */
package app.helpers;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import app.callbacks.ActionCallback;

public final class ProgressErrorHandler implements ErrorCallback {

    public final AppCompatActivity activity;

    public final ProgressDialog dialog;

    public final ActionCallback callback;

    /**
     * Keeps the references exactly as passed; onError uses all three.
     */
    public ProgressErrorHandler(AppCompatActivity activity, ProgressDialog dialog, ActionCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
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
        AppHelper.showErrorToastOnUi(this.activity, this.dialog, this.callback, e);
    }
}
