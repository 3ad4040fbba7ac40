/*
 * Fetches the device's Firebase instance-ID token and uploads it to the app server through
 * MainNetwork. An encrypted copy of the last accepted token is kept in preferences, so an
 * unchanged token is not uploaded again. registerFcmToken asks for the token asynchronously, and
 * sendTokenToServer runs in its success listener. onNewToken forwards a refreshed token only while
 * a user session token is present.
 */
package ir.melvono.baham;

import app.helpers.Logger;

import app.helpers.UserSession;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.tools.EncryptionTool;

public class GCMIntentService extends FirebaseMessagingService {

    public static void registerFcmToken(Context context){
        // FirebaseInstanceId needs an initialized FirebaseApp, so with no app registered no token
        // is requested.
        if (!FirebaseApp.getApps(context).isEmpty()) {
            try {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(instanceIdResult -> sendTokenToServer(context, instanceIdResult.getToken()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void sendTokenToServer(Context context, String token) {
        // The default "0" makes the first comparison differ from any encrypted token whose value
        // is not "0", so the first token gets uploaded.
        String oldToken = PrefsHelper.getString(context, "FCMCode_v2", "0");
        Logger.log("fcm code is ", token);
        // The stored value is the encrypted form written below, so the fresh token is encrypted
        // before comparing, not compared raw.
        if (token != null && !oldToken.equals(new EncryptionTool().encrypt(token)) && !token.isEmpty()) {
            MainNetwork.register_user_GCM(context, response -> {
                        try {
                            // The token is stored only when the server answers "1", so any other
                            // answer leaves the old value and the next call retries the upload.
                            if (response.equals("1")) {
                                PrefsHelper.putString(context, "FCMCode_v2", new EncryptionTool().encrypt(token));
                            }
                            Logger.log("fcm code is updated");
                        } catch (Exception v) {

                        }
                    }, error -> Logger.log(error.getMessage())
                    , token );
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // With no signed-in user the refreshed token is not sent here; a later registerFcmToken
        // call sends it.
        if (!UserSession.getUserToken().isEmpty()) {
            sendTokenToServer(Application.getContext(), s);
        }
    }

}
