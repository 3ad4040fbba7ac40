/*
 * Adapts EditGroupActivity to ErrorCallback: each throwable given to onError goes, with the stored
 * activity, to the activity class's static reportError method.
 */
package app.chat3;

import ir.melvono.baham.ui.conversation.group.EditGroupActivity;

import app.api.ErrorCallback;

public final class EditGroupLoadErrorHandler implements ErrorCallback {

    public final EditGroupActivity activity;

    public EditGroupLoadErrorHandler(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        EditGroupActivity.reportError(activity, throwable);
    }
}
