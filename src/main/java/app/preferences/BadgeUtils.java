/*
 * Static accessors, plus a few instance ones, over the app's stored settings. Most calls delegate
 * to the AppPreferences singleton, some read the default SharedPreferences directly, and a few go
 * to the app-setting and chat-list tables through the content provider. Per-chat, per-group and
 * per-channel notification choices are stored as numbers, read back through toNotificationEvent,
 * and paired with a notification channel on API 26 and up. The chat method is cached in a static
 * field after its first read, and the default SharedPreferences are cached in another static field
 * on first use. Some setters also mirror a flag into the app-setting table or report it to
 * analytics.
 */
package app.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.enums.ComeBackItems;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.enums.DownloadManagerType;
import ir.melvono.baham.enums.NotificationEvent;
import ir.melvono.baham.enums.VideoPlayMode;
import ir.melvono.baham.model.AppInfo;
import ir.melvono.baham.model.ProxyInfo;
import ir.melvono.baham.services.RoosterConnectionService;
import ir.melvono.baham.ui.notification.domin.models.EventType;
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;

import java.util.ArrayList;
import java.util.HashMap;

import app.helpers.AnalyticsLogger;
import app.helpers.UserSession;
import app.helpers.Logger;
import app.notification.NotificationHelper;

/**
 * Instances wrap the default SharedPreferences of the context passed to the constructor. The
 * static members need no instance and go through the AppPreferences singleton or the default
 * preferences.
 */
public class BadgeUtils {

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Public and non-final, so callers can read it directly. Every instance getter and setter
     * below goes through it.
     */
    public SharedPreferences prefs;

