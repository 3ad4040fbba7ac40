/*
 * Sends one request through the given client, wraps the response text in a TextHolder tagged with
 * the request key, and inspects the reply. The text is parsed as ServerJson; if its trimmed str
 * begins with ApiConfig.appName while the session is subscribed, an InvalidAuth event is reported
 * and the user is logged out. Parse errors are logged and swallowed so a holder is still returned,
 * while errors from the throttle check or the request itself are turned into the app's own
 * exception types.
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

suspend fun serverRequestTask(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    key: String,
    token: String
): TextHolder? {
    try {
        // Runs before anything is built or sent, so whatever it throws skips the request and goes
        // to the exception mapping below.
        RefreshThrottle.checkAndFetch(key)
        // A null builder sends no body.
        val body = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, key) else null
        val text = client.sendRequest(url, body, token)
        val holder = TextHolder()
        holder.subtitle = key
        holder.text = text
        
        var serverJson: ServerJson? = null
        if (text != null) {
            try {
                // Stays null when the text is null or fails to parse, which skips the auth check
                // and leaves checked false.
                serverJson = text.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
        }
        
        if (serverJson != null) {
            try {
                val msg = serverJson.str
                if (msg != null) {
                    val trimmed = msg.trim()
                    if (trimmed != null && trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (key != null && key.isNotEmpty()) {
                                val params = HashMap<String, String>()
                                params[key] = UserSession.userId
                                // The parameter name is the request key and its value is the
                                // current user id.
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // This step sits inside the outer try, so an exception here is only
                        // logged.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
        }
        
        try {
            holder.checked = serverJson?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        
        try {
            val type = object : TypeToken<String>() {}.type
            // A JSON string literal such as "\"ok\"" is unwrapped to ok; an object such as {"a":1}
            // makes Gson throw, which takes the raw-text fallback below.
            holder.value = GsonHolder.gson.fromJson(text ?: "", type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                holder.value = (text ?: "") as Any
            } catch (ignored: Exception) {
            }
            // The stack trace is printed only when the fallback also left value null.
            if (holder.value == null) {
                e.printStackTrace()
            }
        }
        
        return holder
    } catch (e: ConnectException) {
        // Connection, host and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation is rethrown as ApiException; any other exception is wrapped in
        // NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
