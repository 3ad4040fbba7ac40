/*
 * Adapts GroupProfileActivity to ErrorCallback: each throwable given to onError goes, with the
 * stored activity, to the static reportNetError method.
 */
package app.chat3;

import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;

import app.api.ErrorCallback;

public final class GroupProfileNetErrorHandler implements ErrorCallback {

    public final GroupProfileActivity activity;

    public GroupProfileNetErrorHandler(GroupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupProfileActivity.reportNetError(activity, throwable);
    }
}
