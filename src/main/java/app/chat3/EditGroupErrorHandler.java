/*
 * Adapts ErrorCallback for EditGroupActivity: each error reaching onError is passed, with the held
 * activity, to its static reportUpdateError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.EditGroupActivity;

public final class EditGroupErrorHandler implements ErrorCallback {
    public final EditGroupActivity activity;

    public EditGroupErrorHandler(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        EditGroupActivity.reportUpdateError(activity, throwable);
    }
}