    public BadgeUtils(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getCachedCount() {
        // Returns the retry limit held by AppPreferences, and setCachedCount writes the same
        // value.
        return AppPreferences.getInstance().getRetryLimit();
    }

    public static void setCachedCount(Context context, int value) {
        AppPreferences.getInstance().setRetryLimit(value);
    }

    public static String getEmojiAccess() {
        return AppPreferences.getInstance().getRawString("emojiAccess", "");
    }

    public static void setEmojiAccess(String value) {
        AppPreferences.getInstance().putString("emojiAccess", value);
    }

    public static String getLastHomePostID() {
        return AppPreferences.getInstance().getRawString("LastHomePostID", "");
    }

    /** Remembers the newest feed post seen, read back by getLastHomePostID. */
    public static void setLastSeenPost(String postId) {
        AppPreferences.getInstance().putString("LastHomePostID", postId);
    }

    /** The last measured soft keyboard height in px, 0 before one is measured. */
    public static int getKeyboardHeight() {
        // A stored 0 and a missing entry look the same to callers.
        return AppPreferences.getInstance().getInt("KeyboardHeight", 0);
    }

    public static void setKeyboardHeight(int height) {
        AppPreferences.getInstance().putInt("KeyboardHeight", height);
    }

    public static String getToken() {
        return AppPreferences.getInstance().getFcmToken();
    }

    public static void setFcmToken(String value) {
        AppPreferences.getInstance().setFcmToken(value);
    }

    public static void storeClarityEnabled(boolean value) {
        AppPreferences.getInstance().putBoolean("ClarityEnabled", value);
    }

    public static String getCachedToken() {
        return AppPreferences.getInstance().getSubtitle();
    }

    public static void setCachedIndex(int index) {
        AppPreferences.getInstance().putInt("CachedIndex", index);
    }

    public static long getCachedTime(Context context) {
        // Returns 0 until setCachedTime has stored a value.
        return AppPreferences.getInstance().getLong("CachedTime", 0L);
    }

    public static void setCachedTime(long time) {
        AppPreferences.getInstance().putLong("CachedTime", time);
    }

    /** The key that signs phpThumb thumbnail URLs. */
    public static String getPicHashKey(Context context) {
        return AppPreferences.getInstance().getFileHash();
    }

    public static int getLikeSoundSetting(Context context){
        // Sound choices are stored as strings, so the value is parsed. A missing entry gives 0,
        // and a non-numeric one throws NumberFormatException. The result is used as an index by
        // toNotificationEvent.
        return Integer.parseInt(  PreferenceManager.getDefaultSharedPreferences(context).getString("NotificationSoundLike", "0"));
    }


    public static void setLastLocation(Context context, Location location) {
        AppPreferences.getInstance().setLocation(location);
    }

    public static Location getLastLocation(Context context) {
        return AppPreferences.getInstance().getLocation();
    }

    public static void updateMoodForConversation(Context context, String id, String mood) {
        // Rewrites the icon path in two steps: a .png extension becomes .mood, then a file name
        // starting with a becomes .bam. For example, moods/a1.png becomes moods/a1.mood and then
        // moods/a1.bam, while moods/b2.png stays moods/b2.mood.
        if (mood.contains(".png"))
            mood = mood.replace(".png", ".mood");
        // Only the part after the last slash is tested, so a directory whose name starts with a
        // does not trigger the .bam rewrite.
        String moodName = mood.substring(mood.lastIndexOf("/") + 1);
        if (moodName.startsWith("a"))
            mood = mood.replace(".mood", ".bam");
        ContentValues contentValues = new ContentValues();
        contentValues.put("mood", mood);
        // Only the private-chat row with this id is updated; a group or channel row with the same
        // id keeps its mood.
        String where = "id =? AND c_type =?";
        context.getContentResolver().update(BahamContentProvider.chatListUri, contentValues, where, new String[]{id, ConversationType.PV.toString()});

    }



    /**
     * Chooses where the sound choice is read for each group. The three manager groups use the
     * default-preference sound lists, and PV reads the per-chat key. Group and Channel read per-id
     * values keyed by Id parsed as a long, so a non-numeric Id throws NumberFormatException.
     * ComeBack is always Silent, and any other group is Normal.
     */
    public static NotificationEvent getNotificationEvent(Context context, NotificationGroup pv, String Id) {
        switch (pv) {
            case NotificationManager_Like:
                return toNotificationEvent(getLikeSoundSetting(context));
            case NotificationManager_Follow:
                return toNotificationEvent(getFollowSoundSetting(context));
            case NotificationManager_Comment:
                return toNotificationEvent(getCommentSoundSetting(context));
            case PV:
                return toNotificationEvent(getPvSetting(context, Id));
            case Group:
                return toNotificationEvent(getGroupSetting(context, Id));
            case Channel:
                return toNotificationEvent(getChannelSetting(context, Id));
            case ComeBack:
                return NotificationEvent.Silent;
            default:
                return NotificationEvent.Normal;
        }
    }



    public static void setFlagEnabled(boolean b) {
        AppPreferences.getInstance().putBoolean("FlagEnabled", b);
    }

    public static String getStoredString(Context context) {
        return AppPreferences.getInstance().getBio();
    }

    public static void setStoredFlag(boolean value) {
        AppPreferences.getInstance().setVibrateEnabled(value);
    }

    public static ProxyInfo getProxyInfo() {
        return AppPreferences.getInstance().getProxy();
    }

    public static void notifyPvEvent(Context context, String chatId, NotificationEvent event, String message)  {

        // Stores the event's value under PvSetting plus the chat id, which is the key getPvSetting
        // reads back.
        AppPreferences.getInstance().putString("PvSetting" + chatId, String.valueOf(getEventValue(event)));
        // On API 26 and up, each chat also gets its own notification channel built with the given
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(context, NotificationGroup.PV,  chatId, message);
        }
    }

    public static int getPvSetting(Context context, String ChatId) {
        // A missing entry defaults to 0, which toNotificationEvent turns into the first
        // NotificationEvent constant.
        return Integer.parseInt(AppPreferences.getInstance().getString("PvSetting" + ChatId, "0"));
    }
    public static void setLastSync(long now) {
        AppPreferences.getInstance().putLong("LastSync", now);
    }
    public static long getCachedTimeMillis() {
        // The stored start time is in seconds. Multiplying by 1000L in long arithmetic gives
        // milliseconds without int overflow; for example, 90 becomes 90000.
        return AppPreferences.getInstance().getStartTime() * 1000L;
    }
    public static void setCachedString(String value) {
        AppPreferences.getInstance().putString("CachedString", value);
    }

