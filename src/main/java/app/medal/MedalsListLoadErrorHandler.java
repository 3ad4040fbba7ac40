/*
 * Adapts ErrorCallback for medals list loading. Each error goes, with the activity given at
 * construction, to the static MedalsListActivity.handleLoadError rather than reportError.
 */
package app.medal;

import app.api.ErrorCallback;

import ir.melvono.baham.ui.medal.MedalsListActivity;

public final class MedalsListLoadErrorHandler implements ErrorCallback {
    public final MedalsListActivity activity;

    public MedalsListLoadErrorHandler(MedalsListActivity medalsListActivity) {
        this.activity = medalsListActivity;
    }

    @Override
    public final void onError(Throwable error) {
        MedalsListActivity.handleLoadError(this.activity, error);
    }
}
