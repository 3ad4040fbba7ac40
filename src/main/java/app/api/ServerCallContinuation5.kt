/*
 * Performs one form-encoded server call as an extension of ApiHttpClient and packs the raw reply
 * into a TextHolder. Control runs through the throttle wait, optional form building and
 * sendRequest, then through separately guarded parsing steps that fill the holder's subtitle,
 * text, checked flag and value. A reply whose str starts with ApiConfig.appName for a subscribed
 * user logs an analytics event and logs the user out. Failures from the unguarded steps are mapped
 * to typed exceptions.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

/**
 * Waits on [RefreshThrottle] for [key], sends the request through [sendRequest] and wraps
 * the raw response in a [TextHolder]. Network failures are rethrown as the typed
 * exceptions of package `hh`.
 */
suspend fun ApiHttpClient.callServer(
    _url: String,
    _body: FormBody.Builder?,
    tag: String?,
    key: String?,
): TextHolder {
    // Only the throttle, body building, sendRequest and holder creation can reach the outer
    // catches, because every later step swallows its own errors.
    return try {
        RefreshThrottle.checkAndFetch(key)
        var body: FormBody? = null
        // When _body is null no form is built, so sendRequest receives a null body.
        if (_body != null) body = ApiConfig.buildFormBody(_body, key)

        val response = sendRequest(_url, body, tag)

        val holder = TextHolder()
        holder.subtitle = key
        holder.text = response
        val res = try {
            // A null or unparsable response leaves res null, which makes checked false and skips
            // the logout check.
            if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }

        // Force logout on invalid auth
        try {
            if (res?.str?.trim()?.startsWith(ApiConfig.appName) == true &&
                UserSession.isSubscribed
            ) {
                try {
                    if (!key.isNullOrEmpty()) {
                        val h = HashMap<String, Any>()
                        // The event parameter is keyed by the request key itself, so key "profile"
                        // gives {"profile": userId}.
                        h[key] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            h
                        )
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                AppHelper.performLogout(
                    Application.getContext(),
                    true
                )
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            // checked follows IsError() on the parsed ServerJson and is false when parsing failed.
            holder.checked = res?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // Gson decodes the response as a JSON string value; a reply that is not a JSON string,
            // such as an object, throws and falls back to the raw text.
            holder.value = (
                GsonHolder.gson.fromJson(
                    response ?: "",
                    object : com.google.gson.reflect.TypeToken<String>() {}.type
                )
            )
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                holder.value = response ?: ""
            } catch (_: Exception) {
            }
            if (holder.value == null)
                e.printStackTrace()
        }
        holder
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // CancellationException, including coroutine cancellation raised in the throttle or
        // request, is rethrown as ApiException instead of being passed on.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
