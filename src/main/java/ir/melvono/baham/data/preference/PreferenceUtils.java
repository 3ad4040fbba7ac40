package ir.melvono.baham.data.preference;

import android.content.Context;

import app.preferences.BadgeUtils;
import ir.melvono.baham.enums.NotificationEvent;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;

/**
 * The settings the push handlers ask about, read from the stores that hold them (BadgeUtils).
 */
public class PreferenceUtils {

    private final BadgeUtils prefs;

    public PreferenceUtils(Context context) {
        prefs = new BadgeUtils(context);
    }

    /** Voice messages of private chats are downloaded as they arrive. */
    public boolean isAutoDownloadEnabled() {
        return prefs.isAutoDownloadPvVoices();
    }

    /** A user's mood change notifies unless the notifications of the private chat with that user are off. */
    public static boolean isMoodNotificationAllowed(Context context, String uid) {
        NotificationEvent event = BadgeUtils.getNotificationEvent(context, NotificationGroup.PV, uid);
        return event != NotificationEvent.Disable && event != NotificationEvent.CHAT_MUTED;
    }

    /** The mood is shown on the user's row of the chat list. */
    public static void saveMood(Context context, String uid, String mood) {
        BadgeUtils.updateMoodForConversation(context, uid, mood);
    }
}
