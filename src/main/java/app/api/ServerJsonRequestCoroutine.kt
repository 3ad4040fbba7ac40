package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.AppInfo
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Send HTTP request to server and parse the response to ServerJson or AppInfo object
 *
 * @param requestFormatter Sends the request and returns the raw response
 * @param url Request url
 * @param builder [FormBody.Builder] that contains Http Request Body
 * @param method Web service method name
 * @param tag Http Request Tag
 * @param Objects Response object model to parse the string value to
 * @return [TextHolder] object that contains the method, the raw response, the error flag and the parsed value
 * @throws CancelException
 * @throws TimeoutException
 * @throws ApiException
 * @throws NetworkRequestException
 */
suspend fun ServerJsonRequestCoroutine(
    requestFormatter: ApiHttpClient,
    url: String,
    builder: FormBody.Builder?,
    method: String,
    tag: String,
    Objects: Class<*>?
): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(method)
        // A null builder sends a null body.
        val body = builder?.let { ApiConfig.buildFormBody(it, method) }
        val postResult = requestFormatter.sendRequest(
            url,
            body,
            tag
        ) as String?
        val resultAppInfo = TextHolder()
        resultAppInfo.subtitle = method
        resultAppInfo.text = postResult
        var serverJson: ServerJson? = null
        // Failures here are only logged, so a malformed body still yields a TextHolder.
        try {
            serverJson = postResult?.fromJsonSafe(ServerJson::class.java)
            val tmp =
                serverJson?.str?.trim()
            // Server reports an invalid session: report it and log the user out
            if (tmp != null && tmp.startsWith(ApiConfig.appName))
                // Only subscribed users are logged out; for others the response is returned
                // unchanged.
                if (UserSession.isSubscribed)
                {
                    try {
                        if (method != null && !method?.isEmpty()!!)
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(Pair(method, UserSession.userId))

                            )
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }

                    AppHelper.performLogout(Application.getContext(), true)
                }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Stays false when the body was null or could not be parsed as ServerJson.
            resultAppInfo.checked = serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if (Objects == null)
                resultAppInfo.value =
                    GsonHolder.gson.fromJson(postResult ?: "", AppInfoTypeToken().type)
            else if (AppInfo::class.java.simpleName == "String")
                resultAppInfo.value = (postResult ?: "") as AppInfo
            else if (Objects == ServerJson::class.java)
                // Reuses the object parsed above; it is null when that parse failed.
                resultAppInfo.value = (serverJson) as AppInfo
            else
                resultAppInfo.value = GsonHolder.gson.fromJson(postResult ?: "", Objects)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            // If parsing fails, the raw text is tried instead; if that cast also fails, value is
            // left unset.
            try {
                resultAppInfo.value = (postResult ?: "") as AppInfo

            } catch (ex3: Exception) {
            }

            // The stack trace is printed only when no value could be set.
            if (resultAppInfo.value == null) {
                ex.printStackTrace()
            }
        }
        resultAppInfo
    } catch (e: ConnectException) {
        // Connection refusals, unknown hosts and socket timeouts all reach callers as
        // CancelException, not TimeoutException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation arrives as this type and is rethrown as ApiException.
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure, including from RefreshThrottle or sendRequest, is wrapped so only the
        // declared exception types escape.
        throw NetworkRequestException(e)
    }
}
