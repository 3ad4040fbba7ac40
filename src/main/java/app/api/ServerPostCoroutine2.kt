/*
 * Sends one form POST through ApiHttpClient and wraps the raw reply in a TextHolder whose subtitle
 * is the request tag. Before sending, RefreshThrottle.checkAndFetch runs for the tag, and
 * ApiConfig.buildFormBody finishes the form when a builder is given. The reply is parsed once into
 * ServerJson to check for an invalid session and to set the error flag, then decoded into the
 * requested response class. Parsing failures are only logged, while transport failures are turned
 * into the app's own exception types.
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

class ServerPostCoroutine2(
    private val api: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String,
    private val headerValue: String,
    private val responseClass: Class<*>?
) {

    /**
     * The holder is returned even when a parsing step fails; only failures from the throttle
     * check, body building or the request itself reach the outer catches.
     */
    suspend fun post(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(tag)
            // With no form builder the request is sent with a null body.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
            val raw = api.sendRequest(path, body, headerValue)
            val holder = TextHolder().apply {
                this.subtitle = tag
                this.text = raw
            }

            var parsed: ServerJson? = null

            try {
                // A null reply leaves parsed null, so no logout check runs and checked ends up
                // false.
                parsed = raw?.let { it.fromJsonSafe(ServerJson::class.java) }
                parsed?.let { jobj ->
                    // A server answer reporting an invalid session logs the user out
                    val authErr = jobj.str?.trim()
                        ?.takeIf { it.startsWith(ApiConfig.appName) }
                        ?.takeIf { UserSession.isSubscribed }
                    // Logout happens only when str starts with ApiConfig.appName and the
                    // user is subscribed.
                    if (authErr != null) {
                        // An analytics failure is caught here so that the logout below still runs.
                        try {
                            if (!tag.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, String>().apply {
                                    // The event parameter's key is the request tag and its value
                                    // is the current user id.
                                    put(tag, UserSession.userId)
                                })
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
                // checked is true only when the parsed reply reports an error; a missing or
                // unparsable reply counts as no error.
                holder.checked = parsed?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                if (responseClass == null) {
                    // Without a response class the reply is decoded as ServerJson through an
                    // anonymous TypeToken, and a null reply is decoded from an empty string.
                    holder.value = GsonHolder.gson.fromJson(raw ?: "", object : TypeToken<ServerJson>() {}.type)
                } else {
                    val tmp: Any? = if (ServerJson::class.java.simpleName == "String") {
                        (raw ?: "") as ServerJson
                    } else if (responseClass == ServerJson::class.java) {
                        // Reuses the earlier parse instead of decoding the reply a second time.
                        parsed
                    } else {
                        GsonHolder.gson.fromJson(raw ?: "", responseClass)
                    }
                    holder.value = tmp
                }
            } catch (x: Exception) {
                Log.i("MYTAT", "parse: " + x.message)
                try {
                    holder.value = (raw ?: "") as ServerJson?
                } catch (ex: Exception) { /* ignored */ }
                // The stack trace is printed only when no fallback value was stored.
                if (holder.value == null) {
                    x.printStackTrace()
                }
            }

            holder
        } catch (e: ConnectException) {
            // Connection, unknown-host and socket-timeout failures all become CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // A ProtocolException is reported as TimeoutException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation is reported as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure is wrapped, keeping the original exception as its cause.
            throw NetworkRequestException(e)
        }
    }
}
