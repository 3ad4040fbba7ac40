/*
 * Error callback that routes each failure, along with the activity it was created for, to
 * SpecialTagsActivity.onTagsErrorStatic.
 */
package app.hashtag;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.feed.hashtag.SpecialTagsActivity;

public final class SpecialTagsAlertHandler implements ErrorCallback {
    public final SpecialTagsActivity activity;

    public SpecialTagsAlertHandler(SpecialTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable t) {
        SpecialTagsActivity.onTagsErrorStatic(activity, t);
    }
}
