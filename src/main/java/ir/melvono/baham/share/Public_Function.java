package ir.melvono.baham.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.google.gson.Gson;

import java.util.List;

import app.helpers.AppHelper;
import app.preferences.AppPreferences;
import app.preferences.SecureSharedData;
import ir.melvono.baham.R;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.util.utils.AppUtils2;

/**
 * Helpers of the legacy screens: the signed-in user's stored values, the server's JSON answer
 * dialog and a few formatters.
 */
public class Public_Function {

    /** A "please wait" dialog that the caller shows and dismisses. */
    public static ProgressDialog DefinePD(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(context.getString(R.string.PleaseWait));
        pd.setCancelable(false);
        return pd;
    }

    public static <T> T CreateObjectFromJson(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /** True when the server's answer is an error (error -1). */
    public static boolean ShowJsonDialogISError(String json) {
        try {
            Integer error = CreateObjectFromJson(ServerJson.class, json).getError();
            return error != null && error == -1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the text of the server's answer. An error answer gets the error title and the cancel
     * listener, any other the ok listener; a null listener just closes the dialog.
     */
    public static void ShowJsonDialog(Activity activity, String json, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        try {
            ServerJson answer = CreateObjectFromJson(ServerJson.class, json);
            boolean isError = answer.getError() != null && answer.getError() == -1;
            new AlertDialog.Builder(activity)
                    .setTitle(isError ? R.string.server_error : R.string.dialog_feeds_title)
                    .setMessage(answer.getStr())
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok, isError ? cancelListener : okListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean IsLogin(Context context) {
        return "1".equals(SecureSharedData.getData(context, "login", "0"));
    }

    public static String MyUserID(Context context) {
        return SecureSharedData.getData(context, "MyID", "0");
    }

    /** True once the server has confirmed the account ("ACCheck" stored at sign-in). */
    public static boolean isConfirmed(Context context) {
        return "1".equals(SecureSharedData.getData(context, "ACCheck", "0"));
    }

    public static String getMyPhoneNumber(Context context) {
        return SecureSharedData.getData(context, "phone", "");
    }

    public static void setMyPhoneNumber(Context context, String phone) {
        SecureSharedData.saveData(context, "phone", phone);
    }

    public static void SetCoin(Context context, String coins) {
        AppPreferences.getInstance().setCoinBalance(Integer.parseInt(coins.trim()));
    }

    public static int GetCoins(Context context) {
        return AppPreferences.getInstance().getCoinBalance();
    }

    /** True when the top activity of the app's task is the given one ("ComponentInfo{package/class}"). */
    public static boolean isActivityRunning(Context context, String componentInfo) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return !tasks.isEmpty() && tasks.get(0).topActivity != null
                    && tasks.get(0).topActivity.toString().equals(componentInfo);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidPos(int position, int size) {
        return position >= 0 && position < size;
    }

    /** "5 minutes ago" and the like, in the digits of the app's language. */
    public static String PrettyTime(long millis) {
        CharSequence text = DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        return AppUtils2.getNumberFormatter().localizeDigits(text.toString());
    }

    /** Starts the download of a message's file; the id the download manager gives it. */
    public static long Download(Context context, String url, String messageId, boolean openOnFailure) {
        return AppHelper.enqueueDownload(context, url, messageId, messageId, openOnFailure, false, false, false, -1, null, null, false, false, true);
    }

    /** False when the text holds a word of the bad-word list, separators left out. */
    public static boolean CheckWordIsGod(Context context, String text) {
        String plain = text.trim();
        for (String sep : context.getResources().getStringArray(R.array.actter_sep))
            plain = plain.replace(sep, "");
        for (String bad : context.getResources().getStringArray(R.array.PCBadWords))
            if (plain.contains(bad))
                return false;
        return true;
    }
}
