package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody

/**
 * Posts a form-encoded request and wraps the raw response in a [TextHolder].
 *
 * The response is checked for an invalid-auth server error, which logs the user out, and is
 * then parsed into a list stored in [TextHolder.value]. The raw text is kept in [TextHolder.text].
 *
 * @param requester   Sends the request
 * @param customPart  Endpoint path
 * @param builder     Form parameters, or null to send no body
 * @param key         Request key, passed to [RefreshThrottle] and used when building the form
 * @param cookies     Session cookie header value (may be null)
 */
internal suspend fun postFormRequest8(
        requester: ApiHttpClient,
        customPart: String,
        builder: FormBody.Builder?,
        key: String,
        cookies: String?,
): TextHolder {
    return try {
        // The throttle check runs before the form is built or the request is sent.
        RefreshThrottle.checkAndFetch(key)
        // A null builder leaves form null, so the request goes out with no body.
        val form = builder?.let { ApiConfig.buildFormBody(it, key) }
        val raw = requester.sendRequest(customPart, form, cookies)
        val holder = TextHolder()
        holder.subtitle = key
        holder.text = raw

        // Detect server errors that require logout before parsing the list.
        var jObject: ServerJson? = null
        // Failures while reading the auth error are only logged, so a malformed response still
        // reaches the list parsing below.
        try {
            if (raw != null) {
                jObject = raw.fromJsonSafe(ServerJson::class.java)
            }
            jObject?.str?.trim()?.let { s ->
                if (s.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (key.isNotEmpty()) {
                            // Reporting is skipped for an empty key, and a reporting failure is
                            // only logged, so logout still runs.
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(key to UserSession.userId))
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        // Mark the holder as an error when the server flags one.
        try {
            // When no ServerJson was parsed, the holder is not marked as an error.
            holder.checked = jObject?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        holder.value = try {
            // A null response is parsed as an empty string, for which Gson returns null instead of
            // throwing.
            GsonHolder.gson.fromJson<MutableList<Any>>(raw ?: "", object : com.google.gson.reflect.TypeToken<MutableList<ir.melvono.baham.classes.Messages>>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try{
                raw as MutableList<Any>?
            }catch (_: Exception){ null } ?: null.also { e.printStackTrace() }
        }

        holder
    } catch (e: java.net.ConnectException) {
        throw errors.CancelException()
    } catch (e: java.net.UnknownHostException) {
        throw errors.CancelException()
    } catch (e: java.net.SocketTimeoutException) {
        throw errors.CancelException()
    } catch (e: java.net.ProtocolException) {
        throw errors.TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw errors.ApiException()
    } catch (e: Exception) {
        throw errors.NetworkRequestException(e)
    }
}
