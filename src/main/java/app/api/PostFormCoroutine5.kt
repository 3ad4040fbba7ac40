/*
 * Posts a form through the given client and wraps the raw reply in a TextHolder, which also
 * records the method and whether the parsed ServerJson reports an error. A server message that
 * starts with the app name, for a subscribed user, triggers an analytics event and a logout. Parse
 * failures are logged and swallowed, so any reply yields a holder, while transport failures are
 * rethrown as the app's own exception types.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun postFormCoroutine5(
    client: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    method: String?,
    tag: String
): TextHolder {
    var str = ""
    try {
        // Runs before the form is built, and anything it throws is remapped by the outer catches
        // like any other failure.
        RefreshThrottle.checkAndFetch(method)
        // A null builder sends a null form; otherwise the method name is passed along to shape the
        // body.
        val form = formBuilder?.let {
            ApiConfig.buildFormBody(it, method)
        }
        val raw = client.sendRequest(path, form, tag)
        val holder = TextHolder()
        holder.subtitle = method
        holder.text = raw
        var sj: ServerJson? = null
        var outerError: Exception? = null
        // A null reply skips parsing, so sj stays null and checked ends up false.
        if (raw != null) {
            try {
                sj = raw.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                outerError = e
            }
        }
        sj?.let { s ->
            try {
                val msg = s.str?.trim()
                // The server rejected this session: report it and sign the user out
                if (msg != null &&
                    msg.startsWith(ApiConfig.appName) &&
                    UserSession.isSubscribed
                ) {
                    // An analytics failure is only logged, so the logout below still runs.
                    try {
                        if (!method.isNullOrEmpty()) {
                            val params = HashMap<String, Any>()
                            // Keyed by the method name with the user id as value, e.g. {"login":
                            // userId}.
                            params[method] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                outerError = e
            }
        }
        outerError?.let {
            Log.i("MYTAT", "parse: ${it.message}")
            it.printStackTrace()
        }
        try {
            val isErr = sj?.IsError()
            // A null IsError result counts as no error.
            holder.checked = isErr != null && isErr
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            val rawStr = raw ?: ""
            // Decodes the reply as a JSON string, so "\"ok\"" gives ok; any other shape falls to
            // the catch, which stores the raw text unchanged.
            holder.value = GsonHolder.gson.fromJson<String>(
                rawStr,
                object : TypeToken<String>() {}.type
            )
            return holder
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            // str is still empty here, so a null reply stores an empty string.
            val rawStr = raw ?: str
            try {
                holder.value = rawStr
            } catch (e2: Exception) {
            }
            if (holder.value == null) {
                e.printStackTrace()
            }
            return holder
        }
    } catch (e: ConnectException) {
        // Connection, DNS and socket-timeout failures all become CancelException, protocol errors
        // TimeoutException, coroutine cancellation ApiException, and everything else is wrapped.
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
