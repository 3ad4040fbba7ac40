/*
 * Adapts ErrorCallback for GroupsListActivity: each error reaching onError is passed, with the
 * held activity, to its static handleLoadError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.GroupsListActivity;

public final class GroupsListErrorHandler implements ErrorCallback {
    public final GroupsListActivity activity;

    public GroupsListErrorHandler(GroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupsListActivity.handleLoadError(activity, throwable);
    }
}
