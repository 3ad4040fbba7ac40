/*
 * Handles login with a user name and a verification code or password: login shows a LoadingDialog,
 * raises progress() and launches ApiService.loginWithVerificationCode in viewModelScope.
 * onLoginResponse first checks the reply's "return" object for a verifyType and, if one is
 * present, signals verifyState and stops. Otherwise it branches on the "error" code, either to an
 * alert that may move to ActivationActivity or to AppHelper.checkBackupThenApply with an inline
 * callback that records the login and opens MainActivity. Failures dismiss the dialog and show a
 * generic alert.
 */
package accountrecovery

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import base.BaseViewModel
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.Logger
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application

class PasswordLoginViewModel : BaseViewModel() {

    /**
     * Set to true only when the reply asks for verification; this class never sets it to false.
     */
    val verifyState = MutableLiveData<Boolean>()


    private fun onLoginResponse(
        loadingDialog: LoadingDialog,
        activity: Activity,
        userName: String,
        res: TextHolder
    ) {
        progress().value = false
        try {
            val json: JsonObject
            val settingsElements: JsonObject?
            var er: Int
            var msg: String?
            var mid = ""
            var set: Settings? = null
            val text = res.text

            val element = JsonParser().parse(text)
            json = element.asJsonObject

            er = json.get("error").asInt
            msg = json["str"].asString
            try {
                // getAsJsonObject throws if "return" is not an object. The inner catch absorbs
                // that, leaving set null and mid empty.
                settingsElements = json.getAsJsonObject("return")
                var verifyType: String? = null
                if (settingsElements != null) {
                    val verifyTypeElement = settingsElements["verifyType"]
                    if (verifyTypeElement != null && !verifyTypeElement.isJsonNull) {
                        verifyType = verifyTypeElement.asString
                        // Trimmed so that a blank verifyType such as "  " counts as empty and does
                        // not trigger verification.
                        verifyType=verifyType.trim()
                    }
                }
                // A non-empty verifyType means the account has to be verified first
                if (!verifyType.isNullOrEmpty()){
                    verifyState.value=true
                    loadingDialog.dismiss()
                    // This return leaves onLoginResponse entirely, so verification takes priority:
                    // a reply with error -1 and a verifyType only sets verifyState.
                    return
                }

                val temp = json["return"].asJsonObject
                set = GsonBuilder().create().fromJson(temp, Settings::class.java)
                // With a null mid, toString() gives the text "null".
                mid = set?.mid.toString()
                Logger.log(set)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            if (er == -1) {
                loadingDialog.dismiss()
                mToast.ShowToastV2(activity, ToastType.Alert, msg, null)
                // Only an "error" of -1 with a mid of "253" moves the user to ActivationActivity
                // and finishes the current activity.
                if (mid != null && mid == "253") {
                    activity.startActivity(ActivationActivity.newIntent(activity, false, null))
                    activity.finish()
                }
            } else {

                // The dialog is dismissed before checkBackupThenApply, which still receives it.
                loadingDialog.dismiss()
                // The lambda serves as the callback, and unlike the other flows it also sets the
                // cached badge count to 1.
                AppHelper.checkBackupThenApply(
                    activity as AppCompatActivity, set,
                    { set ->
                        val bundle = Bundle()
                        bundle.putString("method", "old_login_method")
                        FirebaseAnalytics.getInstance(Application.getContext()).logEvent("login", bundle)
                        AppPreferences.getInstance().setUserName(userName)
                        AppPreferences.getInstance().setProfileName(userName.trim())
                        AnalyticsLogger.reportTokenEvent(EventToken.Login, "")

                        BadgeUtils.setCachedCount(activity, 1)

                        mToast.ShowToastV2(
                            activity,
                            ToastType.Success, activity.getString(R.string.successful_login), null
                        )
                        MainActivity.start(activity, MainStartMode.Default)
                    },
                    loadingDialog
                )

            }
        } catch (e: Exception) {
            // Parse failures and a non-AppCompatActivity cast end here, and the request is logged
            // only if a subtitle exists.
            e.printStackTrace()
            onLoginError(loadingDialog, activity, e)
            val url = res.subtitle
            if (url != null)
                AnalyticsLogger.logRequest(url, false, res.text)
        }


    }

    private fun onLoginError(
        loadingDialog: LoadingDialog,
        activity: Activity,
        error: Throwable
    ) {
        loadingDialog.dismiss()
        progress().value = false
        mToast.ShowToastV2(
            activity, ToastType.Alert, activity.resources.getString(
                R.string.error_Occurred
            ), null
        )
    }

    /**
     * The dialog is shown before the request and dismissed on each path of onLoginResponse and in
     * onLoginError.
     */
    fun login(
        activity: Activity,
        userName: String,
        password: String?
    ) {
        val loadingDialog = LoadingDialog.create(activity)

        progress().value = true
        loadingDialog.show()
        ApiService.loginWithVerificationCode(userName, password).launchInScope(
            viewModelScope,
            { x -> onLoginResponse(loadingDialog, activity, userName, x as TextHolder) },
            { x -> onLoginError(loadingDialog, activity, x) }
        )
    }


}
