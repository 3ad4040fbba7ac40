/*
 * Runs an in-app purchase flow as a dialog or full-screen activity, driven by a four-value string
 * state and a chain of network tasks. When resumed in the intro state it fetches the content, and
 * unpaid content leads to payment methods and then to sign-up (when a ticket exists) or a status
 * check, which open the confirm screen or the phone-entry screen. Phone entry requests an SMS
 * code, code entry signs in and stores a ticket, and the content is fetched again before a factor
 * is requested for the chosen method. The factor goes to a direct purchase for MTN or to a bank
 * web activity for BANK. Only one task runs at a time, because each starter cancels currentTask
 * before replacing it, and the activity ends through finishWithResult or finishWithCancel with a
 * RESPONSE_CODE extra.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonBought;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.service.BillingHelper;
import net.melsafen.jhub.service.JhubApi;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.util.ApiTask;
import net.melsafen.jhub.util.DialogUtil;
import net.melsafen.jhub.util.PrefUtil;
import net.melsafen.jhub.util.PropertyUtils;
import net.melsafen.jhub.util.StyleUtil;
import net.melsafen.jhub.util.TextUtil;
import net.melsafen.jhub.util.UiUtil;
import net.melsafen.jhub.view.CHSDKButton;
import net.melsafen.jhub.view.CHSDKHtmlTextView;

/**
 * Dialog activity that handles in-app purchase flow.
 * <p>
 * It keeps these data:
 * <ul>
 * <li>{@link #state}: the state of current screen</li>
 * <li>{@link #content}: the currently purchased content</li>
 * <li>{@link #account}: the account which is used for authentication and verification</li>
 * <li>{@link #currentTask}: the currently working network task</li>
 * </ul>
 */
public class InAppFacadeActivity extends Activity implements RefreshListener {

    /**
     * current state of screen
     */
    private String state;

    // data
    private String sku;
    /**
     * Taken from the launching intent's "developerPayload" extra and sent with the factor request;
     * stays null when the extra is absent.
     */
    private String developerPayload;
    private String productType;
    private String packageName;
    private String msisdn;
    /**
     * Null when the intent has no "delayPayment" extra; passed unchanged to every content and
     * factor request.
     */
    private Integer delayPayment;

    /**
     * Set by SuccessCheckTask only when the status check returns a non-empty error detail, and
     * cleared otherwise. The phone-entry screen puts that detail into the phone field when no
     * msisdn was supplied.
     */
    private SonSuccess errorResult;
    /**
     * Either "MTN" or "BANK", set only by the two payment-method button listeners before
     * handleButtonAction runs. FactorTask sends it to the server and branches on it once the
     * factor arrives.
     */
    private String selectedMethod;

    /**
     * Starts true and is recomputed from the intent in initViews; setLoading also reads it, so a
     * locked phone field stays disabled after loading ends.
     */
    private boolean editable = true;

    // lifecycle helper
    private LifecycleHelper lifecycleHelper;

