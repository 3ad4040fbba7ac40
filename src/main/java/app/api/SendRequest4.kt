/*
 * Sends a request through the client and wraps the raw response in a TextHolder with the key, an
 * error flag and a decoded string value. The throttle check and the optional form body come before
 * the send. A response string whose message starts with the app name ends the subscribed user's
 * session. Parsing failures are only logged, but other failures become the app's own exception
 * types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun ApiHttpClient.sendRequest4(
    url: String,
    builder: FormBody.Builder?,
    notToRefreshKey: String,
    jsonParam: String
): TextHolder? {
    try {
        // This runs before any body is built or request sent, so anything it throws goes through
        // the catches below.
        RefreshThrottle.checkAndFetch(notToRefreshKey)
        // A null builder gives a null body, which is passed on to sendRequest unchanged along with
        // jsonParam.
        val body = builder?.let { ApiConfig.buildFormBody(it, notToRefreshKey) }
        val it = sendRequest(url, body, jsonParam)
        val textHolder = TextHolder()
        textHolder.subtitle = notToRefreshKey
        textHolder.text = it
        var serverJson: ServerJson? = null
        try {
            // A null response leaves serverJson null, so the logout check is skipped and checked
            // ends up false.
            if (it != null) serverJson = it.fromJsonSafe(ServerJson::class.java)
            if (serverJson != null) {
                val message = serverJson.str
                if (message != null) {
                    val msg = message.trim()
                    // Server reported an invalid session: report it and log the user out
                    if (msg.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The key cannot be null here, so this only skips empty keys; the
                            // event maps the key to the user id.
                            if (!notToRefreshKey.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(notToRefreshKey to UserSession.userId)
                                )
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        // Logout runs whether or not the analytics report above threw.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // The == true comparison turns a null serverJson into false.
            textHolder.checked =
                serverJson?.IsError() == true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A JSON string body such as "ok" in quotes decodes to ok; a null response is decoded
            // from an empty string.
            textHolder.value = GsonHolder.gson.fromJson<String>(it ?: "", StringTypeToken().type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                // A non-string body such as {"a":1} fails to decode and is stored raw instead.
                textHolder.value = it ?: ""
            } catch (ex2: Exception) {
            }
            if (textHolder.value == null)
                ex.printStackTrace()
        }
        return textHolder
    } catch (ex: ConnectException) {
        // Connection, unknown-host and socket-timeout errors all become CancelException, protocol
        // errors become TimeoutException, and cancellation becomes ApiException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        // Any other failure is wrapped with its cause.
        throw NetworkRequestException(ex)
    }
}
