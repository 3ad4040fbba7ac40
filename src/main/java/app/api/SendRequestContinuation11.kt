/*
 * Sends a form request through the API client and wraps the raw response in a TextHolder. The
 * holder's subtitle is the action, text is the raw body and checked says whether the parsed
 * ServerJson reports an error. Its value is the body decoded as a JSON string, or the raw body
 * when that decoding fails. If the parsed str starts with the app name while the user is
 * subscribed, an analytics event is reported and the user is logged out. Parse failures are only
 * logged, and transport failures are rethrown as the app's own exceptions.
 */
package app.api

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
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun sendRequestContinuation11(
    apiClient: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    action: String?,
    tag: String
): TextHolder {
    try {
        // Runs before the form is built, so any exception it throws reaches the outer catch
        // clauses.
        RefreshThrottle.checkAndFetch(action)

        // With a null builder the request goes out with no form body.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
        val responseBody = apiClient.sendRequest(path, formBody, tag)
        val result = TextHolder()
        result.subtitle = action
        result.text = responseBody
        var original: ServerJson? = null
        try {
            original = if (responseBody != null) {
                responseBody.fromJsonSafe(ServerJson::class.java)
            } else {
                null
            }
            // The server reported an invalid session: report it and log the user out
            if (original?.str?.trim()?.startsWith(ApiConfig.appName) == true
                && UserSession.isSubscribed
            ) {
                try {
                    if (action != null && action.isNotEmpty()) {
                        val params = HashMap<String, Any>()
                        // The parameter is keyed by the action name and holds the user id.
                        params[action] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (ex: java.lang.Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }

        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            result.checked =
                original?.IsError() == true
        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A body that is not a JSON string literal, such as an object, makes Gson throw, and
            // the catch falls back to the raw body; a null body becomes "".
            result.value =
                GsonHolder.gson.fromJson(
                    responseBody ?: "",
                    object : TypeToken<String>() {}.type
                )
        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                result.value = responseBody ?: ""
            } catch (exx: java.lang.Exception) {
            }
            if (result.value == null)
                ex.printStackTrace()
        }
        return result
    } catch (e: ConnectException) {
        // Connection refusal, unknown host and socket timeout all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        // This clause sits before the general Exception clause, so coroutine cancellation becomes
        // ApiException instead of being wrapped.
        throw ApiException()
    } catch (e: java.lang.Exception) {
        throw NetworkRequestException(e)
    }
}
