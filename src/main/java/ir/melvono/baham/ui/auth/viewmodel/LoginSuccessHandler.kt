/*
 * Finishes a login once a Settings object arrives: it marks the account as having a password, logs
 * a "login" analytics event tagged "login_with_recovery", stores the name and password in
 * preferences, shows a success toast, reports a token event and opens the main screen in login
 * mode.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.os.Bundle
import app.preferences.AppPreferences

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics

import app.callbacks.SettingsCallback

import app.helpers.AnalyticsLogger

import ir.melvono.baham.R
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application

class LoginSuccessHandler(private val activity: AppCompatActivity) : SettingsCallback {
    override fun onSettings(set: Settings) {
        // The password flag is stored as the integer 1, not as a boolean.
        val havePassword = 1
        AppPreferences.getInstance().setHavePassword(havePassword)
        val bundle = Bundle()
        bundle.putString("method", "login_with_recovery")
        FirebaseAnalytics.getInstance(Application.getContext()).logEvent("login", bundle)
        // The same settings name fills both the user name and the profile name.
        AppPreferences.getInstance().setUserName(set.mName)
        AppPreferences.getInstance().setPassword(set.getPWD())
        AppPreferences.getInstance().setProfileName(set.mName)
        mToast.ShowToastV2(activity, ToastType.Success,activity.getString(R.string.login_success),null)
        AnalyticsLogger.reportTokenEvent(EventToken.Login, set.mName)
        // Runs last, after every preference write above.
        MainActivity.start(activity, MainStartMode.Login)
    }
}
