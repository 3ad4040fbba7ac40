/*
 * Runs one throttled server request and wraps the raw response text in a TextHolder. The response
 * is parsed as ServerJson to decide whether to log the subscribed user out and whether to mark the
 * holder as an error, then parsed again as a string list. Each parse step has its own try block,
 * so a failure in one leaves the later steps running. Connection, DNS and socket-timeout failures
 * are rethrown as CancelException, protocol errors as TimeoutException, cancellation as
 * ApiException, and anything else is wrapped in NetworkRequestException.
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
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

internal suspend fun ApiHttpClient.ServerRequestCoroutine3(
    url: String,
    fb: FormBody.Builder?,
    logSubtitle: String,
    logTag: String?
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(logTag)
        // When no form builder is passed, the request body is null.
        val rb = fb?.let { ApiConfig.buildFormBody(it, logTag) }
        val resp = sendRequest(url, rb, logSubtitle)

        val textHolder = TextHolder()
        // The subtitle holds logTag, not logSubtitle.
        textHolder.subtitle = logTag
        textHolder.text = resp
        var serverJson: ServerJson? = null
        try {
            // A null or unparseable response leaves serverJson null, which turns off the logout
            // check and the error flag below.
            if (resp != null) {
                serverJson = resp.fromJsonSafe(ServerJson::class.java)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace()
        }

        // Server reported invalid auth: report the event and log out
        try {
            if (serverJson != null && serverJson.str != null &&
                serverJson.str.trim().startsWith(ApiConfig.appName) &&
                UserSession.isSubscribed
            ) {
                // This inner try lets the logout still run if analytics reporting fails.
                try {
                    if (!logTag.isNullOrEmpty()) {
                        val params = HashMap<String, Any?>()
                        // The event's only parameter is keyed by logTag and holds the user id.
                        params[logTag] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace()
        }

        try {
            // Set to true only when parsing succeeded and IsError returns true.
            textHolder.checked = serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace()
        }
        try {
            textHolder.value = GsonHolder.gson.fromJson<List<String>>(resp ?: "", ChannelMessagesListType().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                textHolder.value = (resp ?: "") as List<String?>?
            } catch (e2: Exception) { }
            if (textHolder.value == null) e.printStackTrace()
        }

        return textHolder
    } catch (e: java.net.ConnectException) { throw CancelException()
    } catch (e: UnknownHostException) { throw CancelException()
    } catch (e: SocketTimeoutException) { throw CancelException()
    } catch (e: ProtocolException) { throw TimeoutException()
    } catch (e: CancellationException) { throw ApiException()
    } catch (e: Exception) { throw NetworkRequestException(e) }
}
