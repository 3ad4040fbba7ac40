/*
 * Sends a form POST through ApiHttpClient after a throttle check, then wraps the raw response in a
 * TextHolder tagged with the request type. The response is parsed as ServerJson to set the error
 * flag and to spot an auth-failure message. For a subscribed user, that message records an
 * analytics event and logs the user out. Parsing failures are logged and never abort the call,
 * while transport failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
suspend fun postRequestCoroutine4(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    reqType: String,
    checkToken: String
): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(reqType)
        // When formBuilder is null, requestBody stays null and the request is sent without a body.
        val requestBody = formBuilder
            ?.let { ApiConfig.buildFormBody(it, reqType) }
        val result = client.sendRequest(url, requestBody, checkToken)

        val h = TextHolder()
        h.subtitle = reqType

        h.text = result;

        var sj: ServerJson? = null
        try {
            // sj stays null when result is null or parsing throws, so the checks below treat that
            // case as no error.
            sj = result?.let { it.fromJsonSafe(ServerJson::class.java) }
            sj?.let { s ->
                s.getStr()?.trim()?.let { str ->
                    // Server reports invalid auth: record the event and sign the user out
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!reqType.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(reqType to UserSession.userId),
                                )
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Logout runs even if the analytics call above throws, because that
                        // failure is caught on its own.
                        AppHelper.performLogout(Application.getInstance(), true);
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            // checked is true only when IsError() returns true; a null sj gives false.
            h.checked = sj?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // Decodes result as a JSON string value, passing an empty string when result is null.
            h.value = GsonHolder.gson.fromJson(result ?: "", object : TypeToken<String>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                // If decoding throws, value falls back to the raw text, and the stack trace is
                // printed only if value is still null.
                h.value = result ?: ""
            } catch (e: Exception) {
            }
            if (h.value == null) e.printStackTrace();
        }

        return h;

    } catch (e: ConnectException) {
        // Connection, unknown-host and socket-timeout failures all map to CancelException, while
        // ProtocolException maps to TimeoutException.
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
        // Any other exception, including those thrown by the throttle check or body building, is
        // wrapped with its cause in NetworkRequestException.
        throw NetworkRequestException(e)
    }

}
