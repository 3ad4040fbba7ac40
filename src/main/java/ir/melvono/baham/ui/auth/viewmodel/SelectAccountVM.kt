/*
 * Logs in with a user name and a verification code, showing its own LoadingDialog during the
 * request. It first looks for "return.verifyType" in the reply. If that value is present, it
 * signals verificationRequired and stops before checking the error field. Otherwise an error of -1
 * shows the server's text and, for MID 253, moves to ActivationActivity and closes the current
 * screen. Any other error value passes the parsed Settings to AppHelper.applySettings, whose
 * callback saves the names, sets the badge count, shows a success toast and opens MainActivity.
 * Every reply or failure path dismisses the dialog.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import base.BaseViewModel
import ir.melvono.baham.R
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application
import app.api.ApiService
import app.api.TextHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.Logger

class SelectAccountVM : BaseViewModel() {
    /**
     * Posts only true, when the reply carries a non-empty verifyType; this class never posts
     * false.
     */
    val verificationRequired = MutableLiveData<Boolean>()
    fun loginWithVerificationCode(activity: Activity, userName: String, verificationCode: String?) {
        val dialog = LoadingDialog.create(activity)
        progress().postValue(true)
        // Unlike the other login view models, the dialog is shown here, so each path below has to
        // dismiss it.
        dialog.show()
        ApiService.loginWithVerificationCode(userName, verificationCode).launchInScope(
            viewModelScope,
            { r ->
                val res = r as TextHolder
                progress().postValue(false)
                try {
                    // A null body, non-JSON text or a non-object reply throws into the outer
                    // catch, which dismisses the dialog.
                    val login_result = JsonParser().parse(res.text!!) as JsonObject

                    val error = login_result["error"].asInt
                    val result_desc = login_result["str"].asString

                    var mid: String? = null
                    var settings: Settings? = null
                    try {
                        // A missing "return" gives null, while a non-object "return" throws into
                        // the inner catch and leaves mid and settings null.
                        val returnObj = login_result.getAsJsonObject("return")
                        // JSON null is treated as absent, and the value is trimmed, so a
                        // whitespace-only verifyType counts as empty while " A " becomes "A" and
                        // triggers verification.
                        val verifyType =
                            returnObj?.get("verifyType")?.takeIf { !it.isJsonNull }?.asString?.trim()

                        // A non-empty verifyType means the account has to be verified before logging in
                        if (!verifyType.isNullOrEmpty()) {
                            verificationRequired.postValue(true)
                            dialog.dismiss()
                            // Leaves the whole reply lambda, so neither the error check nor
                            // applySettings runs; loading was already cleared above.
                            return@launchInScope
                        }
                        settings = GsonBuilder().create()
                            .fromJson(login_result["return"].asJsonObject, Settings::class.java)
                        // MID is taken from the mapped Settings, so it stays null if mapping
                        // fails.
                        mid = settings?.getMID()
                        Logger.log(settings)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // For example, error -1 with MID 253 toasts the server text and then switches
                    // to ActivationActivity; error -1 with any other MID, or none, only toasts.
                    if (error == -1) {
                        dialog.dismiss()
                        mToast.ShowToastV2(
                            activity,
                            ToastType.Alert,
                            result_desc,
                            null
                        )
                        if (mid != null) {
                            when (mid) {
                                "253" -> {
                                    activity.startActivity(
                                        ActivationActivity.newIntent(
                                            activity,
                                            false,
                                            null
                                        )
                                    )
                                    // Closes the current screen once the activation screen has
                                    // been started.
                                    activity.finish()
                                }
                            }
                        }
                    } else {
                        // The dialog is dismissed before applySettings, yet it is still passed on
                        // to that call.
                        dialog.dismiss()

                        // The callback is passed as a lambda; settings may still be null here if
                        // parsing failed.
                        AppHelper.applySettings(activity as AppCompatActivity, settings, { settings ->
                            val bundle = Bundle()
                            bundle.putString("method", "old_login_method")
                            FirebaseAnalytics.getInstance(Application.getContext())
                                .logEvent("login", bundle)


                            AppPreferences.getInstance().setUserName(userName)
                            // userName is non-null in this method, so it is trimmed directly
                            // without toString.
                            AppPreferences.getInstance().setProfileName(userName.trim())
                            AnalyticsLogger.reportTokenEvent(EventToken.Login, "")
                            // Sets the cached badge count to 1 for this activity after login.
                            BadgeUtils.setCachedCount(activity, 1)


                            mToast.ShowToastV2(
                                activity,
                                ToastType.Success,
                                activity.getString(R.string.enter_successfully),
                                null
                            )

                            MainActivity.start(activity, MainStartMode.Default)
                        }, dialog)

                    }
                } catch (e: Exception) {
                    // Parse failures only dismiss the dialog and log the URL when one exists; no
                    // toast or LiveData is posted.
                    e.printStackTrace()
                    res.subtitle?.let { AnalyticsLogger.logRequest(it, false, res.text) }
                    dialog.dismiss()
                }
            },
            {
                // On request failure the dialog is dismissed, loading is cleared and a network
                // alert is shown.
                dialog.dismiss()
                progress().postValue(false)
                mToast.ShowToastV2(
                    activity,
                    ToastType.Alert,
                    activity.resources.getString(R.string.error_network_connection),
                    null
                )
            })

    }

}
