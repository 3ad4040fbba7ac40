/*
 * Runs one form request through ApiHttpClient and packs the raw response text into a TextHolder
 * whose subtitle is the request name. RefreshThrottle.checkAndFetch runs first, then
 * ApiConfig.buildFormBody turns the builder, when one is given, into the request body. The
 * response is parsed as ServerJson to decide whether to log the user out and to set checked, then
 * decoded as a JSON string for value. Parsing failures are logged and swallowed, while failures of
 * the request itself are rethrown as app exceptions.
 */
package app.api

import app.ui.viewext.fromJsonSafe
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
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Sends a form request and wraps the response in an [TextHolder], mapping network failures to app exceptions.
 */
class FormRequestContinuation(
    private val client: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val requestName: String?,
    private val extraParam: String
) {
    /**
     * Request failures are mapped as follows: ConnectException, UnknownHostException and
     * SocketTimeoutException become CancelException, ProtocolException becomes TimeoutException,
     * CancellationException becomes ApiException, and any other Exception is wrapped in
     * NetworkRequestException.
     */
    suspend operator fun invoke(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(requestName)
            // A null builder gives a null body, which is passed on to sendRequest unchanged.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, requestName) }
            val response = client.sendRequest(path, body, extraParam)
            val msg = TextHolder()
            msg.subtitle = requestName
            msg.text = response
            var js: ServerJson? = null
            try {
                // A null response leaves js null, so no logout happens and checked ends false.
                js = if (response != null) response.fromJsonSafe(ServerJson::class.java) as ServerJson? else null
                if (js != null) {
                    val s = js.getStr()?.let { it.trim() }
                    // A server message starting with this marker means the session is no longer valid
                    if (s != null && s.startsWith(ApiConfig.appName, false) && UserSession.isSubscribed
                    ) {
                        // The analytics report sits in its own try, so the logout below still runs
                        // if reporting throws.
                        try {
                            // The request name is the map key, so a null or empty name skips the
                            // report.
                            if (!requestName.isNullOrEmpty()) {
                                val extras = HashMap<String, Any>()
                                extras[requestName] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, extras)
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
                // A parse failure above leaves js null, which makes checked false.
                msg.checked = js != null && js.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Decoding with a String type only succeeds for a JSON string literal, e.g.
                // "\"ok\"" yields ok, while an object body throws and falls through to the raw
                // text.
                msg.value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    // Keeps the raw text, or an empty string when the response is null.
                    msg.value = response ?: ""
                } catch (_: Exception) {
                }
                if (msg.value == null) e.printStackTrace()
            }
            msg
        } catch (_: ConnectException) {
            throw CancelException()
        } catch (_: UnknownHostException) {
            throw CancelException()
        } catch (_: SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
