/*
 * Sends one form request through ApiHttpClient, wraps the raw reply in a TextHolder tagged with
 * the action and an error flag, then parses a typed value from it. A reply whose str starts with
 * ApiConfig.appName logs out a subscribed user, after reporting an InvalidAuth event. Network
 * exceptions are translated into the app's own error types. RequestCoroutine holds one call's
 * arguments so the call can be run by invoking the object.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

@Suppress("UNCHECKED_CAST")
suspend fun ApiHttpClient.requestCoroutine(
    url: String,
    formBuilder: FormBody.Builder?,
    action: String,
    token: String,
    responseType: Class<*>?
): TextHolder {
    return try {
        // Runs before the body is built, so anything it throws goes through the exception mapping
        // at the end like a network failure.
        RefreshThrottle.checkAndFetch(action)
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
        // Only failures from the throttle, body building, this send or this cast reach the outer
        // catches, because every later step catches its own exceptions.
        val responseString = this.sendRequest(url, body, token) as String?
        val result = TextHolder()
        result.subtitle = action
        result.text = responseString
        // A failure inside the auth check keeps the already parsed response
        var serverJson: ServerJson? = null
        try {
            serverJson = responseString?.fromJsonSafe(ServerJson::class.java)
            serverJson?.also {
                // A missing str makes the chain null, and null == true is false, so such replies
                // never trigger a logout.
                if (it.str?.trim()?.toString()?.startsWith(ApiConfig.appName) == true) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (action.isNotEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, HashMap<String, Any>().apply {
                                        put(
                                            action,
                                            UserSession.userId
                                        )
                                    })
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Runs even when the analytics report threw, since that failure is caught
                        // separately above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // True only when the reply parsed into a ServerJson and IsError() reports an error, so
            // an empty reply counts as no error.
            result.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            when {
                // With no type given, the reply is parsed through ServerJsonTypeToken, and a null
                // reply is passed to Gson as an empty string.
                responseType == null -> result.value =
                    GsonHolder.gson.fromJson(responseString ?: "", ServerJsonTypeToken().type)

                ServerJson::class.java.simpleName == "String" -> result.value =
                    (responseString ?: "") as ServerJson

                // Reuses the object parsed for the auth check instead of parsing the reply again.
                responseType == ServerJson::class.java -> result.value = serverJson
                else -> result.value = GsonHolder.gson.fromJson(responseString ?: "", responseType)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // If typed parsing throws, the raw string is tried as the value, and an exception
                // here is ignored.
                result.value = (responseString ?: "") as ServerJson
            } catch (_: Exception) {
            }
            if (result.value == null)
                e.printStackTrace()
        }



        return result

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

/**
 * One form post to url under key, as a RemoteCall runs it; the reply is read as json when given,
 * else as ServerJson.
 */
open class RequestCoroutine<T>(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBody: FormBody.Builder?,
    private val key: String,
    private val json: Class<T>?,
) {
    /**
     * Always sends an empty token.
     */
    suspend operator fun invoke(): TextHolder = client.requestCoroutine(url, formBody, key, "", json)
}
