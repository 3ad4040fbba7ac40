/*
 * Adapts ErrorCallback for Group_MSG_Activity: each error reaching onError is passed, with the
 * held activity, to its static reportDeleteError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;

public final class GroupMsgFirstErrorHandler implements ErrorCallback {
    public final Group_MSG_Activity activity;

    public GroupMsgFirstErrorHandler(Group_MSG_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        Group_MSG_Activity.reportDeleteError(activity, throwable);
    }
}
