/*
 * Reads and writes app settings in two stores. Instance methods use the default SharedPreferences,
 * and static methods use SecureSharedData keyed by a Context. The stored values cover invite and
 * contact options, ad gating, the chat transport, the passcode with its time-based re-prompt,
 * fingerprint readiness, quiz and golden-days values, and the video play mode. Several keys are
 * shared between pairs of methods (g2, ShowVideoADV, sEnterTime, mypass), so changing one key's
 * meaning affects every method that reads it.
 */
package ir.melvono.baham.share;

import app.helpers.Logger;

import ir.melvono.baham.util.Public_Data;
import app.preferences.SecureSharedData;
import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ir.melvono.baham.R;
import ir.melvono.baham.model.ADV_Info;
import ir.melvono.baham.enums.AdType;
import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.enums.VideoPlayMode;
import ir.melvono.baham.services.RoosterConnectionService;
import ir.melvono.baham.security.SecurityActivity;

public class AppSettings {
    /**
     * The context's default preferences; the settings keys read here are stored as strings or
     * booleans.
     */
    private SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean getChannelInviteAccess() {
        // Returns true when the stored string is "0" or the key is missing.
        // SetChannelInviteAccess(0) gives true, and any other int gives false.
        return preferences.getString("channel_invite", "0").equals("0");
    }

    public boolean getGroupInviteAccess() {
        return preferences.getString("group_invite", "0").equals("0");
    }

    public void SetChannelInviteAccess(int data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.apply();
        // The int is stored as a string so that getChannelInviteAccess can compare it with "0".
        editor.putString("channel_invite", String.valueOf(data));
        editor.apply();
        editor.commit();
    }

    public void SetGroupInviteAccess(int data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.apply();
        editor.putString("group_invite", String.valueOf(data));
        editor.apply();
        editor.commit();
    }

    public boolean GetContactVisibility() {
        return preferences.getBoolean("contact_visibility", true);
    }

