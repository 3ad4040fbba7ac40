/*
 * Collects a new account's username, optional display name, optional password and required gender,
 * checks them locally and passes them to SignUpViewModel.register with the phone numbers from
 * AppPreferences and the verificationCode extra. Typing a username of four or more characters asks
 * the view model to check it. Its LiveData streams then drive the screen: suggestion lists fill a
 * chip group, error text marks the username, server messages become toasts or a general error
 * line, and a loading flag toggles one progress dialog. showFieldError and clearFieldError swap
 * the fields between two shared backgrounds.
 */
package ir.melvono.baham.ui.auth.signup;

import android.app.ProgressDialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.chip.ChipGroup;

import accountrecovery.SignUpViewModel;
import compat.ColorResolver;
import app.helpers.AnalyticsLogger;
import app.preferences.AppPreferences;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign_Up_Activity extends BaseActivity {

    public SignUpViewModel viewModel;
    public RadioGroup genderGroup;
    public AppCompatTextView usernameError;
    public AppCompatTextView generalError;
    public AppCompatTextView passwordError;
    public AppCompatTextView genderError;
    public ProgressDialog progressDialog;
    /**
     * showFieldError applies this exact instance, so the text watchers compare backgrounds by
     * reference to tell whether a field is currently flagged.
     */
    public GradientDrawable normalBackground;
    public GradientDrawable errorBackground;
    public EditText usernameInput;
    public EditText displayNameInput;
    public EditText passwordInput;
    public Button continueButton;
    public View revealedView;
    public ChipGroup suggestionGroup;
    /**
     * Sent unchanged with every registration; stays empty when the intent has no
     * "verificationCode" extra.
     */
    public String verificationCode = "";

    /**
     * Scans every character and returns true if any is a letter; an empty string gives false.
     * Together with containsDigit it forms the password rule: "abc123" passes both, "123456" fails
     * this one.
     */
    public static boolean containsLetter(String str) {
        boolean containsNumberAndString = false;
        for (char ch : str.toCharArray()) {
            if (Character.isLetter(ch)) {
                containsNumberAndString = true;
            }
        }
        return containsNumberAndString;
    }

    public static boolean containsDigit(String str) {
        boolean containsNumberAndString = false;
        for (char ch : str.toCharArray()) {
            if (Character.isDigit(ch)) {
                containsNumberAndString = true;
            }
        }
        return containsNumberAndString;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void revealHiddenField(View button) {
        continueButton.setVisibility(View.GONE);
        revealedView.setVisibility(View.VISIBLE);
        revealedView.requestFocus();
    }

    /**
     * Uses INVISIBLE rather than GONE so the message keeps its space and the layout does not jump;
     * with a null editText only the message is hidden.
     */
    public void clearFieldError(EditText editText, TextView errorView) {
        if (editText != null)
            editText.setBackground(errorBackground);
        errorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Clearing before setting runs the username watcher twice, first on "" and then on the
     * suggestion, so requestSignUp fires again for suggestions of four or more characters.
     */
    public final void onSuggestionClicked(View suggestionView) {
        clearFieldError(usernameInput, usernameError);
        usernameInput.setText("");
        usernameInput.setText((String) suggestionView.getTag());
        AnalyticsLogger.reportEvent(AppEvents.SuggestionUsernameUse);
    }

    public void RegisterClickHandler(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnRegister) {
            validateAndRegister();
        }
    }

    /**
     * Hides the group before rebuilding; showSuggestions shows it again only for a non-empty list,
     * so null or empty leaves it hidden.
     */
    public final void onSuggestionsLoaded(ArrayList list) {
        suggestionGroup.setVisibility(View.INVISIBLE);
        showSuggestions(list);
    }

    public final void showUsernameError(String msg) {
        showFieldError(usernameInput, usernameError, msg);
    }

    /**
     * Text that parses as JSON with both "title" and "sub" becomes an alert toast; anything else,
     * including JSON missing either key, is shown as-is in generalError.
     */
    public final void showServerMessage(String serverMessage) {
        try {
            JSONObject json = new JSONObject(serverMessage);

            String title = json.getString("title");
            String sub = json.getString("sub");
            mToast.ShowToastV2(this, ToastType.Alert, title, sub);
        } catch (JSONException e) {
            showFieldError(null, generalError, serverMessage);
        }
    }

    public final void onGenderChecked(RadioGroup group, int checkedId) {
        if (genderError.getVisibility() == View.VISIBLE) {
            clearFieldError(null, genderError);
        }
    }

    public final void setLoading(Boolean loading) {
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * effPass is null when no password was typed; username and display name are trimmed here, and
     * the fourth argument is always "".
     */
    public final void submitRegistration(String effPass, String gender, String code) {
        viewModel.register(
                this,
                usernameInput.getText().toString().trim(),
                effPass,
                "",
                AppPreferences.getInstance().getPhoneNumber(),
                AppPreferences.getInstance().getFullPhonePlus(),
                gender,
                displayNameInput.getText().toString().trim(),
                code
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);

        // Both backgrounds are 9dp rounded rectangles that differ only in stroke: 2 in
        // colorPrimary for flagged fields, 1 in colorRed after clearing.
        viewModel = new ViewModelProvider(this).get(SignUpViewModel.class);
        normalBackground = new GradientDrawable();
        normalBackground.setShape(GradientDrawable.RECTANGLE);
        normalBackground.setCornerRadius(AppUtils2.getInstance().dp(9));
        normalBackground.setStroke(2, ColorResolver.getColor(this, R.color.colorPrimary));
        errorBackground = new GradientDrawable();
        errorBackground.setShape(GradientDrawable.RECTANGLE);
        errorBackground.setCornerRadius(AppUtils2.getInstance().dp(9));
        errorBackground.setStroke(1, ColorResolver.getColor(this, R.color.colorRed));
        Bundle b = getIntent().getExtras();
        if (b != null)
            verificationCode = b.getString("verificationCode", "");
        progressDialog = LoadingDialog.create(this);
        findViewById(R.id.btnBack).setOnClickListener(this::onBackClicked);
        usernameInput = findViewById(R.id.edtUsername);
        usernameInput.requestFocus();
        genderGroup = findViewById(R.id.rgGender);
        usernameError = findViewById(R.id.usernameError);
        generalError = findViewById(R.id.generalError);
        passwordError = findViewById(R.id.passwordError);
        genderError = findViewById(R.id.genderError);
        displayNameInput = findViewById(R.id.edtDisplayName);
        revealedView = findViewById(R.id.revealedView);
        suggestionGroup = findViewById(R.id.suggestionGroup);
        passwordInput = findViewById(R.id.edtPassword);
        continueButton = findViewById(R.id.btnContinue);
        continueButton.setOnClickListener(this::revealHiddenField);
        usernameInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Clears the error only when showFieldError last styled this field.
                if (usernameInput.getBackground() == normalBackground) {
                    clearFieldError(usernameInput, usernameError);
                }
                String input = s.toString();
                // replaceAll(" {2}", " ") only halves a run, so "a   b" becomes "a  b"; resetting
                // the text fires this watcher again, which makes it "a b". The return stops this
                // call, since the re-entrant call has already handled the new text.
                if (input.contains("  ")) {
                    String fix = input.replaceAll(" {2}", " ");
                    usernameInput.setText("");
                    usernameInput.append(fix);
                    return;
                }
                // Usernames of four or more characters are sent untrimmed to requestSignUp and
                // shown in black; shorter ones turn gray and send no request.
                suggestionGroup.setVisibility(View.INVISIBLE);
                if (input.length() >= 4) {
                    usernameInput.setTextColor(ColorResolver.getColor(Sign_Up_Activity.this, R.color.colorBlack));
                    viewModel.requestSignUp(input);
                } else {
                    usernameInput.setTextColor(ColorResolver.getColor(Sign_Up_Activity.this, R.color.gray_default_z));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The suggestion list arrives through getErrorDetails, username error text through
        // getErrorMessage, and raw server text through getServerMessage.
        viewModel.getErrorDetails().observe(this, this::onSuggestionsLoaded);
        viewModel.getErrorMessage().observe(this, this::showUsernameError);
        viewModel.getServerMessage().observe(this, this::showServerMessage);
        displayNameInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Any display-name edit hides the general error line, where non-JSON server
                // messages appear.
                clearFieldError(null, generalError);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (passwordInput.getBackground() == normalBackground) {
                    clearFieldError(passwordInput, passwordError);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        genderGroup.setOnCheckedChangeListener(this::onGenderChecked);
        viewModel.getLoading().observe(this, this::setLoading);
    }

    /**
     * Checks stop at the first failure, in this order: trimmed username of at least 4, display
     * name empty or at least 4, gender chosen, username content, then password. So a 2-character
     * display name with no gender shows only the display-name toast.
     */
    public final void validateAndRegister() {

        String Gender;
        RadioButton rd1;
        RadioButton rd2;

        rd1 = findViewById(R.id.rb1);
        rd2 = findViewById(R.id.rb2);

        // rb1 maps to "M" and rb2 to "F"; an empty string means no choice and leads to the gender
        // error.
        if (rd1.isChecked()) {
            Gender = "M";
        } else if (rd2.isChecked()) {
            Gender = "F";
        } else {
            Gender = "";
        }

        String[] stringList = getResources().getStringArray(R.array.notStartWithSpecialChar);
        String str = usernameInput.getText().toString();
        for (String aStringList : stringList) {
            str = str.replace(aStringList, "");
        }
        if (usernameInput.getText().toString().trim().length() >= 4) {
            String pass = passwordInput.getText().toString().trim();
            if (displayNameInput.getText().toString().trim().length() != 0 && displayNameInput.getText().toString().trim().length() < 4) {
                mToast.ShowToastV2(this, ToastType.Alert, getString(R.string.nickNmaerShouldMoreThan3Word), null);
            } else if (Gender.length() > 0) {

                //check  username
                if (AppUtils2.getNumberFormatter().containsLink(usernameInput.getText().toString())) {
                    showFieldError(usernameInput, usernameError, getString(R.string.usernameCouldNotHaveLink));
                } else if (AppUtils2.getNumberFormatter().containsHashtag(usernameInput.getText().toString())) {
                    showFieldError(usernameInput, usernameError, getString(R.string.usernameCouldNotHaveHashtag));
                } else if (usernameInput.getText().toString().contains("  ")) {
                    showFieldError(usernameInput, usernameError, getString(R.string.usernameCouldNotContainsTwoStape));
                } else {
                    boolean digit = containsDigit(pass);
                    boolean letter = containsLetter(pass);

                    //check Pass
                    if (pass.isEmpty()) {
                        submitRegistration(null, Gender, verificationCode);
                    } else if (pass.length() < 6 || !letter || !digit) {
                        showFieldError(passwordInput, passwordError, getString(R.string.pass_help_message));
                    } else {
                        submitRegistration(pass, Gender, verificationCode);
                    }
                }
            } else {
                showFieldError(null, genderError, getString(R.string.invalid_gender));
            }
        } else {
            showFieldError(usernameInput, usernameError, getResources().getString(R.string.empty_user_name));
        }
    }

    /**
     * A null editText leaves backgrounds untouched, as used for the gender and general errors.
     */
    public void showFieldError(EditText editText, TextView errorView, String message) {
        if (editText != null)
            editText.setBackground(normalBackground);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes old chips first so each list replaces the last. Each chip stores its string in its
     * tag, which onSuggestionClicked copies into the username field.
     */
    public final void showSuggestions(ArrayList suggestions) {
        suggestionGroup.removeAllViews();
        if (suggestions != null && !suggestions.isEmpty()) {
            for (Object str : suggestions) {
                AppCompatTextView chip = (AppCompatTextView) getLayoutInflater().inflate(
                        R.layout.item_username_suggestion,
                        suggestionGroup,
                        false
                );
                chip.setText((String) str);
                chip.setTag(str);
                chip.setOnClickListener(this::onSuggestionClicked);
                suggestionGroup.addView(chip);
            }
            suggestionGroup.setVisibility(View.VISIBLE);
        }
    }
}
