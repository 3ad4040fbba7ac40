/*
 * Runs the SMS code step of sign-in or account confirmation. The user types or receives a code,
 * the code goes to the server, and the server's JSON reply drives a dialog that either completes
 * the flow or lets the user try again. A code can arrive by typing, from a saved preference, from
 * a local SMS broadcast, or, for foreign numbers, from an OtpRequest started on creation. A
 * two-minute timer reveals the resend button, which leads back to phone entry. onCreate must read
 * the extras before initViews, because initViews branches on isForeign.
 */
package ir.melvono.baham.authentication;

import app.preferences.AppPreferences;

import ir.melvono.baham.util.utils.AppUtils2;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.google.firebase.analytics.FirebaseAnalytics;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Settings;
import ir.melvono.baham.classes.User;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.slieder.SliderMain;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.util.Application;
import app.helpers.AnalyticsLogger;
import ir.melvono.baham.tools.otptextview.OtpListener;
import ir.melvono.baham.tools.otptextview.OtpTextView;

import java.util.concurrent.TimeUnit;

public class ActivationActivity extends AppCompatActivity {
    protected OtpTextView otpView;
    protected ProgressDialog progressDialog;
    protected TextView timerText;
    /**
     * timedOut is set when the timer ends or a reply dialog's positive button is pressed. retried
     * lets a wrong code be cleared once; the next failure closes the screen.
     */
    protected boolean timedOut, retried = false;
    /**
     * requestedOnce keeps initViews from starting a second verification. otpBeingFilled marks a
     * code placed by the OtpRequest so the code listener does not submit it again.
     */
    public boolean isForeign = false, requestedOnce = false,otpBeingFilled = false;
    /**
     * For foreign numbers, set by the OtpRequest and sent instead of the typed code.
     */
    public String phoneNumber;
    public OtpRequest otpRequest;

