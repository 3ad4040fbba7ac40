/*
 * Sends a form request through the ApiHttpClient and wraps the raw reply in a TextHolder. A
 * throttle check for the key runs first, the body is built only when a form is given, and the
 * reply is parsed as ServerJson. If its trimmed string starts with ApiConfig.appName while the
 * user is subscribed, an analytics event is reported and the user is logged out. The holder
 * carries the key, the raw text, the error flag and the reply parsed as a list, and parse failures
 * are logged and leave those fields unset.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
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
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun ApiHttpClient.sendFormRequestCoroutine(
    method: String,
    form: FormBody.Builder?,
    key: String?,
    endPoint: String?
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(key)
        // With a null form, rb stays null, so sendRequest is called without a body.
        val rb = form?.let { ApiConfig.buildFormBody(it, key) }
        val response = sendRequest(method, rb, endPoint)
        var serverJson: ServerJson? = null
        try {
            // A null response leaves serverJson null, so both the logout check and the error flag
            // are skipped.
            if (response != null) serverJson = response.fromJsonSafe(ServerJson::class.java)
            val str = serverJson?.str?.trim()
            // A reply starting with this prefix means the session is no longer valid
            if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (!key.isNullOrEmpty()) {
                        val bundles = HashMap<String, Any>()
                        // The event parameter is named by the request key and holds the current
                        // user id.
                        bundles[key] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bundles)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // Logout still runs if the analytics report threw, since that failure is caught
                // just above.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        val tp = TextHolder()
        tp.subtitle = key
        tp.text = response
        try {
            // The flag falls back to false when the reply could not be parsed.
            tp.checked = serverJson?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // The whole reply is parsed as a JSON array, and a null response is parsed as an empty
            // string.
            tp.value = GsonHolder.gson.fromJson<ArrayList<Any?>>(response ?: "", object : TypeToken<ArrayList<Any?>>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
                tp.value = (response ?: "") as ArrayList<Any?>
            } catch (e: Exception) {
            }
            if (tp.value == null) e.printStackTrace()
        }
        return tp
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        // Any other exception is wrapped in NetworkRequestException.
        throw NetworkRequestException(e)
    }
}
