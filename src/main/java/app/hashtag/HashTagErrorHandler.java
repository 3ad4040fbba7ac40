/*
 * Error callback that hands each failure, together with the stored HashTagMessagesActivity, to
 * that activity's static onErrorStatic method.
 */
package app.hashtag;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity;

public final class HashTagErrorHandler implements ErrorCallback {
    public final HashTagMessagesActivity activity;

    public HashTagErrorHandler(HashTagMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable error) {
        HashTagMessagesActivity.onErrorStatic(activity, error);
    }
}
