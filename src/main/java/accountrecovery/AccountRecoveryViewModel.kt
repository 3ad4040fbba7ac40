/*
 * Runs the account recovery and confirmation steps against the server and turns each reply into
 * navigation, stored login data and LiveData results. Each of the three request methods sets the
 * shared progress() flag, launches an ApiService call in viewModelScope, and clears the flag on
 * success or failure. A reply either routes to sign-up or account selection, marks the account
 * confirmed, or goes through AppHelper.handleSettingsResponse, whose callback stores the login and
 * opens MainActivity. attemptCount is shared by the dialogs of verifyAccountCode and
 * requestAccountRecovery, so closings in either screen count toward the same limit.
 */
package accountrecovery

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.firebase.analytics.FirebaseAnalytics

import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.VerifyType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.auth.SelectAccountActivity
import ir.melvono.baham.ui.auth.signup.Sign_Up_Activity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application



import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.callbacks.SettingsCallback

import app.preferences.AppPreferences
import app.preferences.BadgeUtils

import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder

import base.BaseViewModel

class AccountRecoveryViewModel : BaseViewModel() {
    /**
     * Counts invocations of the result dialogs' second callback across both dialog-showing
     * methods; nothing shown here resets it.
     */
    private var attemptCount = 0

    // number of dialog cancels allowed before the screen is closed
    private val maxAttempts = 3

    /**
     * Set to true once the success handler finishes without throwing, even if only a dialog was
     * shown; set to false on a thrown exception or a failed request.
     */
    val verifyState = MutableLiveData<Boolean>()

