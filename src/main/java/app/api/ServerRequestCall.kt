/*
 * Sends one form request through the given client and wraps the reply in a TextHolder. The
 * subtitle holds the comment label, text holds the raw body, checked holds the server's error
 * flag, and value holds the parsed ServerJson or else the raw string. Before sending,
 * RefreshThrottle runs with the label. If the user is subscribed and the reply's string starts
 * with the app name, the event is reported and the user is logged out. Parse failures are only
 * logged, while transport failures are rethrown as the app's own exception types.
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

suspend fun serverRequestCall(
    sender: ApiHttpClient,
    uri: String,
    body: FormBody.Builder?,
    comment: String?,
    token: String?,
): TextHolder {
    // The catch chain below maps failures from the throttle and the send. Connect, unknown-host
    // and socket timeouts become CancelException, ProtocolException becomes TimeoutException, and
    // coroutine cancellation becomes ApiException. Anything else is wrapped in
    // NetworkRequestException.
    return try {
        RefreshThrottle.checkAndFetch(comment)
        // With no builder, the request is sent with a null form body.
        val formBody = body?.let { ApiConfig.buildFormBody(body, comment) }
        val request = sender.sendRequest(uri, formBody, token)
        val th = TextHolder()
        th.subtitle = comment
        th.text = request
        // Holds the first parse or session-check failure, not the parsed reply.
        var serverJson: Exception? = null
        var json: ServerJson? = null
        try {
            if (request != null) {
                json = request.fromJsonSafe(ServerJson::class.java)
            }
        } catch (e: Exception) {
            serverJson = e
        }
        // The session check runs only on a reply that parsed to a non-null object.
        if (serverJson == null && json != null) {
            try {
                json.getStr()?.trim()?.let { str ->
                    // The server rejected the session: report it and log the user out.
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The label is used as the map key, so an empty or null label skips
                            // the report.
                            if (!comment.isNullOrEmpty()) {
                                val params = HashMap<String, Any?>()
                                params[comment] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Logout still runs if the report failed, because that failure is caught
                        // on its own.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                serverJson = e
            }
        }
        if (serverJson != null) {
            Log.i("MYTAT", "parse: ${serverJson.message}")
            serverJson.printStackTrace()
        }

        try {
            // A missing or unparsable reply leaves checked false.
            th.checked = json?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // A null body is parsed as an empty string.
            th.value = GsonHolder.gson.fromJson(request ?: "", object : TypeToken<ServerJson>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                th.value = request ?: ""
            } catch (_: Exception) {
            }
            // The stack trace is printed only when the fallback left value null.
            if (th.value == null) {
                e.printStackTrace()
            }
        }
        th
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
