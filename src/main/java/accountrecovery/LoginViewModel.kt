/*
 * Runs two login flows: loginWithPassword sends the stored phone number with a password, and
 * loginWithCredentials sends a user name and password. Each raises progress(), launches its
 * ApiService call in viewModelScope, and routes the reply to a response handler or an error
 * handler, and both handlers lower progress() again. The response handlers parse the reply as a
 * JSON object with an "error" code, a "str" text and a "return" object mapped to Settings. On
 * success they pass those Settings and a SettingsCallback to AppHelper.checkBackupThenApply, and
 * outcomes reach the UI through toasts, messageState and loading.
 */
package accountrecovery

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.callbacks.SettingsCallback
import base.BaseViewModel
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.Logger
import app.preferences.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.IOMessage
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application

class LoginViewModel : BaseViewModel() {

    /**
     * Set to true only when a password reply has error -1 and a MID other than "537", and nothing
     * here sets it back to false.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: MutableLiveData<Boolean> get() = _loading
    /**
     * Carries the password flow's outcome: true with the "str" text on success, or false with an
     * exception message.
     */
    val messageState = MutableLiveData<IOMessage>()


    /**
     * A missing "error" or "str" key, or text that isn't a JSON object, throws into the outer
     * catch. Example: {"error":-1,"str":"x","return":{"MID":"537"}} shows an alert toast reading
     * x, while {"error":0,"str":"ok","return":{...}} applies the Settings and posts
     * IOMessage(true, "ok").
     */
    private fun handleLoginResponse(
        activity: AppCompatActivity,
        dialog: ProgressDialog?,
        res: TextHolder
    ) {
        try {
            progress().value = false

            val errorCode: Int
            var mid = ""
            var token: String?
            val json: JsonObject
            var set: Settings? = null
            json = JsonParser().parse(res.text).asJsonObject
            errorCode = json.get("error").asInt
            // MID is read only when "return" is a JSON object. Otherwise mid stays "" and the
            // "537" alert is skipped.
            mid = json["return"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("MID")?.asString ?: ""
            token = json["str"].asString
            // Settings mapping has its own catch, so a malformed "return" leaves set null and the
            // reply is still judged by its error code.
            try {
                val temp = json["return"].asJsonObject
                set = GsonBuilder().create().fromJson(temp, Settings::class.java)
                Logger.log(set)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            if (errorCode == -1) {
                if (mid == "537")
                    mToast.ShowToastV2(activity, ToastType.Alert, token, null)
                else
                    _loading.value = true


            } else {

                // set is passed as parsed, so it is null when the mapping above failed.
                AppHelper.checkBackupThenApply(activity, set, LoginSuccessListener(activity), dialog)
                messageState.value = IOMessage(true, token.toString())
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
                // If subtitle is null, !! throws and the inner catch still posts a failure
                // message.
                val url = res.subtitle!!
                AnalyticsLogger.logRequest(url, false, res.text)
                messageState.value = IOMessage(false, e.message.toString())
            } catch (e1: Exception) {
                messageState.value = IOMessage(false, e1.message.toString())
            }

        }


    }

    private fun onPasswordLoginError(
        activity: AppCompatActivity,
        error: Throwable
    ) {
        // The catch posts the same failure message if the toast or the progress update throws.
        try {
            mToast.ShowHttpErrorV2(activity)
            progress().value = false
            messageState.value = IOMessage(false, error.message.toString())
        } catch (e: Exception) {
            messageState.value = IOMessage(false, error.message.toString())
        }

    }

    /**
     * The phone number comes from AppPreferences, not from an argument. dialog is only forwarded
     * to checkBackupThenApply on success.
     */
    fun loginWithPassword(
        dialog: ProgressDialog?,
        activity: AppCompatActivity,
        password: String
    ) {
        progress().value = true
        ApiService.loginWithPhone(AppPreferences.getInstance().getPhoneNumber(), password).launchInScope(
            viewModelScope,
            { x -> handleLoginResponse(activity, dialog, x as TextHolder) },
            { x -> onPasswordLoginError(activity, x) }
        )
    }


    /**
     * Callback for the password flow. It logs a Firebase "login" event tagged login_with_password,
     * stores set.mName as both user name and profile name, shows the success toast and opens
     * MainActivity in Default mode.
     */
    class LoginSuccessListener(
        private val activity: AppCompatActivity
    ) : SettingsCallback {

        override fun onSettings(set: Settings) {
            val bundle = Bundle()
            bundle.putString("method", "login_with_password")
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("login", bundle)

            AppPreferences.getInstance().setUserName(set.mName)
            AppPreferences.getInstance().setProfileName(set.mName)

            mToast.ShowToastV2(
                activity,
                ToastType.Success, activity.getString(R.string.successful_login), null
            )
            MainActivity.start(activity, MainStartMode.Default)
        }
    }


    /**
     * Unlike LoginSuccessListener, this callback stores the typed userName instead of a Settings
     * value, and it also reports EventToken.Login.
     */
    class OldLoginSuccessListener(
        private val userName: String?,
        private val password: String?,
        private val activity: Activity
    ) : SettingsCallback {
        override fun onSettings(set: Settings) {

            val bundle = Bundle()
            bundle.putString("method", "old_login_method")
            FirebaseAnalytics.getInstance(Application.getContext()).logEvent("login", bundle)


            AppPreferences.getInstance().setUserName(userName)
            // toString() on a null userName yields "null", so the profile name becomes "null"
            // while setUserName receives null.
            AppPreferences.getInstance().setProfileName(userName.toString().trim())
            AnalyticsLogger.reportTokenEvent(EventToken.Login, "")

            mToast.ShowToastV2(
                activity,
                ToastType.Success, activity.getString(R.string.successful_login), null
            )
            MainActivity.start(activity, MainStartMode.Default)
        }
    }


    /**
     * Shows only a generic alert and leaves messageState unchanged.
     */
    private fun onCredentialLoginError(
        activity: Activity,
        error: Throwable
    ) {
        progress().value = false
        mToast.ShowToastV2(
            activity, ToastType.Alert, activity.resources.getString(
                R.string.error_Occurred
            ), null
        )
    }

    /**
     * progress() is lowered before parsing, so it drops for malformed replies too. An "error" of
     * -1 shows the "str" text as an alert, and any other code applies Settings through
     * OldLoginSuccessListener.
     */
    private fun onCredentialLoginResponse(
        activity: Activity,
        loadingDialog: LoadingDialog,
        userName: String?,
        password: String?,
        res: TextHolder
    ) {
        progress().value = false
        try {
            val json: JsonObject
            val error: Int
            var msg: String?
            var set: Settings? = null
            val element = JsonParser().parse(res.text)
            json = element.asJsonObject
            error = json.get("error").asInt
            msg = json["str"].asString
            try {
                val temp = json["return"].asJsonObject
                set = GsonBuilder().create().fromJson(temp, Settings::class.java)
                Logger.log(set)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }


            if (error == -1) {
                mToast.ShowToastV2(activity, ToastType.Alert, msg, null)
            } else {

                // Requires an AppCompatActivity. Any other Activity throws here and lands in the
                // catch below as a generic error.
                AppHelper.checkBackupThenApply(
                    activity as AppCompatActivity,
                    set,
                    OldLoginSuccessListener(userName, password, activity),
                    loadingDialog
                )

            }
        } catch (e: Exception) {
            e.printStackTrace()
            onCredentialLoginError(activity, e)
            // Unlike the password flow, a null subtitle just skips the request log.
            val url = res.subtitle
            if (url != null)
                AnalyticsLogger.logRequest(url, false, res.text)
        }

    }

    fun loginWithCredentials(
        activity: Activity,
        userName: String?,
        password: String?
    ) {
        val loadingDialog = LoadingDialog.create(activity)

        progress().value = true

        ApiService.loginWithUsername(userName, password).launchInScope(
            viewModelScope,
            { x -> onCredentialLoginResponse(activity, loadingDialog, userName, password, x as TextHolder) },
            { x -> onCredentialLoginError(activity, x) }
        )
    }


}
