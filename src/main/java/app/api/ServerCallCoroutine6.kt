/*
 * Sends one form request through ApiHttpClient and wraps the raw reply in a TextHolder whose
 * subtitle is the title. The reply is parsed twice: once into ServerJson to set the error flag and
 * detect an invalid session, which triggers a logout, and once into a generic object for value.
 * Parse failures are logged and swallowed. Request failures are rethrown as app exceptions.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun serverCall(send: ApiHttpClient, bodyLength: String, formBodyBuilder: FormBody.Builder?, title: String?, subtitle: String): TextHolder {
    try {
        // Runs before the request, so a throttle failure goes through the exception mapping below
        // instead of returning a TextHolder.
        RefreshThrottle.checkAndFetch(title)
        val formBody =
                if (formBodyBuilder != null) ApiConfig.buildFormBody(formBodyBuilder, title) else null
        val jsonString: String? = (send.sendRequest(bodyLength, formBody, subtitle))
        val sub = TextHolder()
        sub.subtitle = title
        sub.text = (jsonString)
        var m: ServerJson? = null
        // Holds a failure from either the ServerJson parse or the session check, so it is logged
        // once below; it is never rethrown.
        var ex: Exception? = null
        try {
            if (null != jsonString)
                m = jsonString.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            ex = e
        }
        if (ex == null && m != null) {
            try {
                // A response starting with the app's marker means the session is no longer valid
                val s = m.str?.trim()?.startsWith(ApiConfig.appName)
                // Logout needs a subscribed user. The event is reported only for a non-empty
                // title, keyed by title with the user id, and a reporting failure doesn't prevent
                // logout.
                if (s == true && UserSession.isSubscribed) {
                    try {
                        if (!title.isNullOrEmpty()) {
                            val params: MutableMap<String, Any?> = HashMap()
                            params[title] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                ex = e
            }
        }
        if (ex != null) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            // True only when the reply parsed into a ServerJson reporting an error; a null or
            // unparsable reply leaves it false.
            sub.checked = (m != null && m.IsError())
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")

            e.printStackTrace()
        }
        try {
            // A null reply is parsed as an empty string. When parsing throws, value falls back to
            // the raw text.
            sub.value = GsonHolder.gson.fromJson<Any>(jsonString ?: "",
                    object : TypeToken<Any>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")

            try {
                sub.value = jsonString ?: ""
            } catch (e: Exception) {
            }
            if (sub.value == null) {
                e.printStackTrace()
            }
        }
        return sub
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
