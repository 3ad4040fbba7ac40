/*
 * Error callback that routes each failure, along with the activity it was created for, to
 * SpecialTagsActivity.onPostsErrorStatic.
 */
package app.hashtag;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.feed.hashtag.SpecialTagsActivity;

public final class SpecialTagsDismissHandler implements ErrorCallback {
    public final SpecialTagsActivity activity;

    public SpecialTagsDismissHandler(SpecialTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable t) {
        SpecialTagsActivity.onPostsErrorStatic(activity, t);
    }
}
