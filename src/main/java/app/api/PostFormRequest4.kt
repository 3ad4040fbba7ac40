/*
 * Sends a form request through ApiHttpClient and wraps the response in a TextHolder, suspending
 * while the request runs. Before sending, it calls RefreshThrottle.checkAndFetch with the action
 * and passes the form through ApiConfig.buildFormBody. It parses the response as ServerJson to
 * detect a session-invalid message and set the error flag. It then decodes the body as a JSON
 * string, falling back to the raw text. Connection, protocol and cancellation failures are
 * rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.CancelException
import errors.TimeoutException
import errors.NetworkRequestException
import errors.ApiException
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

suspend fun ApiHttpClient.sendRequestAwaitApiResult4(
    url: String, formBuilder: FormBody.Builder?, action: String? = "", extra: String = ""
): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(action)
        // When formBuilder is null, fb is null and sendRequest is called without a form body.
        val fb = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
        val result = sendRequest(url, fb, extra)

        // subtitle keeps the action so callers can tell which request produced this holder.
        val apiResult = TextHolder();apiResult.subtitle = action
        apiResult.text = result
        // A parse failure yields null, so the session check and error flag below are skipped
        // instead of aborting the call.
        val serverJson = try {
            result?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }
        try {
            serverJson?.str?.trim()?.let {
                // The server reports an invalid session: record it and sign the user out
                if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!action.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(action to UserSession.userId)
                            )
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Logout runs even when action is empty; only the analytics event depends on
                    // action.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // checked is true only when ServerJson parsed and IsError returns true; a null
            // serverJson gives false.
            apiResult.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A quoted JSON string body is unwrapped, e.g. "\"ok\"" gives ok; a body Gson cannot
            // read as a String goes to the catch and keeps the raw text.
            apiResult.value = GsonHolder.gson.fromJson<String>(result ?: "", StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                apiResult.value = result ?: ""
            } catch (_: Exception) {
            }
            if (apiResult.checked == null)
                e.printStackTrace()
        }
        apiResult
    } catch (e: ConnectException) {
        // Refused connections, DNS failures and socket timeouts all surface as TimeoutException,
        // so callers handle them alike.
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (c: CancellationException) {
        throw CancelException()
    } catch (e: Exception) {
        // Any other failure, including one from RefreshThrottle or sendRequest, is wrapped with
        // its cause.
        throw NetworkRequestException(e)
    }
}
