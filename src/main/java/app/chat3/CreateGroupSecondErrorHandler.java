/*
 * Adapts ErrorCallback for CreateGroupActivity: each error reaching onError is passed, with the
 * held activity, to its static reportCreateError method.
 */
package app.chat3;

import app.api.ErrorCallback;
import ir.melvono.baham.ui.conversation.group.CreateGroupActivity;

public final class CreateGroupSecondErrorHandler implements ErrorCallback {
    public final CreateGroupActivity activity;

    public CreateGroupSecondErrorHandler(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable) {
        CreateGroupActivity.reportCreateError(activity, throwable);
    }
}