    /**
     * Sends the entered code and branches on the reply: a checked reply shows the server text,
     * otherwise the reply's verify type picks sign-up, account selection or login.
     */
    fun verifyAccountCode(
        activity: AppCompatActivity,
        code: String,
        mid: String?,
        mtoken: String?,
        successMessage: String,
        type: String?
    ) {
        // Every path below clears this flag again, in both the success and the failure callbacks.
        progress().value = true
        ApiService.verifyConfirmationCode(mid, mtoken, code, type).launchInScope(
            viewModelScope,
            { r ->
                val res = r as TextHolder
                // Any exception in the casts or branches below ends in the HTTP error toast and
                // verifyState set to false.
                try {
                    progress().value = false
                    // A checked reply carries a message to show instead of a verify result; the
                    // first dialog callback does nothing, and only the second one counts attempts.
                    if (res.checked) {
                        AppHelper.showJsonResultDialog(
                            activity,
                            res.text?.trim(),
                            { _ -> }
                        ) { _ ->
                            if (attemptCount == maxAttempts) {
                                // With maxAttempts at 3, the first three calls raise the count
                                // from 0 to 3, and the fourth call closes the screen.
                                activity.finish()
                            } else {
                                attemptCount++
                            }
                        }

                    } else {
                        // A null value leaves data null, so the when falls through to the else
                        // branch; a value of another type throws and is caught below.
                        val data = res.value as CheckNumberResponse?

                        when (data?.data?.type) {
                            // The verified code travels to sign-up as an extra, and this screen is
                            // closed so Back does not return to it.
                            VerifyType.SIGN_UP -> {
                                activity.startActivity(
                                    Intent(activity, Sign_Up_Activity::class.java).putExtra(
                                        "verificationCode",
                                        code
                                    )
                                )
                                activity.finish()
                            }

                            VerifyType.SELECT_ACCOUNT -> {
                                // The accounts list is forced non-null; a reply without it throws
                                // a NullPointerException that the catch turns into the error
                                // toast.
                                activity.startActivity(
                                    SelectAccountActivity.createIntent(
                                        activity,
                                        (res.value as CheckNumberResponse?)?.data?.accounts!!,
                                        code
                                    )
                                )
                                activity.finish()
                            }

                            else -> {
                                // A subscribed user is only marked confirmed and sent to the main
                                // screen; any other user gets the server text parsed as settings
                                // and is logged in by RecoveryLoginListener.
                                if (UserSession.isSubscribed) {
                                    AnalyticsLogger.reportMetricaEvent(AppEvents.confirm_account, HashMap())

                                    AppPreferences.getInstance().setConfirmed(1)
                                    mToast.ShowToastV2(
                                        activity,
                                        ToastType.Success,
                                        successMessage,
                                        null
                                    )

                                    MainActivity.start(
                                        activity,
                                        MainStartMode.Default
                                    )
                                } else
                                    AppHelper.handleSettingsResponse(
                                        activity,
                                        res.text,
                                        RecoveryLoginListener(activity, successMessage)
                                    )

                            }
                        }
                    }

                    // Posted after whichever branch ran, including after navigation has started.
                    verifyState.value = true
                } catch (ex: Exception) {
                    mToast.ShowHttpErrorV2(activity)
                    ex.printStackTrace()
                    verifyState.value = false
                }
            },
            {
                // The failure path resets loading state as well.
                progress().value = false
                // Unlike the other two methods, this failure path shows no toast.
                verifyState.value = false
            }
        )
    }
    /**
     * True once the result dialog has been shown; false on an exception or a failed request.
     */
    val recoveryResult = MutableLiveData<Boolean>()
    /**
     * Asks the server to confirm the account and shows its reply in a dialog; the first dialog
     * callback finishes confirmation or login, the second counts attempts.
     */
    fun requestAccountRecovery(
        activity: AppCompatActivity,
        mid: String?,
        mtoken: String?,
        successMessage: String
    ) {
        progress().value = true
        ApiService.confirmAccount(mid, mtoken).launchInScope(
            viewModelScope,
            { r ->
                val response = r as TextHolder
                try {
                    progress().value = false
                    AppHelper.showJsonResultDialog(
                        activity,
                        response.text?.trim(),
                        { _ ->
                            if (UserSession.isSubscribed) {
                                AnalyticsLogger.reportMetricaEvent(AppEvents.confirm_account, HashMap())

                                AppPreferences.getInstance().setConfirmed(1)
                                // Local receivers of baham_login get ACCheck set to true; this
                                // screen then finishes instead of starting MainActivity.
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                    Intent("baham_login").putExtra("ACCheck", true)
                                )

                                mToast.ShowToastV2(
                                    activity,
                                    ToastType.Success,
                                    successMessage,
                                    null
                                )

                                activity.finish()
                            } else {
                                // These callback steps match RecoveryLoginListener.onSettings in
                                // the same order, so a change to one likely needs the same change
                                // in the other.
                                AppHelper.handleSettingsResponse(
                                    activity,
                                    response.text
                                ) { settings ->
                                    AppPreferences.getInstance().setLoggedIn(true)
                                    val params = Bundle()
                                    params.putString("method", "login_with_recovery")
                                    FirebaseAnalytics.getInstance(Application.getContext())
                                        .logEvent("login", params)
                                    AppPreferences.getInstance().setUserName(settings.mName)
                                    AppPreferences.getInstance().setProfileName(settings.mName)
                                    AppPreferences.getInstance().setPassword(settings.pwd)
                                    mToast.ShowToastV2(
                                        activity,
                                        ToastType.Success,
                                        successMessage,
                                        null
                                    )
                                    AnalyticsLogger.reportTokenEvent(EventToken.Login, settings.mName)
                                    BadgeUtils.setCachedCount(activity, 1)
                                    MainActivity.start(activity, MainStartMode.Default)
                                }
                            }
                        },
                        { _ ->
                            if (attemptCount == maxAttempts) {
                                activity.finish()
                            } else {
                                attemptCount++
                            }
                        }
                    )
                    // Posted as soon as the dialog is shown, before the user picks either
                    // callback.
                    recoveryResult.value = true
                } catch (ex: Exception) {
                    mToast.ShowHttpErrorV2(activity)
                    ex.printStackTrace()
                    recoveryResult.value = false
                }
            },
            {
                progress().value = false
                // The failure value itself is put into the alert text.
                mToast.ShowToastV2(activity, ToastType.Alert, "Exception : $it", null)
                recoveryResult.value = false
            }
        )
    }

    /**
     * Holds a success flag and a message; the message is the server's str or the err_msg resource.
     */
    val recoverResult = MutableLiveData<Pair<Boolean, String?>>()
    /**
     * True only when the server's mid equals -10, which logs the code as foreign_code instead of
     * sms_code.
     */
    var foreignCode = false

    /**
     * Requests a recovery code for mid and mtoken. The reply's error and mid fields decide between
     * reporting a failure, logging in at once, or waiting for a code.
     */
    fun sendVerificationCode(
        activity: AppCompatActivity,
        mid: String?,
        mtoken: String?,
        type: String?
    ) {
        progress().value = true
        // The SMS retriever is started before the request is sent.
        AppHelper.startSmsRetriever()
        ApiService.recoverAccount(mid, mtoken).launchInScope(
            viewModelScope,
            { r ->
                val response = r as TextHolder
                // Cleared before parsing, so a parse error still leaves the progress flag off.
                progress().value = false
                try {
                    // A null ServerJson runs neither branch, and nothing is posted to
                    // recoverResult.
                    val json = response.value as ServerJson?
                    if (json != null) {
                        // An error of -1 reports the server's str as a failure and stops handling.
                        if (json.error == -1) {
                            recoverResult.value = Pair(false, json.str)
                            return@launchInScope
                        }
                        // A positive mid logs the user in straight away, with the method logged as
                        // auto; recoverResult is not posted on this path.
                        if (json.mid > 0) {
                            AppHelper.handleSettingsResponse(
                                activity,
                                response.text,
                                { settings ->
                                    AppPreferences.getInstance().setLoggedIn(true)
                                    val params = Bundle()
                                    params.putString("method", "login_with_recovery")
                                    FirebaseAnalytics.getInstance(Application.getContext())
                                        .logEvent("login", params)
                                    AppPreferences.getInstance().setUserName(settings.mName)
                                    AppPreferences.getInstance().setProfileName(settings.mName)
                                    AppPreferences.getInstance().setPassword(settings.pwd)
                                    BadgeUtils.setCachedCount(activity, 1)
                                    mToast.ShowToastV2(
                                        activity,
                                        ToastType.Success,
                                        activity.getString(R.string.you_are_confirmed),
                                        null
                                    )
                                    MainActivity.start(activity, MainStartMode.Default)
                                }
                            )
                            ActivationActivity.logConfirmCode("recover_account", "auto")
                        } else {
                            // A mid of zero or below means a code is now expected; mid and mtoken
                            // are stored as phone number and country code, and a null for either
                            // throws into the catch.
                            recoverResult.value = Pair(true, json.str)
                            AppPreferences.getInstance().setPhoneNumber(mid!!)
                            AppPreferences.getInstance().setCountryCode(mtoken!!)

                            // For example, mid -10 gives foreignCode true, and mid 0 gives false,
                            // which is logged as sms_code.
                            foreignCode =
                                (response.value as? ServerJson)?.mid?.toInt() == -10
                            ActivationActivity.logConfirmCode(
                                "recover_account", if (foreignCode)
                                    "foreign_code"
                                else
                                    "sms_code"
                            )
                        }
                    }
                } catch (ex: Exception) {
                    // Any exception here, including one after the true result above, posts false
                    // with the generic error message.
                    recoverResult.value =
                        Pair(false, activity.getString(R.string.err_msg))
                    ex.printStackTrace()
                }
            },
            { err ->
                progress().value = false
                // A failed request also posts false with the generic error message.
                recoverResult.value =
                    Pair(false, activity.getString(R.string.err_msg))
                err.printStackTrace()
            }
        )
    }

    //region helpers
    class RecoveryLoginListener(
        private val activity: AppCompatActivity,
        private val successMessage: String
    ) : SettingsCallback {
        /**
         * Stores the login: sets the logged-in flag, saves mName as both user name and profile
         * name, and saves pwd as the password. It then logs a Firebase login event with method
         * login_with_recovery, reports the login token event, sets the cached badge count to 1 and
         * opens MainActivity.
         */
        override fun onSettings(settings: Settings) {
            AppPreferences.getInstance().setLoggedIn(true)
            val params = Bundle()
            params.putString("method", "login_with_recovery")
            FirebaseAnalytics.getInstance(Application.getContext())
                .logEvent("login", params)
            AppPreferences.getInstance().setUserName(settings.mName)
            AppPreferences.getInstance().setProfileName(settings.mName)
            AppPreferences.getInstance().setPassword(settings.pwd)
            mToast.ShowToastV2(activity, ToastType.Success, successMessage, null)
            AnalyticsLogger.reportTokenEvent(EventToken.Login, settings.mName)
            BadgeUtils.setCachedCount(activity, 1)
            MainActivity.start(activity, MainStartMode.Default)
        }
    }
    //endregion
}
