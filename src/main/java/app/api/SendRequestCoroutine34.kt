/*
 * Throttles and sends one request, then inspects the raw reply in separately guarded steps. First
 * it parses the reply as ServerJson, which can lead to a logout. Then it sets an error flag, and
 * last it decodes a string value, falling back to the raw text. Because each step catches its own
 * exceptions, a malformed reply still yields a TextHolder. Failures from throttling or sending
 * reach the outer catch chain and are remapped.
 */
package app.api

import app.helpers.UserSession

import android.util.Log
import app.api.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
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
import okhttp3.FormBody

/**
 * Sends one form request and wraps the raw reply in a TextHolder keyed by url. Parse and logout
 * failures are only logged, while transport failures are rethrown as app exceptions.
 */
suspend fun sendRequestCoroutine34(
    service: ApiHttpClient,
    key: String,
    header: FormBody.Builder?,
    url: String,
    token: String?
): TextHolder {
    return try {
        // This runs before any body is built or request sent, so if it throws, nothing goes out
        // and the exception is remapped below.
        RefreshThrottle.checkAndFetch(url)

        // With a null header the body stays null and is passed as null to sendRequest.
        val body = header?.let { ApiConfig.buildFormBody(it, url) }
        val res = service.sendRequest(key, body, token)
        val result = TextHolder().apply {
            subtitle = url
            text = res
        }
        // The parse failure is kept separately so that a failed parse can be told apart from a
        // null reply, which yields a null serverJson without any exception.
        var serverException: Exception? = null
        val serverJson: ServerJson? = try {
            res?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            serverException = e
            null
        }
        if (serverException != null) {
            Log.i("MYTAT", "parse: ${serverException.message}")
            serverException.printStackTrace()
        } else if (serverJson != null) {
            var strException: Exception? = null
            try {
                val str = serverJson.str?.trim()
                // Server reports invalid auth: report the event and sign the user out
                if (str != null &&
                    str.startsWith(ApiConfig.appName) &&
                    UserSession.isSubscribed) {
                    try {
                        if (!url.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,
                                HashMap<String, Any?>().also {
                                    // The event parameters map the request url to the current user
                                    // id.
                                    it[url] = UserSession.userId
                                })
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Logout still runs when analytics reporting throws, because that call has its
                    // own catch.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                strException = e
            }
            if (strException != null) {
                Log.i("MYTAT", "parse: ${strException.message}")
                strException.printStackTrace()
            }
        }
        try {
            // This is true only when a parsed reply reports an error; a null or unparsable reply
            // leaves it false.
            result.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            val j = res ?: ""
            result.value = GsonHolder.gson.fromJson(j, StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                // If decoding throws, the raw reply text (or "" when the reply is null) is stored
                // instead.
                result.value = res ?: ""
            } catch (e2: Exception) {
            }
            // The stack trace is printed only when even the fallback left value null.
            if (result.value == null) e.printStackTrace()

        }
        result
    } catch (e: ConnectException) {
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
