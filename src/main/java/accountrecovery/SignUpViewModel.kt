/*
 * Drives a sign-up screen. One call checks a username and publishes the server's error text and
 * detail list through LiveData. The other submits the full registration and, on success, stores
 * the new session and opens the main screen. Replies are handled by companion functions that take
 * the view model explicitly and post to its LiveData, so results can arrive on any thread.
 * progress() is raised for the register request and lowered on every reply path, while loading
 * turns true only after a completed registration.
 */
package accountrecovery

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.promo.WizardHelper
import app.chat3.MucRoomCache
import ir.melvono.baham.R
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.auth.ActivationActivity
import ir.melvono.baham.ui.game.enums.WizardState
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.main.MainStartMode
import ir.melvono.baham.util.Application
import app.ui.viewext.fromJsonSafe
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.helpers.AnalyticsLogger
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import base.BaseViewModel

class SignUpViewModel : BaseViewModel() {

    /**
     * Getters hand out the mutable LiveData itself, so observers can also post to it.
     */
    fun getErrorMessage(): MutableLiveData<String> = errorMessage
    fun getServerMessage(): MutableLiveData<String> = serverMessage
    fun getErrorDetails(): MutableLiveData<ArrayList<String>> = errorDetails

    private val errorMessage = MutableLiveData<String>()
    private val serverMessage = MutableLiveData<String>()
    private val errorDetails = MutableLiveData<ArrayList<String>>()

    /**
     * Network failures go to ignoreError and are dropped, so only a reply flagged as an error
     * changes errorMessage or errorDetails.
     */
    fun requestSignUp(userName: String?) {
        ApiService.checkSignupUsername(userName).launchInScope(
            viewModelScope,
            { handleErrorResponse(this, it as TextHolder) },
            { ignoreError(it) })
    }

    /**
     * Progress is raised before the request; the success, server-error, activation and failure
     * paths below each post false again.
     */
    fun register(activity: Activity, userName: String?, ref: String?, mobile: String?, pass: String?, gender: String?, birthDate: String?, name: String?, address: String?) {
        progress().postValue(true)

        ApiService.signUp(userName, ref, mobile, pass, gender, birthDate, name, address).launchInScope(
            viewModelScope,
            { handleSignUpResponse(this, activity, userName, name, ref, it as TextHolder) },
            { showRegisterError(activity, this, it) }
        )
    }

    companion object {
        /**
         * When the activity is already finishing, nothing is posted or shown, so progress and
         * loading keep their current values.
         */
        private fun showRegisterError(activity: Activity, viewModel: SignUpViewModel, error: Throwable) {
            if (!activity.isFinishing) {
                viewModel.progress().postValue(false)
                mToast.ShowToastV2(activity, ToastType.Alert, activity.resources.getString(R.string.network_error), null as String?)

                viewModel.loading.postValue(false)

            }
        }

        /**
         * Reads the parsed reply from response.value, not from its text; any cast or JSON failure
         * is swallowed and leaves earlier LiveData values untouched.
         */
        private fun handleErrorResponse(viewModel: SignUpViewModel, response: TextHolder) {

            try {
                val s = response.value as ServerJson?
                if (s != null && s.IsError()) {
                    viewModel.errorMessage.postValue(s.str)
                    // data is read as a JSON array of strings; for example, a two-item array posts
                    // a two-element list, and empty data posts no list at all.
                    if (s.data.isNotEmpty()) {
                        val gson = GsonBuilder().create()
                        val type = TypeToken.getParameterized(ArrayList::class.java, String::class.java).type
                        val list: ArrayList<String>? = gson.fromJson(s.data, type)
                        viewModel.errorDetails.postValue(list)
                    }
                }
            } catch (_: Exception) {

            }
        }

        private fun handleSignUpResponse(
            viewModel: SignUpViewModel,
            activity: Activity,
            userName: String?,
            name: String?,
            ref: String?,
            response: TextHolder
        ) {
            try {
                // A null parse result throws here and lands in the catch below, which lowers
                // progress and loading.
                val serverJson = response.text.fromJsonSafe(ServerJson::class.java)!!
                val mid = serverJson.stringMID

                val res = serverJson.error
                // An error code of -1 posts the server's text and stops before any credentials or
                // database state are touched.
                if (res != null && res == -1) {
                    viewModel.serverMessage.postValue(serverJson.str)
                    viewModel.progress().postValue(false)
                    return
                }

                // This returns once the activation screen is started, so the setup below does not
                // run.
                if (serverJson.mid == 254) {
                    // This path skips the database reset, so the local state stays as it was.
                    viewModel.progress().postValue(false)
                    activity.apply {
                        startActivity(ActivationActivity.newIntent(activity, true, null))
                        finish()
                    }
                    return
                }

                // The local database is reset before the new user's preferences are written, so
                // nothing from a previous account remains.
                Database.instance.reset()

                AppPreferences.getInstance().setUserName(userName)
                // The session token is the reply's PWD, as a login stores it, not the typed password.
                AppPreferences.getInstance().setPassword(JsonParser.parseString(response.text).asJsonObject["return"].asJsonObject["PWD"].asString)
                AppPreferences.getInstance().setCacheTime(mid.toLong())


                // Trimming drops spaces and control characters, so "  neo " is stored as "neo"; a
                // blank or null name leaves the stored nickname unchanged.
                if (name != null && name.trim { it <= ' ' }.isNotEmpty())
                    AppPreferences.getInstance().setNickname(name.trim { it <= ' ' }.toString())

                BadgeUtils.setStoredFlag(true)
                BadgeUtils.updateLastActive(activity)

                AnalyticsLogger.reportTokenEvent(EventToken.Register, mid)

                val bundle = android.os.Bundle()
                bundle.putString(FirebaseAnalytics.Param.METHOD, "simple")
                WizardHelper.setState(activity, WizardState.s1_newGame)
                FirebaseAnalytics.getInstance(Application.getInstance()).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle)

                viewModel.progress().postValue(false)
                viewModel.loading.postValue(true)

                // The cached count is 1 when no referral code was given and 0 when one was.
                BadgeUtils.setCachedCount(activity, if (ref.isNullOrEmpty()) 1 else 0)
                mToast.ShowToastV2(activity, ToastType.Success, serverJson.str, null as String?)
                AppPreferences.getInstance().setConfirmed(1)

                // A failure to clear the room cache is only logged and does not stop the login.
                try {
                    MucRoomCache.clearRooms()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The logged-in flag is set just before the main screen starts, after all other
                // preferences are written.
                AppPreferences.getInstance().setLoggedIn(true)
                MainActivity.start(activity, MainStartMode.ShowMessage(serverJson.str as String))

            } catch (e: Exception) {
                // Any exception above ends here, whether it comes from parsing, a missing PWD
                // field or a preference write; loading is cleared even when the activity is
                // finishing.
                if (!activity.isFinishing)
                    viewModel.progress().postValue(false)
                AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
                e.printStackTrace()
                viewModel.loading.postValue(false)

            }

        }

        /**
         * Discards the error, so a failed username check leaves the screen's LiveData as it was.
         */
        private fun ignoreError(error: Throwable) {
        }
    }

    /**
     * Turns true only on successful registration and false on network or parsing failure; it is
     * never reset by requestSignUp.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData()

}
