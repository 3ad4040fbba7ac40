/*
 * Sends a form request with a token and wraps the raw reply in a TextHolder carrying the alias, an
 * error flag and a parsed value. The reply is parsed once as ServerJson, and that result drives
 * both the logout check and the error flag. Each later step has its own try, so a failure in one
 * still lets the others run. Failures in the throttle, body or request are mapped to the app's own
 * exception types.
 */
package app.api

import android.util.Log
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
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun authRequestCoroutine2(
    requestor: ApiHttpClient,
    url: String,
    builder: FormBody.Builder?,
    alias: String?,
    token: String?
): TextHolder {
    try {
        // This runs before the request, so anything it throws goes through the outer catches
        // below.
        RefreshThrottle.checkAndFetch(alias)
        // A null builder sends the request with no body.
        val body = if (builder != null) ApiConfig.buildFormBody(builder, alias) else null
        val text = requestor.sendRequest(url, body, token)
        val result = TextHolder().apply {
            this.subtitle = alias
            this.text = text
        }
        val json = try {
            // A parse failure leaves json null, so there is no logout and the error flag is false.
            text?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); null
        }
        try {
            val str = json?.str
            // An invalid-auth reply from the server logs the event and forces a logout
            if (str != null && str.trim().toString()
                    .startsWith(ApiConfig.appName) && UserSession.isSubscribed
            ) {
                try {
                    // The event is sent only for a non-empty alias, which is used as the parameter
                    // key.
                    alias?.let { if (it.isNotEmpty()) AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(alias to UserSession.userId)) }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message); e.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message); e.printStackTrace()
        }
        try {
            result.checked = json?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message); e.printStackTrace()
        }
        try {
            // Null text is parsed as an empty string; if parsing throws, the raw text is kept as
            // the value.
            result.value = GsonHolder.gson.fromJson(text ?: "", object : StringTypeToken() {
            }.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                result.value = text ?: ""
            } catch (ignored: Exception) {
            }
            // The stack trace prints only if the fallback also left the value null.
            if (result.value == null) e.printStackTrace()
        }
        return result
    } catch (ex: ConnectException) {
        // Connection, host-lookup and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        // Only java.util.concurrent's CancellationException is caught here; other failures are
        // wrapped below.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
