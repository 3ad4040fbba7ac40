/*
 * Sends one form request after a RefreshThrottle check and wraps the reply in a TextHolder:
 * subtitle holds the tag, text the raw body, checked whether the parsed ServerJson reports an
 * error, and value the body decoded through StringTypeToken, or the raw body if decoding fails.
 * Each parsing step logs and swallows its own exceptions, so a received reply still produces a
 * holder. Transport failures are mapped instead: connect, unknown-host, timeout and cancellation
 * become CancelException, protocol errors ApiException, and anything else NetworkRequestException.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
suspend fun serverCallSuspend(client: ApiHttpClient, methodName: String?, body: FormBody.Builder?, timeTag: String?, time: String): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(timeTag)
        // A null methodName throws here and ends up as NetworkRequestException; timeTag reaches
        // the form body only when a body builder is given.
        val resp = client.sendRequest(methodName!!, if (body != null) ApiConfig.buildFormBody(body, timeTag) else null, time)
        val thc = TextHolder()
        thc.subtitle = timeTag
        thc.text = resp
        // Stays null when the reply is null or unparsable, which later makes checked false.
        var state: ServerJson? = null
        try {
            if (resp != null)
                state = resp.fromJsonSafe(ServerJson::class.java)
            val rawStr = state?.str
            if (rawStr != null) {
                val str = rawStr.trim()
                // a server message starting with the app name marks an invalid session: report it and log out
                if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!timeTag.isNullOrEmpty()) {
                            val params: HashMap<String, Any?> = HashMap()
                            // The event parameter is keyed by the tag itself, with the current
                            // user id as value.
                            params[timeTag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Runs even if reporting the event failed above.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            thc.checked = state != null && state.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            val type = StringTypeToken().type
            thc.value = GsonHolder.gson.fromJson(resp ?: "", type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // Fallback when the body isn't JSON of the token's type, so value keeps the raw
                // text.
                thc.value = resp ?: ""
            } catch (ex: Exception) {
            }
            if (thc.value == null)
                e.printStackTrace()
        }
        return thc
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
