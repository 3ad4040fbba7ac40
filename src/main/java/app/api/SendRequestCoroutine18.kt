/*
 * Sends a form request through the given client and wraps the raw reply in a TextHolder whose
 * subtitle is the request key. A throttle check for the key runs first. The reply is then parsed
 * as ServerJson to set the error flag and to detect a session-invalid marker, which for subscribed
 * users reports an event and logs them out. Each parsing step catches its own errors, so later
 * fields are still set. Network exceptions are mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.util.HashMap
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun sendRequestCoroutine(
    client: ApiHttpClient, path: String, formBuilder: FormBody.Builder?, key: String, token: String
): TextHolder = try {
    RefreshThrottle.checkAndFetch(key)
    val mSendRequest =
        client.sendRequest(path, formBuilder?.let { ApiConfig.buildFormBody(it, key) }, token)
    TextHolder().apply {
        this.subtitle = key
        text = mSendRequest
        val parse = try {
            mSendRequest?.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
            null
        }
        try {
            parse?.let { serverJson ->
                serverJson.str?.trim()?.let {
                    // The server reports an invalid session: record the event and sign the user out.
                    if (it.startsWith(ApiConfig.appName)) {
                        if (UserSession.isSubscribed) {
                            try {
                                // An empty key skips only the analytics event; the logout below
                                // still runs.
                                if (!key.isNullOrEmpty()) {
                                    val map = HashMap<String, Any>()
                                    map[key] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,map)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            // Stays false when the body is null or failed to parse into ServerJson.
            checked = parse?.IsError() ?: false
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            value = GsonHolder.gson.fromJson(mSendRequest ?: "", (object : TypeToken<String?>() {}).type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            // If Gson cannot read the body as a JSON string, value falls back to the raw response
            // text, or to an empty string when there was none.
            val fallback = mSendRequest ?: ""
            try {
                value = fallback
            } catch (e: Exception) {
                // ignored
            }
            if (value == null) ex.printStackTrace()
        }
    }
} catch (e: java.net.ConnectException) {
    // Connection, unknown-host and socket-timeout failures all become CancelException; the parsing
    // blocks above catch their own errors, so these mostly come from the throttle check or the
    // send.
    throw CancelException()
} catch (e: java.net.UnknownHostException) {
    throw CancelException()
} catch (e: java.net.SocketTimeoutException) {
    throw CancelException()
} catch (e: java.net.ProtocolException) {
    throw TimeoutException()
} catch (e: java.util.concurrent.CancellationException) {
    throw ApiException()
} catch (e: Exception) {
    throw NetworkRequestException(e)
}
