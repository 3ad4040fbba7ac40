/*
 * Sends one request through the given ApiHttpClient and wraps the raw reply in a TextHolder keyed
 * by requestKey. The reply is decoded once as ServerJson to set the error flag and possibly log
 * the user out, then decoded again into the requested type. Parse failures are only logged, while
 * transport failures are rethrown as the app's own exception types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal suspend fun sendRequestContinuation16(
    requestBodyFormatter: ApiHttpClient,
    url: String,
    sendTypedFormBody: FormBody.Builder?,
    requestKey: String?,
    requestTag: String,
    responseClass: Class<*>?
): TextHolder {
    return try {
        // Runs before any body is built or request sent, so whatever it throws reaches the outer
        // catches below.
        RefreshThrottle.checkAndFetch(requestKey)
        val formBody = if (sendTypedFormBody != null) ApiConfig.buildFormBody(sendTypedFormBody, requestKey) else null
        val result = requestBodyFormatter.sendRequest(url, formBody, requestTag)
        val response = TextHolder()
        response.subtitle = requestKey
        response.text = result

        // Parse error status
        var s: ServerJson? = null
        try {
            // A null result leaves s null, so checked becomes false and the ServerJson branch
            // below yields null.
            if (result != null) s = result.fromJsonSafe(ServerJson::class.java)
            val str = s?.str
            // The trim means leading spaces before the app name still match, and an unsubscribed
            // session never logs out here.
            if (str != null && str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (!requestKey.isNullOrEmpty()) {
                        // The event maps the request key to the current user id; a null or empty
                        // key skips the event but not the logout.
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,
                            hashMapOf<String, Any>().also {
                                it[requestKey] = UserSession.userId
                            }
                        )
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            response.checked = s != null && s.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        // Parse typed value
        try {
            response.value = when {
                // With no class given, the reply is decoded as ServerJson, and a null result is
                // passed as an empty string.
                responseClass == null -> GsonHolder.gson.fromJson(result ?: "", object : TypeToken<ServerJson?>() {}.type)
                ServerJson::class.java.simpleName == "String" -> (result ?: "") as ServerJson
                // Reuses the object parsed above instead of decoding the text a second time.
                responseClass == ServerJson::class.java -> s
                else -> GsonHolder.gson.fromJson(result ?: "", responseClass)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            val raw = result ?: ""
            try {
                response.value = raw as ServerJson
            } catch (_: Exception) {
            }
            if (response.value == null)
                e.printStackTrace()
        }
        response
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
