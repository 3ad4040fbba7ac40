/*
 * Abstract lock-screen activity that lets a user set, confirm, change or disable an app lock
 * secret, or unlock with it, using a 4-digit pin pad, a free-text pin or a fingerprint.
 * applyIntent reads the mode from the intent, settles the input type, builds the matching layout,
 * and runs again on each new intent and each type-spinner pick. Input from keypad clicks, the text
 * watcher, the Done key or menu item, and fingerprint callbacks is collected in enteredPin and
 * resolved by processPin. processPin moves between states (0 to 3, 2 to 0) and reports through
 * onSuccess or onWrongAttempt to the abstract hooks. Five wrong unlock attempts start a 30-second
 * lockout that is stored in the lock manager, shown as a countdown, and restored on the next
 * unlock screen.
 */
package ir.melvono.baham.ui.security.pin.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import compat.ColorResolver;
import app.dialog.MessageDialog;
import app.helpers.ShakeDetector;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.security.pin.enums.KeyboardButtonEnum;
import ir.melvono.baham.ui.security.pin.views.FingerPrintView;
import ir.melvono.baham.ui.security.pin.views.KeyboardView;
import ir.melvono.baham.ui.security.pin.views.PinCodeRoundView;
import ir.melvono.baham.util.utils.AppUtils2;
import listeners.LockCallback;
import app.lock.LockManagerHolder;
import app.receiver.LockRegistry;
import ui.resources.ResourceHelper;

import java.util.Arrays;
import java.util.List;

