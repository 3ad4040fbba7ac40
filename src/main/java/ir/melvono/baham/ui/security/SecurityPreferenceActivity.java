/*
 * Preference screen for the app lock. Turning security_status on opens CreateOrChangePassword, and
 * turning it off stores an empty password. security_change_pass opens the same screen when
 * AppSettings.RequestSecurityActivity returns false. When CheckFingerPrint returns a non-empty
 * string, the fingerprint switch is forced off and each attempt to change it is refused with that
 * string shown as a toast.
 */
package ir.melvono.baham.ui.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;

import ir.melvono.baham.R;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;

public class SecurityPreferenceActivity extends PreferenceActivity {
    private String storedStatus;
    private  boolean onFingerprintToggled(Preference preference, Object newValue) {
        boolean enabled = (Boolean) newValue;
        if (enabled) {
            Intent intent = new Intent(this, CreateOrChangePassword.class);
            startActivity(intent);
        } else {
            AppSettings.setPassword(this,"");
        }
        // Returning true stores the switch's new value.
        return true;
    }

    private  boolean onChangePasswordClicked(Preference preference) {
                if (!AppSettings.RequestSecurityActivity(this,true))
                    startActivity(new Intent(this, CreateOrChangePassword.class));
        return true;
    }
    private boolean onPasswordStatusChanged(Preference preference,Object newValue){
        mToast.ShowToast(SecurityPreferenceActivity.this, ToastType.Alert, storedStatus);
        // Returning false keeps the switch in its forced-off state.
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4664 && resultCode == Activity.RESULT_OK){
            Intent intent = new Intent(this, CreateOrChangePassword.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.security_preferences);
        findPreference("security_status").setOnPreferenceChangeListener(
                (p,v)->onFingerprintToggled(p,v));
        findPreference("security_change_pass").setOnPreferenceClickListener(
                p->onChangePasswordClicked(p));
        SwitchPreference passChanged=(SwitchPreference)findPreference("security_finger_print");
        storedStatus=AppSettings.CheckFingerPrint(this);
        if (!storedStatus.isEmpty()) {
            passChanged.setChecked(false);
            passChanged.setOnPreferenceChangeListener((p,v)->onPasswordStatusChanged(p,v));
        }
    }
}
