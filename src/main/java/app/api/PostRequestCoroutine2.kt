/*
 * Sends a POST request through ApiHttpClient and returns a TextHolder carrying the endpoint, the
 * raw response text, an error flag and a typed value. The steps run in order: the throttle check,
 * building the form body, sending, parsing ServerJson, a forced logout when the message signals an
 * invalid session, setting the error flag, and finally parsing the typed value. Each parsing step
 * has its own try block, so a failure in one is only logged and the later steps still run.
 * Transport failures are translated into the app's own exceptions.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.PaymentService
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

internal suspend fun ApiHttpClient.postRequestCoroutine2(
    url2: String,
    formBody: FormBody.Builder?,
    endpoint: String,
    Token: String,
    aClass: Class<*>?
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(endpoint)
        // A null builder leaves the body null; otherwise ApiConfig completes the form for this
        // endpoint.
        val body = formBody?.let { ApiConfig.buildFormBody(it, endpoint) }
        val result = sendRequest(url2, body, Token)
        val response2 = TextHolder().apply {
            subtitle = endpoint
            text = result
        }
        // Stays null when the response is null or cannot be parsed, which turns off the logout
        // check and the error flag below.
        var model: ServerJson? = null
        try {
            if (result != null)
                model = result.fromJsonSafe(ServerJson::class.java)
            // A message starting with the app marker means the session is no longer valid
            if (model?.getStr()?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                // Reporting failures are caught here so the logout below still happens.
                try {
                    if (endpoint?.isNotEmpty() == true) {
                        // The event is keyed by the endpoint, with the user id as its value.
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            hashMapOf(Pair(endpoint, UserSession.userId))
                        )
                    }
                } catch (e: java.lang.Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // This is true only when a model was parsed and IsError returns true; a null model
            // gives false.
            response2.checked = model?.IsError() == true
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            if (aClass == null) {
                // No target class given: parse with the generic type token
                val type = object : TypeToken<PaymentService>() {}.type
                response2.value = GsonHolder.gson.fromJson(result ?: "", type)
            } else if (PaymentService::class.java.simpleName == "String")
                response2.value = (result ?: "") as PaymentService
            else if (aClass == ServerJson::class.java)
                // This reuses the ServerJson already parsed above instead of parsing the text a
                // second time.
                response2.value = model as PaymentService?
            else
                response2.value =
                    GsonHolder.gson.fromJson(result ?: "", aClass) as PaymentService?
        } catch (e: java.lang.Exception) {
            // As a fallback, the raw text is cast directly, and any failure of that cast is
            // ignored.
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                response2.value = (result ?: "") as PaymentService
            } catch (e1: java.lang.Exception) {

            }
            // A stack trace is printed only when both the parse and the fallback left no value.
            if (response2.value == null)
                e.printStackTrace()
        }
        return response2
    } catch (e: CancellationException) {
        // This must come before the generic Exception catch, or coroutine cancellation would
        // surface as NetworkRequestException.
        throw CancelException()
    } catch (e: ConnectException) {
        // Connection, DNS and socket-timeout failures are all wrapped as NetworkRequestException
        // with the cause kept.
        throw NetworkRequestException(e)
    } catch (e: UnknownHostException) {
        throw NetworkRequestException(e)
    } catch (e: SocketTimeoutException) {
        throw NetworkRequestException(e)
    } catch (e: ProtocolException) {
        // A ProtocolException is reported as a timeout, without the cause.
        throw TimeoutException()
    } catch (e: Exception) {
        // Any other failure, such as one thrown by sendRequest or the throttle check, becomes
        // NetworkRequestException.
        throw NetworkRequestException(e)
    }
}
