/*
 * Drives a screen where the user enters a verification code for the phone number stored in
 * AppPreferences. onCreate gets AccountRecoveryViewModel, reads the launch extras and wires the
 * views. For this exact class it then requests a code; for a subclass it feeds a success result
 * straight into onVerifyResult. Each success result restarts a two-minute countdown, and each
 * failure opens a retry dialog. A code can come from typing, from the SMS broadcast receiver or
 * from presetCode. submitCode sends it to the view model, while foreign-code sessions pass entered
 * codes to AuthCodeVerifier instead.
 */
package ir.melvono.baham.ui.auth;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import accountrecovery.AccountRecoveryViewModel;

import kotlin.Pair;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.preferences.AppPreferences;

import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.tools.otptextview.OtpListener;
import ir.melvono.baham.tools.otptextview.OtpTextView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ActivationActivity extends AppCompatActivity {

    public OtpTextView otpView;
    public TextView timerView;
    public ImageView timerIcon;
    public TextView hintView;
    public AppCompatTextView phoneView;
    public Button resendButton;
    public CountDownTimer countDownTimer;
    public ProgressDialog progressDialog;
    public AccountRecoveryViewModel viewModel;
    /**
     * Set to true only when the countdown finishes; a restarted countdown does not reset it.
     */
    public boolean timerFinished = false;
    /**
     * Makes sure the first successful result of a foreign-code session starts verification once,
     * and that later results only count an attempt.
     */
    public boolean verifyRequested = false;
    public String otpCode;
    /**
     * Takes precedence over the typed OTP, but only while the view model reports a foreign code
     * and this string is non-empty.
     */
    public String presetCode;
    /**
     * Incremented for each success result outside the first foreign-code one, and once more each
     * time verification starts while online.
     */
    public int attempts;
    public String userName;
    public String successMessage;
    public boolean verifyAccount;
    public boolean otpBusy = false;
    public AuthCodeVerifier verifier;
    /**
     * Copies the "code" extra of the broadcast into the OTP view. It is registered in initViews
     * after otpView exists and unregistered in onDestroy. Any exception is printed rather than
     * thrown.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null && intent.getExtras().getString("code") != null) {
                    otpView.setOTP(intent.getExtras().getString("code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The extra keys written here must match the ones readIntentExtras reads back.
     */
    public static Intent newIntent(Context context, boolean forVerify, String successMessage) {
        Intent intent = new Intent(context, ActivationActivity.class);
        intent.putExtra("successfullyMessage", successMessage);
        intent.putExtra("isForVerifyAccount", forVerify);
        return intent;
    }

    public static Intent newIntentWithUserName(Context context, boolean forVerify, String successMessage, String userName) {
        Intent intent = new Intent(context, ActivationActivity.class);
        intent.putExtra("successfullyMessage", successMessage);
        intent.putExtra("UserName", userName);
        intent.putExtra("isForVerifyAccount", forVerify);
        return intent;
    }

    /**
     * The type is used as the parameter key and the step as its value. For example,
     * ("change_phone_number_step_1", "sms_code") reports ConfirmCode with
     * {sms_code=change_phone_number_step_1}. Logging failures are printed and otherwise ignored.
     */
    public static void logConfirmCode(String step, String type) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(type, step);
            AnalyticsLogger.reportEventWithParams(AppEvents.ConfirmCode, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ImageView getTimerIcon(ActivationActivity ref) {
        return ref.timerIcon;
    }

    public static TextView getHintView(ActivationActivity ref) {
        return ref.hintView;
    }

    /**
     * Reports the retry event before asking for a new code; subclasses may override resendCode to
     * go somewhere else instead.
     */
    public void SendCodeAgain(View view) {
        AnalyticsLogger.reportNamedEvent("RetrySendSMSCode");
        resendCode();
    }

    public void SendRequest(View view) {
        submitCode();
    }

    /**
     * Offline input only shows an alert toast and does not read the code at all.
     */
    public void submitCode() {
        if (!AppUtils2.getInstance().isOnline(this)) {
            mToast.ShowToastV2(this, ToastType.Alert, getString(2131953347), null);
        } else {
            if (viewModel.getForeignCode() && !TextUtils.isEmpty(presetCode)) {
                otpCode = presetCode;
            } else {
                otpCode = otpView.getOtp().trim();
            }
            // Codes shorter than six characters are rejected with an alert toast. For example,
            // "12345" (length 5) never reaches the view model, while "123456" does.
            if (otpCode.length() >= 6) {
                try {
                    // Showing the dialog is wrapped so that a failure to display it cannot stop
                    // the request from being sent.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // The isForVerifyAccount extra picks the call: true sends the code with the full
                // phone for account recovery, false verifies it with the phone number, the full
                // phone and the user name.
                if (verifyAccount) {
                    viewModel.requestAccountRecovery(
                            this,
                            otpCode,
                            AppPreferences.getInstance().getFullPhonePlus(),
                            successMessage
                    );
                } else {
                    viewModel.verifyAccountCode(
                            this,
                            otpCode,
                            AppPreferences.getInstance().getPhoneNumber(),
                            AppPreferences.getInstance().getFullPhonePlus(),
                            successMessage,
                            userName
                    );
                }
                // The field is cleared once a request is issued, so a retry starts from an empty
                // input.
                otpView.setOTP("");
            } else {
                mToast.ShowToastV2(this, ToastType.Alert, getString(2131952192), null);
            }
        }
    }

    public void resendCode() {
        requestCode();
    }

    /**
     * Must run after viewModel is set, because it observes viewModel.progress().
     */
    public void initViews() {
        otpView = findViewById(2131361979);
        otpView.setOTP("");
        timerView = findViewById(2131364379);
        timerIcon = findViewById(2131363147);
        hintView = findViewById(2131364450);
        phoneView = findViewById(2131364463);
        phoneView.setText(AppPreferences.getInstance().getFullPhone());
        findViewById(2131362297).setOnClickListener(view -> onBackClick(view));
        findViewById(2131363101).setOnClickListener(view -> onCancelClick(view));
        progressDialog = LoadingDialog.create(this);
        resendButton = findViewById(2131362273);
        // A non-empty stored value is prefilled as the OTP and then cleared with setAvatar(null),
        // so it is applied only once.
        String autoFilledName = AppPreferences.getInstance().getAvatar();
        if (!autoFilledName.isEmpty()) {
            otpView.setOTP(autoFilledName);
            AppPreferences.getInstance().setAvatar(null);
        }
        AppUtils2.getAppUtils().registerReceiverCompat(this, smsReceiver, new IntentFilter("SECRETIVE.SMS_RETRIEVED_ACTION"));
        otpView.setOtpListener(new OtpListener() {
            @Override
            public void onCodeCleared() {
            }

            @Override
            public void onCodeEntered(String message) {
                // Input is ignored while otpBusy is true. Foreign-code sessions hand the entered
                // value to the verifier; other sessions submit it through submitCode.
                if (!otpBusy) {
                    if (viewModel.getForeignCode()) {
                        verifier.verifyCode(message);
                    } else {
                        submitCode();
                    }
                }
            }
        });
        viewModel.progress().observe(this, this::setProgressVisible);
    }

    /**
     * Any running timer is cancelled first, so only one countdown ever updates the views.
     * Exceptions are swallowed.
     */
    public final void startCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(120000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Formats the remaining time as minutes and leftover seconds. For example,
                    // 75000 ms gives 1 minute and 75 - 60 = 15 seconds, so "01:15".
                    String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    timerView.setText(time);
                }

                @Override
                public void onFinish() {
                    timerFinished = true;
                    timerView.setVisibility(View.GONE);
                    getTimerIcon(ActivationActivity.this).setVisibility(View.GONE);
                    getHintView(ActivationActivity.this).setVisibility(View.GONE);
                    Animation hyperspaceJump = AnimationUtils.loadAnimation(getApplicationContext(), ir.melvono.baham.R.anim.shake);
                    if (viewModel.getForeignCode()) {
                        resendButton.setText(getString(2131954091));
                    }
                    resendButton.startAnimation(hyperspaceJump);
                    resendButton.setVisibility(View.VISIBLE);
                }
            }.start();
            // The resend button is hidden after a 100 ms delay while the timer views are shown
            // immediately.
            AppUtils2.getInstance().runOnUiThread(() -> hideResendButton(), 100);
            timerView.setVisibility(View.VISIBLE);
            timerIcon.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Without extras, userName and successMessage stay null and verifyAccount stays false. An
     * empty message falls back to a string resource.
     */
    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("UserName", "");
            verifyAccount = bundle.getBoolean("isForVerifyAccount", false);
            successMessage = bundle.getString("successfullyMessage", "");
            if (successMessage == null || successMessage.isEmpty()) {
                successMessage = getString(2131952515);
            }
        }
    }

    public final void onBackClick(View view) {
        finish();
    }

    public final void onCancelClick(View view) {
        finish();
    }

    /**
     * Observes the view model's progress LiveData and shows or dismisses the shared loading
     * dialog.
     */
    public final void setProgressVisible(Boolean visible) {
        if (visible) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    public final void hideResendButton() {
        resendButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558430);
        // The view model must exist before initViews, which observes its progress LiveData and
        // consults getForeignCode in callbacks.
        viewModel = new ViewModelProvider(this).get(AccountRecoveryViewModel.class);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        readIntentExtras();
        initViews();
        viewModel.getRecoverResult().observe(this, this::onVerifyResult);
        // subclasses start from a successful result instead of requesting a new code
        if (getClass() == ActivationActivity.class) {
            requestCode();
        } else {
            viewModel.getRecoverResult().setValue(new Pair(true, ""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            unregisterReceiver(smsReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The system back action is swallowed; only the views wired to onBackClick and onCancelClick
     * close the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Requests a fresh code and closes the dialog; a failure arrives again through onVerifyResult.
     */
    public final void onRetryClicked(MessageDialog dialog) {
        requestCode();
        dialog.dismissDialog();
    }

    public final void onDialogCancel(MessageDialog dialog) {
        finish();
    }

    /**
     * The first element of the result is the success flag and the second is the error message. On
     * success, a non-foreign session or a repeat foreign result counts an attempt, while the first
     * foreign result starts verification instead. Both cases restart the countdown.
     */
    public final void onVerifyResult(Pair response) {
        if ((Boolean) response.getFirst()) {
            if (!viewModel.getForeignCode() || verifyRequested) {
                attempts++;
            } else {
                verifyRequested = true;
                startVerification();
            }
            startCountDown();
        } else {
            // The timer is stopped so its onFinish cannot reveal the resend button underneath the
            // non-cancelable error dialog.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            MessageDialog.newInstance()
                    .setTitle(getString(2131953095))
                    .setMessage((String) response.getSecond())
                    .setPositiveAction(getString(2131954299), it -> onRetryClicked(it))
                    .setNegativeAction(getString(2131953117), it -> onDialogCancel(it))
                    .setCancelableDirect(false)
                    .showDialog(getSupportFragmentManager());
        }
    }

    public final void onRetryDialogClick(MessageDialog dialog) {
        startVerification();
    }

    public final void onDialogDismiss(MessageDialog dialog) {
        finish();
    }

    public void requestCode() {
        viewModel.sendVerificationCode(
                this,
                AppPreferences.getInstance().getPhoneNumber(),
                AppPreferences.getInstance().getFullPhonePlus(),
                userName
        );
    }

    /**
     * Offline, it shows a non-cancelable dialog whose positive action calls this method again and
     * whose negative action finishes. Online, it counts an attempt and starts a new verifier
     * session.
     */
    public final void startVerification() {
        if (!AppUtils2.getInstance().isOnline(this)) {
            MessageDialog.newInstance()
                    .setTitle(getString(2131952684))
                    .setMessage(getString(2131952685))
                    .setPositiveAction(getString(2131954299), it -> onRetryDialogClick(it))
                    .setNegativeAction(getString(2131952046), it -> onDialogDismiss(it))
                    .setCancelableDirect(false)
                    .showDialog(getSupportFragmentManager());
        } else {
            attempts++;
            otpBusy = false;
            // The name stored under getStreamUrl is consumed once and cleared. When it is empty,
            // the full phone from preferences is shown instead.
            String displayName = AppPreferences.getInstance().getStreamUrl();
            AppPreferences.getInstance().setStreamUrl("");
            if (TextUtils.isEmpty(displayName)) {
                displayName = AppPreferences.getInstance().getFullPhone();
            }
            verifier = new AuthCodeVerifier(this, displayName, new AuthCodeVerifier.VerifierListener() {
            });
            verifier.startSession();
        }
    }
}
