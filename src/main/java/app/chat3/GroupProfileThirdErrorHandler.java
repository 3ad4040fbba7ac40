/*
 * Adapts ErrorCallback for GroupProfileActivity: each error reaching onError is passed, with the
 * held activity, to its static reportChangeError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;

public final class GroupProfileThirdErrorHandler implements ErrorCallback {
    public final GroupProfileActivity activity;

    public GroupProfileThirdErrorHandler(GroupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupProfileActivity.reportChangeError(activity, throwable);
    }
}
