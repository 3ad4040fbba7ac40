/*
 * Performs a form POST as an ApiHttpClient extension and packs the outcome into a TextHolder.
 * Control runs in order: a throttle check, building the body, sending, parsing a ServerJson
 * envelope, a session check that may log the user out, recording the error flag, and finally
 * deserializing into T. Each step after the send has its own try/catch, so a parse failure is only
 * logged and the holder is still returned. Exceptions thrown around the send are translated into
 * the app's own exception types.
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

// Posts the form, then wraps the raw response, its error flag and the parsed value in a TextHolder.
suspend inline fun <reified T> ApiHttpClient.formPostFull(
    url: String,
    form: FormBody.Builder?,
    mgt: String?,
    access: String
): TextHolder {
    try {
        // Runs before the body is built or sent; anything it throws reaches the translating
        // catches at the end.
        RefreshThrottle.checkAndFetch(mgt)
        // A null form gives a null body; otherwise the builder and mgt go to
        // ApiConfig.buildFormBody.
        val body: FormBody? = form?.let { ApiConfig.buildFormBody(it, mgt) }
        val response: String? = sendRequest(url, body, access)

        val th = TextHolder().apply {
            subtitle = mgt
            text = response
        }

        // A null response and a failed parse both leave js null, which skips the session check and
        // leaves checked false.
        val js: ServerJson? = try {
            if (response == null) null else response.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
            null
        }

        // A server message starting with the app marker means the session is no longer valid.
        try {
            js?.getStr()?.trim()?.let {
                if (it.startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            // The event map uses mgt itself as its key, so the event is reported
                            // only when mgt is non-empty; logout still happens for subscribed
                            // users either way.
                            if (!mgt.isNullOrEmpty()) {
                                val map = HashMap<String, Any?>()
                                map[mgt] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (ex4: Exception) {
                            Log.i("MYTAT", "parse: " + ex4.message)
                            ex4.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (ex5: Exception) {
            Log.i("MYTAT", "parse: " + ex5.message)
            ex5.printStackTrace()
        }

        try {
            th.checked = js?.IsError() ?: false
        } catch (ex6: Exception) {
            Log.i("MYTAT", "parse: " + ex6.message)
            ex6.printStackTrace()
        }

        try {
            // Reified T lets the anonymous TypeToken keep the full generic type, such as
            // List<Coin>, rather than an erased List.
            th.value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<T>() {}.type)
        } catch (ex7: Exception) {
            Log.i("MYTAT", "parse: " + ex7.message)
            val raw = response ?: ""
            try {
                // Falls back to storing the raw response text, so a body that does not match T
                // still reaches the caller as a string.
                th.value = raw
            } catch (ex8: Exception) {
            }
            // The stack trace is printed only when the fallback also left value null.
            if (th.value == null) ex7.printStackTrace()
        }
        return th
    } catch (ce: CancellationException) {
        throw ApiException()
    } catch (pe: ProtocolException) {
        throw TimeoutException()
    } catch (ce2: ConnectException) {
        throw CancelException()
    } catch (ue: UnknownHostException) {
        throw CancelException()
    } catch (ste: SocketTimeoutException) {
        throw CancelException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
