/*
 * Runs the sign-up screen. The phone number is prefilled from preferences and locked. Each
 * username edit of four or more characters asks the server whether the name is free, and any
 * suggestions it returns appear as tappable chips. Pressing sign up runs validateForm, which
 * checks the fields in a fixed order and either shows the first failure in a MessageDialog or
 * calls register. On a successful reply, the dialog callback saves login data, logs analytics,
 * broadcasts the login and closes the screen.
 */
package ir.melvono.baham;

import app.preferences.AppPreferences;

import ir.melvono.baham.util.Public_Data;

import ir.melvono.baham.share.Public_Function;

import app.helpers.AppHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.EventToken;
import ir.melvono.baham.ui.game.enums.WizardState;
import app.promo.WizardHelper;
import app.preferences.BadgeUtils;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.share.PrefsHelper;
import ir.melvono.baham.util.Application;
import app.helpers.AnalyticsLogger;

import java.util.ArrayList;

/**
 * Back presses do nothing here, so the cancel button and a completed registration are the ways out
 * that this class provides.
 */
public class Sign_Up_Activity extends BaseActivity {

    ProgressDialog progressDialog;
    EditText phoneField;
    EditText inviteCodeField;
    EditText passwordField;
    TextInputLayout passwordLayout;
    EditText usernameField;
    /**
     * The password actually sent to the server, either typed or generated. register sets it and
     * onRegistered saves it under "upw".
     */
    private String password;
    ChipGroup suggestionGroup;
    View loadingView;
    /**
     * Server-assigned user id, taken from the value showJsonDialog returns and saved as "MyID".
     */
    String myId = "";

