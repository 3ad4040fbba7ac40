/*
 * Posts an optional form to a URL and wraps the raw reply, the head value and parsed fields in a
 * TextHolder. The reply is parsed once to decide on a logout and to set an error flag, then parsed
 * again into the holder's value, which falls back to the raw text. Transport failures become the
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun SendFormRequest9(
    api: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    head: String?,
    token: String
): TextHolder {
    var txt: String?

    try {
        // Runs before the form body is built and receives the same head value.
        RefreshThrottle.checkAndFetch(head)
        // With no builder, r stays null and sendRequest gets no body.
        val r: FormBody? = formBuilder?.let { ApiConfig.buildFormBody(it, head) }
        txt = api.sendRequest(url, r, token)

        val holder = TextHolder()
        holder.subtitle = head
        holder.text = txt

        // A parse failure yields null, so the reply counts as not an error and no logout happens.
        val serverJson = try {
            txt?.let { it.fromJsonSafe(ServerJson::class.java) }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
            null
        }

        try {
            /** Logout **/
            if (serverJson?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                // The event is reported only for a non-empty head, keyed by head and holding the
                // user id. A failure here does not stop the logout.
                try {
                    if (head?.isNotEmpty() == true)
                        head.let {
                            val par = HashMap<String, Any?>()
                            par[it] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, par)
                        }
                } catch (n: java.lang.Exception) {
                    Log.i("MYTAT", "parse: " + n.message)
                    n.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            // A null serverJson gives false.
            holder.checked = serverJson?.IsError() ?: false
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            val g = GsonHolder.gson
            // If parsing fails, value becomes the raw text, or "" when txt is null.
            holder.value = g.fromJson(txt ?: "", ServerJsonToken().type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                holder.value = txt ?: ""
            } catch (w: Exception) {
            }
            if (null == holder.value) {
                ex.printStackTrace()
            }
        }

        return holder
    } catch (ex: ConnectException) {
        // Connection, unknown-host and socket-timeout errors all become CancelException. A
        // ProtocolException becomes TimeoutException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: Exception) {
        // A coroutine CancellationException maps to ApiException. Any other exception is wrapped
        // with its cause.
        throw when (ex) {
            is CancellationException -> ApiException()
            else -> NetworkRequestException(ex)
        }
    }
}
