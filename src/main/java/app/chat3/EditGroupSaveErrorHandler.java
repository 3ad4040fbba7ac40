/*
 * Adapts EditGroupActivity to ErrorCallback: each throwable given to onError goes, with the stored
 * activity, to the static reportGenericError method.
 */
package app.chat3;

import ir.melvono.baham.ui.conversation.group.EditGroupActivity;

import app.api.ErrorCallback;

public final class EditGroupSaveErrorHandler implements ErrorCallback {

    public final EditGroupActivity activity;

    public EditGroupSaveErrorHandler(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        EditGroupActivity.reportGenericError(activity, throwable);
    }
}