    /**
     * Checks in this order: trimmed username length, bad words, invite code, phone, gender, double
     * spaces, then password strength. Only the first failing check is reported. A weak password is
     * not a hard stop: the dialog offers to continue with a generated password instead.
     */
    private void validateForm() {
        final RadioButton radioButton_m = (RadioButton) findViewById(R.id.radio_male);
        final RadioButton radioButton_g = (RadioButton) findViewById(R.id.radio_female);
        String gender;
        if (radioButton_m.isChecked())
            gender = "M";
        else if (radioButton_g.isChecked())
            gender = "F";
        else
            gender = "";

        // Separators listed in the resource array are stripped before the scan, so a listed word
        // broken up by separator characters still matches. The contains test is case-sensitive.
        String[] bad = getResources().getStringArray(R.array.PCBadWords);
        String[] sep=getResources().getStringArray(R.array.actter_sep);
        String mystr = usernameField.getText().toString().trim();
        for (String s : sep)
            mystr = mystr.replace(s, "");
        boolean goodNameFlag = true;
        for (String b : bad) {
            if (mystr.contains(b)) {
                goodNameFlag = false;
                break;
            }
        }

        MessageDialog  msgdlg=MessageDialog.newInstance();
        msgdlg.setTitle( getString(R.string.note));
            msgdlg.setButton( -1, getString(R.string.close), DialogFragment::dismiss);

        // The length test uses trimmed text, so " abc " counts as 3 characters and fails.
        if (usernameField.getText().toString().trim().length() >= 4) {
            if (goodNameFlag) {

                String phone = phoneField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                // The invite code is optional. Empty passes, otherwise it needs at least four
                // characters, so "ab1" is rejected.
                if (inviteCodeField.getText().toString().trim().length() == 0 || (inviteCodeField.getText().toString().trim().length() >= 4)) {
                    // The phone must start with "+" and be longer than six characters, so "+98123"
                    // (6 characters) fails and "+981234" passes.
                    if (!TextUtils.isEmpty(phone) && phone.startsWith("+") && phone.length() > 6) {
                        if (gender.length() > 0) {
                            // The untrimmed text is checked for two adjacent spaces anywhere. The
                            // text watcher in onCreate normally collapses them before this point.
                            if (usernameField.getText().toString().contains("  ") == false) {
                                boolean hasDigits = hasDigit(password);
                                boolean hasWords = hasLetter(password);
                                // Example: "abc12" has letters and digits but only 5 characters,
                                // so it goes to the rules dialog instead of register.
                                if (password.length() >= 6 && hasWords && hasDigits) {
                                    register(password, gender);
                                } else {
                                    // Color each password rule green when met, red otherwise
                                    SpannableString spannable = new SpannableString(getString(R.string.PasswordValidationRules));
                                    // The span ranges are fixed character offsets into the
                                    // PasswordValidationRules text, one range each for length,
                                    // letters and digits. They must match that text, and setSpan
                                    // throws if the text is shorter than an end offset.
                                    spannable.setSpan(new ForegroundColorSpan(password.length() >= 6 ? ContextCompat.getColor(this, R.color.green) : ContextCompat.getColor(this, R.color.red)), 49, 73, 0);
                                    spannable.setSpan(new ForegroundColorSpan(hasWords ? ContextCompat.getColor(this, R.color.green) : ContextCompat.getColor(this, R.color.red)), 74, 102, 0);
                                    spannable.setSpan(new ForegroundColorSpan(hasDigits ? ContextCompat.getColor(this, R.color.green) : ContextCompat.getColor(this, R.color.red)), 104, 130, 0);

                                    msgdlg.messageText = spannable;
                                    // Continue discards the typed password: onConfirmed registers
                                    // with a generated one instead.
                                    msgdlg.setPositiveButton(getString(R.string.Continue), (gen) -> {
                                        onConfirmed(gender, gen);
                                    });
                                    msgdlg.setNegativeButton(getString(R.string.cancel), DialogFragment::dismiss);
                                    msgdlg.showDialog(getSupportFragmentManager());
                                }
                            } else {
                                msgdlg.setMessage(getString(R.string.sign_up_uname_start_end_invalid));
                                msgdlg.showDialog(getSupportFragmentManager());
                            }
                        } else {
                            msgdlg.setMessage(getString(R.string.gender_err));
                            msgdlg.showDialog(getSupportFragmentManager());
                        }
                    } else {
                        msgdlg.setMessage(getString(R.string.InvalidPhoneNumber));
                        msgdlg.showDialog(getSupportFragmentManager());
                    }
                }
                else
                {
                    msgdlg.setMessage(getString(R.string.InvalidInviteCode));
                    msgdlg.showDialog(getSupportFragmentManager());
                }
            } else {
                msgdlg.setMessage(getResources().getString(R.string.badUserName));
                msgdlg.showDialog(getSupportFragmentManager());
            }
        } else {
            msgdlg.setMessage(getResources().getString(R.string.shortuname));
            msgdlg.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Old chips are always removed first. For a null or empty list, the group is left with no
     * chips and its visibility unchanged.
     */
    private void showSuggestions(ArrayList<String> list) {
        suggestionGroup.removeAllViews();
        if (list != null && !list.isEmpty()) {
            for (String str : list) {
                Chip chip = ((Chip) getLayoutInflater().inflate(R.layout.choice_item, suggestionGroup, false));
                chip.setText(str);
                // The tag carries the suggestion text so that onSuggestionClick can read it back
                // from the clicked view.
                chip.setTag(str);
                chip.setOnClickListener(this::onSuggestionClick);
                suggestionGroup.addView(chip);
            }
            suggestionGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans every character with Character.isLetter, so any Unicode letter counts. "a1" gives true
     * and "123" gives false.
     */
    public static boolean hasLetter(String s) {
        char[] arr = s.toCharArray();
        boolean letter = false;
        for (char r : arr)
            if (Character.isLetter(Character.valueOf(r))) {
                letter = true;
            }
        return letter;
    }

    /**
     * Same scan with Character.isDigit: "abc" gives false and "ab7" gives true.
     */
    public static boolean hasDigit(String s) {
        char[] arr = s.toCharArray();
        boolean digit = false;
        for (char r : arr)
            if (Character.isDigit(Character.valueOf(r)))
                digit = true;
        return digit;
    }

    /**
     * Marks the account as passwordless through BadgeUtils, then registers with a password from
     * AppUtils.createPassword. The dialog argument is not used.
     */
    private void onConfirmed(String gender, MessageDialog alertDialog) {
        BadgeUtils.setPasswordless(this, 1);
        register(AppUtils.createPassword(), gender);
    }

    /**
     * Clearing first and then setting the text fires the text watcher twice. The empty pass only
     * resets the colour, and the second pass starts a new availability check for the chosen name.
     */
    private void onSuggestionClick(View view) {
        usernameField.setError(null);
        usernameField.setText("");
            usernameField.setText((String) view.getTag());
    }

    /**
     * The password input is shown only while the checkbox is checked.
     */
    private void togglePasswordLayout(CompoundButton compoundButton, boolean b) {
        passwordLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the intent that starts this screen, carrying the isForeign flag as an extra.
     */
    public static Intent createIntent(Context context, boolean isForeign) {
        Intent intent = new Intent(context, Sign_Up_Activity.class);
        intent.putExtra("isForeign", isForeign);
        return intent;
    }

    Response.Listener<String> registerListener = new Response.Listener<String>() {
        // Runs as the server reply dialog's callback. It persists login flag, username, password,
        // id and any invite code, marks the user logged in, sets the wizard to a new game, logs
        // the sign-up, broadcasts "baham_login" with Registered=true and finishes.
        private void onRegistered(MessageDialog messageDialog) {
            PrefsHelper.write(getBaseContext(), "login", "1");
            PrefsHelper.write(getBaseContext(), "uname", usernameField.getText().toString().trim());
            PrefsHelper.write(getBaseContext(), "upw", password);
            PrefsHelper.write(getBaseContext(), "MyID", myId);
            // The invite code is saved only when one was entered.
            if (inviteCodeField.getText().toString().trim().length() != 0)
                PrefsHelper.write(getBaseContext(), "InviteCode", inviteCodeField.getText().toString().trim());
            AppPreferences.getInstance().setLoggedIn(true);
            AppPreferences.getInstance().setRowLimit(1);
            AnalyticsLogger.INSTANCE.reportTokenEvent(EventToken.Register,myId);
            Bundle params = new Bundle();
            params.putString("method", "simple");
            WizardHelper.setState(Sign_Up_Activity.this, WizardState.s1_newGame);
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("sign_up", params);
            LocalBroadcastManager.getInstance(Sign_Up_Activity.this).sendBroadcast(new Intent("baham_login").putExtra("Registered", true));
            finish();
        }

        @Override
        public void onResponse(String response) {
            // Skipped once the activity is finishing, so no dialog is shown on a closing screen.
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                    // showJsonDialog shows the reply and runs onRegistered as its callback. Its
                    // return value becomes myId, which onRegistered then saves.
                    myId = AppHelper.showJsonDialog(Sign_Up_Activity.this, response, this::onRegistered, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    Response.ErrorListener registerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network failure hides the progress dialog and shows a no-network toast. The form
            // stays filled so the user can retry.
            if (!isFinishing()) {
                progressDialog.dismiss();
                mToast.ShowToast(Sign_Up_Activity.this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.no_network));
            }
        }
    };

    /**
     * Cancel returns RESULT_CANCELED to the caller and closes; the sign-up button only validates,
     * and registration happens inside validateForm.
     */
    public void RegisterClickHandler(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                final Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.SignUpBtn:
                validateForm();
                break;
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign__up_);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            extras.getBoolean("isForeign", false);
        progressDialog = Public_Function.DefinePD(this);
        phoneField = (EditText) findViewById(R.id.input_phone);
        usernameField = (EditText) findViewById(R.id.input_username);
        // The phone comes from preferences and cannot be edited, yet validateForm still checks its
        // format.
        phoneField.setText(AppPreferences.getInstance().getPhoneNumber());
        phoneField.setEnabled(false);
        usernameField.requestFocus();
        inviteCodeField = (EditText) findViewById(R.id.input_invcode);
        passwordLayout = (TextInputLayout) findViewById(R.id.password_layout);
        suggestionGroup = (ChipGroup) findViewById(R.id.chip_group);
        loadingView = findViewById(R.id.loading_view);

        passwordField = (EditText) findViewById(R.id.input_pass);
        CheckBox passwordCheckBox = (CheckBox) findViewById(R.id.show_pass_checkbox);
        // Toggles the password input's visibility whenever the checkbox changes.
        passwordCheckBox.setOnCheckedChangeListener((compoundButton, b) -> togglePasswordLayout(compoundButton, b));
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result;
                String str = s.toString();
                // Two adjacent spaces are replaced pairwise. Three spaces become two, and the
                // resulting setText/append fires this watcher again, which reduces them to one.
                // The return stops the outdated text from being checked.
                if (str.contains("  ")) {
                   result =str.replaceAll(" {2}"," ");
                    usernameField.setText("");
                    usernameField.append(result);
                    return;
                }
                // Suggestions from the previous check are hidden on every edit; a new check may
                // show them again.
                suggestionGroup.setVisibility(View.INVISIBLE);
                // Only names of four or more characters reach the server, so "abc" triggers no
                // request and only changes the text colour.
                if (str.length() >= 4) {
                    usernameField.setTextColor(ContextCompat.getColor(Sign_Up_Activity.this, R.color.White));
                    if (loadingView.getVisibility() != View.VISIBLE)
                        loadingView.setVisibility(View.VISIBLE);
                    ApiRequests.checkUsernameAvailability(Sign_Up_Activity.this, Sign_Up_Activity.this::checkUsername, Sign_Up_Activity.this::FailedListener, str);

                } else
                    usernameField.setTextColor(ContextCompat.getColor(Sign_Up_Activity.this, R.color.ed_text));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Parses the availability reply. When it reports an error, the field shows the server message,
     * and any JSON string array in the data becomes suggestion chips. A parse exception is caught
     * here after the loading view has already been hidden.
     */
    private void checkUsername(String response) {
        if (!isFinishing()) {
            try {
                loadingView.setVisibility(View.INVISIBLE);
                suggestionGroup.setVisibility(View.INVISIBLE);
                final ServerJson json = Public_Function.CreateObjectFromJson(ServerJson.class, response);
                if (json != null && json.IsError()) {
                    usernameField.setError(json.getStr());

                    if (!json.getData().isEmpty()) {
                        ArrayList<String> list = new GsonBuilder().create().fromJson(json.getData(), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        showSuggestions(list);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The password is stored in the field before the request so that onRegistered can save the
     * same value. The device id and country code are sent along with the form values.
     */
    private void register(String password, String gender) {
        progressDialog.show();
        this.password = password;
        ApiRequests.signUp(this, registerListener, registerErrorListener, usernameField.getText().toString().trim(), password, "", Public_Data.getDeviceId(), AppPreferences.getInstance().getCountryCode(), gender, inviteCodeField.getText().toString().trim());
    }

    /*
     * Volley ErrorListener for the username check; errors only hide the loading indicator
     */
    private void FailedListener(VolleyError e) {
        loadingView.setVisibility(View.INVISIBLE);
    }
}
