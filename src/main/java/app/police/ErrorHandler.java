/*
 * Error callback bound to a PoliceActivity: handleError and handleErrorChecked both pass this
 * handler, the throwable and the extra object to static ErrorCallbacks helpers, while onError
 * shows the throwable on the activity through showError.
 */
package app.police;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;
import ir.melvono.baham.ui.rules.PoliceActivity;

public final class ErrorHandler implements ErrorCallback {

    public final PoliceActivity activity;

    public ErrorHandler(PoliceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleError(Throwable e, Object o) {
        ErrorCallbacks.handleError(this, e, o);
    }

    @Override
    public void handleErrorChecked(Throwable e, Object o) {
        ErrorCallbacks.handleErrorChecked(this, e, o);
    }

    @Override
    public final void onError(Throwable e) {
        activity.showError(e);
    }
}