    /**
     * Handles the server reply to submitCode's request, and does nothing once the activity is
     * finishing, so no dialog opens on a closing screen.
     */
    Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String response) {
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                    // Positive button. A logged-in user has just sent Confirm_Account, so the
                    // check flag is saved and baham_login carries ACCheck. Otherwise the reply
                    // holds settings for a recovered account, and completeLogin finishes the
                    // login.
                    AppHelper.showJsonDialog(ActivationActivity.this, response.trim(), dialog -> {
                        timedOut = true;
                        if (AppPreferences.getInstance().isLoggedIn()) {
                            PrefsHelper.putString(getBaseContext(), "ACCheck", "1");
                            LocalBroadcastManager.getInstance(ActivationActivity.this).sendBroadcast(new Intent("baham_login").putExtra("ACCheck", true));
                            finish();
                        } else
                            AppHelper.handleSettingsResponse(ActivationActivity.this, response, this::completeLogin);
                    }, dialog -> {
                        if (retried)
                            finish();
                        else {
                            retried = true;
                            otpView.setOTP("");
                        }
                    });
                } catch (Exception ex) {
                    if (!isFinishing())
                        mToast.ShowHttpError(ActivationActivity.this);
                    ex.printStackTrace();
                }
            }
        }

        // Records the login in analytics, stores the returned name and password in preferences,
        // marks the user logged in, and broadcasts baham_login with UserIsLoginNow before closing.
        private void completeLogin(Settings settings) {
            Bundle params = new Bundle();
            params.putString("method", "login_with_recovery");
            FirebaseAnalytics.getInstance(Application.getInstance()).logEvent("login", params);

            PrefsHelper.putString(getBaseContext(), "uname", settings.getMName());
            PrefsHelper.putString(getBaseContext(), "upw", settings.getPWD());
            PrefsHelper.putString(getBaseContext(), "MyName", settings.getMName());
            mToast.ShowToast(ActivationActivity.this, ToastType.Success, getString(R.string.login_success));
            AppPreferences.getInstance().setLoggedIn(true);
            Intent intent = new Intent("baham_login")
                    .putExtra("UserIsLoginNow", true);
            LocalBroadcastManager.getInstance(ActivationActivity.this).sendBroadcast(intent);

            finish();
        }
    };
    /**
     * Fills the OTP view from the code extra of the local broadcast registered in initViews;
     * broadcasts without that extra are ignored.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null && intent.getExtras().getString("code") != null) {
                    otpView.setOTP(intent.getExtras().getString("code"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Network errors dismiss the progress dialog shown by submitCode and report the error.
     */
    Response.ErrorListener errorListener = error -> {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowHttpError(ActivationActivity.this);
        }
    };
    private CountDownTimer resendTimer;

    /**
     * Counts down 120 s in 1 s ticks. Example: with 95000 ms left, minutes = 1 and seconds = 95 -
     * 60 = 35, shown as 01:35.
     */
    private void startResendTimer() {
        try {
            resendTimer = new CountDownTimer(120000, 1000) {

                public void onTick(long millisUntilFinished) {
                    String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    timerText.setText(hms);
                }

                // When time runs out, the timer text goes away and the resend button slides in;
                // foreign users get the alternate label.
                public void onFinish() {
                    timedOut = true;
                    timerText.setVisibility(View.GONE);
                    Button sendAgain = findViewById(R.id.btnSendAgain);
                    Animation animation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.bottom_up2);
                    if (isForeign)
                        sendAgain.setText(getString(R.string.send_again2));
                    sendAgain.startAnimation(animation);
                    sendAgain.setVisibility(View.VISIBLE);
                }
            }.start();
        } catch (Exception ex) {
        }

    }

    private void onDialogFinish(MessageDialog messageDialog) {
        finish();
    }

    private void retryVerification(MessageDialog messageDialog) {
        startVerification();
    }

    private void closeOnDismiss(MessageDialog messageDialog) {
        finish();
    }

    /**
     * The isForeign extra is what readIntentExtras reads back.
     */
    public static Intent createIntent(Context context, boolean isForeign) {
        Intent intent = new Intent(context, ActivationActivity.class);
        intent.putExtra("isForeign", isForeign);
        return intent;
    }

    /**
     * Checks run in order. Below API 16, the screen closes after an OK. With no network, the user
     * can retry, which calls this method again, or cancel, which closes the screen.
     */
    private void startVerification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            MessageDialog alert = MessageDialog.newInstance();
            alert.setTitle(getString(R.string.verification));
            alert.setMessage(getString(R.string.api_16_required));
            alert.setPositiveButton(getString(R.string.diag_okay), this::onDialogFinish);
            alert.setCancelable(false);
            alert.showDialog(getSupportFragmentManager());
            return;
        } else if (!AppUtils2.getInstance().isOnline(this)) {
            MessageDialog alert = MessageDialog.newInstance();
            alert.setTitle(getString(R.string.verification));
            // This branch is the no-network case; android_version_required holds the check-connection
            // text.
            alert.setMessage(getString(R.string.android_version_required));
            alert.setPositiveButton(getString(R.string.diag_retry), this::retryVerification);
            alert.setNegativeButton(getString(R.string.cancel), this::closeOnDismiss);
            alert.setCancelable(false);
            alert.showDialog(getSupportFragmentManager());
            return;
        }

        // The stored phone number is read and cleared, so it is used only once; when it is empty,
        // the full phone number is used instead.
        otpBeingFilled = false;
        String currentPhone = AppPreferences.getInstance().getPhoneNumber();
        AppPreferences.getInstance().setPhoneNumber("");
        if (TextUtils.isEmpty(currentPhone))
            currentPhone = AppPreferences.getInstance().getFullPhone();
        final String tempPhone = currentPhone;
        // A sent code only brings a toast, and a received phone number is submitted at once. An
        // error with finishOnDismiss shows a non-cancelable dialog whose OK closes the screen.
        otpRequest = new OtpRequest(this, currentPhone, new OtpRequest.OtpRequestListener() {

            @Override
            public void onOtpSent() {
                progressDialog.dismiss();
                mToast.ShowToast(ActivationActivity.this, ToastType.Success,
                        getString(R.string.otp_sent_success, tempPhone));
            }

            @Override
            public void onPhoneNumberReceived(String phoneNumber) {
                ActivationActivity.this.phoneNumber = phoneNumber;
                submitCode();
            }

            @Override
            public void onCodeReceived(String code) {
                progressDialog.dismiss();
                // Set before setOTP so the OTP listener skips the code filled here.
                otpBeingFilled=true;
                otpView.setOTP(code);
            }

            @Override
            public void onError(String description, boolean finishOnDismiss) {
                progressDialog.dismiss();
                otpBeingFilled=false;
                MessageDialog alert = MessageDialog.newInstance();
                alert.setMessage(description);
                alert.setPositiveButton(getString(R.string.diag_okay), messageDialog -> onErrorDismiss(finishOnDismiss, messageDialog));
                if (finishOnDismiss) {
                    alert.setCancelable(false);
                }
                alert.showDialog(getSupportFragmentManager());
            }

            private void onErrorDismiss(boolean finishOnDismiss, MessageDialog messageDialog) {
                if (finishOnDismiss) {
                    finish();
                }
            }
        });
        otpRequest.start();
    }

    /**
     * Logs the retry and goes back to phone entry for a new request.
     */
    public void SendCodeAgain(View view) {
        AnalyticsLogger.INSTANCE.reportNamedEvent("RetrySendSMSCode");
        goToPhoneEntry();
    }

    public void SendRequest(View v) {
        submitCode();
    }

    /**
     * Offline, only a network toast appears and no request is sent.
     */
    protected void submitCode() {
        if (AppUtils2.getInstance().isOnline(this)) {
            // Codes shorter than 6 characters are rejected with the password_policy toast, and no
            // progress dialog is shown then.
            String strCode = (isForeign && !TextUtils.isEmpty(phoneNumber)) ? phoneNumber
                    : otpView.getOtp().trim();
            // Logged-in users confirm their account and others recover one; both replies go to
            // responseListener and errorListener.
            if (strCode.length() >= 6)
                if (AppPreferences.getInstance().isLoggedIn())
                    MainNetwork.Confirm_Account(getBaseContext(), responseListener, errorListener, strCode);
                else
                    MainNetwork.Recover_Account(getBaseContext(), responseListener, errorListener, strCode, "");
            else {
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, this.getString(R.string.password_policy));
                return;
            }

            try {
                // Opened after the request is queued, and only if it is not already showing; both
                // listeners dismiss it.
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, this.getString(R.string.network_error));
    }

    /**
     * Passes a User extra from this screen's intent on to phone entry, if one was given, then
     * closes this screen.
     */
    protected void goToPhoneEntry() {
        Intent intent = new Intent(getBaseContext(), SliderMain.class);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                if (b.getSerializable("User") != null) {
                    User user = (User) b.getSerializable("User");
                    intent.putExtra("User", user);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * The views and progress dialog must be set first, because startVerification's callbacks and
     * submitCode use them. Verification starts once, for foreign numbers only, while the timer
     * starts on every call.
     */
    protected void initViews() {
        otpView = findViewById(R.id.TheNumber);
        timerText = findViewById(R.id.txtTime);
        progressDialog = Public_Function.DefinePD(this);
        if (isForeign && !requestedOnce) {
            requestedOnce = true;
            startVerification();
        }
        startResendTimer();
        // A code saved in preferences is shown once and then removed so it is not reused.
        String smsCode = PrefsHelper.getString(this, "smsCode", "");
        if (!smsCode.isEmpty()) {
            otpView.setOTP(smsCode);
            PrefsHelper.remove(this, "smsCode");
        }
        // Registered as not exported, so only this app's broadcasts reach the receiver; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, smsReceiver, new IntentFilter("SECRETIVE.SMS_RETRIEVED_ACTION"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        otpView.setOtpListener(new OtpListener() {
            @Override
            public void onCodeEntered(String code) {
                // Codes placed by the OtpRequest are skipped. Foreign numbers verify through the
                // OtpRequest, and others go straight to the server.
                if(!otpBeingFilled){
                    if (isForeign) {
                        otpRequest.verifyCode(code);
                    } else
                        submitCode();

                }
            }

            @Override
            public void onCodeCleared() {

            }
        });
    }

    /**
     * Missing extras leave isForeign false.
     */
    public void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isForeign = extras.getBoolean("isForeign", false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        readIntentExtras();
        initViews();
    }

    /**
     * The timer is cancelled so onFinish cannot touch the views of a destroyed screen.
     * unregisterReceiver throws if the receiver was never registered, and the catch absorbs that.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null)
            resendTimer.cancel();
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
