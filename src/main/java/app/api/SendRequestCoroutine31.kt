/*
 * Sends a form request through the given client and wraps the raw reply in a TextHolder, tagged
 * with websocketTag, flagged when the server reports an error, and holding a parsed string value.
 * Parse failures are logged and swallowed, so a holder is still returned. Transport failures are
 * rethrown as the app's own exception types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun sendRequestCoroutine31(
    client: ApiHttpClient,
    url: String,
    formBody: FormBody.Builder?,
    websocketTag: String?,
    token: String
): TextHolder {
    try {
        // Runs before the body is built or sent, so an exception here skips the send and is mapped
        // by the outer catches.
        RefreshThrottle.checkAndFetch(websocketTag)
        // A null formBody stays null and is passed to sendRequest unchanged.
        val formBuilder = formBody?.let { ApiConfig.buildFormBody(it, websocketTag) }

        val s = client.sendRequest(
            url,
            formBuilder,
            token
        )
        val n = TextHolder()
        n.subtitle = websocketTag
        n.text = s
        var x: ServerJson? = null
        try {
            // A null reply leaves x null, which skips the logout check and leaves checked false.
            x = if (s != null) s.fromJsonSafe(ServerJson::class.java) else null
            // An invalid-auth reply for a signed-in user is reported and ends the session
            if (x != null) if (x.str != null && x.str!!.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (!websocketTag.isNullOrEmpty()) {
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            hashMapOf(
                                websocketTag to UserSession.userId
                            )
                        )
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // Logout still runs if the analytics report threw, because that report has its own
                // catch.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            n.checked = x != null && x.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // The reply is parsed as a JSON string; if that throws, the raw reply (or "" for null)
            // is stored instead.
            n.value = GsonHolder.gson.fromJson(s ?: "", StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                n.value = s ?: ""
            } catch (e: Exception) {
            }
            if (n.value == null) e.printStackTrace()
        }
        return n
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Kotlin coroutine cancellation uses this exception type, so a cancelled call surfaces as
        // ApiException; any other failure is wrapped with its cause.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
