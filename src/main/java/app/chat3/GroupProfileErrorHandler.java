/*
 * Adapts ErrorCallback for GroupProfileActivity: each error reaching onError is passed, with the
 * held activity, to its static reportRequestError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;

public final class GroupProfileErrorHandler implements ErrorCallback {
    public final GroupProfileActivity activity;

    public GroupProfileErrorHandler(GroupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupProfileActivity.reportRequestError(activity, throwable);
    }
}
