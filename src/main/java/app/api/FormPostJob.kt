package app.api

import android.util.Log
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.SuggestLocationResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException

/**
 * Submits a form POST and wraps the raw response, its error flag and the parsed value in a [TextHolder]
 *
 * @param requestProcessor Sends the request
 * @param endpoint The API path or full URL of the endpoint to call
 * @param formBody Key-value params for the form body; null sends no body
 * @param callerTag Identifier string, checked before the request and used to build the form body
 * @param context Extra value passed on to the request
 **/
suspend fun formPostJob(
    requestProcessor: ApiHttpClient,
    endpoint: String,
    formBody: FormBody.Builder?,
    callerTag: String,
    context: String,
): TextHolder {
    // Every failure of the request ends as one of the app error types below, while parse failures
    // are caught inside so a holder is still returned.
    return try {
        // Runs before anything is sent, so a failure here stops the request.
        RefreshThrottle.checkAndFetch(callerTag)
        // A null builder sends a null body rather than an empty form.
        val body = formBody?.let { ApiConfig.buildFormBody(it, callerTag) }
        val rawResponse = requestProcessor.sendRequest(endpoint, body, context)
        val holder = TextHolder()
        holder.subtitle = callerTag
        holder.text = rawResponse
        var json: ServerJson? = null
        try {
            // A null response skips parsing, leaving json null and checked false.
            if (rawResponse != null) {
                json = rawResponse.fromJsonSafe(ServerJson::class.java)
            }
            if (json != null) {
                val message = json.str
                // A server message with the auth-error prefix while signed in means the session is no longer valid
                if (message != null && message.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // Analytics logging failures are caught here so they never block the
                        // invalid-auth handling below.
                        if (!callerTag.isNullOrEmpty()) {
                            val params = HashMap<String, String>()
                            params[callerTag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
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
        try {
            // False when the body is missing or did not parse as ServerJson.
            holder.checked = json != null && json.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // A null response is parsed as an empty string, for which Gson returns null, so value
            // stays null.
            holder.value = GsonHolder.gson.fromJson(rawResponse ?: "", object : TypeToken<SuggestLocationResponse>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                holder.value = (rawResponse ?: "") as SuggestLocationResponse
            } catch (ignored: Exception) { }
            // The stack trace is printed only when no value was recovered.
            if (holder.value == null) e.printStackTrace()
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
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
