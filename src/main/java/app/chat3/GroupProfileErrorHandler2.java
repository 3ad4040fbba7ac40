/*
 * Adapts GroupProfileActivity to ErrorCallback: each throwable given to onError goes, with the
 * stored activity, to the activity class's static reportError method.
 */
package app.chat3;

import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;

import app.api.ErrorCallback;

public final class GroupProfileErrorHandler2 implements ErrorCallback {

    public final GroupProfileActivity activity;

    public GroupProfileErrorHandler2(GroupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupProfileActivity.reportError(activity, throwable);
    }
}
