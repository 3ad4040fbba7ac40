/*
 * Sends a form request through ApiHttpClient and wraps the reply in a TextHolder.
 * RefreshThrottle.checkAndFetch runs with subTag before the body is built and sent. Failures of
 * the send are turned into the app's own exceptions. The reply text is parsed once as ServerJson,
 * and that one result feeds the logout check, the checked flag and, when asked for, value. Each
 * later step has its own try, so a failure in one leaves the others running.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ChannelMessageResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * The result's subtitle is subTag, text is the raw reply or null, checked tells whether ServerJson
 * reports an error, and value holds the decoded response.
 */
suspend fun ApiHttpClient.serverRequestCoroutine19(
    path: String,
    formBuilder: FormBody.Builder?,
    subTag: String,
    token: String?,
    responseClass: Class<*>?
): TextHolder {
    val text = try {
        RefreshThrottle.checkAndFetch(subTag)

        // With no builder the body stays null, and sendRequest is called without a form.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, subTag) }
        sendRequest(path, body, token) as String?
    } catch (e: ConnectException) {
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: java.lang.Exception) {
        throw NetworkRequestException(e)
    }
    return TextHolder().apply {
        this.subtitle = subTag
        this.text = text

        // Parse the response as ServerJson for the error and auth checks
        val serveJson: ServerJson? = try {
            text?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}").also { e.printStackTrace() }
            null
        }

        try {
            // A subscribed user whose response starts with the app name is reported and logged out
            serveJson?.str?.trim()?.let { str ->
                if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // subTag becomes the event's parameter key, so the event is only reported
                        // when subTag is non-empty, but logout still follows.
                        if (!subTag.isNullOrEmpty()) {
                            val map = hashMapOf<String, Any>()
                            map[subTag!!] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}").also { e.printStackTrace() }
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}").also { e.printStackTrace() }
        }

        try {
            // A missing or unparsable body leaves serveJson null, so checked is false.
            checked = serveJson != null && serveJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}").also { e.printStackTrace() }
        }

        // Gson parsing for value
        try {
            // A null responseClass decodes through ChannelMessageTypeToken, and a ServerJson
            // request reuses serveJson instead of parsing the text again.
            value = if (responseClass == null) {
                // Use TypeToken approach
                val gson = GsonHolder.gson
                gson.fromJson<ChannelMessageResponse?>(text ?: "", ChannelMessageTypeToken().type)
            } else {
                when {
                    ChannelMessageResponse::class.java.simpleName == "String" -> (text ?: "") as ChannelMessageResponse?
                    responseClass == ServerJson::class.java -> serveJson as ChannelMessageResponse?
                    else -> {
                        GsonHolder.gson.fromJson(text ?: "", responseClass) as ChannelMessageResponse?
                    }
                }
            }
        } catch (e: Exception) {
            // When decoding fails, value falls back to the raw text if that cast succeeds, and the
            // stack trace is printed only when value is still null.
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                value = (text ?: "") as ChannelMessageResponse?
            } catch (cce: Exception) {
            }
            if (value == null) e.printStackTrace()
        }
    }
}
