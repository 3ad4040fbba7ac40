/*
 * Carries a user from phone entry to a logged-in or confirmed state. Each of the three public
 * methods shows progress, runs an ApiService request in viewModelScope and then, from the reply,
 * shows a server dialog, stores account data or opens the next screen. It reports the outcome
 * through one of three LiveData fields. sendLoginConfirmation and verifyConfirmationCode share one
 * attempts counter, which the second action of the result dialog raises until the activity is
 * finished. A logged-out user is completed through AppHelper.handleSettingsResponse with a
 * LoginSuccessCallback, while recoverAccount does similar login steps inline.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.analytics.FirebaseAnalytics
import base.BaseViewModel
import ir.melvono.baham.R
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.VerifyType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.auth.SelectAccountActivity
import ir.melvono.baham.ui.auth.signup.Sign_Up_Activity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application
import app.api.ApiService
import app.api.TextHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class ActivationActivityViewModel : BaseViewModel() {
    /**
     * signUpStatus is set only by verifyConfirmationCode, and activationStatus by
     * sendLoginConfirmation and by ExceptionToastCallback on request failure.
     */
    val signUpStatus = MutableLiveData<Boolean>()
    val activationStatus = MutableLiveData<Boolean>()
    /**
     * First is whether recovery moved to a code step, second is the server's str or the http_error
     * text to show.
     */
    val recoverStatus = MutableLiveData<Pair<Boolean, String?>>()
    /**
     * Set only by recoverAccount: true exactly when the reply's mid is -10, so a mid of 0 leaves
     * it false and logs sms_code.
     */
    var isForeign = false;
    private val maxAttempts = 3
    /**
     * Counts presses of the dialog's second action for this view model, across both methods:
     * presses one to three raise it 0→1→2→3, and the fourth press sees 3 and finishes the
     * activity.
     */
    private var attempts = 0

    fun sendLoginConfirmation(
        activity: AppCompatActivity,
        number: String?,
        countryCode: String?,
        successMessage: String
    ) {
        // Cleared at the start of the success handler, before the dialog is built.
        progress().value = true
        // The confirmation is requested over the sms channel.
        ApiService.sendLoginConfirmation(number, countryCode, "sms").launchInScope(
            viewModelScope,
            { r ->
                val resp = r as TextHolder
                try {
                    progress().value = false
                    AppHelper.showJsonResultDialog(
                        activity,
                        resp.text?.trim { it <= ' ' },
                        {
                            // An already logged-in user only needs the account confirmed, so the
                            // flag is stored, listeners of baham_login are told with ACCheck, and
                            // this screen closes rather than opening the main screen.
                            if (UserSession.isLoggedIn) {
                                AnalyticsLogger.reportEventWithParams(AppEvents.confirm_account, HashMap<String, Any>())
                                AppPreferences.getInstance().setConfirmed(1)
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                    Intent("baham_login").putExtra("ACCheck", true)
                                )
                                mToast.ShowToastV2(activity, ToastType.Success, successMessage, null)
                                activity.finish()
                            } else {
                                // A logged-out user gets the reply text handed over as settings,
                                // and LoginSuccessCallback finishes the login.
                                AppHelper.handleSettingsResponse(
                                    activity,
                                    resp.text,
                                    LoginSuccessCallback(activity, successMessage)
                                )
                            }
                        },
                        {
                            if (attempts == maxAttempts)
                                activity.finish()
                            else
                                attempts++
                        })

                    // Becomes true as soon as the dialog is shown, whatever the user later picks;
                    // an exception while showing it sets false instead.
                    activationStatus.value = true
                } catch (e: Exception) {
                    mToast.ShowHttpErrorV2(activity)
                    e.printStackTrace()
                    activationStatus.value = false
                }
            },
            ExceptionToastCallback(activity, this)
        )
    }

    fun recoverAccount(
        activity: AppCompatActivity,
        code: String?,
        phoneNumber: String?,
        username: String?
    ) {
        progress().value = true
        ApiService.recoverAccount(code, phoneNumber).launchInScope(
            viewModelScope,
            { r ->
                val result = r as TextHolder
                progress().value = false
                try {
                    // A reply with no parsed value hides progress but posts no recoverStatus, so
                    // observers get nothing.
                    if (result.value != null) {
                        // The reply is read in order: error -1 is a failure with the server's
                        // message, a positive mid logs in at once, and any other mid means a code
                        // must be entered next.
                        if ((result.value as ServerJson).error != -1) {
                            if ((result.value as ServerJson).mid > 0) {
                                AppHelper.handleSettingsResponse(
                                    activity,
                                    result.text
                                ) { settings ->
                                    AppPreferences.getInstance().setLoggedIn(true)
                                    val bundle = Bundle()
                                    bundle.putString("method", "login_with_recovery")
                                    FirebaseAnalytics.getInstance(Application.getContext())
                                        .logEvent("login", bundle)
                                    AppPreferences.getInstance().setProfileName(settings.getMName())
                                    AppPreferences.getInstance().setUserName(settings.getMName())
                                    BadgeUtils.setCachedCount(activity, 1)
                                    mToast.ShowToastV2(
                                        activity,
                                        ToastType.Success,
                                        activity.getString(R.string.successful_login),
                                        null
                                    )
                                    MainActivity.start(activity, MainStartMode.Login)
                                }
                                // Logged right after handing off the settings, not inside the
                                // callback, so it runs even if parsing yields no settings.
                                ActivationActivity.logConfirmCode("recover_account","auto")
                            }else {
                                recoverStatus.value = Pair(true, (result.value as ServerJson).str)
                                // The !! here throw on a null code or phoneNumber; the catch below
                                // then posts a failure with the http_error text instead of the
                                // success already posted.
                                AppPreferences.getInstance().setPhoneNumber(code!!)
                                AppPreferences.getInstance().setCountryCode(phoneNumber!!)
                                isForeign = (result.value as ServerJson).mid == -10
                                ActivationActivity.logConfirmCode("recover_account", if (isForeign) "foreign_code" else "sms_code")
                            }
                        } else {
                            // Error -1: show the server's message
                            recoverStatus.value = Pair(false, (result.value as ServerJson).str)
                        }
                    }
                } catch (e: Exception) {
                    recoverStatus.value =
                        Pair(false, activity.getString(R.string.http_error))
                    e.printStackTrace()
                }
            },
            {
                // A failed request hides progress and posts the generic http_error text as a
                // failure.
                progress().value = false
                recoverStatus.value = Pair(false, activity.getString(R.string.http_error))
                it.printStackTrace()
            }
        )
    }

    fun verifyConfirmationCode(
        activity: AppCompatActivity,
        code: String,
        phoneNumber: String?,
        countryCode: String?,
        successMessage: String,
        username: String?
    ) {
        progress().value = true
        ApiService.verifyConfirmationCode(phoneNumber, countryCode, code, username).launchInScope(
            viewModelScope,
            { r ->
                val resp = r as TextHolder
                try {
                    progress().value = false

                    // An error reply only shows the message. Its confirm action is empty,
                    // so nothing is stored and no screen is opened on that path.
                    if (resp.checked) {
                        AppHelper.showJsonResultDialog(
                            activity,
                            resp.text?.trim { it <= ' ' },
                            {
                            },
                            {
                                // Same shared counter as sendLoginConfirmation: the fourth press
                                // of the second action closes the activity.
                                if (attempts == maxAttempts)
                                    activity.finish()
                                else
                                    attempts++
                            })
                    } else {
                        // Any other reply carries a CheckNumberResponse whose type
                        // decides the next screen. A null body or type falls through to the else
                        // branch and is handled as a completed verification.
                        when ((resp.value as CheckNumberResponse?)?.data?.type) {
                            VerifyType.SIGN_UP -> { // go to sign-up activity
                                activity.startActivity(
                                    Intent(
                                        activity,
                                        Sign_Up_Activity::class.java
                                    ).putExtra(
                                        "verificationCode",
                                        code
                                    )
                                )
                                activity.finish()
                            }
                            //agar chand hesab dasht
                            VerifyType.SELECT_ACCOUNT -> {
                                activity.startActivity(
                                    SelectAccountActivity.createIntent(
                                        activity,
                                        (resp.value as CheckNumberResponse?)?.data?.accounts!!,
                                        code
                                    )
                                )
                                activity.finish()
                            }

                            else -> {
                                // A logged-in user is only being verified, so the account is
                                // marked confirmed and the main screen opens in Verified mode
                                // instead of Login.
                                if (UserSession.isLoggedIn) {
                                    AnalyticsLogger.reportEventWithParams(AppEvents.confirm_account, HashMap<String, Any>())
                                    AppPreferences.getInstance().setConfirmed(1)
                                    mToast.ShowToastV2(activity, ToastType.Success, successMessage, null)
                                    MainActivity.start(activity, MainStartMode.Verified)
                                } else {
                                    AppHelper.handleSettingsResponse(
                                        activity,
                                        resp.text,
                                        LoginSuccessCallback(activity, successMessage)
                                    )
                                }
                            }
                        }
                    }

                    // Becomes true after any reply handled without an exception, including the
                    // error-dialog path.
                    signUpStatus.value = true
                } catch (e: Exception) {
                    mToast.ShowHttpErrorV2(activity)
                    e.printStackTrace()
                    signUpStatus.value = false
                }
            },
            {
                // A failed request hides progress and sets false without any toast.
                progress().value = false
                signUpStatus.value = false
            }
        )
    }
}
