/*
 * Adapts ErrorCallback for GroupProfileActivity: each error reaching onError is passed, with the
 * held activity, to its static reportSettingsError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity;

public final class GroupProfileFourthErrorHandler implements ErrorCallback {
    public final GroupProfileActivity activity;

    public GroupProfileFourthErrorHandler(GroupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupProfileActivity.reportSettingsError(activity, throwable);
    }
}
