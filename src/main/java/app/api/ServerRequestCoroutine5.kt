/*
 * Sends one request through the client and wraps the raw reply text in a TextHolder whose value is
 * deserialized into the requested type T. The reply is first parsed as a ServerJson envelope,
 * which decides the error flag and may trigger an analytics event and logout. The target value is
 * then parsed separately, falling back to the raw text when parsing fails. Transport and
 * cancellation failures from anywhere in the body are translated into the app's own exception
 * types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.util.HashMap
import java.util.concurrent.CancellationException

/**
 * Always returns a TextHolder keyed by requestType with the raw text in body; failures reaching
 * the outer catch are rethrown as app errors instead.
 */
@Throws(Exception::class)
suspend inline fun <reified T> ApiHttpClient.serverRequestCoroutine5(
    url: String,
    formBuilder: FormBody.Builder?,
    requestType: String,
    token: String,
    rType: Class<T>?
): TextHolder {
    try {
        // Runs before the body is built and sent, so anything it throws is mapped by the outer
        // catch blocks.
        RefreshThrottle.checkAndFetch(requestType)
        // A null builder sends no body at all; otherwise ApiConfig finishes the form for this
        // request type.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, requestType) }
        val response = sendRequest(url, body, token) as String?
        var res: ServerJson? = null

        val serverResponse = TextHolder()
        serverResponse.subtitle = requestType
        serverResponse.text = response
        // A null reply skips envelope parsing, so res stays null and the error flag below ends up
        // false.
        if (response != null) {
            try {
                //convert to base json
                res = response.fromJsonSafe(ServerJson::class.java)

                //log out when the server reports invalid auth
                if (res?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    //analyse event
                    val requestKey = requestType
                    try {
                        if (requestKey != null && requestKey.isNotEmpty()) {
                            val paramsFloat: MutableMap<String, Any?> =
                                HashMap<String, Any?>()
                            // The event's single parameter is named after the request type, and
                            // the current user id is its value.
                            paramsFloat[requestKey] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                paramsFloat
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // The logout happens before the holder is returned, so the caller still
                    // receives this reply's text and value.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }

        try {
            // The flag is true only when an envelope was parsed and it reports an error; a missing
            // or unparseable envelope yields false.
            serverResponse.checked = res?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            if (rType != null) {
                // String targets get the raw text; when rType is ServerJson, the already parsed res is
                // reused instead of parsing again.
                if (T::class.java.simpleName == "String") serverResponse.value = ((response ?: "") as T) else if (rType == ServerJson::class.java) serverResponse.value =
                    res as T? else serverResponse.value = (
                    GsonHolder.gson.fromJson(
                        response ?: "",
                        rType
                    )
                )
            } else {
                // With no class given, the reified T is captured through an anonymous TypeToken so
                // that generic targets keep their type arguments.
                serverResponse.value = (
                    GsonHolder.gson.fromJson<T>(
                        response ?: "",
                        object : TypeToken<T?>() {}.type
                    )
                )
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // Because T is reified, this cast is checked at runtime and fails for non-String
                // targets; the failure is swallowed and value keeps whatever it held.
                serverResponse.value = (response ?: "") as T
            } catch (ignored: Exception) {
            }
            if (serverResponse.value == null)
                e.printStackTrace()
        }
        return serverResponse
    } catch (ce: ConnectException) {
        // Connection, unknown-host and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (ce: java.net.UnknownHostException) {
        throw CancelException()
    } catch (ste: SocketTimeoutException) {
        throw CancelException()
    } catch (pe: ProtocolException) {
        throw TimeoutException()
    } catch (pe: CancellationException) {
        // Coroutine cancellation is reported as ApiException rather than propagated as a
        // cancellation.
        throw ApiException()
    } catch (pe: Exception) {
        // This catch must stay last, or it would capture the more specific exceptions above it.
        throw NetworkRequestException(pe)
    }
}
