/*
 * Sends one request through the given client and wraps the raw reply in a TextHolder, with the
 * thread name as subtitle, an error flag and a Gson-parsed value. RefreshThrottle.checkAndFetch
 * runs first with the same thread name. Parse failures are logged and never abort the result.
 * Failures outside parsing are remapped: connect, unknown-host and socket timeouts become
 * CancelException, protocol errors become TimeoutException, cancellation becomes ApiException and
 * anything else becomes NetworkRequestException.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody

suspend fun formRequestCoroutine6(
    requestBodyFormatter: ApiHttpClient,
    method: String,
    form: FormBody.Builder? = null,
    threadName: String?,
    body: String? = null
): TextHolder?=try {
    RefreshThrottle.checkAndFetch(threadName)
    val response: String? = requestBodyFormatter.sendRequest(
        method,
        form?.let {
            ApiConfig.buildFormBody(
                it,
                threadName
            )
        }, body
    )
    val result = TextHolder()
    result.subtitle = threadName
    result.text = response
    var json: ServerJson? = null
    try {
        // Any exception here falls to the catch below, leaving json null so the result is still
        // returned.
        json = if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
        if (json != null) {
            val trimmed = json.str?.trim()
            // The server answered with the invalid-auth marker while a user is signed in
            if (trimmed != null && trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    // The event needs a non-empty thread name as its map key. The logout below
                    // runs either way.
                    if (!threadName.isNullOrEmpty()) {
                        val map = HashMap<String, Any?>()
                        map[threadName] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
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
        // A missing or unparsed reply counts as not an error.
        result.checked = json?.IsError() ?: false
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }
    try {
        // A null reply is parsed as an empty string, which Gson turns into null.
        result.value = GsonHolder.gson.fromJson<Any>(response ?: "", object :com.google.gson.reflect.TypeToken<Any>(){}.type)
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        try {
            // On a parse failure the raw text, or an empty string, is stored instead.
            result.value = response ?: ""
        } catch (ignored: Exception) {
        }
        if (result.text == null) {
            e.printStackTrace()
        }
    }
    result
}catch (e: java.net.ConnectException) {
    throw CancelException()
}catch (e: java.net.UnknownHostException) {
    throw CancelException()
}catch (e: java.net.SocketTimeoutException) {
    throw CancelException()
}catch (e: java.net.ProtocolException) {
    throw TimeoutException()
}catch (e: java.util.concurrent.CancellationException) {
    val a=ApiException()


    throw a
}catch (e: Exception) {
    throw NetworkRequestException(e)
}
