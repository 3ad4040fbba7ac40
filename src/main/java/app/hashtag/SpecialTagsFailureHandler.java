/*
 * Error callback that keeps a SpecialTagsActivity and a LoadingDialog. It passes both, with each
 * failure, to the activity's static onStoryErrorStatic.
 */
package app.hashtag;

import app.api.ErrorCallback;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.feed.hashtag.SpecialTagsActivity;

public final class SpecialTagsFailureHandler implements ErrorCallback {
    public final SpecialTagsActivity activity;
    public final LoadingDialog dialog;
    
    public SpecialTagsFailureHandler(SpecialTagsActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onError(Throwable error) {
        SpecialTagsActivity.onStoryErrorStatic(activity, dialog, error);
    }
}