public abstract class AppLockActivity  extends AppCompatActivity implements LockCallback, View.OnClickListener
        , FingerprintController.KeyboardListener {

    // 0 = enter new, 1 = disable, 2 = change (verify first), 3 = confirm new, 4 = unlock
    public int type = 4;
    // 22 = pin pad, 23 = text, 24 = fingerprint, 25 = use the saved type
    public int passType = 22;
    /**
     * Last explicit pass type from the intent; 25 is never stored here, so resetPassType and the
     * type spinner's preselection only ever see 22, 23 or 24.
     */
    public int defaultPassType = 22;
    /**
     * Starts at 1 and goes up once per wrong attempt; onWrongAttempt reports the value before the
     * increment. Example: the fifth wrong unlock reports 5 and leaves 6, which is over 5 and
     * starts the lockout. It goes back to 1 on success or when a lockout ends.
     */
    public int attemptCount = 1;
    /**
     * Read from the lock manager's getAttemptCount in applyIntent and written back through
     * setAttemptCount by the mode spinner; 1, 2 and 3 choose the badge drawable.
     */
    public int unlockMode = 2;

    /**
     * Set only by onSuccess; finish checks it to decide whether lockIfNeeded runs.
     */
    public  boolean unlocked = false;
    /**
     * Guards setupSpinners so the toolbar, adapters and listeners are built once, even though
     * every type-spinner pick calls applyIntent again.
     */
    public boolean spinnersReady = false;
    /**
     * Suppresses the "mode changed" toast for the first mode-spinner callback only.
     */
    public boolean firstSelection = true;
    /**
     * Set true by onAuthenticated and false by setupFingerprint and onError; fingerprint-based
     * disable, change and the Done menu item succeed only while it is true.
     */
    public boolean fingerprintAvailable = true;
    /**
     * Set after a successful disable so that a delayed checkPinComplete still pending in type 1
     * returns without processing again.
     */
    public boolean skipNextCheck = false;
    /**
     * Cleared by every applyIntent and set by onError; when back is not allowed for the current
     * type, it makes back open the home screen instead of doing nothing.
     */
    public boolean homeOnBack = false;
    /**
     * True during a lockout and copied to fingerprintController.lockedOut; while set, submitted
     * input is cleared instead of checked.
     */
    public boolean lockedOut = false;

    /**
     * Receives this activity's create, resume, pause, destroy and user-interaction callbacks.
     */
    public LockRegistry sessionTimer;
    /**
     * Registered in onCreate, armed in onResume, dismissed in onPause and stopped in onDestroy.
     */
    public ShakeDetector lifecycleObserver;

    /**
     * Built in setupFingerprint only when passType is 24 and set to null otherwise, so the
     * lifecycle and lockout code checks it for null first.
     */
    public FingerprintController fingerprintController;
    public FingerprintManager fingerprintManager;
    public LockManagerHolder lockManager;
    /**
     * At most one timer runs: a new one cancels the old, and onDestroy cancels the last.
     */
    public CountDownTimer lockoutTimer;
    /**
     * Kept so showTextPinLayout can remove the old watcher before adding a new one; without that,
     * each rebuild would stack one more verifying watcher.
     */
    private TextWatcher pinWatcher;

    public TextView titleView;
    public View passwordContainer;
    public TextView secondaryButton;
    public PinCodeRoundView pinView;
    public TextInputEditText pinInput;
    public TextInputLayout pinInputLayout;
    public KeyboardView keyboardView;
    public FingerPrintView fingerprintView;
    public TextView fingerprintStatus;
    public View fingerprintContainer;
    public View fingerprintFooter;
    public AppCompatSpinner typeSpinner;
    public AppCompatSpinner modeSpinner;

    public static final String TAG = "AppLockActivity";

    /**
     * Action of the local broadcast that onBackPressed sends when a type-4 screen is left with
     * back.
     */
    public static final String ACTION_CANCELLED = AppLockActivity.class.getSimpleName() + ".actionCancelled";

    /**
     * enteredPin is the current input; pendingPin holds the first entry of a new pin from type 0
     * until it is compared in type 3.
     */
    public String enteredPin,pendingPin;

    /**
     * Called with the 1-based number of the wrong attempt just made, before the count goes up.
     */
    public abstract void onAttemptsChanged(int wrongAttemptCount);

    /**
     * Gets the attempt count at the moment of success, before it resets to 1.
     */
    public abstract void onUnlockSuccess(int wrongAttemptCount);

    /**
     * Runs when the secondary button is tapped.
     */
    public abstract void handleClick();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The suppliers return this activity when asked, so neither helper gets it directly.
        sessionTimer =  new LockRegistry(this::getActivity);
        lifecycleObserver = new ShakeDetector(this::getHostActivity);

        sessionTimer.onActivityCreate();
        lifecycleObserver.registerSensor();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout has to exist before applyIntent, because applyIntent looks up its views by
        // id.
        setContentView(getLayoutId());

        applyIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-applies the new intent's extras in place, without recreating the activity.
        applyIntent(intent);
    }

    /**
     * @return the Class that should be used for LockManager initialization
     */
    public Class getActivityClass() {
        // Passed to startLocking when no lock is current yet.
        return this.getClass();
    }

    /**
     * @return the ID of a layout to be used as the main view of this activity
     */
    public int getLayoutId() {
        // An override's layout must contain every id that applyIntent, setupFingerprint and
        // setupSpinners look up.
        return R.layout.InitializationLayout;
    }

    /**
     * @return the text shown on the secondary button
     */
    public String getTitleText() {
        return getString(R.string.app_name);
    }

    /**
     * @param rTypeProtect the current lock type
     * @return the text shown in the title for that lock type and the current pass type
     */
    public String getTitleForType(int rTypeProtect) {
        // Pin-pad titles get getPinLength as a format argument. An unknown type returns null,
        // which leaves the title empty.
        switch (rTypeProtect) {
            case 0:
                if (passType == 24) {
                    return getString(R.string.enter_auth_unlock_fingerprint);
                }else if (passType == 23){
                    return getString(R.string.enter_auth_unlock_text_pin);
                }
                // Used when passType is 22 or any value other than 23 or 24.
                return getString(R.string.enter_auth_unlock_pattern, getPinLength());
            case 1:
                if (passType == 24){
                    return getString(R.string.enter_auth_restore_auth_fingerprint);
                }else if (passType == 23) {
                    return getString(R.string.enter_auth_pattern_text);
                }
                return getString(R.string.enter_auth_restore_pattern, getPinLength());
            case 2:
                if (passType == 23) {
                    return getString(R.string.enter_auth_pattern_text);
                }else if(passType == 24){
                    return getString(R.string.enter_auth_pattern_fingerprint);
                }
                return getString(R.string.enter_auth_pattern, getPinLength());
            // The confirm step has no fingerprint text; every pass type except 23 gets the pin-pad
            // prompt.
            case 3:
                String txt;
                if (passType == 23) {
                    txt= getString(R.string.confirm_new_pattern_text);
                }else{
                    txt= getString(R.string.confirm_new_pattern,getPinLength());
                }
                // Side effect: entering the confirm step clears the text field so the user types
                // the pin a second time.
                if (pinInput.getVisibility() == View.VISIBLE)
                    pinInput.setText("");

                return txt;
            case 4:
                if (passType == 24){
                    return getString(R.string.enter_auth_unlock_fingerprint);
                }else if (passType == 23) {
                    return getString(R.string.lock_unlock_text_pin);
                }
                return getString(R.string.lock_unlock_pattern, getPinLength());
        }
        return null;
    }

    /**
     * Hides the soft keyboard
     */

    public void hideKeyboard() {

        // Check if a view has focus:
        View view = this.getCurrentFocus();
        // Only a focused view supplies a window token, so with nothing focused the keyboard is
        // left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    /**
     * If the intent has no extras, the current type and passType stay as they are instead of
     * returning to defaults.
     */
    public final void applyIntent(Intent intent) {
        // Fade transition for both the first launch and each re-apply.
        overridePendingTransition(R.anim.alpha_anim,R.anim.alpha_anim);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 4);
            passType = bundle.getInt("passType", 22);
        }
        // 25 means "use the saved type", so it is not kept as the default to return to.
        if (passType != 25) {
            defaultPassType = passType;
        }
        lockManager = LockManagerHolder.getInstance();
        enteredPin = "";
        pendingPin = "";
        // Creates the lock if none is current; the getCurrent calls below depend on it.
        initLockManager();
        // Fingerprint use is switched on again by every re-apply.
        lockManager.getCurrent().setFingerprintEnabled(true);
        titleView = (TextView) findViewById(R.id.titleView);
        pinView = (PinCodeRoundView) findViewById(R.id.pinView);

        pinInput = (TextInputEditText) findViewById(R.id.pinInput);
        pinInputLayout = (TextInputLayout) findViewById(R.id.pinInputLayout);
        secondaryButton = (TextView) findViewById(R.id.secondaryButton);
        secondaryButton.setOnClickListener(this);
        keyboardView = (KeyboardView) findViewById(R.id.keyboardView);
        passwordContainer = findViewById(R.id.passwordContainer);
        // The badge must be found before updateModeIndicator, which sets its background.
        modeBadge = findViewById(R.id.modeBadge);
        homeOnBack = false;
        unlockMode = lockManager.getCurrent().getAttemptCount();

        updateModeIndicator();

        // PATTERN, TEXT, OR FINGERPRINT?
        if (passType == 25 || type == 4 || type == 2) {
            // For unlocking, changing or pass type 25, the saved lock type wins over the intent
            // and overwrites passType; a saved type other than 22, 23 or 24 leaves the layout
            // unchanged.
            switch (lockManager.getCurrent().getLockType()) {
                case 22:
                    passType = 22;
                    showPinLayout();
                    break;
                case 23:
                    passType = 23;
                    showTextPinLayout();
                    break;
                case 24:
                    passType = 24;
                    showFingerprintLayout();
                    break;
            }
        } else if (passType == 22) {
            showPinLayout();
        } else if (passType == 23) {
            showTextPinLayout();
        } else if (passType == 24) {
            showFingerprintLayout();
        }

        // Stores the pass type that was settled on, not the raw intent value.
        lockManager.getCurrent().setLockMode(passType);
        secondaryButton.setText(getTitleText());
        updateSecondaryButton();
        updateTitle();

        // Only setting a new secret (0) and changing one (2) show the toolbar with the type and
        // mode spinners.
        if (type == 2 || type == 0) {
            setupSpinners();
        } else {
            findViewById(R.id.toolbarLayout).setVisibility(View.GONE);
        }

        // Only the unlock screen resumes a stored lockout.
        if (type == 4) {
            restoreLockoutTimer();
        }
    }

    public View modeBadge;

    /**
     * An unlockMode other than 1, 2 or 3 leaves the badge as it was.
     */
    public final void updateModeIndicator() {
        switch (unlockMode) {
            case 1:
                modeBadge.setBackgroundDrawable(ResourceHelper.getDrawable(this,R.drawable.ic_dont_save_after_recreate));
                break;
            case 2:
                modeBadge.setBackgroundDrawable(ResourceHelper.getDrawable(this,R.drawable.ic_dont_save_session));
                break;
            case 3:
                modeBadge.setBackgroundDrawable(ResourceHelper.getDrawable(this,R.drawable.ic_dont_timeout));
                break;
        }
    }

    /**
     * Runs on every onResume, after each type-spinner pick, and from resetPassType, so it must
     * handle being called repeatedly.
     */
    public final void setupFingerprint() {
        // Clears any earlier scan so a fresh authentication is needed after each setup.
        fingerprintAvailable = false;
        fingerprintContainer = findViewById(R.id.fingerprint_container);
        fingerprintView = findViewById(R.id.fingerprint_view);
        fingerprintStatus = findViewById(R.id.fingerprint_status);
        fingerprintFooter = findViewById(R.id.fingerprint_footer);

        if (passType == 24) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // The controller is given the status views and this activity as its listener.
            fingerprintController = new FingerprintController.FingerprintControllerBuilder(fingerprintManager)
                    .build(fingerprintView, fingerprintStatus, AppLockActivity

                    .this);

            try {
                // The controller is built before this check, so it exists even when the manager is
                // null.
                if (fingerprintManager == null) {
                    mToast.ShowToast(this, ToastType.Info, getString(R.string.FingerprintManagerNotInitialize));
                    fingerprintContainer.setVisibility(View.GONE);
                    return;
                }
                boolean isHardwareDetected = fingerprintManager.isHardwareDetected();
                boolean hasFingerprints = fingerprintManager.hasEnrolledFingerprints();
                boolean hasKeyStore = fingerprintController.hasKeyStore();
                boolean fingerprintEnabled = lockManager.getCurrent().isFingerprintEnabled();

                // Shows the scanner when hardware exists, fingerprint use is enabled, and either a
                // key store exists or the screen is unlocking with enrolled fingerprints. Example:
                // unlocking with fingerprints but no key store passes; setting a new secret
                // without a key store fails.
                if (isHardwareDetected && (hasKeyStore || type == 4 && hasFingerprints) && fingerprintEnabled) {
                    fingerprintContainer.setVisibility(View.VISIBLE);
                    fingerprintView.reset();
                    fingerprintStatus.setText("");
                    // The controller is told the current type when listening starts.
                    fingerprintController.startListening(type);
                    // The footer appears only when setting or confirming a new secret.
                    if (type == 0 || type == 3) {
                        fingerprintFooter.setVisibility(View.VISIBLE);
                    }
                    else
                        fingerprintFooter.setVisibility(View.GONE);
                }
                else{
                    // Missing hardware gives a dialog with only OK; every other failure adds a
                    // button that opens the security settings.
                    if (!isHardwareDetected)
                        showErrorDialog(getString(R.string.ErrorFingerprintHardware), false);
                    else if (!hasKeyStore)
                        showErrorDialog(getString(R.string.ErrorFingerprint), true);
                    else
                        showErrorDialog(getString(R.string.ErrorFingerprint), true);
                    if (passType != 24)
                        fingerprintContainer.setVisibility(View.GONE);
                    else {
                        fingerprintContainer.setVisibility(View.VISIBLE);
                        if (type == 0 || type == 3) {
                            fingerprintFooter.setVisibility(View.VISIBLE);
                        }
                        else
                            fingerprintFooter.setVisibility(View.GONE);
                    }
                }
            } catch (SecurityException e) {
                Log.e(TAG, e.toString());
                mToast.ShowToast(this, ToastType.Info, getString(R.string.FingerprintManagerNotInitialize));
                fingerprintContainer.setVisibility(View.GONE);
            }catch (Exception e){
                // Other failures are only printed, and the views keep whatever state they already
                // had.
                e.printStackTrace();
            }
        } else {
            // Any other pass type drops the controller, so onPause and the lockout code skip it.
            if (fingerprintController != null) {
                fingerprintController = null;
            }
            fingerprintContainer.setVisibility(View.GONE);
        }
    }

    private void onNavigationClick(View v) {
        // The toolbar's up arrow closes the screen.
        finish();
    }

    /**
     * end is an absolute time in milliseconds. Example: with end 30,000 ms ahead, the title counts
     * down once per second from 29 or 30 to 1.
     */
    public final void startLockoutTimer(long end) {
        long now = System.currentTimeMillis();
        // An end that is already past clears the lockout at once, with no timer.
        if (end > now) {
                // Cancelling first stops two timers from writing the title at the same time.
                if (lockoutTimer != null)
                    lockoutTimer.cancel();
                lockoutTimer = new CountDownTimer(end - now, 1000) {
                    @Override
                    public void onTick(long millisUntil) {
                        // A finishing activity stops its own timer instead of updating views.
                        if (!isFinishing()){
                            // Whole seconds left, cut down, in localized digits; 29,500 ms shows
                            // as 29.
                            String date = AppUtils2.getNumberFormatter().localizeDigits(String.valueOf(millisUntil / 1000));
                            titleView.setText(getString(R.string.enter_auth_cooldown, date));
                        }
                        else {
                            try {
                                lockoutTimer.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The lockout ends: the normal title returns, input is accepted again and
                        // the attempt count restarts at 1.
                        updateTitle();
                        lockedOut = false;
                        if (fingerprintController != null)
                            fingerprintController.lockedOut = false;
                        attemptCount = 1;
                    }
                }.start();
        } else {
            updateTitle();
            lockedOut = false;
            if (fingerprintController != null)
                fingerprintController.lockedOut = false;
            attemptCount = 1;
        }
    }

    public final void setupSpinners() {
        // applyIntent calls this again on every type pick; building twice would add a second set
        // of listeners.
        if (spinnersReady)
            return;
        findViewById(R.id.toolbarLayout).setVisibility(View.VISIBLE);
        typeSpinner = findViewById(R.id.typeSpinner);
        modeSpinner = findViewById(R.id.modeSpinner);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the menu's Done item and the up arrow appear on
        // it.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Type positions 0, 1, 2 map to pass types 22, 23, 24; mode positions 0, 1, 2 map to
        // unlockMode 2, 1, 3.
        String[] typeSpinnerContent = getResources().getStringArray(R.array.lock_save_spinner);
        final String[] uIntervalContent = getResources().getStringArray(R.array.security_spinner);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.layout_appcompat_spinner_item, typeSpinnerContent);
        typeSpinner.setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, R.layout.layout_appcompat_spinner_item, uIntervalContent);
        modeSpinner.setAdapter(adapter2);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        final int accentColor = ColorResolver.getColor(this, R.color.colorAccent);


        // set defaults
        switch (defaultPassType) {
            // The preselection is made before the listeners are attached. The cast assumes the
            // item layout's root is a TextView.
            case 22:
                typeSpinner.setSelection(0, false);
                ((TextView) typeSpinner.getSelectedView()).setTextColor(accentColor);
                break;
            case 23:
                typeSpinner.setSelection(1, false);
                ((TextView) typeSpinner.getSelectedView()).setTextColor(accentColor);
                break;
            case 24:
                typeSpinner.setSelection(2, false);
                ((TextView) typeSpinner.getSelectedView()).setTextColor(accentColor);
                break;
        }

        // The same mapping in reverse: mode 2 is the first entry and mode 1 the second.
        switch (unlockMode) {
            case 1:
                modeSpinner.setSelection(1, false);
                ((TextView) modeSpinner.getSelectedView()).setTextColor(accentColor);
                break;
            case 2:
                modeSpinner.setSelection(0, false);
                ((TextView) modeSpinner.getSelectedView()).setTextColor(accentColor);
                break;
            case 3:
                modeSpinner.setSelection(2, false);
                ((TextView) modeSpinner.getSelectedView()).setTextColor(accentColor);
                break;
        }

        // Each pick writes the new pass type into this activity's intent and reruns applyIntent
        // and setupFingerprint, so the whole screen is rebuilt for that input type. spinnersReady
        // prevents that rebuild from setting up the spinners again.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ((TextView) typeSpinner.getSelectedView()).setTextColor(accentColor);
                switch (position) {
                    case 0:
                        // Clears a half-typed text pin before leaving text mode.
                        if (pinInput.getVisibility() == View.VISIBLE) {
                            pinInput.setText("");
                        }
                        getIntent().putExtra("passType", 22);
                        applyIntent(getIntent());
                        setupFingerprint();
                        hideKeyboard();
                        break;
                    case 1:
                        getIntent().putExtra("passType", 23);
                        applyIntent(getIntent());
                        setupFingerprint();
                        break;
                    case 2:
                        if (pinInput.getVisibility() == View.VISIBLE) {
                            pinInput.setText("");
                        }
                        getIntent().putExtra("passType", 24);
                        applyIntent(getIntent());
                        setupFingerprint();
                        hideKeyboard();
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each pick saves the mode in the lock manager through setAttemptCount and updates the
        // badge.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ((TextView) modeSpinner.getSelectedView()).setTextColor(accentColor);
                switch (position) {
                    case 0:
                        unlockMode = 2;
                        lockManager.getCurrent().setAttemptCount(unlockMode);
                        updateModeIndicator();
                        break;
                    case 1:
                        unlockMode = 1;
                        lockManager.getCurrent().setAttemptCount(unlockMode);
                        updateModeIndicator();
                        break;
                    case 2:
                        unlockMode = 3;
                        lockManager.getCurrent().setAttemptCount(unlockMode);
                        updateModeIndicator();
                        break;
                }
                // The first callback only reflects the preselection, so it shows no toast.
                if (!firstSelection)
                    mToast.ShowToast(AppLockActivity.this, ToastType.Success, getString(R.string.SecurityModeChanged));
                firstSelection = false;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnersReady = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lock_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // What Done does depends on the input mode.
        if (id == R.id.actionDone) {
            // Text pins are checked and submitted.
            if (passType == 23) {
                submitTextPin();
                return true;
            } else if (passType == 22) {
                mToast.ShowToast(this, ToastType.Info, getString(R.string.pin_instructions));
                clearInput();
            } else if (passType == 24) {
                // After a successful scan, the lock becomes fingerprint-only with no pin; the app
                // is locked and the screen closes with RESULT_OK.
                if (fingerprintAvailable) {
                    lockManager.getCurrent().setPin(null);
                    lockManager.getCurrent().setLockType(24);
                    lockManager.getCurrent().registerOnResume(this);
                    lockManager.getCurrent().lockApp();
                    setResult(RESULT_OK);
                    onSuccess();
                    finish();
                }
                else
                    mToast.ShowToast(this, ToastType.Info, getString(R.string.FingerprintError));
            }
        }

        // Runs for every item, so handled items other than the text-pin case also reach the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs 500 ms after each key press and acts only when the input is exactly the pin length.
     */
    private void checkPinComplete() {
        if (enteredPin.length() == getPinLength()) {
            // Ignores the check that is still pending after a disable has already succeeded.
            if (type == 1 && skipNextCheck) {
                skipNextCheck = false;
                return;
            }
            processPin();
        }
    }

    /**
     * The soft keyboard's Done key submits a text pin; returning true consumes the event.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && passType == 23) {
            submitTextPin();
            return true;
        }
        return false;
    }

    /**
     * Closes every screen except unlock, which stays open after the dialog.
     */
    private void onDialogConfirm(MessageDialog dialog) {
        if (type != 4) {
            finish();
        }
    }

    /**
     * If the settings screen can't be opened, the failure is only printed; screens other than
     * unlock still close.
     */
    private void onDialogOpenSettings(MessageDialog dialog) {
        try{
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (type != 4) {
            finish();
        }
    }

    /**
     * The dialog can't be cancelled, so the user has to choose one of its buttons.
     */
    public final void showErrorDialog(String message, boolean withSettings) {
        MessageDialog dialog = MessageDialog.newInstance().setMessage(message);
        if (withSettings) {
            dialog.setNegativeButton(getString(R.string.cancel), this::onDialogConfirm)
                    .setPositiveButton(getString(R.string.settings), this::onDialogOpenSettings);
        } else {
            dialog.setPositiveButton(getString(R.string.ok), this::onDialogConfirm);
        }
        dialog.setCancelable(false);
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Locked-out input is cleared. In text mode the pin must pass isValidTextPin first; other
     * modes submit without that check.
     */
    public final void submitTextPin() {
        if (lockedOut) {
            clearInput();
            return;
        }
        boolean valid = true;
        if (passType == 23) {
            valid = isValidTextPin(pinInput.getText().toString());
        }
        if (valid) {
            setEnteredPin(pinInput.getText().toString());
            processPin();
        }
    }

    /**
     * Called on every text change. Only a correct stored pin goes on to processPin; a wrong
     * partial entry is not counted as a wrong attempt.
     */
    public final void verifyTypedPin() {
        setEnteredPin(pinInput.getText().toString());
        if (!lockedOut) {
            boolean correctPin = lockManager.getCurrent().verifyPin(enteredPin);
            if (correctPin) {
                processPin();
            }
        }
    }

    /**
     * Reports the attempt, shakes and clears the input, and starts a lockout after the fifth wrong
     * unlock attempt.
     */
    public void onWrongAttempt() {
        onAttemptsChanged(attemptCount++);
        clearInput();
        // Only the unlock screen counts toward a lockout, and only when no lockout is already
        // running.
        if (type == 4 && !lockedOut) {
            if (attemptCount > 5)
                startLockout();
        }
    }

    /**
     * Resolves enteredPin according to the current type; the cases for 0, 2 and 3 change type and
     * keep the screen open, so they prepare the next step.
     */
    public void processPin() {
        if (lockedOut) {
            clearInput();
            return;
        }
        boolean correctPin = false;
        switch (type) {
            // Disable: a correct pin or a successful fingerprint scan resets the lock type to 22,
            // removes the pin, unregisters the screen receiver and closes with RESULT_OK.
            case 1:
                correctPin = lockManager.getCurrent().verifyPin(enteredPin);
                if (correctPin || passType == 24 && fingerprintAvailable) {
                    // A check still queued from the keypad would otherwise run this case a second
                    // time.
                    skipNextCheck = true;
                    setResult(RESULT_OK);
                    lockManager.getCurrent().setLockType(22);
                    lockManager.getCurrent().setPin(null);
                    lockManager.getCurrent().unregisterScreenReceiver(this);
                    onSuccess();
                    finish();
                } else {
                    onWrongAttempt();
                }
                break;

            // Change: after the old secret is verified, the screen switches to entering a new
            // secret (type 0) in the default pass type, with the input and title reset.
            case 2:
                correctPin = lockManager.getCurrent().verifyPin(enteredPin);
                if (correctPin || (passType == 24 && fingerprintAvailable)) {
                    type = 0;
                    resetPassType();
                    if (pinInput != null)
                        pinInput.setText("");
                    updateTitle();
                    updateSecondaryButton();
                    setEnteredPin("");
                    onSuccess();
                } else {
                    // Failed fingerprint checks are not counted here.
                    if (passType != 24)
                        onWrongAttempt();
                }
                break;

            // Confirm: a match saves the pin and closes. A mismatch, e.g. 1234 then 1243, clears
            // both entries, goes back to type 0 and counts as a wrong attempt.
            case 3:
                if (enteredPin.equals(pendingPin)) {
                    setResult(RESULT_OK);
                    lockManager.getCurrent().setPin(enteredPin);
                    lockManager.getCurrent().registerOnResume(this);
                    onSuccess();
                    finish();
                } else {
                    pendingPin = "";
                    setEnteredPin("");
                    type = 0;
                    updateTitle();
                    updateSecondaryButton();
                    onWrongAttempt();
                }
                break;

            case 4:
                // Unlock: a correct pin closes with RESULT_OK; anything else is counted as a wrong
                // attempt.
                if (lockManager.getCurrent().verifyPin(enteredPin)) {
                    setResult(RESULT_OK);
                    onSuccess();
                    finish();
                } else {
                    onWrongAttempt();
                }
                break;

            // New secret: the first entry is kept in pendingPin and the screen moves to
            // confirmation.
            case 0:
                pendingPin = enteredPin;
                setEnteredPin("");
                type = 3;
                updateTitle();
                updateSecondaryButton();
        }
    }

    /**
     * Sets the dot count, the keypad limit, the completion check and the title format argument.
     */
    public int getPinLength() {
        // override this to change required numbers
        return 4;
    }

    /**
     * Example: unlocking on the third try after two wrong ones passes 3 to onUnlockSuccess, then
     * resets the count to 1.
     */
    public void onSuccess() {
        unlocked = true;
        onUnlockSuccess(attemptCount);
        attemptCount = 1;
    }

    public final void updateSecondaryButton() {
        // The lock manager decides, based on the current type, whether the secondary button is
        // visible.
        secondaryButton.setVisibility(lockManager.getCurrent().isLockRequired(type) ? View.VISIBLE : View.GONE);
    }

    /**
     * The pin dots are set to INVISIBLE rather than GONE, so they keep their space; the password
     * container appears only when unlocking.
     */
    public final void showFingerprintLayout() {
        if (type == 4)
            passwordContainer.setVisibility(View.VISIBLE);
        else
            passwordContainer.setVisibility(View.GONE);
        pinView.setVisibility(View.INVISIBLE);
        pinInputLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * The text-field layout, with a watcher and the soft keyboard.
     */
    public final void showTextPinLayout() {
        if (type == 4)
            passwordContainer.setVisibility(View.VISIBLE);
        else
            passwordContainer.setVisibility(View.GONE);
        pinView.setVisibility(View.INVISIBLE);
        keyboardView.setVisibility(View.GONE);
        pinInputLayout.setVisibility(View.VISIBLE);
        // Removing the old watcher first keeps exactly one watcher attached.
        pinInput.removeTextChangedListener(pinWatcher);
        pinWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is checked live except when entering a new secret (type 0), where
                // only Done or the menu submits.
                if (passType != 22 && type != 0)
                    verifyTypedPin();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        pinInput.addTextChangedListener(pinWatcher);
        pinInput.setOnEditorActionListener(this::onEditorAction);
        // Asks for the soft keyboard, then gives the field focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(pinInput, InputMethodManager.SHOW_IMPLICIT);
        }
        pinInput.requestFocus();

    }

    /**
     * Pin-pad layout: dots sized to the pin length and the keypad sending clicks to
     * onKeyboardClick.
     */
    public final void showPinLayout() {
        passwordContainer.setVisibility(View.GONE);
        pinView.setVisibility(View.VISIBLE);
        pinView.setPinLength(getPinLength());
        pinInputLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setKeyboardButtonClickedListener(this);
    }

    public void setEnteredPin(String pin) {
        enteredPin = pin;
        // Text mode has no dots to update, so pinView is refreshed only in the other modes.
        if (passType != 23) {
            // update the pin indicator
            pinView.refresh(pin.length());
        }
    }

    public final void updateTitle() {
        titleView.setText(getTitleForType(type));
    }

    public void clearInput() {
        // The Runnable is run on the UI thread, because it changes views.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                enteredPin = "";
                pinView.refresh(0);
                Animation animation = AnimationUtils.loadAnimation(AppLockActivity.this, R.anim.shake);
                // A hidden keypad means text mode, so the field is emptied and shaken; otherwise
                // the keypad shakes.
                if (keyboardView.getVisibility() == View.GONE) {
                    pinInput.setText("");
                    pinInputLayout.startAnimation(animation);
                    return;
                }
                keyboardView.startAnimation(animation);
            }
        });
    }

    @Override
    public void onKeyboardClick(KeyboardButtonEnum keyboardButton) {
        // Once the pin is full, further keys are ignored until the input is cleared.
        if (enteredPin.length() < getPinLength()) {
            int value = keyboardButton.getButtonValue();
            // The clear key removes the last digit; on empty input it leaves the input empty.
            if (value == KeyboardButtonEnum.BUTTON_CLEAR.getButtonValue()) {
                if (!enteredPin.isEmpty()) {
                    setEnteredPin(enteredPin.substring(0, enteredPin.length() - 1));
                } else {
                    setEnteredPin("");
                }
            } else {
                // Appends the button's numeric value as text.
                setEnteredPin(enteredPin + value);
            }
        }
        // During a lockout, the key is added and then wiped at once.
        if (lockedOut) {
            clearInput();
            return;
        }
        // The completion check waits 500 ms, so the last dot is drawn before the result appears.
        new Handler().postDelayed(this::checkPinComplete, 500);
    }

    public boolean isValidTextPin(String pin) {
        // A text pin needs more than 3 characters: abc fails and abcd passes. A failure clears
        // both the entered and the pending pin and shows a toast.
        boolean valid = !TextUtils.isEmpty(pin) && pin.length() > 3;
        if (!valid) {
            setEnteredPin("");
            pendingPin = enteredPin;
            mToast.ShowToast(this, ToastType.Info, getString(R.string.invalid_text_pin));
        }
        return valid;
    }

    @Override
    public void onDestroy() {
        // sessionTimer hears of the destroy before the superclass call, lifecycleObserver after
        // it.
        if (sessionTimer != null)
            sessionTimer.onActivityDestroy();
        super.onDestroy();
        if (lifecycleObserver != null)
            lifecycleObserver.stop();

        // A running lockout countdown is cancelled so it stops writing to the title after the
        // screen is gone.
        try {
            if (lockoutTimer != null)
                lockoutTimer.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInteraction() {
        try {
            // Every touch or key is forwarded to sessionTimer; a failure is only printed.
            sessionTimer.onUserInteraction();
            super.onUserInteraction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplier for sessionTimer.
     */
    private Activity getActivity() {
        return AppLockActivity.this;
    }

    /**
     * Supplier for lifecycleObserver.
     */
    private Activity getHostActivity() {
        return AppLockActivity.this;
    }

    @Override
    public void onPause() {
        if (sessionTimer != null)
            sessionTimer.onActivityPause();
        super.onPause();
        if (lifecycleObserver != null)
            lifecycleObserver.dismissSheet();

        // Fingerprint listening stops here; onResume starts it again through setupFingerprint.
        if (fingerprintController != null)
            fingerprintController.stopListening();
    }

    @Override
    public void onResume() {
        if (sessionTimer != null)
            sessionTimer.onActivityResume();
        super.onResume();
        if (lifecycleObserver != null)
            lifecycleObserver.arm();

        // Rebuilds fingerprint state each time the screen comes back.
        setupFingerprint();
    }

    @Override
    public void finish() {
        super.finish();
        // Marks the app as needing to lock again whenever this screen closes.
        lockManager.getCurrent().setMustLock(true);
        // Locking follows only when this screen ended in a success.
        if (unlocked && lockManager != null && lockManager.getCurrent() != null)
            lockManager.getCurrent().lockIfNeeded();
        overridePendingTransition(R.anim.alpha_anim,android.R.anim.fade_out);
    }

    public void startLockout() {
        // Input and fingerprint scans are refused until the timer ends.
        lockedOut = true;
        if (fingerprintController != null)
            fingerprintController.lockedOut = true;

        int lockoutSeconds = 30;
        // Example: at time 1,000,000 ms the stored timeout is 1,030,000.
        long timeout = System.currentTimeMillis() + (lockoutSeconds * 1000);
        // Saved in the lock manager so a later unlock screen can restore the remaining time.
        lockManager.getCurrent().setLockTimeout(timeout);
        startLockoutTimer(timeout);
    }

    public final void restoreLockoutTimer() {
        // A timeout of zero or one already past is ignored; a future one resumes the lockout and
        // the countdown.
        long lockTimeout = lockManager.getCurrent().getLockTimeout();
        if (lockTimeout > 0) {
            long now = System.currentTimeMillis();
            if (lockTimeout > now) {
                lockedOut = true;
                if (fingerprintController != null)
                    fingerprintController.lockedOut = true;
                startLockoutTimer(lockTimeout);
            }
        }
    }

    public int getType() {
        return type;
    }

    public void enableHomeOnBack() {
        homeOnBack = true;
    }


    /**
     * Returns to the default pass type, rebuilds the layout for it, and hides the fingerprint area
     * for pin and text.
     */
    public final void resetPassType() {
        passType = defaultPassType;
        lockManager.getCurrent().setLockMode(passType);
        if (passType == 23) {
            pinInput.setText("");
            showTextPinLayout();
            fingerprintContainer.setVisibility(View.GONE);
        } else if (passType == 22) {
            hideKeyboard();
            showPinLayout();
            fingerprintContainer.setVisibility(View.GONE);
        } else{
            // Covers pass type 24, which also needs a new fingerprint setup.
            hideKeyboard();
            showFingerprintLayout();
            setupFingerprint();
        }
    }

    public List getExemptTypes() {
        // Types for which back closes the screen: change (2) and disable (1).
        return Arrays.asList(2, 1);
    }

    @Override
    public void onBackPressed() {
        // Only the types in the list close on back.
        if (getExemptTypes().contains(type)) {

            // Type 4 is not in the default list, so this branch runs only when a subclass adds 4;
            // it then enables fingerprint again and broadcasts the cancellation.
            if (4 == getType()) {
                lockManager.getCurrent().setFingerprintEnabled(true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(ACTION_CANCELLED));
            }
            super.onBackPressed();
        } else if (homeOnBack) {
            // go to the home screen
            Intent i = new Intent(Intent.ACTION_MAIN);
            // Opens the launcher's home screen as a new task and leaves this screen open under it.
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        // The only view that registers this listener is the secondary button.
        handleClick();
    }

    @Override
    public void onAuthenticated() {
        // When setting or confirming a new secret, a successful scan only marks the fingerprint as
        // accepted and updates the title; the user then confirms with Done. Change and disable go
        // on through processPin.
        if (passType == 24 && (type == 0 || type == 3 || type == 2 || type == 1)) {
            titleView.setText(getString(R.string.enter_fingerprint_Authenticated));
            fingerprintAvailable = true;
            if (type == 2 || type == 1)
                processPin();
        } else if (passType == 24 || type == 4 || type == 1) {
            // Reached when unlocking, or when disabling outside fingerprint mode; it closes with
            // RESULT_OK.
            setResult(RESULT_OK);
            onSuccess();
            finish();
        }
    }

    @Override
    public void onError() {
        // A fingerprint error blocks fingerprint-based success and lets back go home.
        fingerprintAvailable = false;
        enableHomeOnBack();
    }

    public final void initLockManager() {
        try {
            // A lock is created only when none is current; a failure is only logged.
            if (lockManager.getCurrent() == null) {
                    lockManager.startLocking(this,getActivityClass(),passType);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
