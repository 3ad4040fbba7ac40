/*
 * Sends a form request through the given client and returns a TextHolder with the raw response
 * text, the subtitle, an error flag and a parsed value. It first runs the refresh throttle and
 * then builds the body. The response is parsed into ServerJson once, and that result is reused for
 * the logout check, the error flag and, when requested, the value. Failures while parsing or
 * reporting are only logged. Exceptions from the throttle, body building or sending reach the
 * outer catches and are mapped to the app's own exception types.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun serverCallCoroutine3(
    listener: ApiHttpClient,
    endPoint: String,
    formBodyBuilder: FormBody.Builder?,
    subtitle: String?,
    ApiRequestClientBodyInterface: String?,
    tClass: Class<*>?,
): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(subtitle)
        // When no builder is given, body stays null and sendRequest receives null.
        val body = formBodyBuilder?.let {
            ApiConfig.buildFormBody(formBodyBuilder, subtitle)
        }
        val response = listener.sendRequest(endPoint, body, ApiRequestClientBodyInterface)
        val result = TextHolder()
        result.subtitle = subtitle
        result.text = response
        // Parse the response once; reused below for the auth check, the error flag and the value.
        val sj: ServerJson? = try { response?.fromJsonSafe(ServerJson::class.java) } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace(); null
        }
        // Subscription / invalid-auth handling.
        try {
            // A null sj or str gives null, which is not == true, so no logout happens. Logout
            // needs both the app-name prefix on the trimmed str and a subscribed user.
            if (sj?.str?.trim()?.let { it.startsWith(ApiConfig.appName) } == true && UserSession.isSubscribed) {
                try {
                    // The subtitle is used as the parameter key with the user id as its value. A
                    // failed report is caught here, so logout still runs.
                    if (!subtitle.isNullOrEmpty()) {
                        val params: MutableMap<String, Any?> = HashMap()
                        params[subtitle] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}"); ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace()
        }
        // IsError check
        try {
            // This is false whenever the earlier parse failed or the response was null.
            result.checked = sj?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace()
        }
        // Value fallback chain.
        try {
            // With no class given, the response is parsed a second time. A null response is parsed
            // as "".
            result.value = if (tClass == null)
                GsonHolder.gson.fromJson<ServerJson>(response ?: "", object : TypeToken<ServerJson>() {}.type)
            else
                when {
                    ServerJson::class.java.simpleName == "String" -> (response ?: "") as Any as ServerJson
                    // This reuses the first parse, so a failed parse leaves the value null.
                    tClass == ServerJson::class.java -> sj
                    else -> GsonHolder.gson.fromJson(response ?: "", tClass)
                }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                result.value = (response ?: "") as Any as ServerJson
            } catch (ex: Exception) { /* not a cast-compatible type, swallow */ }
            // The stack trace is printed only when the fallback also left the value unset.
            if (result.value == null)
                e.printStackTrace()
        }
        result
    } catch (e: ConnectException) {
        // Connection, DNS and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // These specific catches must stay above the general Exception catch, or they would never
        // be reached.
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure is wrapped with its original cause.
        throw NetworkRequestException(e)
    }
}
