/*
 * Collects a new password twice, checks it locally, and sends it to the account-recovery endpoint
 * together with the recovery code taken from the launching intent's "Code" extra. onCreate wires
 * the two inputs and the dialogs. SendRequest validates the input and starts the network call. The
 * two Volley listeners handle the reply and both dismiss the progress dialog that SendRequest
 * showed. On success the returned settings are saved, the password is stored, "baham_login" is
 * broadcast and the screen closes.
 */
package ir.melvono.baham.authentication;

import app.helpers.Logger;

import static android.content.DialogInterface.BUTTON_POSITIVE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Settings;
import ir.melvono.baham.model.mToast;
import app.dialog.MessageDialog;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.network.MainNetwork;
import app.preferences.AppPreferences;
import app.helpers.AppHelper;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.share.Public_Function;
import ir.melvono.baham.util.Application;

public class RecoveryWithSMS extends AppCompatActivity {

    EditText passwordInput;
    EditText confirmInput;
    String recoveryCode = "";
    ProgressDialog progressDialog;
    MessageDialog messageDialog;

    /**
     * Only reports a connection error and leaves the screen open, so the user can press send
     * again.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            mToast.ShowToast(RecoveryWithSMS.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.connection_error));
        }
    };

    /**
     * Expects a JSON object with an integer "error", a string "str" and an optional object
     * "return". If "error" or "str" is missing, the outer catch absorbs the exception and the
     * screen stays as it was.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String message) {
            progressDialog.dismiss();
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObj = (JsonObject) jsonParser.parse(message);

                int error_code = jsonObj.get("error").getAsInt();
                String error_message = jsonObj.get("str").getAsString();
                Settings settings = null;
                // Parsed in its own try so that a missing or non-object "return" leaves settings
                // null instead of aborting the reply handling.
                try {
                    JsonObject returnJsonObj = jsonObj.get("return").getAsJsonObject();
                    Gson gson = new GsonBuilder().create();
                    settings = gson.fromJson(returnJsonObj, new TypeToken<Settings>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only -1 counts as failure; any other value, such as 0, takes the success path.
                // The failure branch replaces the shared dialog's title and button, so after this
                // its OK closes the activity instead of just dismissing.
                if (error_code == -1) {
                    messageDialog.setTitle(getResources().getString(R.string.error));
                    messageDialog.setMessage(error_message);
                    messageDialog.setButton(BUTTON_POSITIVE, getString(R.string.ok), (v) -> {
                        finish();
                    });
                    messageDialog.showDialog(getSupportFragmentManager());
                } else {
                    // The save callback is empty, so the steps below run without waiting for the
                    // save to finish.
                    AppHelper.saveLoginSettings(RecoveryWithSMS.this, settings, saved -> {
                    }, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("method", "login_with_recovery_sms");
                    FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("login", bundle);
                    PrefsHelper.putString(getBaseContext(), "upw", passwordInput.getText().toString());
                    mToast.ShowToast(RecoveryWithSMS.this, ToastType.Success, getString(R.string.Password_reset));
                    // Lets local receivers registered for "baham_login" react to the new login
                    // before this screen closes.
                    LocalBroadcastManager.getInstance(RecoveryWithSMS.this).sendBroadcast(new Intent("baham_login"));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after both branches and after parse failures, so every raw reply is logged.
            Logger.log("Login Message : ", message);

        }
    };

    /**
     * Checks run in order and only the first failure is shown. For example, "abc12" (5 characters)
     * gets Password_validation even if the confirmation differs. Input passing length and match
     * still needs AppHelper.hasDigitAndLetter to return true.
     */
    public void SendRequest(View v) {
        String password = passwordInput.getText().toString().trim();
        if (password.length() >= 6) {
            if (password.equals(confirmInput.getText().toString().trim())) {
                if (AppHelper.hasDigitAndLetter(password)) {
                    progressDialog.show();
                    // Sends the trimmed confirmation text, which the check above made equal to the
                    // password.
                    MainNetwork.Recover_Account(getBaseContext(), responseListener, errorListener, recoveryCode, confirmInput.getText().toString().trim());
                } else {
                    messageDialog.setMessage(getString(R.string.error_chars_and_numbers));
                    messageDialog.showDialog(getSupportFragmentManager());
                }
            } else {
                messageDialog.setMessage(getString(R.string.matched_password));
                messageDialog.showDialog(getSupportFragmentManager());
            }
        } else {
            messageDialog.setMessage(getResources().getString(R.string.Password_validation));
            messageDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Empty body, so Back does nothing; the screen only closes through the finish calls in the
     * response listener.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recovery_with_sms);

        // Without extras, recoveryCode keeps its initial value and is sent as is.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            recoveryCode = b.getString("Code");
        }
        passwordInput = findViewById(R.id.passwordInput);
        confirmInput = findViewById(R.id.confirmInput);

        // This dialog is created once and reused by SendRequest for every validation message; by
        // default its button only dismisses it.
        progressDialog = Public_Function.DefinePD(this);
        messageDialog = MessageDialog.newInstance();
        messageDialog.setTitle("خطا");
        messageDialog.setButton(BUTTON_POSITIVE, getString(R.string.ok), dialog -> dialog.dismiss());
    }
}
