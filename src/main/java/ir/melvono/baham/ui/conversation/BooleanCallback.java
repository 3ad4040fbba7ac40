/*
 * Relays action events to a private-message screen and switches it to its blocked state only when
 * the event is Boolean true.
 */
package ir.melvono.baham.ui.conversation;

import app.callbacks.ActionCallback;

public class BooleanCallback implements ActionCallback {
    private final PrivateMessage_Activity activity;

    public BooleanCallback(PrivateMessage_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(Object event) {
        if (event instanceof Boolean && ((boolean) event)) {
            PrivateMessage_Activity.showBlockedState(activity);
        }
    }
}
