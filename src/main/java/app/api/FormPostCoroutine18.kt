/*
 * Sends a form POST through the given client and wraps the raw response in a TextHolder, with the
 * action kept as its subtitle. The response is read three separate ways: a ServerJson parse drives
 * the session check and the error flag, and a string-typed Gson parse fills the value, falling
 * back to the raw text. Parse failures are only logged, while network failures are mapped to the
 * app's own exception types.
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

suspend fun formPostCoroutine18(
    client: ApiHttpClient,
    url: String,
    builder: FormBody.Builder?,
    action: String?,
    tag: String
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(action)
        // A null builder yields a null body, which is passed to sendRequest as is.
        val body = builder?.let { ApiConfig.buildFormBody(it, action) }
        val t = client.sendRequest(url, body, tag)
        val h = TextHolder()
        h.subtitle = action
        h.text = t
        var error: Throwable? = null
        var so: ServerJson? = null
        try {
            // A null response leaves so null, which skips the session check and leaves checked
            // false.
            if (t != null) so = t.fromJsonSafe(ServerJson::class.java)
            val e = so?.str?.trim()
            // A matching server message means the session is no longer valid: report it and log out
            if (e?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    if (!action.isNullOrEmpty()) {
                        val ts = HashMap<String, Any?>()
                        // The action itself is the event parameter key and the user id is its
                        // value, so a null or empty action sends no event.
                        ts[action] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, ts)
                    }
                } catch (e: java.lang.Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // Logout still runs if reporting failed, because that failure is caught on its own
                // above.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: java.lang.Exception) {
            // Parse or logout failures are kept only for logging, so the holder is still returned.
            error = e
        }
        if (error != null) {
            Log.i("MYTAT", "parse: " + error.message)
            error.printStackTrace()
        }
        try {
            h.checked = so?.IsError() == true
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null response is parsed as an empty string.
            h.value = GsonHolder.gson.fromJson(t.orEmpty(), StringTypeToken().type)
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // Falls back to the raw text, and the trace is printed only if value is still
                // null.
                h.value = t.orEmpty()
            } catch (e1: Exception) {
            }
            if (h.value == null) e.printStackTrace()
        }
        return h
    } catch (e: ConnectException) {
        // Connection, unknown-host and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation lands here, because its exception type is this
        // CancellationException.
        throw ApiException()
    } catch (e: Exception) {
        // Anything else not caught above is wrapped, keeping the cause.
        throw NetworkRequestException(e)
    }
}