    /**
     * The generic action button; what it does depends on the current state (see
     * handleButtonAction).
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleButtonAction();
        }
    };

    /**
     * Records the MTN method before running the same state action, so the later factor request and
     * FactorTask's branch see "MTN".
     */
    private View.OnClickListener mtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedMethod = "MTN";
            handleButtonAction();
        }
    };

    /**
     * Bound to the button that updateState shows when the method list contains "IPG", but it
     * records "BANK", the value FactorTask checks to open the bank web page.
     */
    private View.OnClickListener ipgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedMethod = "BANK";
            handleButtonAction();
        }
    };

    // viewers
    private CHSDKButton okButton;
    /**
     * Shown by updateState when the method list contains "MTN"; in the verify state its label is
     * rewritten to name the SIM number or the completion step.
     */
    private CHSDKButton mtnButton;
    private CHSDKButton ipgButton;

    private View contentLayout;
    private View tellLayout;
    private View verifyLayout;
    private View buyVerifyLayout;
    private View buttonLayout;
    private TextView titleView;
    private TextView typeView;
    private TextView producerView;
    private TextView descView;
    private TextView amountView;
    private TextView verifyHintView;
    private TextView verifyBuyView;
    private EditText tellEditText;
    private EditText codeEditText;

    /**
     * The single in-flight request; each starter cancels it before replacing it, so a late
     * callback from an older task is not expected to drive the screen.
     */
    private ApiTask<Void, Void, ? extends SonSuccess> currentTask;

    /**
     * Set to null before each content fetch and replaced by the fetched result; bindContent,
     * handleBought and finishWithResult all read it, so the screen must not be bound while it is
     * null.
     */
    private SonContent content;
    /**
     * Stays null until PaymentMethodsTask succeeds; while null, updateState hides the method
     * buttons and leaves the single action button in place.
     */
    private SonPaymentMethods paymentMethods;

    /**
     * Filled by AccountTask after the phone is submitted; SignInTask later reads its user name, so
     * sign-in depends on this step having succeeded.
     */
    private SonAccount account;
    /**
     * Kept only when the sign-up response reports a verified MTN number; the verify screen,
     * updateState's MTN label and openBankWeb read that number.
     */
    private SonSignUp signUp;

    /**
     * Created in onCreate and used by registerSmsRetriever each time an SMS code is requested.
     */
    private SmsRetrieverClient smsRetrieverClient;

    /**
     * Hides the label for any type that is not one of the five subscription types, including a
     * null type. For a subscription it joins the localized subscription word, the period title, an
     * extra phrase for Subscription_Month_DayPay, and "and renewable" when getRenewable is true.
     * For example, a renewable Subscription_Week gives "<subscription> <week> <and> <renewable>".
     */
    private void updateSubscriptionLabel(TextView textView) {
        if (content.getType() == null || (!content.getType().equals("Subscription_Day") && !content.getType().equals("Subscription_Week") &&
                !content.getType().equals("Subscription_Month") && !content.getType().equals("Subscription_Year")
                && !content.getType().equals("Subscription_Month_DayPay"))) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        textView.setText(TextUtil.localize(getString(R.string.CH_SDK_subscription)).concat(" ").concat(getSubscriptionTitle(content.getType())).concat(content.getType()
                .equals("Subscription_Month_DayPay") ? " " + getString(R.string.CH_SDK_with) + " " + getString(R.string.CH_SDK_Subscription_Month_DayPay) : "")
                .concat(content.getRenewable() != null && content.getRenewable() ? " " + getString(R.string.CH_SDK_and) + " " + getString(R.string.CH_SDK_renewable) : ""));
    }

    /**
     * Clears the error line and replaces any running task with a purchase for the given factor id;
     * called only from FactorTask when MTN was chosen.
     */
    private void startPurchase(Long factorId) {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new PurchaseTask(factorId);
        currentTask.execute();
    }

    /**
     * Pays a factor directly. On success it hands the result to the billing bridge, shows a
     * message, and fetches the content again once the message is dismissed.
     */
    private class PurchaseTask extends ApiTask<Void, Void, SonBought> {
        /**
         * Holds the factor id passed from startPurchase and is sent as the purchase's token
         * argument.
         */
        private Long token;

        public PurchaseTask(Long token) {
            this.token = token;
        }

        /**
         * Runs on the background thread; sends the stored ticket, the factor id, the fixed kind
         * "CONTENT" and the payload produced by BillingHelper.
         */
        protected SonBought doPurchase(Void... params) {
            return JhubApi.getInstance().purchase(getAccessToken(), token, "CONTENT", BillingHelper.getPayload(InAppFacadeActivity.this));
        }

        /**
         * The order matters here: loading is switched off and handleBought runs before the dialog
         * opens, and only dismissing the dialog triggers fetchContent. That fetch then finds the
         * content paid and finishes with RESULT_OK.
         */
        protected void onPurchaseResult(SonBought params) {
            if (isFinishing()) return;
            setLoading(false);
            // Reports the purchase token to the external billing flow when that bridge is enabled,
            // before the user sees any message.
            handleBought(params);
            // show it to user
            DialogUtil.show(InAppFacadeActivity.this, (params.getErrorDetail() != null && params.getErrorDetail().length() > 0) ? params.getErrorDetail() : getString(R.string.CH_SDK_buy_done), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    fetchContent();
                }
            });
        }

        /**
         * Prefers the server's error detail over the generic message; dismissing the dialog ends
         * the activity through finishWithResult.
         */
        protected void onPurchaseError(SonBought params) {
            DialogUtil.show(InAppFacadeActivity.this, (params.getErrorDetail() != null && params.getErrorDetail().length() > 0) ? params.getErrorDetail() : UiUtil.getErrorMessage(InAppFacadeActivity.this, params),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            finishWithResult();
                        }
                    });
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonBought doInBackground(Void... params) {
            return doPurchase(params);
        }

        @Override
        protected void onResult(SonBought result) {
            onPurchaseResult(result);
        }

        @Override
        protected void onError(SonBought error) {
            onPurchaseError(error);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    /**
     * Toggles all three action buttons, both input fields and the on-screen progress view
     * together, so the user cannot resubmit while a task is running.
     */
    private void setLoading(boolean loading) {
        okButton.setEnabled(!loading);
        mtnButton.setEnabled(!loading);
        ipgButton.setEnabled(!loading);
        // Requires both conditions, so a phone field locked by the caller (editable false) stays
        // locked after loading ends.
        tellEditText.setEnabled(!loading && editable);
        codeEditText.setEnabled(!loading);
        findViewById(R.id.progressOnscreen).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * With payment true and payment methods loaded, it swaps the single action button for the
     * method-button row; with payment false, or with no methods loaded, it hides that row.
     */
    private void updateState(boolean payment, String newState) {
        if (payment && paymentMethods != null) {
            okButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

            // Button visibility is updated only for a non-empty method list; an empty or null list
            // leaves both buttons as the layout or an earlier call set them.
            if (paymentMethods.getMethods() != null && paymentMethods.getMethods().size() > 0) {
                mtnButton.setVisibility(paymentMethods.getMethods().contains("MTN") ? View.VISIBLE : View.GONE);
                ipgButton.setVisibility(paymentMethods.getMethods().contains("IPG") ? View.VISIBLE : View.GONE);
            }

            // In the verify state the MTN button is relabelled. Subscriptions show the
            // complete-payment text and keep the confirmation text visible, while other types hide
            // it and show the SIM number from signUp on a second line.
            if (buttonLayout.getVisibility() == View.VISIBLE) {
                if (newState.equals(STATE_VERIFY)) {
                    if (content.getType() != null && (content.getType().equals("Subscription_Day")
                            || content.getType().equals("Subscription_Week")
                            || content.getType().equals("Subscription_Month")
                            || content.getType().equals("Subscription_Year")
                            || content.getType().equals("Subscription_Month_DayPay"))) {
                        buyVerifyLayout.setVisibility(View.VISIBLE);
                        mtnButton.setText(getString(R.string.CH_SDK_complete_payment));
                    } else {
                        buyVerifyLayout.setVisibility(View.GONE);
                        mtnButton.setText(getString(R.string.CH_SDK_buy_by_mtn)
                                .concat("\n")
                                .concat(getString(R.string.CH_SDK_sim))
                                .concat(" ").concat(TextUtil.localize(signUp.getMtnNum())));
                    }
                }
            }
        } else {
            // Reached for the intro and code-entry screens and whenever payment methods have not
            // loaded, leaving only the single action button usable.
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The ticket is null until a sign-in stores one; PaymentMethodsTask uses that null to decide
     * between status check and sign-up.
     */
    private String getAccessToken() {
        return AccountUtil.getTicket();
    }

    /**
     * Passing null hides and clears the error line; a message shows it and scrolls to the top so
     * that it is visible on small dialogs.
     */
    private void showError(String message) {
        TextView errorView = (TextView) findViewById(R.id.textError);
        errorView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        errorView.setText(message != null ? message : "");

        if (message != null) {
            ((ScrollView) findViewById(R.id.login_scroller)).scrollTo(0, 0);
        }
    }

    /**
     * Shows only the first message of a non-empty list; a null or empty list leaves the current
     * error as it is.
     */
    private void showErrors(List<String> errors) {
        if (errors != null && errors.size() > 0) {
            showError(errors.get(0));
        }
    }

    /**
     * A null list clears and hides the warning area, while an empty list changes nothing. A
     * non-empty list replaces the old warnings with one inflated HTML text view per message, in
     * list order.
     */
    private void showWarnings(List<String> warnings) {
        LinearLayout warningGroup = (LinearLayout) findViewById(R.id.warningLine);

        if (warnings == null) {
            warningGroup.removeAllViews();
            warningGroup.setVisibility(View.GONE);
            return;
        }

        if (warnings.size() > 0) {
            warningGroup.removeAllViews();

            warningGroup.setVisibility(View.VISIBLE);

            LayoutInflater inflater = getLayoutInflater();

            for (String warning : warnings) {
                CHSDKHtmlTextView warningView = (CHSDKHtmlTextView) inflater.inflate(R.layout.ch_sdk_merge_warning_message, null);
                warningView.setText(warning);
                warningGroup.addView(warningView);
            }

            if (warnings.size() > 0) {
                ((ScrollView) findViewById(R.id.login_scroller)).scrollTo(0, 0);
            }
        }
    }

    /**
     * Does nothing when the billing bridge is disabled. Only "InApp" (launched as "Purchase") and
     * "Subscription_Month_DayPay" (launched as "Subscribe") start it; other types are ignored. The
     * token is null when called after a bank payment.
     */
    private void handleBought(SonBought bought) {
        if (!BillingHelper.isEnabled()) return;
        switch (content.getType()) {
            case "InApp":
                BillingHelper.launchPurchase(InAppFacadeActivity.this, "Purchase", bought != null ? bought.getToken() : null, null, null);
                break;

            case "Subscription_Month_DayPay":
                BillingHelper.launchPurchase(InAppFacadeActivity.this, "Subscribe", bought != null ? bought.getToken() : null, null, null);
                break;
        }
    }

    /**
     * Gives the period name shown in the subscription label; Subscription_Month_DayPay shares the
     * month title, and unknown types give an empty string.
     */
    private String getSubscriptionTitle(String type) {
        switch (type) {
            case "Subscription_Day":
                return getString(R.string.CH_SDK_Subscription_Day);
            case "Subscription_Month":
            case "Subscription_Month_DayPay":
                return getString(R.string.CH_SDK_Subscription_Month);
            case "Subscription_Week":
                return getString(R.string.CH_SDK_Subscription_Week);
            case "Subscription_Year":
                return getString(R.string.CH_SDK_Subscription_Year);
        }

        return "";
    }

    /**
     * Gives the period shown before the price. Unlike getSubscriptionTitle,
     * Subscription_Month_DayPay maps to the day string here, so that product shows a monthly label
     * with a daily price.
     */
    private String getSubscriptionPeriod(String type) {
        switch (type) {
            case "Subscription_Day":
                return getString(R.string.CH_SDK_Subscription_Day);
            case "Subscription_Month_DayPay":
                return getString(R.string.CH_SDK_Subscription_Day);
            case "Subscription_Month":
                return getString(R.string.CH_SDK_Subscription_Month);
            case "Subscription_Week":
                return getString(R.string.CH_SDK_Subscription_Week);
            case "Subscription_Year":
                return getString(R.string.CH_SDK_Subscription_Year);
        }

        return "";
    }

    /**
     * Opens the bank payment page for a factor; the result comes back through onActivityResult
     * with request code 21.
     */
    private void openBankWeb(Long factorId) {
        Intent intent = new Intent(this, BuyBankWebActivity.class);
        intent.putExtra("PARAM_FACTOR_ID", factorId);
        // Prefers the MTN number from sign-up and falls back to the text in the phone field.
        intent.putExtra("PARAM_CELL_NUMBER", signUp != null && signUp.getMtnNum() != null ? signUp.getMtnNum() : tellEditText.getText().toString());

        startActivityForResult(intent, 21);
    }

    /**
     * Public and static so that other components can build the same action string, for example
     * "a.b.set_mtn_verify_code" for package "a.b".
     */
    public static String getVerifyCodeAction() {
        return CharkhoneSdkApp.getContext().getPackageName() + ".set_mtn_verify_code";
    }

    /**
     * Fills the code field from the "verifyCode" extra of a broadcast and moves the cursor to the
     * end. Any exception is swallowed, so a malformed broadcast leaves the field unchanged.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    codeEditText.setText(extras.getString("verifyCode"));
                    codeEditText.setSelection(codeEditText.getText().length());
                }
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Starts the Play services SMS retriever. Registration of the receiver waits for the start to
     * succeed, and on failure any earlier registration is removed and the error is logged.
     */
    private void registerSmsRetriever() {
        Task<Void> task = smsRetrieverClient.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                try {
                    // Drops an earlier registration first, so that repeated code requests do not
                    // register the receiver twice; unregistering a receiver that was never
                    // registered throws, and that is ignored.
                    unregisterReceiver(smsReceiver);
                } catch (Throwable ignore) {
                }

                // Registered as not exported, so only broadcasts from inside the app that carry
                // the action from getVerifyCodeAction reach the receiver.
                ContextCompat.registerReceiver(InAppFacadeActivity.this, smsReceiver,
                        new IntentFilter(getVerifyCodeAction()), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                try {
                    unregisterReceiver(smsReceiver);
                } catch (Throwable ignore) {
                }

                Log.e(CharkhoneSdkApp.TAG, "Failed to start retriever", e);
            }
        });
    }

    /**
     * Inflates the layout, reads the launch extras, binds the views and redraws the screen for the
     * current state. onConfigurationChanged calls it again, so it must be safe to rerun, and state
     * must already be set because updateScreen switches on it (a switch on a null String throws).
     */
    private void initViews() {
        // A null full-screen flag counts as false, so the dialog layout and its width adjustment
        // are used unless the flag is true.
        if (!(CharkhoneSdkApp.isFullScreen() != null && CharkhoneSdkApp.isFullScreen())) {
            setContentView(R.layout.ch_sdk_inapp_activity);
            adjustDialogWidth();
        } else {
            setContentView(R.layout.ch_sdk_inapp_activity_full);
            ImageView contentIcon = (ImageView) findViewById(R.id.contentIcon);
            if (CharkhoneSdkApp.getIconResId() != null) {
                contentIcon.setImageDrawable(ContextCompat.getDrawable(this, CharkhoneSdkApp.getIconResId()));
                contentIcon.setVisibility(View.VISIBLE);
            } else {
                contentIcon.setVisibility(View.GONE);
            }
        }


        // read sku
        if (getIntent().hasExtra("sku"))
            sku = getIntent().getExtras().getString("sku");

        // read developer payload
        if (getIntent().hasExtra("developerPayload"))
            developerPayload = getIntent().getExtras().getString("developerPayload");

        // read type
        if (getIntent().hasExtra("type"))
            productType = getIntent().getExtras().getString("type");

        // read package-name
        if (getIntent().hasExtra("packageName"))
            packageName = getIntent().getExtras().getString("packageName");

        // read MSISDN
        if (getIntent().hasExtra("msisdn"))
            msisdn = getIntent().getExtras().getString("msisdn");

        // read editAble
        if (getIntent().hasExtra("editAble"))
            editable = getIntent().getExtras().getBoolean("editAble", true) || this.msisdn == null || this.msisdn.isEmpty();

        // read delay payment
        if (getIntent().hasExtra("delayPayment"))
            delayPayment = getIntent().getExtras().getInt("delayPayment");

        // bind buttons
        okButton = (CHSDKButton) findViewById(R.id.buttonOk);
        // The buttons must be bound before applyStyles and updateScreen run, since both use these
        // fields.
        okButton.setOnClickListener(okClickListener);

        mtnButton = (CHSDKButton) findViewById(R.id.buttonMTN);
        mtnButton.setOnClickListener(mtnClickListener);

        ipgButton = (CHSDKButton) findViewById(R.id.buttonIPG);
        ipgButton.setOnClickListener(ipgClickListener);

        // bind layouts
        contentLayout = findViewById(R.id.linearContent);
        tellLayout = findViewById(R.id.linearTell);
        verifyLayout = findViewById(R.id.linearVerify);
        buyVerifyLayout = findViewById(R.id.linearBuyVerify);
        buttonLayout = findViewById(R.id.linearButton);

        // bind viewers
        titleView = (TextView) findViewById(R.id.contentTitle);
        typeView = (TextView) findViewById(R.id.contentType);
        producerView = (TextView) findViewById(R.id.contentProducer);
        descView = (TextView) findViewById(R.id.contentDesc);
        amountView = (TextView) findViewById(R.id.contentAmount);
        verifyHintView = (TextView) findViewById(R.id.verifyTextView);
        verifyBuyView = (TextView) findViewById(R.id.verifyBuyTextView);
        tellEditText = (EditText) findViewById(R.id.tellEditText);

        // The msisdn is read before this point on purpose. editable is true unless the caller
        // passed editAble=false together with a non-empty msisdn; for example, editAble=false with
        // msisdn "" still gives an editable field.
        tellEditText.setEnabled(editable);
        if (!editable) {
            TextView lable = (TextView) findViewById(R.id.in_tell);
            lable.setText(getString(R.string.CH_SDK_label_irancell_number));
            // A locked field takes its background from the "bg.color" property, or white when that
            // property is missing. Color.parseColor throws on a string it cannot parse, and this
            // call is outside applyStyles' catch.
            if (PropertyUtils.getProperty("params.properties", "bg.color") != null) {
                tellEditText.setBackgroundColor(Color.parseColor(PropertyUtils.getProperty("params.properties", "bg.color")));
            } else {
                tellEditText.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        }

        codeEditText = (EditText) findViewById(R.id.verifyEditText);

        ((TextView) findViewById(R.id.dialogpal_version)).setText("v.".concat("5.2"));

        // Styling goes before updateScreen so that the first screen drawn already has its colours.
        applyStyles();

        updateScreen();
    }

    /**
     * Any failure while styling is logged and ignored, so a styling problem leaves the default
     * look instead of stopping the screen.
     */
    private void applyStyles() {
        try {
            StyleUtil.applyRoot(findViewById(R.id.root));
            StyleUtil.applyTitles((TextView) findViewById(R.id.contentTitle), (TextView) findViewById(R.id.in_tell), (EditText) findViewById(R.id.tellEditText), (TextView) findViewById(R.id.in_code),
                    (TextView) findViewById(R.id.in_enter_code), (EditText) findViewById(R.id.verifyEditText), (TextView) findViewById(R.id.verifyBuyTextView));
            StyleUtil.applyAmount((TextView) findViewById(R.id.verifyTextView), (TextView) findViewById(R.id.contentAmount));
            StyleUtil.applyDescription((TextView) findViewById(R.id.contentDesc), (TextView) findViewById(R.id.contentProducer), (TextView) findViewById(R.id.contentType));
            StyleUtil.applyButtonBackground(Arrays.asList(okButton, mtnButton, ipgButton), Color.parseColor("#ffcb05"));
            StyleUtil.applyButtonTextColors(Arrays.asList(okButton, mtnButton, ipgButton), Color.BLACK, Color.parseColor("#666666"));
        } catch (Exception e) {
            Log.e(CharkhoneSdkApp.TAG, "unable to set UI properties", e);
        }
    }

    /**
     * Requires a non-null content. The amount line joins the type prefix and the price text, for
     * example " <day> <price>" for Subscription_Day or " <price>" for one-time content.
     */
    private void bindContent() {
        titleView.setText(content.getTitle());
        updateSubscriptionLabel(typeView);
        producerView.setText(content.getProducerTitle());
        // An empty or null description is hidden rather than shown as a blank line.
        if (content.getDescription() == null || content.getDescription().isEmpty()) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(content.getDescription());
        }
        amountView.setText(TextUtils.concat(getTypePrefix(), UiUtil.getPriceText(this, content)));

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Non-subscription types give a single space; subscriptions give the period wrapped in spaces.
     */
    private String getTypePrefix() {
        if (content.getType() == null || (!content.getType().equals("Subscription_Day") && !content.getType().equals("Subscription_Week") &&
                !content.getType().equals("Subscription_Month") && !content.getType().equals("Subscription_Year")
                && !content.getType().equals("Subscription_Month_DayPay")))
            return " ";

        return " ".concat(getSubscriptionPeriod(content.getType())).concat(" ");
    }

    /**
     * The four screen states. state starts at STATE_INTRO in onCreate and is changed only by the
     * task callbacks before they call updateScreen.
     */
    private static final String STATE_INTRO = "STATE_INTRO";
    private static final String STATE_INSERT_TELL = "STATE_INSERT_TELL";
    private static final String STATE_INSERT_VERIFY = "STATE_INSERT_VERIFY";
    private static final String STATE_VERIFY = "STATE_VERIFY";

    /**
     * Redraws the screen for the current state. Every state except the intro binds the content,
     * and STATE_VERIFY also reads signUp, so both must be set before those states are entered.
     */
    private void updateScreen() {
        switch (state) {
            case STATE_INTRO:
                // phase INTRO
                okButton.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
                updateState(false, state);
                break;

            case STATE_INSERT_TELL:
                // phase 1: insert tell
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(getString(R.string.CH_SDK_ok));
                bindContent();
                tellLayout.setVisibility(View.VISIBLE);
                // A caller-supplied msisdn takes priority; otherwise an error detail from the
                // status check is placed in the phone field.
                if (msisdn != null && !msisdn.isEmpty()) {
                    tellEditText.setText(msisdn);
                    tellEditText.requestFocus();
                    tellEditText.setSelection(tellEditText.getText().length());
                } else if (errorResult != null && errorResult.getErrorDetail() != null && !errorResult.getErrorDetail().isEmpty()) {
                    tellEditText.setText(errorResult.getErrorDetail());
                    tellEditText.requestFocus();
                    tellEditText.setSelection(tellEditText.getText().length());
                } else {
                    // Only an empty field asks for the soft keyboard; a failure to show it is
                    // ignored.
                    tellEditText.requestFocus();
                    tellEditText.setSelection(tellEditText.getText().length());
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(tellEditText, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception e) {
                        // ignored
                    }
                }

                // Passing payment true lets the method buttons replace the single action button
                // when payment methods are loaded, so picking a method here also submits the
                // phone.
                updateState(true, state);
                break;

            case STATE_INSERT_VERIFY:
                // phase 2: insert verify code
                okButton.setVisibility(View.VISIBLE);
                // Subscriptions label the action as completing payment; other types use the plain
                // OK text.
                if (content.getType() != null && (content.getType().equals("Subscription_Day") ||
                        content.getType().equals("Subscription_Week") || content.getType().equals("Subscription_Month") ||
                        content.getType().equals("Subscription_Year") || content.getType().equals("Subscription_Month_DayPay"))) {
                    okButton.setText(getString(R.string.CH_SDK_complete_payment));
                } else {
                    okButton.setText(getString(R.string.CH_SDK_ok));
                }
                bindContent();
                tellLayout.setVisibility(View.GONE);
                // Shows the localized number the code was sent to, taken from the phone field.
                verifyHintView.setText(TextUtil.localize(tellEditText.getText().toString()));
                verifyLayout.setVisibility(View.VISIBLE);
                codeEditText.requestFocus();

                // Passing payment false hides the method buttons, so only the single action button
                // can submit the code.
                updateState(false, state);
                break;

            case STATE_VERIFY:
                // phase 3: site user purchases
                // a successful purchase will finish the activity
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(getString(R.string.CH_SDK_ok));
                tellLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.GONE);

                bindContent();

                // Formats the number that will be charged into the confirmation text; signUp is
                // always set before STATE_VERIFY is entered.
                verifyBuyView.setText(String.format(getString(R.string.CH_SDK_will_be_pay_by_mtn),
                        TextUtil.localize(signUp.getMtnNum())));

                buyVerifyLayout.setVisibility(View.VISIBLE);
                // When payment methods are loaded the method buttons take over here, and
                // updateState may hide the confirmation text again for non-subscription types.
                updateState(true, state);
                break;
        }
    }

    @Override
    public void onRefresh() {
        refreshState();
    }

    /**
     * Runs on every resume but only restarts the flow from the intro state. Later states keep
     * their screen, which is why the return from the bank page is handled in onActivityResult
     * instead.
     */
    private void refreshState() {
        showError(null);

        switch (state) {
            case STATE_INTRO:
                fetchContent();
                break;
        }
    }

    // fetch content
    private void fetchContent() {
        // Starts the flow over, for example after a purchase message is dismissed; content is
        // cleared so that nothing reads the old result while the request runs.
        showError(null);

        if (currentTask != null)
            currentTask.cancel(true);

        content = null;
        currentTask = new ContentFetchTask();
        currentTask.execute();
    }

    /**
     * First step of the flow: loads the content and sends already-paid content straight to
     * finishWithResult.
     */
    private class ContentFetchTask extends ApiTask<Void, Void, SonContent> {
        protected SonContent requestContentFetch(Void... params) {

            return JhubApi.getInstance().getContent(getAccessToken(), sku, productType, packageName, delayPayment);
        }

        /**
         * Unpaid content continues to fetchPaymentMethods, which keeps the loading state on, since
         * the chain goes on.
         */
        protected void onContentFetchResult(SonContent content) {
            if (isFinishing())
                return;

            InAppFacadeActivity.this.content = content;
            if (InAppFacadeActivity.this.content.getPaid()) {
                finishWithResult();
            } else {
                fetchPaymentMethods();
            }
        }

        /**
         * Server codes are shifted down by 250 before matching. For example 254 gives 4 (invalid
         * purchase id), 255 gives 5 (developer error) and 253 gives 3 (billing unavailable); any
         * other code uses the generic error text.
         */
        protected void onContentFetchError(SonContent content) {
            if (isFinishing()) return;
            setLoading(false);
            int errorCode = content.getErrorCode() - 250;
            if (errorCode == 4)
                showError(getString(R.string.CH_SDK_invalid_buy_id));
            else if (errorCode == 5)
                showError(getString(R.string.CH_SDK_developer_error));
            else if (errorCode == 3)
                showError(getString(R.string.CH_SDK_billing_unavailable));
            else
                showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, content));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonContent doInBackground(Void... params) {
            return requestContentFetch(params);
        }

        @Override
        protected void onResult(SonContent resultEx) {
            onContentFetchResult(resultEx);
        }

        @Override
        protected void onError(SonContent resultEx) {
            onContentFetchError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    // check status
    private void checkStatus() {
        showError(null);

        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new SuccessCheckTask();
        currentTask.execute();
    }

    /**
     * Runs when there is no ticket or sign-up found no verified number; success and failure both
     * move to the phone-entry screen.
     */
    private class SuccessCheckTask extends ApiTask<Void, Void, SonSuccess> {
        protected SonSuccess requestStatus(Void... params) {

            return JhubApi.getInstance().checkSuccess();
        }

        protected void onSuccessResult(SonSuccess success) {
            if (isFinishing())
                return;
            // Keeps the response only when it carries a non-empty error detail, which updateScreen
            // then puts in the phone field.
            if (success.getErrorDetail() == null || success.getErrorDetail().isEmpty()) {
                errorResult = null;
            } else {
                errorResult = success;
            }
            setLoading(false);

            state = STATE_INSERT_TELL;
            updateScreen();
        }

        protected void onSuccessError(SonSuccess success) {
            if (isFinishing()) return;
            setLoading(false);

            // A failed status check is not shown to the user; the flow still asks for the phone
            // number.
            state = STATE_INSERT_TELL;
            updateScreen();
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonSuccess doInBackground(Void... params) {
            return requestStatus(params);
        }

        @Override
        protected void onResult(SonSuccess resultEx) {
            onSuccessResult(resultEx);
        }

        @Override
        protected void onError(SonSuccess resultEx) {
            onSuccessError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    // signup
    private void fetchSignUp() {
        showError(null);

        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new SignUpTask();
        currentTask.execute();
    }

    /**
     * Asks the server whether the signed-in account already has a verified MTN number.
     */
    private class SignUpTask extends ApiTask<Void, Void, SonSignUp> {
        protected SonSignUp requestSignUp(Void... params) {

            return JhubApi.getInstance().signUp(getAccessToken());
        }

        protected void onSignUpResult(SonSignUp SonSignUp) {
            if (isFinishing())
                return;
            setLoading(false);
            // A verified number skips phone entry and goes straight to the confirmation screen;
            // otherwise the flow falls back to checkStatus and phone entry.
            if (SonSignUp.getMtnNum() != null && SonSignUp.getMtnVerify()) {
                signUp = SonSignUp;
                state = STATE_VERIFY;
                updateScreen();
            } else {
                checkStatus();
            }
        }

        /**
         * Stays on the current screen with the error shown and does not move the state.
         */
        protected void onSignUpError(SonSignUp SonSignUp) {
            if (isFinishing()) return;
            setLoading(false);
            showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, SonSignUp));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonSignUp doInBackground(Void... params) {
            return requestSignUp(params);
        }

        @Override
        protected void onResult(SonSignUp resultEx) {
            onSignUpResult(resultEx);
        }

        @Override
        protected void onError(SonSignUp resultEx) {
            onSignUpError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    // payment method
    private void fetchPaymentMethods() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new PaymentMethodsTask();
        currentTask.execute();
    }

    /**
     * Loads the payment methods for the content's article id; the result decides which method
     * buttons appear.
     */
    private class PaymentMethodsTask extends ApiTask<Void, Void, SonPaymentMethods> {
        protected SonPaymentMethods requestPaymentMethods(Void... params) {
            return JhubApi.getInstance().getPaymentMethods(content.getArticleId());
        }

        /**
         * A stored ticket leads to sign-up; no ticket leads to the status check and phone entry.
         * Loading stays on because the next task starts at once.
         */
        protected void onPaymentMethodsResult(SonPaymentMethods paymentMethods) {
            if (isFinishing())
                return;

            InAppFacadeActivity.this.paymentMethods = paymentMethods;

            if (getAccessToken() == null) {
                checkStatus();
            } else {
                fetchSignUp();
            }
        }

        protected void onPaymentMethodsError(SonPaymentMethods content) {
            if (isFinishing())
                return;
            setLoading(false);
            showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, content));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonPaymentMethods doInBackground(Void... params) {
            return requestPaymentMethods(params);
        }

        @Override
        protected void onResult(SonPaymentMethods resultEx) {
            onPaymentMethodsResult(resultEx);
        }

        @Override
        protected void onError(SonPaymentMethods resultEx) {
            onPaymentMethodsError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    // content
    private void reloadContent() {
        showError(null);

        if (currentTask != null)
            currentTask.cancel(true);
        content = null;
        currentTask = new ContentTask();
        currentTask.execute();
    }

    /**
     * Runs after a successful sign-in. It repeats the content fetch with the new ticket, and
     * content that is still unpaid moves on to the factor request.
     */
    private class ContentTask extends ApiTask<Void, Void, SonContent> {
        protected SonContent requestContent(Void... params) {
            return JhubApi.getInstance().getContent(getAccessToken(), sku, productType, packageName, delayPayment);
        }

        protected void onContentResult(SonContent content) {
            if (isFinishing())
                return;

            InAppFacadeActivity.this.content = content;
            // Content that shows as paid after signing in ends the flow with RESULT_OK instead of
            // charging again.
            if (InAppFacadeActivity.this.content.getPaid()) {
                finishWithResult();
            } else {
                fetchFactor();
            }
        }

        protected void onContentError(SonContent content) {
            if (isFinishing()) return;
            setLoading(false);
            showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, content));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonContent doInBackground(Void... params) {
            return requestContent(params);
        }

        @Override
        protected void onResult(SonContent resultEx) {
            onContentResult(resultEx);
        }

        @Override
        protected void onError(SonContent resultEx) {
            onContentError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    // submit phone
    private void submitPhone() {
        // Checks the phone number locally, lets an optional step listener veto it, and only then
        // requests an SMS code.
        showError(null);

        List<String> errors = new ArrayList<String>();
        // An empty field and an invalid number are both reported through showErrors, which shows
        // the single collected message.
        if (TextUtils.isEmpty(tellEditText.getText())) {
            String errorMessage = getString(R.string.CH_SDK_mobile_no) + " " + getString(R.string.CH_SDK_is_mandatory);

            errors.add(errorMessage);
        } else if (!UiUtil.isValidMobile(tellEditText.getText().toString().trim())) {
            String errorMessage = getString(R.string.CH_SDK_invalid_mobile_no);

            errors.add(errorMessage);
        }

        if (errors.size() > 0) {
            showErrors(errors);
            return;
        }
        UiUtil.hideKeyboard(getWindow().getDecorView());
        // A listener that returns false for the trimmed number ends the activity through
        // finishWithCancel, with RESPONSE_CODE 9.
        if (CharkhoneSdkApp.getStepListener() != null && !CharkhoneSdkApp.getStepListener().nextStep(tellEditText.getText().toString().trim())) {
            finishWithCancel();
            return;
        }

        requestSmsCode();
    }

    /**
     * The SMS retriever is started before the account request, so a code arriving quickly can
     * still be caught.
     */
    private void requestSmsCode() {
        registerSmsRetriever();
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new AccountTask(tellEditText.getText().toString().trim());
        currentTask.execute();
    }

    /**
     * Sends the trimmed phone number to the server, which answers with the account used later for
     * sign-in.
     */
    private class AccountTask extends ApiTask<Void, Void, SonAccount> {
        private String mobile;

        public AccountTask(String mobile) {
            this.mobile = mobile;
        }

        protected SonAccount requestAccount(Void... params) {
            return JhubApi.getInstance().getAccount(mobile);
        }

        protected void onAccountResult(SonAccount account) {
            if (isFinishing())
                return;

            setLoading(false);

            // Stores the account for SignInTask and opens the code-entry screen.
            InAppFacadeActivity.this.account = account;
            state = STATE_INSERT_VERIFY;
            updateScreen();
        }

        protected void onAccountError(SonAccount account) {
            if (isFinishing()) return;
            // A failed request stops listening for the code, since no SMS is expected.
            try {
                unregisterReceiver(smsReceiver);
            } catch (Throwable ignore) {
            }
            setLoading(false);
            showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, account));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
            // Records in preferences when the code was requested, before the request goes out.
            PrefUtil.putLong("PREFS_WAITING_FOR_SMS_TIMESTAMP", System.currentTimeMillis());
        }

        @Override
        protected SonAccount doInBackground(Void... params) {
            return requestAccount(params);
        }

        @Override
        protected void onResult(SonAccount resultEx) {
            onAccountResult(resultEx);
        }

        @Override
        protected void onError(SonAccount resultEx) {
            onAccountError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    // submit verify code
    private void submitVerifyCode() {
        // Checks that the code is present and at least four characters long, stops listening for
        // SMS, then starts sign-in.
        showError(null);

        List<String> errors = new ArrayList<String>();
        if (TextUtils.isEmpty(codeEditText.getText())) {
            String errorMessage = getString(R.string.CH_SDK_mtn_verify_code) + " " + getString(R.string.CH_SDK_is_mandatory);

            errors.add(errorMessage);
        } else if (codeEditText.getText().length() < 4) {
            String errorMessage = getString(R.string.CH_SDK_mtn_verify_code) + " " + getString(R.string.CH_SDK_must_be_4_letters_at_least);

            errors.add(errorMessage);
        }

        if (errors.size() > 0) {
            showErrors(errors);
            return;
        }
        try {
            unregisterReceiver(smsReceiver);
        } catch (Throwable ignore) {
        }

        UiUtil.hideKeyboard(getWindow().getDecorView());

        if (currentTask != null)
            currentTask.cancel(true);
        // Uses the phone field text as typed and the code text trimmed.
        currentTask = new SignInTask(tellEditText.getText().toString(), codeEditText.getText().toString()
                .trim());
        currentTask.execute();
    }

    /**
     * Exchanges the phone number, the account's user name and the SMS code for a ticket.
     */
    private class SignInTask extends ApiTask<Void, Void, SonSignIn> {
        private String mobile;
        private String verifyCode;

        public SignInTask(String mobile, String verifyCode) {
            this.mobile = mobile;
            this.verifyCode = verifyCode;
        }

        protected SonSignIn requestSignIn(Void... params) {
            return JhubApi.getInstance().signIn(mobile, account.getUserName(), verifyCode);
        }

        protected void onSignInResult(SonSignIn signInResult) {
            if (isFinishing()) return;
            // The ticket is stored before reloadContent, because that request and every later one
            // read it through getAccessToken.
            AccountUtil.setTicket(signInResult.getTicket());
            reloadContent();
        }

        protected void onSignInError(SonSignIn account) {
            if (isFinishing())
                return;
            setLoading(false);
            showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, account));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonSignIn doInBackground(Void... params) {
            return requestSignIn(params);
        }

        @Override
        protected void onResult(SonSignIn resultEx) {
            onSignInResult(resultEx);
        }

        @Override
        protected void onError(SonSignIn resultEx) {
            onSignInError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    /**
     * Checks the payment result after the bank page returns by fetching the content again.
     */
    private void fetchBuyContent() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);

        content = null;
        currentTask = new BuyContentTask();
        currentTask.execute();
    }

    private class BuyContentTask extends ApiTask<Void, Void, SonContent> {
        protected SonContent requestBuyContent(Void... params) {
            return JhubApi.getInstance().getContent(getAccessToken(), sku, productType, packageName, delayPayment);
        }

        /**
         * Ends the activity on every successful fetch. Paid content is first passed to
         * handleBought with no token, and unpaid content returns RESPONSE_CODE 1.
         */
        protected void onBuyContentResult(SonContent content) {
            if (isFinishing())
                return;
            setLoading(false);
            InAppFacadeActivity.this.content = content;
            if (InAppFacadeActivity.this.content.getPaid() != null && InAppFacadeActivity.this.content.getPaid()) {
                handleBought(null);
            }
            finishWithResult();
        }

        protected void onBuyContentError(SonContent content) {
            if (isFinishing()) return;
            setLoading(false);
            showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, content));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonContent doInBackground(Void... params) {
            return requestBuyContent(params);
        }

        @Override
        protected void onResult(SonContent resultEx) {
            onBuyContentResult(resultEx);
        }

        @Override
        protected void onError(SonContent resultEx) {
            onBuyContentError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    // fetch factor
    private void fetchFactor() {
        showError(null);
        if (currentTask != null)
            currentTask.cancel(true);
        currentTask = new FactorTask();
        currentTask.execute();
    }

    /**
     * Creates a factor (invoice) for the content with the selected method; the factor id drives
     * either the direct purchase or the bank page.
     */
    private class FactorTask extends ApiTask<Void, Void, SonFactor> {
        protected SonFactor requestFactor(Void... params) {
            return JhubApi.getInstance().getFactor(getAccessToken(), content.getArticleId(), "CONTENT", selectedMethod, developerPayload, delayPayment);
        }

        protected void onFactorResult(SonFactor factor) {
            if (isFinishing())
                return;

            // MTN keeps loading on, because startPurchase starts the next task at once; BANK turns
            // it off before leaving for the bank page.
            if (selectedMethod.equals("MTN")) {
                startPurchase(factor.getFactorId());
            } else if (selectedMethod.equals("BANK")) {
                setLoading(false);
                openBankWeb(factor.getFactorId());
            }
        }

        protected void onFactorError(SonFactor factor) {
            if (isFinishing())
                return;
            setLoading(false);
            showError(UiUtil.getErrorMessage(InAppFacadeActivity.this, factor));
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected SonFactor doInBackground(Void... params) {
            return requestFactor(params);
        }

        @Override
        protected void onResult(SonFactor resultEx) {
            onFactorResult(resultEx);
        }

        @Override
        protected void onError(SonFactor resultEx) {
            onFactorError(resultEx);
        }

        @Override
        protected void onWarnings(List<String> messages) {
            showWarnings(messages);
        }
    }

    /**
     * Used when the step listener rejects the phone number; returns RESULT_CANCELED with
     * RESPONSE_CODE 9.
     */
    private void finishWithCancel() {
        Intent intent = new Intent();
        intent.putExtra("RESPONSE_CODE", 9);

        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Decides the result from the content's paid flag alone, so it may be called at any point,
     * including when content is still null.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        // Paid content returns RESULT_OK with RESPONSE_CODE 0, and its short description and
        // author are returned as the purchase data and signature extras.
        if (content != null && content.getPaid() != null && content.getPaid()) {
            intent.putExtra("RESPONSE_CODE", 0);
            intent.putExtra("INAPP_PURCHASE_DATA", content.getShortDesc());
            intent.putExtra("INAPP_DATA_SIGNATURE", content.getAuthor());

            setResult(Activity.RESULT_OK, intent);
        } else {
            // Unpaid or missing content returns RESULT_CANCELED with RESPONSE_CODE 1.
            intent.putExtra("RESPONSE_CODE", 1);

            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    /**
     * Shared by all three buttons. The action follows the screen state, and the intro state
     * ignores taps.
     */
    private void handleButtonAction() {
        switch (state) {
            case STATE_INSERT_TELL:
                submitPhone();
                break;
            case STATE_INSERT_VERIFY:
                submitVerifyCode();
                break;
            case STATE_VERIFY:
                fetchFactor();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the content whatever resultCode the bank page returned, so the server decides
        // whether payment happened. Android delivers this before onResume, and refreshState does
        // nothing outside the intro state.
        if (requestCode == 21) {
            fetchBuyContent();
        }
    }

    /**
     * Cancels the running task and stops SMS listening before finishing, so leaving after a
     * completed payment still returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (currentTask != null)
            currentTask.cancel(true);
        try {
            unregisterReceiver(smsReceiver);
        } catch (Throwable ignore) {
        }

        finishWithResult();
    }

    /**
     * Called only for configuration changes the activity declares it handles. The layout is
     * rebuilt for the new configuration, but only once content exists, because updateScreen binds
     * it in every state except the intro.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // save the fields
        if (content != null) {
            // Typed text is saved first because initViews inflates fresh views.
            String tell = tellEditText.getText().toString();
            String code = codeEditText.getText().toString();

            initViews();

            // Restoring after initViews overrides anything updateScreen put in the fields, such as
            // the msisdn.
            codeEditText.setText(code);
            codeEditText.setSelection(codeEditText.getText().length());
            tellEditText.setText(tell);
            tellEditText.setSelection(tellEditText.getText().length());
            verifyHintView.setText(TextUtil.localize(tell));
        }
    }

    // activity life-cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (CharkhoneSdkApp.isFullScreen() != null && CharkhoneSdkApp.isFullScreen()) {
            setTheme(R.style.CH_SDK_common);
            // The translucent status flag exists from API 19, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            setTheme(R.style.CH_SDK_dialog);
        }
        // The theme is chosen before super.onCreate and before any layout is inflated, so the
        // views are created with it.
        lifecycleHelper = new LifecycleHelper(this);
        super.onCreate(savedInstanceState);
        smsRetrieverClient = SmsRetriever.getClient(this);

        // Must come before initViews, whose updateScreen switches on state.
        state = STATE_INTRO;

        initViews();

        // Registers with the billing bridge only when it is enabled and this activity is not yet
        // registered.
        if (BillingHelper.isEnabled() && !BillingHelper.isRegistered(this)) {
            BillingHelper.register(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.pause(this);
    }

    /**
     * Phones get 70% of the screen width in landscape and 80% in portrait; for example 1080 px in
     * portrait gives 864. Tablets use a fixed dimension resource.
     */
    private void adjustDialogWidth() {
        // check orientation
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        // Orientation is inferred from the display size: wider than tall counts as landscape.
        boolean isLandscape = width > height;

        // resize linear_root width to something nicer.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.linearRoot);
        ViewGroup.LayoutParams params = layout.getLayoutParams();

        // modify params dynamically
        if (UiUtil.isTablet(this)) {
            params.width = (int) getResources().getDimension(R.dimen.CH_SDK_activity_dialog_width);
        } else {
            if (isLandscape)
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
            else
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        }

        // apply the props.
        layout.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.resume(this);

        // Restarts the content fetch whenever the activity resumes in the intro state, which is
        // how the flow first begins after onCreate.
        refreshState();
    }
}
