/*
 * Adapts ErrorCallback without holding an activity: each error goes straight to the static
 * Group_MSG_Activity.ignoreError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity;

public final class GroupMsgStaticErrorHandler implements ErrorCallback {
    public GroupMsgStaticErrorHandler() {
    }

    @Override
    public final void onError(Throwable throwable) {
        Group_MSG_Activity.ignoreError(throwable);
    }
}