    public void SetContactVisibility(boolean visibility) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.apply();
        editor.putBoolean("contact_visibility", visibility);
        editor.apply();
        editor.commit();
    }

    public static boolean ShowGetContactsDialog(Context context) {
        // A one-shot flag: the first call returns true and stores 1, so every later call returns
        // false.
        boolean canshow = SecureSharedData.getIntData(context, "ShowGetContactsDialog", 0) == 0;
        if (canshow)
            SecureSharedData.saveIntData(context, "ShowGetContactsDialog", 1);
        return canshow;
    }

    public static ADV_Info GetAdvInfo(Context context) {
        ADV_Info advInfo = new ADV_Info();
        // Reads as: use the stored ADV_Type (default "Adad") unless g2 is 1, the user is logged
        // out, or the user is a supervisor; ISDeveloper2 overrides all three. For example, a
        // logged-in non-supervisor with g2 = 0 gets the stored type, and the same user with g2 = 1
        // gets NoAdv.
        if (
                !(SecureSharedData.getIntData(context, "g2", 0) == 1
                        || !Public_Function.IsLogin(context)
                        || Public_Data.ISSupervisor)
                        || Public_Data.ISDeveloper2) {
            // AdType.valueOf throws IllegalArgumentException if the stored text is not an AdType
            // constant name.
            advInfo.setType(AdType.valueOf(SecureSharedData.getData(context, "ADV_Type", "Adad")));
        } else {
            advInfo.setType(AdType.NoAdv);
        }

        // The image and URL are filled in even when the type is NoAdv.
        advInfo.setImageUrl(SecureSharedData.getData(context, "ADV_ImageUrl", ""));
        advInfo.setUrl(SecureSharedData.getData(context, "ADV_Url", ""));
        return advInfo;
    }

    public static AdType GetPopupInfo(Context context) {
        // Same gate as GetAdvInfo except that login state is not considered, so logged-out users
        // can still get a popup type.
        if (
                !(SecureSharedData.getIntData(context, "g2", 0) == 1
                        || Public_Data.ISSupervisor)
                        || Public_Data.ISDeveloper2) {
            return AdType.valueOf(SecureSharedData.getData(context, "ADV_Popup", "Adad"));
        } else {
            return AdType.NoAdv;
        }
    }

    public static void SetAdvInfo(Context context, ADV_Info advInfo) {
        // Writes the five keys that the getters read. getType, getPopup and getChatRoomNative must
        // be non-null because toString is called on them.
        SecureSharedData.saveData(context, "ADV_Type", advInfo.getType().toString());
        SecureSharedData.saveData(context, "ADV_ImageUrl", advInfo.getImageUrl());
        SecureSharedData.saveData(context, "ADV_Url", advInfo.getUrl());
        SecureSharedData.saveData(context, "ADV_Popup", advInfo.getPopup().toString());
        SecureSharedData.saveData(context, "ADV_Norsalix", advInfo.getChatRoomNative().toString());
    }

    public static boolean AllowNorsalixToShow(Context context) {
        // When nothing has been stored, the default "Deactivate" makes the method return false.
        ADV_Info.isActivity isactivity = ADV_Info.isActivity.valueOf(SecureSharedData.getData(context, "ADV_Norsalix", "Deactivate"));
        Logger.log("Norsalix Status : ", isactivity);
        // When Active, it returns true for a logged-out user, for ISDeveloper2, or for a logged-in
        // user whose g2 is not 1 and who is not a supervisor. Unlike GetAdvInfo, logged-out users
        // are allowed here.
        if (isactivity == ADV_Info.isActivity.Active)
            if (
                    (
                            SecureSharedData.getIntData(context, "g2", 0) == 1
                                    || !Public_Function.IsLogin(context)
                                    || Public_Data.ISSupervisor)
                            && !Public_Data.ISDeveloper2
                            && Public_Function.IsLogin(context)) {
                return false;
            } else {
                return true;
            }
        else return false;
    }

    public static boolean ShowVideoADV(Context context) {
        // The default is 1, so a missing key counts as shown; only a stored -1 turns video ads
        // off.
        return !(SecureSharedData.getIntData(context, "ShowVideoADV", 1) == -1);
    }

    public static void SetShowVideoADV(Context context, int count) {
        SecureSharedData.saveIntData(context, "ShowVideoADV", count);
    }

    public static boolean ShowVideoADVDialog(Context context) {
        // Reads the same key with a default of 0. For example, after SetShowVideoADV(5)
        // ShowVideoADV returns true and this returns false, and after -1 both return false.
        return SecureSharedData.getIntData(context, "ShowVideoADV", 0) == 0;
    }

    public static ChatMethod GetChatMethod(Context context) {
        // Falls back to XMPP when nothing is stored; a stored name must match a ChatMethod
        // constant.
        ChatMethod chatMethod = ChatMethod.valueOf(SecureSharedData.getData(context, "ChatMethod", ChatMethod.XMPP.toString()));
        Logger.log("ChatMethod is : " + chatMethod);
        return chatMethod;
    }

    public static void SetChatMethod(ChatMethod chatMethod, Context context) {
        Logger.log("ChatMethod Changed to : " + chatMethod);
        SecureSharedData.saveData(context, "ChatMethod", chatMethod.toString());
        // Switching to FCM stops the RoosterConnectionService, but switching back does not start
        // it here.
        if (chatMethod == ChatMethod.FCM) {
            context.stopService(new Intent(context, RoosterConnectionService.class));
        }
    }

    /**
     * Called by the background fetches when they bring new messages: the chat list rebuilds its
     * folders (and their unread counts) on the local "refresh_folder_action" broadcast.
     */
    public static void onNewMessagesReceived(Context context) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("refresh_folder_action").putExtra("refresh", 1));
    }

    public static void setPassword(Context context, String password) {
        SecureSharedData.saveData(context, "mypass", password);
    }

    public static String getPassword(Context context) {
        // An empty result means no passcode is set; the RequestSecurityActivity overloads act only
        // on a 4-character value.
        return SecureSharedData.getData(context, "mypass", "");
    }

    //    User Enter Time////////////////
    private int getSecurityDelay() {
        // The delay is in minutes and is stored as a string with a default of 1; non-numeric text
        // makes Integer.valueOf throw.
        return Integer.valueOf(preferences.getString("security_delay", "1"));
    }

    public boolean getFingerFromPrefs() {
        return preferences.getBoolean("security_finger_print", false);
    }

    private static boolean isSecurityTimeExpired(Context context) {
        // Expired once the last entry time plus the delay in milliseconds is earlier than now. For
        // example, with a 5-minute delay the passcode is asked again 300000 ms after the last
        // entry. With no stored time, "0" makes it always expired.
        return Long.valueOf(SecureSharedData.getData(context, "sEnterTime", "0")) + new AppSettings(context).getSecurityDelay() * 60 * 1000 < System.currentTimeMillis();
    }

    public static void setSecurityEnterTime(Context context) {
        SecureSharedData.saveData(context, "sEnterTime", String.valueOf(System.currentTimeMillis()));
    }

    public static void RequestSecurityActivity(Activity act) {
        // Without a 4-character passcode nothing happens.
        if (getPassword(act).length() == 4) {
            // Ask for the code again once the security delay has passed
            if (isSecurityTimeExpired(act)) {
                // Request code 4664 is shared by both overloads, so one onActivityResult branch
                // handles the result.
                act.startActivityForResult(new Intent(act, SecurityActivity.class), 4664);
            } else {
                // Refreshing the time on each call within the window makes it slide, so steady use
                // keeps the prompt away.
                setSecurityEnterTime(act);
            }
        }

    }

    /**
     * Ignores the delay: if a passcode exists the prompt always opens, with the Change extra, and
     * the return value tells whether it opened.
     */
    public static boolean RequestSecurityActivity(Activity act, Boolean IsChange) {
        if (getPassword(act).length() == 4) {
            act.startActivityForResult(new Intent(act, SecurityActivity.class).putExtra("Change", IsChange), 4664);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "" when fingerprint login is possible. Otherwise it returns the message for the
     * first failed check, tested in this order: hardware, permission, enrolled prints, secure lock
     * screen.
     */
    public static String CheckFingerPrint(Context context) {
        String errMessage = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Initializing both Android Keyguard Manager and Fingerprint Manager
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            //Android 6.0 (API 23) and above.
            if (!fingerprintManager.isHardwareDetected()) {
                //Device doesn’t support fingerprint authentication
                errMessage = context.getString(R.string.FingerErr1);
            } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                    PackageManager.PERMISSION_GRANTED) {
                //User hasn’t enabled Fingerprint Permission
                errMessage = context.getString(R.string.FingerErr2);
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                //User hasn’t registered any fingerprints
                errMessage = context.getString(R.string.FingerErr3);
            } else if (!keyguardManager.isKeyguardSecure()) {
                //Device has no secure lock screen
                errMessage = context.getString(R.string.FingerErr4);
            }
        } else {
            errMessage = context.getString(R.string.FingerErr1);
            // Devices below Android 6.0 (API 23).
        }
        return errMessage;
    }

    public static void setGoldenDays(Context context, String goldenDays) {
        SecureSharedData.saveData(context, "goldenDays", goldenDays);
    }

    public static String getGoldenDays(Context context) {
        return SecureSharedData.getData(context, "goldenDays", "0");
    }

    public static void setQuizUnlimitedPlayTime(Context context, String month) {
        SecureSharedData.saveData(context, "QuizUnlimitedPlayTime", month);
    }

    public static long getQuizUnlimitedPlayTime(Context context) {
        // The setter stores any string, so a non-numeric value makes Long.valueOf throw here.
        return Long.valueOf(SecureSharedData.getData(context, "QuizUnlimitedPlayTime", "0"));
    }

    public static void setQuizUnlimitedPrice(Context context, String price) {
        SecureSharedData.saveData(context, "QuizUnlimitedPrice", price);
    }

    public static String getQuizUnlimitedPrice(Context context) {
        return SecureSharedData.getData(context, "QuizUnlimitedPrice", "");
    }

    public static String getQuizOffPrice(Context context) {
        return SecureSharedData.getData(context, "QuizOffPrice", "");
    }

    public VideoPlayMode getPlayStatus() {
        // Maps "1" to ShowDialog, "2" to AutoDownloadAndPlay, and "3" or a missing key to
        // AutoPlay; any other number falls back to ShowDialog.
        switch (Integer.valueOf(preferences.getString("ShowVideoDialog_2", "3"))) {
            case 1:
                return VideoPlayMode.ShowDialog;
            case 2:
                return VideoPlayMode.AutoDownloadAndPlay;
            case 3:
                return VideoPlayMode.AutoPlay;
            default:
                return VideoPlayMode.ShowDialog;
        }
    }

    public void setPlayStatus(VideoPlayMode is_show_2) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.apply();
        // getPlayStatus gives the same mode back only if getValue returns the number its switch
        // maps to that mode.
        editor.putString("ShowVideoDialog_2", String.valueOf(is_show_2.getValue()));
        editor.apply();
        editor.commit();
    }

}
