/*
 * Sends a form request through the given client and wraps the reply in a TextHolder: text holds
 * the raw reply, subtitle the auth key, checked the server error flag and value the reply parsed
 * as T. Each parsing step catches and logs its own exceptions. Only exceptions from throttling,
 * body building or sending reach the outer catches, which map them to the app's error types.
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
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.api.GsonHolder
suspend inline fun <reified T> FormRequestContinuation2(
    client: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    authKey: String?,
    logTag: String
): TextHolder {
    return try {
        // Runs before the body is built, so anything it throws goes through the same outer catches
        // as a failed send.
        RefreshThrottle.checkAndFetch(authKey)
        // With no builder the request is sent with a null body.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, authKey) }
        // A non-null reply that is not a String fails this cast and ends up wrapped in
        // NetworkRequestException.
        val json = client.sendRequest(path, body, logTag) as String?

        TextHolder().apply {
            subtitle = authKey
            text = json
            var serverJson: ServerJson? = null
            try {
                serverJson = json?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                if (serverJson != null) {
                    val message = serverJson.str?.trim()
                    // An invalid-auth reply is reported and the user is logged out
                    if (message != null && message.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!authKey.isNullOrEmpty()) {
                                val params = HashMap<String, Any?>()
                                params[authKey] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    params
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Stays false when the reply did not parse into a ServerJson.
                checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null reply is parsed as an empty string, which Gson reads as null, so value
                // ends up null.
                value = GsonHolder.gson.fromJson<T>(json ?: "", object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    // Falls back to the raw reply text, or an empty string when there was none.
                    value = json ?: ""
                } catch (ignored: Exception) {
                }
                if (value == null) {
                    e.printStackTrace()
                }
            }
        }
    } catch (e: ConnectException) {
        // Refused connections, unknown hosts and socket timeouts all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation uses this same exception type on the JVM, so a cancelled caller
        // sees ApiException.
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure keeps its cause inside NetworkRequestException.
        throw NetworkRequestException(e)
    }
}
