/*
 * Adapts Group_MSG_Activity to ErrorCallback: each throwable given to onError goes, with the
 * stored activity, to the static reportGroupError method.
 */
package app.chat3;

import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;

import app.api.ErrorCallback;

public final class GroupMsgErrorHandler implements ErrorCallback {

    public final Group_MSG_Activity activity;

    public GroupMsgErrorHandler(Group_MSG_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        Group_MSG_Activity.reportGroupError(activity, throwable);
    }
}
