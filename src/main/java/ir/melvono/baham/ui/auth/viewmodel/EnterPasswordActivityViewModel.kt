/*
 * Runs the two password logins on the password screen. One sends the stored phone number with the
 * typed password; the other sends a user name with a password. Both run the ApiService request in
 * viewModelScope and read the JSON reply's "error", "str" and "return" fields. An error value of
 * -1 ends in an alert or a LiveData signal. Any other value hands the Settings parsed from
 * "return" to AppHelper.applySettings, whose callback records analytics, saves the names, shows a
 * success toast and opens MainActivity. The progress() value from BaseViewModel is set true before
 * each request and false again once a reply or a failure arrives.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.app.Activity
import android.app.ProgressDialog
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
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.IOMessage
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

class EnterPasswordActivityViewModel : BaseViewModel() {
    /**
     * Posts only true, and only when the reply's error is -1 and MID is not 537; nothing in this
     * class posts false.
     */
    val passwordError = MutableLiveData<Boolean>()
    /**
     * Carries a success flag and a text to the screen. The password login posts true with the
     * server's "str" text right after calling applySettings, without waiting for onSettings;
     * failures post false with the exception or throwable message.
     */
    val ioMessage = MutableLiveData<IOMessage>()

    /**
     * The caller passes the progress dialog because this method never creates one; it may be null
     * and is only handed on to AppHelper.applySettings.
     */
    fun loginWithPassword(dialog: ProgressDialog?, activity: AppCompatActivity, password: String) {
        progress().postValue(true)
        // The phone number is read from AppPreferences when this runs, so it must have been saved
        // by an earlier step.
        ApiService.loginWithPhone(AppPreferences.getInstance().getPhoneNumber(), password).launchInScope(
            viewModelScope,
            { r ->
                val res = r as TextHolder
                try {
                    progress().postValue(false)
                    val results = JsonParser().parse(res.text)
                    val login_result = results as JsonObject
                    // A reply without "error" gives null here, so the call throws and control
                    // passes to the outer catch.
                    val error = login_result["error"].asInt
                    // MID is read before the error check; a reply without a "return" object
                    // leaves it null, so an error reply still reaches the error handling below.
                    val mid = login_result["return"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("MID")?.asString
                    // Like "error", a missing "str" throws into the outer catch before any branch
                    // is taken.
                    val result_desc = login_result["str"].asString
                    var settings: Settings? = null
                    // A missing or non-object "return", or a failed Gson mapping, is only printed
                    // here, and settings stays null for the branches below.
                    try {
                        settings = GsonBuilder().create()
                            .fromJson(login_result.get("return").asJsonObject, Settings::class.java)
                        Logger.log(settings)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // For example, {"error":-1,"str":"...","return":{"MID":"537"}} shows the "str"
                    // text as an alert, while the same reply with any other MID, or none, posts
                    // passwordError true instead.
                    if (error == -1) {
                        if (mid == "537") mToast.ShowToastV2(
                            activity,
                            ToastType.Alert,
                            result_desc,
                            null
                        )
                        else passwordError.postValue(true)
                    } else {
                        // The dialog given by the caller is handed on unchanged, and the success
                        // steps run in the callback.
                        AppHelper.applySettings(
                            activity, settings,
                            object : SettingsCallback {
                                // Runs only once AppHelper hands back settings, so the user name
                                // below comes from the server and not from what was typed.
                                override fun onSettings(settings: Settings) {
                                    val bundle = Bundle()
                                    bundle.putString("method", "login_with_password")
                                    FirebaseAnalytics.getInstance(Application.getContext())
                                        .logEvent("login", bundle)


                                    // User name and profile name both get the server's MName, not
                                    // the phone number.
                                    AppPreferences.getInstance().setUserName(settings.getMName())
                                    AppPreferences.getInstance().setProfileName(settings.getMName())


                                    mToast.ShowToastV2(
                                        activity,
                                        ToastType.Success,
                                        activity.getString(R.string.enter_successfully),
                                        null
                                    )

                                    // Runs after the success toast, in Default start mode.
                                    MainActivity.start(activity, MainStartMode.Default)
                                }


                            },
                            dialog
                        )

                        ioMessage.postValue(IOMessage(true, result_desc))

                    }
                } catch (e: Exception) {
                    // Logging the failure can itself throw, since res.subtitle is asserted non-null, so
                    // the fallback still delivers the error message.
                    try {

                        e.printStackTrace()
                        // Reports the failed request with the reply's subtitle and raw body before
                        // the error message is posted.
                        AnalyticsLogger.logRequest(res.subtitle!!, false, res.text)
                        ioMessage.postValue(IOMessage(false, e.message.toString()))
                    } catch (e: Exception) {
                        ioMessage.postValue(IOMessage(false, e.message.toString()))
                    }
                }
            },
            { t ->
                try {
                    // Network or request failure: a generic HTTP error toast is shown, loading is
                    // cleared, and the throwable's message is posted as a failed IOMessage.
                    mToast.ShowHttpErrorV2(activity)
                    progress().postValue(false)
                    ioMessage.postValue(IOMessage(false, t.message.toString()))
                } catch (e: Exception) {
                    ioMessage.postValue(IOMessage(false, t.message.toString()))
                }
            })

    }

    /**
     * Logs in with a user name and password. Unlike loginWithPassword, it shows the server's "str"
     * text for every error -1 reply, posts nothing to passwordError, and saves the typed user name
     * instead of the server's name.
     */
    fun loginWithOldMethod(activity: Activity, userName: String?, password: String?) {
        // The dialog is created here but not shown by this method; its only use is being passed to
        // applySettings.
        val dialog = LoadingDialog.create(activity)
        progress().postValue(true)
        ApiService.loginWithUsername(userName, password).launchInScope(
            viewModelScope,
            { r ->
                val res = r as TextHolder
                // Loading is cleared before parsing, so it is cleared for well-formed and
                // malformed replies alike.
                progress().postValue(false)
                try {
                    // The body is asserted non-null; a null body throws, which the catch below
                    // logs and reports through ioMessage.
                    val results = JsonParser().parse(res.text!!)
                    val login_result = results as JsonObject
                    val error = login_result["error"].asInt
                    val result_desc = login_result["str"].asString
                    var settings: Settings? = null
                    try {
                        settings = GsonBuilder().create()
                            .fromJson(login_result.get("return").asJsonObject, Settings::class.java)
                        Logger.log(settings)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (error == -1) {
                        mToast.ShowToastV2(
                            activity,
                            ToastType.Alert,
                            result_desc,
                            null
                        )
                    } else {

                        // The activity must be an AppCompatActivity; any other type fails the
                        // cast, and the catch below reports it through ioMessage.
                        AppHelper.applySettings(activity as AppCompatActivity, settings, object : SettingsCallback {
                            override fun onSettings(settings: Settings) {
                                val bundle = Bundle()
                                bundle.putString("method", "old_login_method")
                                FirebaseAnalytics.getInstance(Application.getContext())
                                    .logEvent("login", bundle)


                                // The user name is stored as typed. The profile name is trimmed,
                                // so "  user1 " becomes "user1", and a null user name becomes the
                                // text "null".
                                AppPreferences.getInstance().setUserName(userName)
                                AppPreferences.getInstance().setProfileName(userName.toString().trim())

                                // Unlike the phone login, this path also reports a Login token
                                // event.
                                AnalyticsLogger.reportTokenEvent(EventToken.Login, "")


                                mToast.ShowToastV2(
                                    activity,
                                    ToastType.Success,
                                    activity.getString(R.string.enter_successfully),
                                    null
                                )

                                MainActivity.start(activity, MainStartMode.Default)
                            }


                        }, dialog)


                    }
                } catch (e: Exception) {
                    // A parse failure here is logged and reported through ioMessage; loading has
                    // already been cleared above.
                    e.printStackTrace()
                    ioMessage.postValue(IOMessage(false, e.message.toString()))
                    res.subtitle?.let { AnalyticsLogger.logRequest(it, false, res.text) }
                }
            },
            { t ->
                progress().postValue(false)
                // A network failure only clears loading and shows an alert toast; ioMessage is not
                // posted here.
                mToast.ShowToastV2(
                    activity,
                    ToastType.Alert,
                    activity.resources.getString(R.string.error_network_connection),
                    null
                )
            })

    }




}
