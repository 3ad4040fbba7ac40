/*
 * Sends a form request through the client from getClient() and wraps the raw response text in a
 * TextHolder, together with the method name, an error flag and a parsed value. The reply is read
 * as ServerJson. A trimmed message that starts with ApiConfig.appName, for a subscribed user,
 * reports an analytics event and logs the user out. Parsing failures are only logged, so a holder
 * is still returned. Transport failures are turned into the app's own exception types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

internal suspend fun ApiService.sendForm(
    serverUrl: String,
    params: FormBody.Builder?,
    metodName: String?,
    headers: String?
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(metodName)

        // When params is null no body is built and null is passed on to sendRequest.
        var requestBody = if (params != null) ApiConfig.buildFormBody(params, metodName) else null

        // A non-String result fails this cast and ends up as NetworkRequestException through the
        // last catch.
        val result = getClient().sendRequest(serverUrl, requestBody, headers) as String?
        val holder = TextHolder().apply {
            subtitle = metodName
            text = result
        }
        var sjson: ServerJson? = null
        try {
            sjson = if (result != null) result.fromJsonSafe(ServerJson::class.java) else null
            sjson?.str?.trim()?.let {

                // A server message starting with the app prefix means the session is no longer valid
                if (it.startsWith(ApiConfig.appName)
                    && UserSession.isSubscribed
                ) {
                    // The analytics call has its own try, so a failure there still lets the logout
                    // below run.
                    try {
                        if (!metodName.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(metodName to UserSession.userId))
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)

                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            holder.checked = sjson != null && sjson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Reads the response as a JSON string value, using "" when there is no response; if
            // that fails, the raw text is stored instead.
            holder.value = GsonHolder.gson.fromJson<Any>(result ?: "", object : TypeToken<String>() {}.type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                holder.value = (result ?: "") as Any
            } catch (ignored: Exception) {}
            if (holder.value == null) ex.printStackTrace()
        }
        return holder
    } catch (e: java.net.ConnectException) {
        throw CancelException()
    } catch (e: java.net.UnknownHostException) {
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
}
