/*
 * Adapts ErrorCallback without holding an activity: each error goes straight to the static
 * GroupProfileActivity.ignoreError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;

public final class GroupProfileStaticErrorHandler implements ErrorCallback {
    public GroupProfileStaticErrorHandler() { }

    @Override
    public final void onError(Throwable throwable) {
        GroupProfileActivity.ignoreError(throwable);
    }
}
