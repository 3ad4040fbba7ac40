/*
 * Reacts only to chat-muted and chat-unmuted events for a private-message screen. It logs the
 * screen's current mute flag and applies it to the screen. It then stores a chat preference for
 * the peer and reloads the flag from the screen.
 */
package ir.melvono.baham.ui.conversation;

import ir.melvono.baham.enums.NotificationEvent;

import app.callbacks.ActionCallback;
import app.helpers.Logger;
import app.preferences.AppPreferences;

public class NotificationCallback implements ActionCallback {
    private final PrivateMessage_Activity activity;

    public NotificationCallback(PrivateMessage_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(Object event) {
        if (event instanceof NotificationEvent) {
            NotificationEvent notificationEvent = (NotificationEvent) event;
            if (notificationEvent == NotificationEvent.CHAT_MUTED || notificationEvent == NotificationEvent.CHAT_UNMUTED) {
                Logger.log(String.format("Accepted: %s / %s", NotificationEvent.CHAT_MUTED, PrivateMessage_Activity.isMutedState(activity)));
                activity.applyMuteState(PrivateMessage_Activity.isMutedState(activity));
                // Stores "2" under the peer id when the flag is not muted and "0" when it is. This
                // uses the flag as it stood before the reload on the next line.
                AppPreferences.getInstance().setChatValue(activity.getPeerIdString(), !PrivateMessage_Activity.isMutedState(activity) ? "2" : "0");
                PrivateMessage_Activity.setMutedState(activity, activity.loadMuteState());
            }
        }
    }
}
