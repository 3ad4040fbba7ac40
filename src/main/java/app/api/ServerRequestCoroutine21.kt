/*
 * Performs one form-encoded API call and turns its outcome into a TextHolder carrying the API
 * name, raw body, error flag and a decoded string value. A throttle check runs first, then the
 * body is parsed as ServerJson to detect a rejected session, which reports an analytics event and
 * logs the user out. Parsing failures are logged and never abort the call, while transport
 * failures are rethrown as the app's own exception types.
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

/**
 * Sends a form request and wraps the raw response, its API name and its error flag in a [TextHolder].
 */
suspend fun serverRequestCoroutine21(
    requestBodyFormatter: ApiHttpClient, serverUrl: String?, paramsBuilder: FormBody.Builder?,
    ApiName: String?, api_key: String?
): TextHolder {
    try {
        // Runs before anything is sent; an exception from it is mapped by the outer catches like
        // any network failure.
        RefreshThrottle.checkAndFetch(ApiName)
        val htmlBody = if (paramsBuilder != null) ApiConfig.buildFormBody(paramsBuilder, ApiName) else null
        // A null serverUrl throws here, and that exception ends up as NetworkRequestException
        // through the last catch.
        val response = requestBodyFormatter.sendRequest(serverUrl!!,htmlBody,api_key)
        val tHolder = TextHolder()
        tHolder.subtitle = ApiName
        tHolder.text = response
        var serverResponse: ServerJson? = null
        try {
            serverResponse = if (response != null) response!!.fromJsonSafe(ServerJson::class.java) else null
            val flag = serverResponse?.str?.trim()
            // The server rejected the session: report it and log out
            if (flag != null && flag.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    ApiName?.let {
                        if (it.isNotEmpty()) {
                            val map = HashMap<String, Any?>()
                            // The event parameter is keyed by the API name, with the current user
                            // id as its value.
                            map[it] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                // Logout still runs when the analytics report above fails, since that failure is
                // caught on its own.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // This is false when the body was null or could not be parsed as ServerJson.
            tHolder.checked = serverResponse != null && serverResponse.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Decodes the body as a JSON string literal; a body that is not a JSON string throws
            // and falls back to the raw text below.
            tHolder.value = GsonHolder.gson.fromJson((response?:""), object : TypeToken<String>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            tHolder.value = response?:""
            if (tHolder.value == null) {
                e.printStackTrace()
            }
        }
        return tHolder
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        throw CancelException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
