package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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

/**
 * Suspended function that performs a POST request with the provided form data,
 * optional access token, and debug tag. It returns a TextHolder containing
 * the server response and parsed data.
 */
suspend fun formPostCoroutine16(
    postClient: ApiHttpClient,
    url: String,
    formBodyBuilder: FormBody.Builder?,
    debugTag: String?,
    accessToken: String?
): TextHolder {
    // The catch clauses below rethrow every failure as a project exception. Parse and session
    // errors are caught locally and never reach them, so they mostly cover the throttle check,
    // building the body and sending the request.
    return try {
        // This runs before the body is built, so if it throws, no request is sent.
        RefreshThrottle.checkAndFetch(debugTag)

        // A null builder gives a null body, which is passed on to sendRequest unchanged.
        val requestBody = formBodyBuilder?.let { ApiConfig.buildFormBody(it, debugTag) }

        val responseBody = postClient.sendRequest(url, requestBody, accessToken)

        // The holder keeps the raw response and the debug tag even when every parse below fails.
        val textHolder = TextHolder().apply {
            subtitle = debugTag
            text = responseBody
        }

        var serverJson: ServerJson? = null
        var parseError: Exception? = null

        responseBody?.let { body ->
            try {
                serverJson = body.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                parseError = e
            }
        }

        // The let returns Unit, which is non-null, so the session check after the elvis runs only
        // when parsing raised no error and produced a ServerJson.
        parseError?.let { e ->
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        } ?: serverJson?.let { json ->
            try {
                // A response starting with this prefix means the session is no longer valid
                if (json.str?.trim()?.startsWith(ApiConfig.appName) == true &&
                    UserSession.isSubscribed
                ) {
                    try {
                        // The event is reported only for a non-empty tag, with the tag as the key
                        // and the user id as the value.
                        debugTag?.takeIf { it.isNotEmpty() }?.let { tag ->
                            val params = HashMap<String, Any?>()
                            params[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Logout runs even if reporting failed, because reporting has its own catch.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }

        try {
            // A null ServerJson, from an empty or unparseable body, leaves checked false.
            textHolder.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null body is parsed as an empty string.
            textHolder.value = GsonHolder.gson.fromJson(responseBody ?: "", ChannelMessagesListToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                textHolder.value = (responseBody ?: "") as List<Any>?
            } catch (e1: Exception) {
            }
            // The stack trace is printed only when value is still null after both attempts.
            textHolder.value?.let {
            } ?: e.printStackTrace()
        }

        textHolder
    } catch (e: ConnectException) {
        // Connection, unknown host and socket timeout errors all become CancelException, while a
        // protocol error becomes TimeoutException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Cancellation becomes ApiException, and any other exception is wrapped in
        // NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
