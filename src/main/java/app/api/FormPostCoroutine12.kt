/*
 * Posts a form request and packages the response text into a TextHolder, along with an error flag
 * and a decoded value. Control runs in order: a throttle check, building the body, sending,
 * parsing the reply as ServerJson, a possible logout, the error flag, then string decoding. Each
 * post-send step has its own try, so a failure in one still lets the later ones run and the holder
 * is still returned. Network failures escaping the outer block are rethrown as the app's own
 * exception types.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import com.google.gson.reflect.TypeToken
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.api.GsonHolder
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Posts [formBody] to [url] through [client] and wraps the raw response in a [TextHolder].
 */
suspend fun formPostCoroutine12(
    client: ApiHttpClient,
    url: String,
    formBody: FormBody.Builder?,
    tag: String?,
    token: String
): TextHolder {
    return try {
        // Runs before anything is built or sent, so an exception here skips the request entirely.
        RefreshThrottle.checkAndFetch(tag)
        
        // A null builder leaves the body null instead of building one.
        val body = formBody?.let { ApiConfig.buildFormBody(it, tag) }
        
        var requestBody = client.sendRequest(url, body, token)
        val result = TextHolder()
        result.subtitle = tag
        result.text = requestBody
        var error: ServerJson? = null
        try {
            // If parsing fails, error stays null, so the checks below treat the reply as having no
            // error.
            error = requestBody?.let { it.fromJsonSafe(ServerJson::class.java) }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            val str = error?.str
            // The logout happens only when both hold: the trimmed error text starts with the app
            // name and the user is subscribed.
            if (str?.trim()?.startsWith(ApiConfig.appName)==true && UserSession.isSubscribed) {
                try {
                    // The event is reported only for a non-empty tag, keyed by the tag with the
                    // user id as its value.
                    if (!tag.isNullOrEmpty()) {
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            hashMapOf(tag to UserSession.userId)
                        )
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null error or a null result from IsError leaves checked false.
            result.checked = (error?.IsError()) == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A JSON string literal such as "\"ok\"" decodes to ok, while an object body throws
            // and falls back to the raw text below.
            result.value = GsonHolder.gson.fromJson<String?>(requestBody ?: "", object : TypeToken<String?>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                result.value = requestBody ?: ""
            } catch (ignored: Exception) {
            }
            if (result.value == null) e.printStackTrace()
        }
        result
    } catch (e: ConnectException) {
        throw NetworkRequestException(e)
    } catch (e: UnknownHostException) {
        throw NetworkRequestException(e)
    } catch (e: SocketTimeoutException) {
        throw NetworkRequestException(e)
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        // This clause comes before the general Exception one, so a cancellation becomes
        // CancelException rather than ApiException.
        throw CancelException()
    } catch (e: Exception) {
        throw ApiException(e.message)
    }
}
