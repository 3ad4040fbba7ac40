/*
 * Receives the Settings that AppHelper.handleSettingsResponse hands to it and completes a login
 * from them. Its single onSettings method writes the account state, records analytics, shows the
 * caller's message and opens MainActivity in Login mode. Both logged-out paths of
 * ActivationActivityViewModel pass one in, with their success message.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import app.callbacks.SettingsCallback
import app.helpers.AnalyticsLogger
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application

/**
 * Settings callback that stores the logged-in account, logs the login
 * and opens the main screen.
 */
class LoginSuccessCallback(
    private val activity: AppCompatActivity,
    private val message: String
) : SettingsCallback {

    /**
     * The Firebase login event always uses the method login_with_recovery, even when reached from
     * code verification. Profile name and user name both take getMName, and the badge count is
     * cached as 1 before the main screen opens.
     */
    override fun onSettings(set: Settings) {
        AppPreferences.getInstance().setLoggedIn(true)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(Application.getContext())
        val bundle = Bundle()
        bundle.putString("method", "login_with_recovery")
        mFirebaseAnalytics.logEvent("login", bundle)
        AppPreferences.getInstance().setProfileName(set.getMName())
        AppPreferences.getInstance().setUserName(set.getMName())
        mToast.ShowToastV2(activity, ToastType.Success, message, null)
        AnalyticsLogger.reportTokenEvent(EventToken.Login, set.getMName())
        BadgeUtils.setCachedCount(activity, 1)
        MainActivity.start(activity, MainStartMode.Login)
    }
}
