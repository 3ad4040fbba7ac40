/*
 * Sends one form request and wraps the reply in a TextHolder: subtitle is the request info, text
 * is the raw reply, checked marks a server error and value holds the parsed body. The reply is
 * parsed once into ServerJson. That object drives the logout check and the error flag, and it is
 * reused as the value when ServerJson is the requested type. Parse failures are only logged and
 * never abort the call, while transport failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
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

suspend fun requestServerResult(client: ApiHttpClient, u: String?, builder: FormBody.Builder?, info: String?, token: String?, responseType: Class<*>?): TextHolder =
    try {
        // RefreshThrottle.checkAndFetch runs on every call, before the body is built or anything
        // is sent.
        RefreshThrottle.checkAndFetch(info)
        // With no builder, the request goes out with a null body.
        val body = if (builder != null) ApiConfig.buildFormBody(builder, info) else null
        val result = client.sendRequest(u!!, body, token)
        val m = TextHolder()
        m.subtitle = info
        m.text = result
        var serverJson: ServerJson? = null
        // A null reply leaves serverJson null, so the logout check is skipped and checked ends up
        // false.
        if (result != null)
            try {
                serverJson = result.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        if (serverJson != null)
            try {
                // A server message carrying the invalid-auth prefix logs a subscribed user out
                val f = serverJson.str?.trim()
                // Logout needs all three conditions: a non-null trimmed str, the ApiConfig.appName
                // prefix and a subscribed session. The analytics event, keyed by info with the
                // user id as value, is sent only for non-empty info, and a failure in it does not
                // stop the logout.
                if (f != null && f.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!info.isNullOrEmpty()) {
                            val eventParams = HashMap<String, String>()
                            eventParams[info] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, eventParams)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        try {
            // This is true only when a ServerJson was parsed and its IsError() returns true.
            m.checked = serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Without a responseType, the value is parsed as ServerJson, and a null reply is
            // parsed as an empty string.
            if (responseType == null) m.value = GsonHolder.gson.fromJson(
                result ?: "",
                object : TypeToken<ServerJson?>() {}.type
            )
            else {
                val serverJsonAny: Any?
                val serverJsonClass = ServerJson::class.java
                serverJsonAny = when (serverJsonClass.simpleName) {
                    "String" -> result ?: ""
                    else -> when {
                        // Asking for ServerJson reuses the object parsed above instead of parsing
                        // the reply again.
                        responseType == serverJsonClass -> serverJson
                        else -> {
                            GsonHolder.gson.fromJson(result ?: "", responseType)
                        }
                    }
                }
                m.value = serverJsonAny
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // On a parse failure, the value falls back to the raw reply text, or "" when there
                // was none.
                m.value = (result ?: "")
            } catch (ignored: Exception) {
            }
            if (m.value == null) e.printStackTrace()
        }
        m
    } catch (e: ConnectException) {
        // A refused connection, an unknown host and a timeout all surface as
        // TimeoutException.
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        // Kotlin coroutine cancellation uses this same exception class, so a cancelled call
        // surfaces as ApiException instead of propagating as cancellation.
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure is wrapped together with its cause. This includes the
        // NullPointerException from a null u and errors thrown by RefreshThrottle, ApiConfig or
        // the client.
        throw NetworkRequestException(e)
    }
