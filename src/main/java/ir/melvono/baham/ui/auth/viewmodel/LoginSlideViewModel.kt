/*
 * Logs in with a user name and password and follows the same reply handling as
 * EnterPasswordActivityViewModel.loginWithOldMethod. The differences are that this class has no
 * LiveData of its own beyond progress(), and that a malformed reply ends in an alert toast rather
 * than an IOMessage. The request runs in viewModelScope. An error value of -1 shows the server
 * text, and any other value passes the parsed Settings to AppHelper.applySettings, whose callback
 * saves the names, shows a success toast and opens MainActivity.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import base.BaseViewModel
import ir.melvono.baham.R
import app.preferences.AppPreferences
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application
import app.api.ApiService
import app.api.TextHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.Logger
import app.callbacks.SettingsCallback

class LoginSlideViewModel : BaseViewModel() {
    /**
     * Both userName and password may be null and are passed to ApiService as they are.
     */
    fun loginWithCredentials(activity: Activity, userName: String?, password: String?) {
        // Created but not shown here; it is only handed to applySettings.
        val dialog = LoadingDialog.create(activity)
        progress().postValue(true)
        ApiService.loginWithUsername(userName, password).launchInScope(
            viewModelScope,
            { r ->
                val res = r as TextHolder
                // Cleared before parsing, so no path leaves loading set once a reply arrives.
                progress().postValue(false)
                try {
                    // A null body throws here and ends in the catch below, which logs it and alerts the user.
                    val results = JsonParser().parse(res.text!!)
                    val login_result = results as JsonObject
                    // A missing "error" or "str" key throws into the outer catch, which shows the
                    // network error toast.
                    val error = login_result["error"].asInt
                    val result_desc = login_result["str"].asString
                    var settings: Settings? = null
                    try {
                        settings = GsonBuilder().create()
                            .fromJson(login_result.get("return").asJsonObject, Settings::class.java)
                        // The parsed settings are logged even when error is -1.
                        Logger.log(settings)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // For example, a reply with error -1 shows its "str" text as an alert and
                    // stops; error 0 or any other value continues to applySettings.
                    if (error == -1) {
                        mToast.ShowToastV2(
                            activity,
                            ToastType.Alert,
                            result_desc,
                            null
                        )
                    } else {

                        // The cast requires an AppCompatActivity; any other type throws into the
                        // catch below.
                        AppHelper.applySettings(activity as AppCompatActivity, settings, object : SettingsCallback {
                            override fun onSettings(settings: Settings) {
                                val bundle = Bundle()
                                // This is the same method label the old login in
                                // EnterPasswordActivityViewModel sends, so the two logins give
                                // identical analytics events.
                                bundle.putString("method", "old_login_method")
                                FirebaseAnalytics.getInstance(Application.getContext())
                                    .logEvent("login", bundle)


                                // The typed name is saved. The profile copy is trimmed, and a null
                                // name becomes "null".
                                AppPreferences.getInstance().setUserName(userName)
                                AppPreferences.getInstance().setProfileName(userName.toString().trim())

                                AnalyticsLogger.reportTokenEvent(EventToken.Login, "")


                                mToast.ShowToastV2(
                                    activity,
                                    ToastType.Success,
                                    activity.getString(R.string.enter_successfully),
                                    null
                                )

                                // Opened after the success toast, in Default mode.
                                MainActivity.start(activity, MainStartMode.Default)
                            }


                        }, dialog)


                    }
                } catch (e: Exception) {
                    // Parse errors give the user an alert toast; they are logged with the URL only when
                    // one is present.
                    e.printStackTrace()
                    res.subtitle?.let { AnalyticsLogger.logRequest(it, false, res.text) }
                    mToast.ShowToastV2(
                        activity,
                        ToastType.Alert,
                        activity.resources.getString(R.string.error_network_connection),
                        null
                    )
                }
            },
            { t ->
                progress().postValue(false)
                // Request failures clear loading and show the same alert text as a malformed
                // reply.
                mToast.ShowToastV2(
                    activity,
                    ToastType.Alert,
                    activity.resources.getString(R.string.error_network_connection),
                    null
                )
            })

    }

}
