/*
 * Adapts ErrorCallback for the medal detail screen. Each error is handed, with the activity
 * captured at construction, to the static MedalDetailActivity.handleError.
 */
package app.medal;

import app.api.ErrorCallback;

import ir.melvono.baham.ui.medal.MedalDetailActivity;

public final class MedalDetailErrorHandler implements ErrorCallback {
    public final MedalDetailActivity activity;

    public MedalDetailErrorHandler(MedalDetailActivity medalDetailActivity) {
        this.activity = medalDetailActivity;
    }

    @Override
    public final void onError(Throwable error) {
        MedalDetailActivity.handleError(this.activity, error);
    }
}
