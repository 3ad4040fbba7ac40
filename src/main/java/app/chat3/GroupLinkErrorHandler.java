/*
 * Adapts ErrorCallback for GroupLinkActivity: each error reaching onError is passed, with the held
 * activity, to its static onFailure method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.GroupLinkActivity;

public final class GroupLinkErrorHandler implements ErrorCallback {
    public final GroupLinkActivity activity;

    public GroupLinkErrorHandler(GroupLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupLinkActivity.onFailure(activity, throwable);
    }
}
