/*
 * Preference screen for the app lock. Turning security_status on opens the create-PIN screen, and
 * turning it off stores an empty password. security_change_pass goes through
 * RequestSecurityActivity first. When CheckFingerPrint returns a reason text, the fingerprint
 * switch is unchecked and every toggle is refused with a toast showing that text.
 */
package ir.melvono.baham.security;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.share.AppSettings;

public class SecurityPreferenceActivity extends PreferenceActivity {

    /**
     * Holds the CheckFingerPrint result: empty, or the reason text shown when the fingerprint
     * switch is toggled.
     */
    private String storedPassword;

    private boolean onSecurityStatusChanged(Preference preference, Object toggled) {
        if ((boolean) toggled) {
            //Security status enabled
            startActivity(new Intent(SecurityPreferenceActivity.this, CreateOrChangePassword.class));
        } else {
            //Security status disabled
            AppSettings.setPassword(SecurityPreferenceActivity.this, "");
        }
        // Returning true lets the switch keep its new value in either direction.
        return true;
    }

    private boolean onChangePassClick(Preference preference) {
        // The create screen is only opened when no password is set; with one, the lock screen opens.
        boolean hasPass = AppSettings.RequestSecurityActivity(SecurityPreferenceActivity.this, true);
        if (!hasPass) {
            startActivity(new Intent(SecurityPreferenceActivity.this, CreateOrChangePassword.class));
        }
        return true;
    }

    private boolean onFingerPrintToggle(Preference preference, Object toggled) {
        mToast.ShowToast(this, ToastType.Alert, storedPassword);
        // Returning false rejects the change, so the switch stays unchecked while the toast shows
        // the stored reason.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4664:
                // For this request code, only RESULT_OK opens the create screen; any other code or
                // result does nothing.
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(SecurityPreferenceActivity.this, CreateOrChangePassword.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_security);

        // The keys must match preference_security.xml; a missing key would return null and the
        // listener call would throw.
        Preference securityStatus = findPreference("security_status");
        securityStatus.setOnPreferenceChangeListener((preference, o) -> onSecurityStatusChanged(preference, o));

        Preference changePass = findPreference("security_change_pass");
        changePass.setOnPreferenceClickListener(preference -> onChangePassClick(preference));

        SwitchPreference fingerPrint = (SwitchPreference) findPreference("security_finger_print");

        //Disable the fingerprint option and show the returned reason when there is one
        storedPassword = AppSettings.CheckFingerPrint(this);
        // With an empty reason, the switch keeps its saved state and gets no change listener.
        if (!storedPassword.isEmpty()) {
            fingerPrint.setChecked(false);
            fingerPrint.setOnPreferenceChangeListener((preference, o) -> onFingerPrintToggle(preference, o));
        }
    }
}
