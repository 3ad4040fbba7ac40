/*
 * Adapts ErrorCallback for the medals list screen by forwarding each error, with the activity
 * given at construction, to the static MedalsListActivity.reportError.
 */
package app.medal;

import app.api.ErrorCallback;

import ir.melvono.baham.ui.medal.MedalsListActivity;

public final class MedalsListErrorReporter implements ErrorCallback {
    public final MedalsListActivity activity;

    public MedalsListErrorReporter(MedalsListActivity medalsListActivity) {
        this.activity = medalsListActivity;
    }

    @Override
    public final void onError(Throwable error) {
        MedalsListActivity.reportError(this.activity, error);
    }
}
