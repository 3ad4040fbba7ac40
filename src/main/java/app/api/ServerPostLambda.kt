/*
 * Sends a form POST through sendRequest and packs the reply into a TextHolder: method name as
 * subtitle, raw body as text, the server error flag as checked, and a Contact list parse as value.
 * RefreshThrottle.checkAndFetch runs first with the method name. Each parse step swallows its own
 * exceptions, so only throttle, body-building or request failures escape, translated into the
 * app's exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.Contact
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
// Posts the form to the server and wraps the raw response, its error flag and the parsed value.
@Throws(
    TimeoutException::class, ApiException::class, CancelException::class,
    NetworkRequestException::class
)
suspend fun ApiHttpClient.serverPost(
    url: String,
    param: FormBody.Builder?,
    WebMethodName: String?,
    virtualDirectory: String
): TextHolder {
    // Failures are mapped at the bottom: connect, unknown host and socket timeout become
    // CancelException, protocol errors TimeoutException, coroutine cancellation ApiException,
    // anything else NetworkRequestException wrapping the cause.
    return try {
        RefreshThrottle.checkAndFetch(WebMethodName)

        // A null builder leaves request null, so sendRequest gets no form body.
        val request = param?.let {
            ApiConfig.buildFormBody(it, WebMethodName)
        }
        val resultS = sendRequest(url, request, virtualDirectory)
        val rawJson = resultS

        val textHolder = TextHolder()
        textHolder.subtitle = WebMethodName
        textHolder.text = rawJson

        // Declared outside the try so the error flag can still be read if parsing or logout
        // throws.
        var serverJson: ServerJson? = null
        try {
            serverJson = resultS?.let {
                it.fromJsonSafe(ServerJson::class.java)
            }

            serverJson?.let {
                it.str?.let { str ->
                    val trim = str.trim()
                    // Only subscribed sessions are logged out, and only when the trimmed str field
                    // starts with ApiConfig.appName.
                    if (trim.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        // the server rejected the session: report the event, then log out
                        try {
                            if (!WebMethodName.isNullOrEmpty()) {
                                // Payload maps method name to user id, e.g. {methodName: userId};
                                // skipped without a method name.
                                val wm = HashMap<String, Any?>()
                                wm[WebMethodName] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, wm)

                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Still runs if analytics reporting failed, since that failure is caught
                        // separately.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // Stays false when the body was missing or not parsed as ServerJson.
            textHolder.checked = serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Every response is tried as a Contact array regardless of method; a failed parse does
            // not fail the call.
            textHolder.value = GsonHolder.gson.fromJson<ArrayList<Contact>>(
                rawJson ?: "",
                object : TypeToken<ArrayList<Contact>>() {}.type
            )
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                textHolder.value = (rawJson ?: "") as ArrayList<Contact>
            } catch (e1: Exception) {
            }
            // The trace is printed only when no value was produced.
            if (textHolder.value == null) e.printStackTrace()
        }
        textHolder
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
}
