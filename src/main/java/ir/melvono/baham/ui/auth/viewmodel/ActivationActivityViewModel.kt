package ir.melvono.baham.ui.auth.viewmodel

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.analytics.FirebaseAnalytics
import ec.BaseViewModel
import ir.melvono.baham.R
import ir.melvono.baham.data.preference.AppPreferences
import ir.melvono.baham.data.preference.PreferenceUtils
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
import k9.ApiClient
import k9.RequestHelper
import lk.DialogHelper
import lk.EventLogger
import lk.SessionHelper

class ActivationActivityViewModel : BaseViewModel() {
    val signUpStatus = MutableLiveData<Boolean>()
    val activationStatus = MutableLiveData<Boolean>()
    val recoverStatus = MutableLiveData<Pair<Boolean, String?>>()
    var isForeign = false;
    private val maxAttempts = 3
    private var attempts = 0

    fun m0(
        activity: AppCompatActivity,
        number: String?,
        countryCode: String?,
        successMessage: String
    ) {
        loading.value = true
        RequestHelper.request(
            ApiClient.sendActivationCode(number, countryCode),
            viewModelScope,
            { resp ->
                try {
                    loading.value = false
                    DialogHelper.showConfirmDialog(
                        activity,
                        resp.getMessage()?.trim { it <= ' ' },
                        {
                            // With a session, confirming marks the account confirmed and tells
                            // listeners on "baham_login" through a local broadcast. Without one,
                            // the settings dialog runs the full login through
                            // LoginSuccessCallback.
                            if (SessionHelper.isLoggedIn()) {
                                EventLogger.logEvent(AppEvents.confirm_account, HashMap())
                                AppPreferences.getInstance().isConfirmed = 1
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                    Intent("baham_login").putExtra("ACCheck", true)
                                )
                                mToast.ShowToastV2(activity, ToastType.Success, successMessage, null)
                                activity.finish()
                            } else {
                                DialogHelper.showSettingsDialog(
                                    activity,
                                    resp.getMessage(),
                                    LoginSuccessCallback(activity, successMessage)
                                )
                            }
                        },
                        {
                            // The counter is shared by every dialog this view model shows, so
                            // dismissals across calls add up. After three cancels the fourth one
                            // closes the screen; it is never reset here.
                            if (attempts == maxAttempts)
                                activity.finish()
                            else
                                attempts++
                        })

                    // This is set as soon as the dialog is shown, before the user picks either
                    // button.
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

    fun t0(
        activity: AppCompatActivity,
        code: String?,
        phoneNumber: String?,
        username: String?
    ) {
        showLoading()
        // This runs before the request so that any leftover dialog state from an earlier call does
        // not carry over into this one.
        DialogHelper.reset()
        RequestHelper.request(
            ApiClient.recoverAccount(code, phoneNumber),
            viewModelScope,
            { result ->
                hideLoading()
                try {
                    // A null body leaves recoverStatus unchanged, so observers get no result at
                    // all.
                    if (result.data != null) {
                        // An Error of -1 is the only value treated as a failure. Any other Error
                        // continues to the MID check.
                        if ((result.data as ServerJson).Error != -1) {
                            // A positive MID means the account was recovered directly, so the
                            // settings dialog logs the user in. Zero or a negative MID means a
                            // code was sent instead.
                            if ((result.data as ServerJson).MID > 0) {
                                DialogHelper.showSettingsDialog(
                                    activity,
                                    result.getMessage()
                                ) { settings ->
                                    AppPreferences.getInstance().loginStatus = 1
                                    val bundle = Bundle()
                                    bundle.putString("method", "login_with_recovery")
                                    FirebaseAnalytics.getInstance(Application.getContext())
                                        .logEvent("login", bundle)
                                    AppPreferences.getInstance().setDisplayName(settings.getMName())
                                    AppPreferences.getInstance().userName = settings.getMName()
                                    PreferenceUtils.setLoginMode(activity, 1)
                                    mToast.ShowToastV2(
                                        activity,
                                        ToastType.Success,
                                        activity.getString(R.string.successful_login),
                                        null
                                    )
                                    MainActivity.start(activity, MainStartMode.Login)
                                }
                                ActivationActivity.trackEvent("recover_account","auto")
                            }else {
                                recoverStatus.value = Pair(true, (result.data as ServerJson).Str)
                                // The value passed as code is stored as the phone and the value
                                // passed as phoneNumber as the country code. A null in either
                                // throws here, and the catch turns that into the HTTP error
                                // message, even though recoverStatus was already set to success
                                // just above.
                                AppPreferences.getInstance().phone = code!!
                                AppPreferences.getInstance().setCountryCode(phoneNumber!!)
                                // A MID of -10 marks a foreign number, and the tracked event then
                                // records "foreign_code" rather than "sms_code".
                                isForeign = (result.data as ServerJson).MID == -10
                                ActivationActivity.trackEvent("recover_account", if (isForeign) "foreign_code" else "sms_code")
                            }
                        } else {
                            // Error -1: show the server's message
                            recoverStatus.value = Pair(false, (result.data as ServerJson).Str)
                        }
                    }
                } catch (e: Exception) {
                    recoverStatus.value =
                        Pair(false, activity.getString(R.string.http_error))
                    e.printStackTrace()
                }
            },
            {
                // On transport failure the loading state must be cleared here too, or the spinner
                // stays visible.
                hideLoading()
                recoverStatus.value = Pair(false, activity.getString(R.string.http_error))
                it.printStackTrace()
            }
        )
    }

    fun x0(
        activity: AppCompatActivity,
        code: String,
        phoneNumber: String?,
        countryCode: String?,
        successMessage: String,
        username: String?
    ) {
        loading.value = true
        RequestHelper.request(
            ApiClient.verifyCode(phoneNumber, countryCode, code, username),
            viewModelScope,
            { resp ->
                try {
                    loading.value = false

                    // A successful response only shows the message. Its confirm action is empty,
                    // so nothing is stored and no screen is opened on that path.
                    if (resp.isSuccessful) {
                        DialogHelper.showConfirmDialog(
                            activity,
                            resp.getMessage()?.trim { it <= ' ' },
                            {
                            },
                            {
                                if (attempts == maxAttempts)
                                    activity.finish()
                                else
                                    attempts++
                            })
                    } else {
                        // A failed response can still carry a CheckNumberResponse whose type
                        // decides the next screen. A null body or type falls through to the else
                        // branch and is handled as a completed verification.
                        when ((resp.data as CheckNumberResponse?)?.data?.type) {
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
                                    SelectAccountActivity.newIntent(
                                        activity,
                                        accounts = (resp.data as CheckNumberResponse?)?.data?.accounts!!,
                                        code
                                    )
                                )
                                activity.finish()
                            }

                            else -> {
                                if (SessionHelper.isLoggedIn()) {
                                    EventLogger.logEvent(AppEvents.confirm_account, HashMap())
                                    AppPreferences.getInstance().isConfirmed = 1
                                    mToast.ShowToastV2(activity, ToastType.Success, successMessage, null)
                                    MainActivity.start(activity, MainStartMode.Verified)
                                } else {
                                    DialogHelper.showSettingsDialog(
                                        activity,
                                        resp.getMessage(),
                                        LoginSuccessCallback(activity, successMessage)
                                    )
                                }
                            }
                        }
                    }

                    // This is reached for every branch above, including the screen changes, so
                    // true only means the response was handled without throwing.
                    signUpStatus.value = true
                } catch (e: Exception) {
                    mToast.ShowHttpErrorV2(activity)
                    e.printStackTrace()
                    signUpStatus.value = false
                }
            },
            { signUpStatus.value = false }
        )
    }
}
