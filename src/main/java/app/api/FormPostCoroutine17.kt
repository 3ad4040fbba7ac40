/*
 * Sends a form POST through the client and wraps the raw reply in a TextHolder tagged with the
 * request name. Transport failures are turned into the app's own exception types before any
 * parsing. The body is then read as a ServerJson for two reasons. It is checked for a
 * session-expiry marker, which leads to an analytics event and a logout for subscribed users. It
 * also sets the error flag. Each parsing step swallows its own exceptions, so once the request
 * succeeds the holder is always returned.
 */
package app.api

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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.formPostCoroutine17(
    url: String,
    formHolder: FormBody.Builder?,
    requestName: String?,
    headerValue: String?
): TextHolder {
    var ss: String?
    try {
        // The throttle check runs inside the try, so anything it throws is mapped like a network
        // failure below.
        RefreshThrottle.checkAndFetch(requestName)
        // A null builder sends a null body rather than an empty form.
        val build = formHolder?.let { ApiConfig.buildFormBody(it, requestName) }
        ss = sendRequest(url, build, headerValue)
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
        throw NetworkRequestException(e)
    }

    val holder = TextHolder()
    holder.subtitle = requestName
    holder.text = ss
    var jsonObject: ServerJson? = null
    try {
        if (ss != null)
            jsonObject = ss.fromJsonSafe(ServerJson::class.java)
        // A response starting with the app marker means the session is no longer valid: report it and sign out.
        if (jsonObject != null && jsonObject.str != null && jsonObject.str.trim().startsWith(ApiConfig.appName)) {
            try {
                // Logout happens only for subscribed users, and the analytics report has its own
                // guard so that its failure cannot skip the logout.
                if (UserSession.isSubscribed) {
                    try {
                        if (!requestName.isNullOrEmpty()) {
                            val m = HashMap<String, Any>()
                            m[requestName] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, m)
                        }
                    } catch (ex: Exception) {

                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

        }
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }

    try {
        // checked stays false when the body was null or could not be parsed.
        holder.checked = jsonObject != null && jsonObject.IsError()
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }

    try {
        // Decodes the body as a JSON string value, and if Gson rejects it, value falls back to the
        // raw text.
        holder.value = GsonHolder.gson.fromJson<Any>(ss ?: "", object : TypeToken<String>() {}.type)
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        try {
            holder.value = ss ?: ""
        } catch (ex: Exception) {
        }
        if (holder.value == null)
            e.printStackTrace()

    }

    return holder
}
