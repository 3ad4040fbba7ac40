/*
 * Sends a form POST through ApiHttpClient and wraps the raw reply in a TextHolder, after a
 * throttle check keyed by the action. The reply is parsed as ServerJson twice over: once to spot a
 * session-ending message, once to set the error flag. It is then decoded separately as a JSON
 * string for the holder's value. Parse failures are logged and swallowed, while request failures
 * are mapped to the app's own exception types.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.postFormCoroutine7(
    url: String,
    form: FormBody.Builder?,
    action: String?,
    tag: String
): TextHolder {

    return try {
        // Runs before any body is built, so anything it throws goes through the exception mapping
        // at the bottom.
        RefreshThrottle.checkAndFetch(action)

        // A null form sends no parameters; otherwise ApiConfig finishes the builder using the
        // action.
        val params = if (form == null) null else {
            var bld = ApiConfig
                .buildFormBody(form, action)
            bld
        }
        val jsonString = sendRequest(url, params,tag )
        val dataHolder = TextHolder()
        dataHolder.subtitle = action
        // text keeps the raw reply, which is null when sendRequest returned null.
        dataHolder.text = jsonString
        var validResponse: ServerJson? = null
        try {
            // A null or unparsable reply leaves validResponse null, which skips the logout check
            // and leaves checked false.
            validResponse = if (jsonString != null) jsonString.fromJsonSafe(ServerJson::class.java) else null
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if ((validResponse != null))
                validResponse.getStr()?.trim()?.apply {
                    // A server message starting with this marker means the session is no longer valid
                    if (this.startsWith(ApiConfig.appName, ignoreCase = false)) {
                        // Only subscribed users are logged out; the analytics event, keyed by
                        // action with the user id as value, is sent only for a non-empty action,
                        // and its failure does not stop the logout.
                        if (UserSession.isSubscribed) {
                            try {
                                if (!action.isNullOrEmpty()) {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        java.util.HashMap<String, Any>().apply {
                                            set(action, UserSession.userId)
                                        }
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                }

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // True only when the reply parsed and IsError reports an error.
            dataHolder.checked = validResponse != null && validResponse.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A quoted reply such as "ok" in quotes yields ok; an object reply fails to decode and
            // the raw text is stored instead.
            dataHolder.value = GsonHolder.gson.fromJson(jsonString ?: "", object : TypeToken<String>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                dataHolder.value = jsonString ?: ""
            } catch (e: Exception) {
            }

            if (dataHolder.value == null)
                e.printStackTrace()
        }
        dataHolder
    }
    catch (e: ConnectException) {
        // Connection, unknown-host and socket-timeout failures all become CancelException, while a
        // ProtocolException becomes TimeoutException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (exx: SocketTimeoutException) {
        throw CancelException()
    } catch (exx: ProtocolException) {
        throw TimeoutException()
    }
    catch (exx: CancellationException) {
        // Coroutine cancellation arrives as this type and becomes ApiException; every other
        // exception is wrapped in NetworkRequestException.
        throw ApiException()
    } catch (exx: Exception) {
        throw NetworkRequestException(exx)
    }

}
