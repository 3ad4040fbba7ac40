/*
 * Sends a request through the client and wraps the reply in a TextHolder: subtitle holds the key,
 * text holds the raw reply, checked records whether the server reported an error, and value holds
 * the reply decoded as a JSON string, or else the raw text. If the server message starts with the
 * app name while the user is subscribed, an analytics event is reported and the user is logged
 * out. Failures while parsing are logged and swallowed, and request failures are rethrown as the
 * app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.channelPostRequest(
    url: String,
    fb: FormBody.Builder? = null,
    key: String?,
    tag: String = ""
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(key)
        // The form body is built from fb and key only when fb is given; otherwise a null body is
        // passed.
        val r = sendRequest(url, fb?.let { ApiConfig.buildFormBody(it, key) }, tag)
        return TextHolder().apply {
            this.subtitle = key
            text = r
            var serverJson: ServerJson? = null
            try {
                // A null or unparseable reply leaves serverJson null, which skips the logout check
                // and leaves checked false.
                serverJson = r?.fromJsonSafe(ServerJson::class.java)
                // A server message containing this marker means the session is no longer valid
                if (serverJson?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed
                ) {
                    try {
                        // The event maps the key to the current user id and is sent only for a
                        // non-empty key; a failure here is logged and does not stop the logout.
                        if (!key.isNullOrEmpty()) {
                            val map = HashMap<String, Any>()
                            map[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Decoding into String works when the reply is a JSON string, so "\"ok\"" gives
                // ok; a JSON object or array throws and falls back to the raw text.
                value = GsonHolder.gson.fromJson(
                    r ?: "",
                    object : TypeToken<String>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // Fall back to the raw response text
                try {
                    value = r ?: ""
                } catch (ignored: Exception) {
                }
                if (value == null) {
                    e.printStackTrace()
                }
            }

        }

    } catch (e: ConnectException) {
        // Connection, DNS and socket-timeout failures all surface as CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        // Any other exception, including one from the throttle check, is wrapped with the original
        // as its cause.
        throw NetworkRequestException(e)
    }
}
