/*
 * Sends a form request through ApiHttpClient and wraps the reply in a TextHolder holding the
 * subtitle, the raw text, an error flag and a parsed value. Before sending, it runs
 * RefreshThrottle.checkAndFetch and builds the body through ApiConfig. After sending, it parses
 * the reply as ServerJson, and a marked reply for a subscribed user triggers an InvalidAuth event
 * and a logout. Each step after sending only logs its own failure, while network failures are
 * mapped to the app's exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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

suspend fun ApiHttpClient.ServerRequestCoroutine9(
    url: String,
    data: FormBody.Builder?,
    subtitle: String,
    requestMethod: String,
): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(subtitle)
        // A null builder stays null, so sendRequest gets no body.
        val dataQ = data?.let { ApiConfig.buildFormBody(it, subtitle) }
        val rs = sendRequest(url, dataQ, requestMethod)
        val rtn = TextHolder()
        rtn.subtitle = subtitle
        rtn.text = rs
        var js: ServerJson? = null

        try {
            js = rs?.fromJsonSafe(ServerJson::class.java)
        } catch (e: java.lang.Exception) {
            (Log.i("MYTAT", "parse: " + e.message))
            e.printStackTrace()
        }

        try {
            val str = js?.str?.trim()
            // The reply counts as an auth failure only when str starts with ApiConfig.appName and
            // the user is subscribed; unsubscribed users are never logged out here.
            if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (subtitle != null && subtitle!!.isNotEmpty()) {
                        val logCancelRequest =
                            HashMap<String, Any>()
                        // The event is keyed by the subtitle and carries the user id.
                        logCancelRequest[subtitle] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            logCancelRequest
                        )
                    }
                } catch (e: java.lang.Exception) {
                    (Log.i("MYTAT", "parse: " + e.message))
                    e.printStackTrace()
                }
                AppHelper.performLogout(
                    Application.getInstance(), true
                )
            }
        } catch (e: java.lang.Exception) {
            (Log.i("MYTAT", "parse: " + e.message))
            e.printStackTrace()
        }

        try {
            // This stays false when the ServerJson parse failed, so a garbled reply is not flagged
            // as an error.
            rtn.checked = js != null && js.IsError()
        } catch (e: java.lang.Exception) {
            (Log.i("MYTAT", "parse: " + e.message))
            e.printStackTrace()
        }
        try {
            rtn.value = (
                GsonHolder.gson.fromJson(
                    rs ?: "", StringTypeToken().type
                )
            )
        } catch (e: java.lang.Exception) {
            (Log.i("MYTAT", "parse: " + e.message))
            // If Gson cannot read the text, value falls back to the raw text, or to an empty
            // string when there was no reply.
            val s: String = rs ?: ""
            try {
                rtn.value = (
                    s
                )
            } catch (e: java.lang.Exception) {
            }
            if (rtn.value == null) e.printStackTrace()
        }
        rtn
    } catch (e: ConnectException) {
        // Connection, host lookup and socket timeout failures all surface as CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        // socket timed out
        throw CancelException()
    } catch (e: ProtocolException) {
        //protocol error
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Cancellation is reported as ApiException, not passed on as a cancellation.
        throw ApiException()

    } catch (e: java.lang.Exception) {
        // Any other failure, including one from checkAndFetch, is wrapped with its cause kept.
        throw NetworkRequestException(e)
    }
}
