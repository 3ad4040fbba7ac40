package ir.melvono.baham.network;

import android.content.Context;
import android.content.SharedPreferences;

import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.share.AppSettings;

public class XMPPUserCheck {

    private static String prefsName = "XMPP_INF_V1";

    static void saveXmppUserFlag(Context context, String username, int flag) {
        // flag: 0 -> not xmpp user, 1 -> xmpp user

        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        preferences.edit().putInt(username, flag).apply();
    }

    /**
     * Returns xmpp enability of the user
     * 0 -> not xmpp user, 1 -> xmpp user
     *
     * @param context  Context
     * @param username String user whose flag is looked up
     * @return int enabilty of xmpp ->  (1) xmpp user or (0) not xmpp user
     */

    public static int isXMPPUser(Context context, String username) {
        // Returns 0 if the chat method is not XMPP or the user has no stored flag
        if (AppSettings.GetChatMethod(context) == ChatMethod.XMPP) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences.getInt(username, 0);
        }
        return 0;
    }
}
