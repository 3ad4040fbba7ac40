/*
 * Sends a form POST and wraps the reply in a TextHolder. It runs the refresh throttle, builds the
 * body through ApiConfig and sends it with the token. The raw text is parsed into ServerJson once
 * to drive a forced logout and the error flag, then again to fill value. Failures in those parsing
 * steps are only logged, while errors from the request are rethrown as the app's own exception
 * types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.postFormCoroutine6(url: String, fb: FormBody.Builder?, fu: String?, tk: String): TextHolder {
    return try {
        // Anything thrown here goes to the outer catch chain, so it is mapped the same way as a
        // request failure.
        RefreshThrottle.checkAndFetch(fu)
        // With a null builder no body is built and sendRequest receives null.
        val packed = fb?.let { ApiConfig.buildFormBody(it, fu) }
        val raw = sendRequest(url, packed, tk)
        val out = TextHolder()
        out.subtitle = fu
        out.text = raw
        // A null response or a parse failure leaves typed null, which skips the logout check and
        // makes checked false.
        val typed: ServerJson? = try { if (raw != null) raw!!.fromJsonSafe(ServerJson::class.java) else null } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); null }
        try {
            val s = typed?.str
            val t = s?.trim()
            // The server rejected the session: report it and log the user out
            if (t != null && t.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                // The analytics key is fu itself and is skipped when fu is null or empty; a
                // failure here is logged and does not stop the logout.
                try { if (!fu.isNullOrEmpty()) AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(fu to UserSession.userId)) } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }
        try { out.checked = typed?.IsError() == true } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }
        // On failure value falls back to the raw text, or to an empty string when raw is null.
        try { out.value = GsonHolder.gson.fromJson(raw ?: "", object : TypeToken<ServerJson>() {}.type) } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try { out.value = raw ?: "" } catch (e2: Exception) {}
            if (out.value == null) e.printStackTrace()
        }
        out
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // This is the JVM type behind coroutine cancellation, so a cancelled call is rethrown as
        // ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