    public static String getCachedValue() {
        return AppPreferences.getInstance().getAppMode();
    }

    public static void resetCachedCounter(Context context) {
        // Resets the counter to 1, not 0.
        AppPreferences.getInstance().putInt("CachedCounter", 1);
    }

    public static String getCachedKey(Context context) {
        return AppPreferences.getInstance().getReferralCode();
    }

    public static void setCachedKey(Context context, String value) {
        AppPreferences.getInstance().setReferralCode(value);
    }

    public static long getCachedLong(Context context) {
        // The retry delay is kept as a string, so a non-numeric or null value makes Long.parseLong
        // throw NumberFormatException.
        return Long.parseLong(AppPreferences.getInstance().getRetryDelay());
    }

    public static void setCachedValue(Context context, String value) {
        AppPreferences.getInstance().setAppMode(value);
    }

    public static String getCachedName(Context context) {
        return AppPreferences.getInstance().getString("CachedName", "");
    }
    public static void setCachedName(Context context, String value) {
        AppPreferences.getInstance().putString("CachedName", value);
    }

    public static ArrayList getAreaItems(AreaType type, String id) {
        return AppPreferences.getInstance().getAllowedReactions(type, id);
    }


    public static boolean isDarkUiMode(Context context) {
        // Checks the night bits of the context's current configuration. This is independent of the
        // settingNightMod preference that isNightMode reads.
        return ((context.getResources()
                .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
    }

    public static boolean isCachedEnabled() {
        return AppPreferences.getInstance().isDarkMode();
    }

    public static boolean isDataSaverEnabled(Context context) {
        // Reads the same DataSaver key that the instance methods isDataSaver and setDataSaver use,
        // but without needing an instance.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DataSaver", false);

    }

    public static boolean isVerified(Context context){
        return  AppPreferences.getInstance().getBoolean("Verified", false);
    }




    /**
     * Cache for getChatMethod: null until the first read or set, then shared by all callers.
     * Changes must go through setChatMethod for the cache to stay in step with storage.
     */
    public static ChatMethod chatMethod;

    /** XMPP is off for a chat whenever the app's chat method is not XMPP. */
    public static boolean isXmppDisabled(String chatId) {
        return getChatMethod() != ChatMethod.XMPP;
    }

    public static ChatMethod getChatMethod() {
        // Storage is read only while the cache is null, so later writes made directly through
        // AppPreferences are not seen here.
        if(chatMethod!=null)
            return chatMethod;
        else {
            chatMethod=AppPreferences.getInstance().getChatMethod();
            return  chatMethod;
        }
    }

    public static void setChatMethod(ChatMethod method, Context context) {
        Logger.log("ChatMethod Changed to : " + method);
        AppPreferences.getInstance().setChatMethod(method);
        chatMethod = method;
        // Switching to FCM stops the connection service; switching to another method does not
        // start it here.
        if (method == ChatMethod.FCM) {
            context.stopService(new Intent(context, RoosterConnectionService.class));
        }
    }

    public static boolean isEventNotifEnabled(Context context, EventType eventType) {
        // Only LIKE, REPLAY, COMMENT, MY_COMMENT and FOLLOW map to a group. Any other EventType
        // makes toNotificationGroup throw IncompatibleClassChangeError.
        NotificationGroup gg = toNotificationGroup(eventType);
        return isGroupNotifEnabled(context, gg);
    }

    public static boolean isGroupNotifEnabled(Context context, NotificationGroup gg) {
        // The key is IsThisNotifEnable: plus the enum name, and a group that was never written
        // counts as enabled.
        return getSharedPrefs(context).getBoolean("IsThisNotifEnable:" + gg.name(), true);
    }
    public static boolean isManagerNotifEnabled(Context context) {
        // The key uses the string form of NotificationManager. This is the single switch that
        // isNotifOn applies to Follow, MSG, Post and NotificationManager.
        return getSharedPrefs(context).getBoolean("IsThisNotifEnable:" + NotificationGroup.NotificationManager, true);
    }
    private static NotificationGroup toNotificationGroup(EventType eventType) {
        switch (eventType) {

            case LIKE:
                return NotificationGroup.NotificationManager_Like;
            case REPLAY:
            case COMMENT:
            case MY_COMMENT:
                return NotificationGroup.NotificationManager_Comment;
            case FOLLOW:
                return NotificationGroup.NotificationManager_Follow;
        }
        // Reached for any EventType without a case above.
        throw new IncompatibleClassChangeError();

    }

    public static boolean isFeatureEnabled(Context context) {
        return AppPreferences.getInstance().getInt("FeatureFlag", 0) == 1;
    }

    // a single fixed id, or an id strictly between 1000000000 and 1000010000
    public static boolean isReservedId(int id) {
        if (id == 8507474) {
            return true;
        }
        // Both bounds are exclusive: 1000000000 and 1000010000 give false, while 1000000001 gives
        // true.
        return 1000000000 < id && id < 1000010000;
    }

    public static boolean isReservedIdText(String id) {
        if (id != null) {
            try {
                // A non-numeric id, or one outside the int range such as 3000000000, makes
                // parseInt throw. The exception is caught and the id is treated as not reserved.
                return isReservedId(Integer.parseInt(id));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static long getCachedOffset(Context context) {
        return AppPreferences.getInstance().getWaitTime();
    }

    public static void resetCachedFlag(Context context) {
        AppPreferences.getInstance().putInt("DownloadLimit", 1);
    }

    public static boolean isNotifOn(Context context, NotificationGroup group) {
        // Follow, MSG, Post and NotificationManager all follow the manager switch; every other
        // group falls through to its own key.
        switch (group) {
            case Follow:
                return isManagerNotifEnabled(context);
            case MSG:
                return isManagerNotifEnabled(context);
            case Post:
                return isManagerNotifEnabled(context);
            case NotificationManager:
                return isManagerNotifEnabled(context);
        }
        return isGroupNotifEnabled(context, group);
    }

    // stores the proxy only when it differs from the saved one; returns whether it was stored
    public static boolean updateProxy(ProxyInfo info) {
        // Starts as true, so any exception during the comparison leads to storing the new proxy.
        boolean changed = true;
        try {
            ProxyInfo current = AppPreferences.getInstance().getProxy();
            // && binds tighter than ||, so this reads as "both null, or every field equal". If
            // only one side is null, a field call throws NullPointerException, which is caught and
            // leaves changed true. For example, a saved proxy compared with a null info ends with
            // null being stored.
            if (info == null && current == null || current.getType().equals(info.getType())
                    && current.getHost().equals(info.getHost()) && current.getPort() == info.getPort()
                    && current.getUsername().equals(info.getUsername()) && current.getPassword().equals(info.getPassword())) {
                changed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (changed) {
            AppPreferences.getInstance().setProxy(info);
        }
        return changed;
    }

    public static void setCachedExtra(String value) {
        AppPreferences.getInstance().putString("CachedExtra", value);
    }

    public static boolean isSettingActive(Context context) {
        // Only the exact string 1 counts as active; setCachedOneFlag writes that value.
        return AppPreferences.getInstance().getString("SettingState", "0").equals("1");
    }

    public static ComeBackItems getComeBackItems(Context context) {
        return AppPreferences.getInstance().getComeBackItem();
    }

    public static SharedPreferences sharedPrefs;

    public static SharedPreferences getSharedPrefs(Context context) {
        // Cached on the first call with whatever context is passed; later calls ignore their
        // context and return the same instance.
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPrefs;
    }

    public static String getSessionToken() {
        return UserSession.getSecondaryToken();
    }

    public static void setCachedOneFlag(Context context) {
        AppPreferences.getInstance().putString("SettingState", "1");
    }

    public static int getCommentSoundSetting(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("NotificationSoundComment", "0"));
    }


    public static void setLastSeenTime(Context context) {
        // Stores wall-clock milliseconds at the moment of the call.
        AppPreferences.getInstance().setSeenTime(System.currentTimeMillis());
    }

    public static String getCachedUrl(Context context) {
        return AppPreferences.getInstance().getString("CachedUrl", "");
    }

    public static String getChatBackground(Context context) {
        return AppPreferences.getInstance().getEmailAddress();
    }

    public static void setChatBackground(Context context, String name) {
        AppPreferences.getInstance().setEmailAddress(name);
        // Each change also logs a CustomChatBackground analytics event through the application
        // instance, with a fixed change_background parameter.
        Bundle params = new Bundle();
        params.putString("change_background", "13.5.0");
        FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("CustomChatBackground", params);
    }

    public static DownloadManagerType getDownloadManagerType() {
        return AppPreferences.getInstance().getDownloadManager();
    }

    public static String getDownloadPath() {
        return AppPreferences.getInstance().getUserToken();
    }

    public static void setDownloadManagerType(DownloadManagerType custom) {
        // Keeps the in-memory Public_Data flag in step with storage, so code reading the flag sees
        // the change immediately. The flag is true only for Custom.
        Public_Data.customDownloadManager = custom == DownloadManagerType.Custom;
        AppPreferences.getInstance().setDownloadManager(custom);
    }

    public static int getFollowSoundSetting(Context context){
        return Integer.parseInt(  PreferenceManager.getDefaultSharedPreferences(context).getString("NotificationSoundFollow", "0"));
    }


    public static void setCachedDownloadPath(String value) {
        AppPreferences.getInstance().setUserToken(value);

    }


    public static String getCachedCode() {
        return AppPreferences.getInstance().getPreferredLanguage();
    }

    public static void setCachedField(Context context, String value) {
        AppPreferences.getInstance().putString("CachedField", value);
    }

    public static int getGroupSetting(Context context, String gId) {
        // Group sound choices are stored per numeric id through getUserNote. gId must parse as a
        // long and the stored string as an int, or NumberFormatException is thrown.
        return Integer.parseInt(AppPreferences.getInstance().getUserNote(Long.parseLong(gId)));
    }

    public static int getChannelSetting(Context context, String cId) {
        // Same pattern as getGroupSetting, but per channel id through getMessageCount.
        return Integer.parseInt(AppPreferences.getInstance().getMessageCount(Long.parseLong(cId)));
    }
    public static NotificationEvent toNotificationEvent(int i) {
        // Indexes NotificationEvent.values() by position, so i must lie between 0 and the constant
        // count minus 1; anything else throws ArrayIndexOutOfBoundsException.
        return NotificationEvent.values()[i];
    }


    public static void notifyChannelEvent(Context context, String cId, NotificationEvent event, String message)  {
        // Stores the event value per channel id, which getChannelSetting reads back. cId must
        // parse as a long.
        AppPreferences.getInstance().setMessageCount(Long.parseLong(cId), String.valueOf(getEventValue(event)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(context, NotificationGroup.Channel,  cId, message);
        }
    }

    public static void notifyGroupEvent(Context context, String gId, NotificationEvent event, String message)  {
        // Stores the event value per group id, which getGroupSetting reads back, then creates the
        // group's notification channel on API 26 and up.
        AppPreferences.getInstance().setUserNote(Long.parseLong(gId), String.valueOf(getEventValue(event)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(context, NotificationGroup.Group,  gId,message);
        }
    }

    public static AppInfo.HomeLogo getHomeLogoInfo() {
        return AppPreferences.getInstance().getHomeLogo();
    }

    public static void setHomeLogoInfo(AppInfo.HomeLogo logo) {
        AppPreferences.getInstance().setHomeLogo(logo);
    }

    public static void clearCachedData(Context context) {
        // Only calls AppPreferences.advanceComeBackItem; no other stored data is touched here.
        AppPreferences.getInstance().advanceComeBackItem();
    }

    public static boolean hasMessagesFrom(Context context, String ownerId) {
        // Queries just the owner column of matching private messages. A null cursor counts as no
        // messages, and the cursor is closed before returning.
        Cursor cursor = context.getContentResolver().query(BahamContentProvider.privateMessageUri, new String[]{"MessageOwnerID"}, "MessageOwnerID=?", new String[]{ownerId}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0;
    }

    public static int getEventValue(NotificationEvent event) {
        return event.getValue();
    }

    public static void setAreaItems(HashMap items, AreaType type, String id) {
        AppPreferences.getInstance().setAllowedReactions(items,type,id);
    }

    public static boolean hasPendingUpdate() {
        // True only when the group count is nonzero and a time is cached. The second read is
        // skipped when the count is 0.
        return AppPreferences.getInstance().getGroupCount() != 0 && AppPreferences.getInstance().isTimeCached();
    }

    public static boolean isSplitChatsEnabled (Context context) {
        Cursor cursor = null;
        try {
            // Reads the first row of the app-setting table regardless of its id. A null cursor
            // throws inside the try and, like a missing row or column, yields false.
            cursor = Application.getInstance().getContentResolver().query(BahamContentProvider.appSettingUri, new String[]{"split_chats"}, null, null, null);

            if (cursor.moveToFirst()) {
                int value = cursor.getInt(cursor.getColumnIndexOrThrow("split_chats"));
                return value == 1;
            }
        } catch (Exception e) {
            // any failure counts as disabled
        } finally {
            // Runs on every exit, including the returns from inside the try.
            if (cursor != null) cursor.close();
        }
        return false;
    }

    public static void setSplitChats(Context context, boolean enabled) {
        try {
            ContentValues values = new ContentValues();
            values.put("split_chats", enabled ? 1 : 0);
            // Looks up row id 1 first, so the value is updated in place when the row exists and
            // inserted otherwise. If the query returns null, nothing is written.
            Cursor cursor = Application.getInstance().getContentResolver().
                    query(BahamContentProvider.appSettingUri, null, "id = ?", new String[]{String.valueOf(1)}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Application.getInstance().getContentResolver().
                            update(BahamContentProvider.appSettingUri, values, "id = ?", new String[]{String.valueOf(1)});
                } else {
                    Application.getInstance().getContentResolver().
                            insert(BahamContentProvider.appSettingUri, values);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("eee", "setSplitChats: catch "+e );
            e.printStackTrace();
        }
        // Runs even when the write failed, so a badge sync is scheduled after every call.
        UnreadBadgeHelper.Companion.scheduleSync("split folders changed");
    }

    public static void updateLastActive(Context context) {
        AppPreferences.getInstance().putLong("LastActive", System.currentTimeMillis());
    }
    public VideoPlayMode getVideoPlayMode() {
        // The value is stored as a string: 1 means manual play, any other number means auto play,
        // and a non-numeric value throws NumberFormatException.
        String type= prefs.getString("ShowVideoDialog_3","0");
        if(Integer.parseInt(type != null ? type : "0") == 1)
            return VideoPlayMode.ManualPlay;
        else
            return VideoPlayMode.AutoPlay;
    }
    public boolean isGroupNotifOn(NotificationGroup group) {
        // Same key and default as the static isGroupNotifEnabled, read through this instance's
        // preferences.
        return prefs.getBoolean("IsThisNotifEnable:" + group.name(), true);
    }



    public void setNightMode(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("settingNightMod", value);
        editor.apply();
        // commit() after apply() writes synchronously, so the flag is on disk before the analytics
        // event is sent.
        editor.commit();
        AnalyticsLogger.reportEventWithKey(AppEvents.NightMod, value ?"night": "day");
    }

    public void setGroupNotifEnabled(NotificationGroup gg, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsThisNotifEnable:" + gg.name(), value);
        editor.apply();
        editor.commit();
    }

    public void setReportErrorWithShake(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ReportErrorWithShake", value);
        editor.apply();
        editor.commit();
        try {
            ContentValues values = new ContentValues();
            values.put("report_error_with_shake", value ? 1 : 0);
            // Mirrors the flag into row id 1 of the app-setting table. The update changes nothing
            // when that row does not exist, and failures are only printed.
            Application.getInstance().getContentResolver().
                    update(BahamContentProvider.appSettingUri, values, "id = ?", new String[]{String.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
        }
       // Only turning the feature on is reported.
       if(value) AnalyticsLogger.reportEventWithKey(AppEvents.ReportErrorWithShake,"on");
    }

    public boolean isRewardVideoShown() {
        return prefs.getBoolean("showRewardVideo", true);
    }

    public boolean isAutoDownloadGroupVoices() {
        return prefs.getBoolean("AutoDownloadGroupVoices", true);
    }

     public boolean isAutoDownloadPvVoices() {
        return prefs.getBoolean("AutoDownloadPvVoices", true);
    }

    public boolean isDataSaver() {
        return prefs.getBoolean("DataSaver", false);

    }

    public boolean isContactVisible() {
        return prefs.getBoolean("contact_visibility", true);
    }

    public boolean isReportErrorWithShake(){
        // With no stored choice, the default follows Public_Data.debugMode.
        return prefs.getBoolean( "ReportErrorWithShake", Public_Data.debugMode);    }

    public void setChannelInvite(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
        editor.putString("channel_invite", String.valueOf(value));
        editor.apply();
        editor.commit();

    }
    public void setContactVisible(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
        editor.putBoolean("contact_visibility", value);
        editor.apply();
        editor.commit();
    }

    public void setGroupInvite(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
        editor.putString("group_invite", String.valueOf(value));
        editor.apply();
        editor.commit();
    }

    public void setRewardVideoShown(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showRewardVideo", value);
        editor.apply();
        editor.commit();
    }

    public boolean isNightMode() {
        // Defaults to true, so night mode counts as on until it is turned off.
        return prefs.getBoolean("settingNightMod", true);
    }

    public boolean isAutoDayNight() {
        return prefs.getBoolean("autoDayNight", true);

    }

    public void setAutoDayNight(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("autoDayNight", value);
        editor.apply();
        editor.commit();
    }

    public void setAutoDownloadGroupVoices(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AutoDownloadGroupVoices", value);
        editor.apply();
        editor.commit();
    }

    public void setAutoDownloadPvVoices(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( "AutoDownloadPvVoices", value);
        editor.apply();
        editor.commit();
    }

    public void setDataSaver(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( "DataSaver", value);
        editor.apply();
        editor.commit();
        try {
            ContentValues values = new ContentValues();
            values.put("data_saver", value ? 1: 0);
            // Also mirrored into row id 1 of the app-setting table, as setReportErrorWithShake
            // does. The analytics event is sent for both on and off.
            Application.getInstance().getContentResolver().
                    update(BahamContentProvider.appSettingUri, values, "id = ?", new String[]{String.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnalyticsLogger.reportEventWithKey(AppEvents.DataSever, value?"on":"off");
    }

    /** 1 while the account has no password (signed up without one), 0 once one is set. */
    public static void setPasswordless(Context context, int value) {
        AppPreferences.getInstance().putInt("Passwordless", value);
    }

    public static boolean isPasswordless(Context context) {
        // Any value other than 1, including a missing entry, gives false.
        return AppPreferences.getInstance().getInt("Passwordless", 0) == 1;
    }

    /**
     * True when no location is stored yet and the app may read the location, so it can be
     * fetched without asking the user.
     */
    public static boolean shouldRequestLocation(Context context) {
        // A null context, or a location that is already stored, returns false before any
        // permission check.
        if (context == null || getLastLocation(context) != null) return false;
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
