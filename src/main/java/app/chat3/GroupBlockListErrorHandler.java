/*
 * Adapts ErrorCallback for GroupBlockListActivity: each error reaching onError is passed, with the
 * held activity, to its static reportError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.groups.GroupBlockListActivity;

public final class GroupBlockListErrorHandler implements ErrorCallback {
    public final GroupBlockListActivity activity;

    public GroupBlockListErrorHandler(GroupBlockListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupBlockListActivity.reportError(activity, throwable);
    }
}
