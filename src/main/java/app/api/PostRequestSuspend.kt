/*
 * Sends a request through ApiHttpClient and turns the reply text into a TextHolder that carries
 * the key, the raw text, an error flag and a typed value. RefreshThrottle.checkAndFetch runs
 * first. ApiConfig.buildFormBody builds a body only when a form builder is passed. The reply is
 * parsed once as ServerJson, and that result drives the session-logout check, the error flag and,
 * when type is ServerJson, the value itself. Each parsing step catches its own exceptions, so a
 * malformed reply still returns a holder, and any other failure is mapped to an app exception.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.TimeoutException
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.Medal
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Posts to url and wraps the raw reply in TextHolder. Network, protocol and cancellation failures
 * are rethrown as the app's own exception types.
 */
suspend fun ApiService.postRequestSuspend(
    api: ApiHttpClient,
    url: String,
    formJson: FormBody.Builder?,
    key: String?,
    apiToken: String,
    type: Class<*>?
): TextHolder {
    try {
        // This runs before the body is built, and any exception it throws is caught at the bottom
        // and wrapped like a network failure.
        RefreshThrottle.checkAndFetch(key)

        // With a null builder, req is null and sendRequest is called without a body.
        val req = if (formJson != null) {
            ApiConfig.buildFormBody(formJson, key)
        } else null

        val result = api.sendRequest(url, req, apiToken)
        val r = TextHolder().apply { subtitle = key; text = result }
        var json: ServerJson? = null
        try {
            // A parse failure leaves json null, which skips the logout check and makes checked
            // false.
            json = result?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if (json != null) {
                val str = json.str
                // The server answered with an invalid-session message: report it and log the user out
                if (str != null && str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    // Reporting is wrapped separately, so an analytics failure still lets the
                    // logout below run.
                    try {
                        // The event is sent only for a non-empty key, which becomes the parameter
                        // name holding the user id.
                        if (!key.isNullOrEmpty()) {
                            val extraInfo = HashMap<String, Any>()
                            extraInfo[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, extraInfo)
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
            // checked is true only when a ServerJson was parsed and its IsError() returns true.
            r.checked = json != null && json.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // With no type, the reply is decoded as Medal, and a null reply becomes "", which Gson
            // decodes to null.
            if (type == null) r.value = GsonHolder.gson.fromJson(result ?: "", object : TypeToken<Medal>() {}.type)
            else
                if (Medal::class.java.getSimpleName() == "String") r.value =
                    (result ?: "") as Medal
                else if (type == ServerJson::class.java) r.value = json
                else r.value = GsonHolder.gson.fromJson(result ?: "", type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // A failing fallback cast is ignored, and the trace prints only if value is still
                // null.
                r.value = (result ?: "") as Medal
            } catch (e1: Exception) {
            }
            if (r.value == null)
                e.printStackTrace()
        }

        // Parsing problems never reach here, so callers get a holder even when value or checked
        // could not be set.
        return r
    } catch (e: ConnectException) {
        // A refused connection, an unknown host and a socket timeout all reach callers as
        // TimeoutException.
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (ce: CancellationException) {
        // On the JVM, coroutine cancellation uses this exception class, so a cancelled call
        // surfaces as CancelException.
        throw CancelException()
    } catch (e: Exception) {
        // Any other failure, including ones from checkAndFetch or sendRequest, is wrapped with its
        // cause.
        throw NetworkRequestException(e)
    }
}
