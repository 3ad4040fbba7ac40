/*
 * Registers the Firebase messaging token with the app's server. requestToken fetches the current
 * token when a Firebase app exists, and onNewToken handles rotated tokens, but only once a
 * non-zero user id is stored. Both pass the token to sendTokenToServer, which returns at once for
 * unsubscribed sessions. Otherwise it saves the token through setApiUrl and calls setGcm only when
 * the token's hash differs from the hash kept under getPhoneCode. A reply of "1" stores the new
 * hash, so the same token is not sent again.
 */
package ir.melvono.baham.services;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.utils.AppUtils2;

import app.gcm.GcmErrorHandler;

import app.preferences.AppPreferences;

import app.helpers.AnalyticsLogger;
import app.helpers.UserSession;
import app.helpers.Logger;

import app.api.ApiService;
import app.api.TextHolder;

public class GCMIntentService extends FirebaseMessagingService {

    public static void logError(Throwable e) {
        Logger.log(e.getMessage());
    }

    public static void requestToken(Context context) {
        if (!FirebaseApp.getApps(context).isEmpty()) {
            try {
                // getToken is asynchronous and only a success listener is attached, so a failed
                // fetch just skips registration.
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                        sendTokenToServer(context, token, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendTokenToServer(Context context, String token, boolean w) {
        if (!UserSession.isSubscribed())
            return;
        // Saved before the checks below, so it is stored even when it is not sent.
        AppPreferences.getInstance().setApiUrl(token);
        String md5 = AppPreferences.getInstance().getPhoneCode();
        Logger.log("fcm code is ", token);
        // Only send the token when its hash differs from the one already registered
        if (token != null && !md5.equals(AppUtils2.getInstance().hash(token)) && !token.isEmpty()) {
            // w picks the field that carries the token, and the other gets an empty string. For
            // example, w=true sends (token, "").
            String gcmToken = w ? token : "";
            String wnsToken = !w ? token : "";
            ApiService.INSTANCE.setGcm(gcmToken, wnsToken).execute(
                    null,
                    (result) -> {
                        try {
                            // Only "1" updates the stored hash. Any other reply leaves it
                            // unchanged, so a later call sends the token again.
                            if (((TextHolder) result).getText().equals("1")) {
                                AppPreferences.getInstance().setPhoneCode(AppUtils2.getInstance().hash(token));
                            }
                            Logger.log("fcm code is updated");

                        } catch (Exception e) {
                            // If reading the reply throws, the request's subtitle and text are
                            // logged to analytics as a failure.
                            AnalyticsLogger.logRequest(((TextHolder) result).getSubtitle(), false, ((TextHolder) result).getText());
                        }
                    },
                    new GcmErrorHandler());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Without a stored user id (0) the new token is not sent.
        if (AppPreferences.getInstance().getUserId() != 0)
            sendTokenToServer(Application.getInstance(), token, true);
    }
}
