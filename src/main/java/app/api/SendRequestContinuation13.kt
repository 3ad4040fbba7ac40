/*
 * Sends one API request through an ApiHttpClient and wraps the reply in a TextHolder, with method
 * as subtitle and the raw text as text. After the throttle check and the optional form body, the
 * reply is parsed once into ServerJson, which drives the forced logout and the checked flag. It is
 * then parsed again into the requested type for value. Each of these steps has its own try, so a
 * failure is logged and the later steps still run, while exceptions from the whole sequence are
 * rethrown as the app's own error types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.NewCommentsResponse
import ir.melvono.baham.model.ServerJson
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

suspend fun sendRequestContinuation13(type: ApiHttpClient,endPointUrl:String,
                                      formBody: FormBody.Builder?, method: String?, body: String?, responseType: Class<*>?): TextHolder {
    return try {
        // Runs before sending, so anything it throws reaches the outer catches just like a send
        // failure.
        RefreshThrottle.checkAndFetch(method)

        // A null builder gives a null form body, and sendRequest still receives the raw body
        // string.
        val sBody = formBody?.let { ApiConfig.buildFormBody(it, method) }
        val strResult = type.sendRequest(endPointUrl, sBody, body)

        val result = TextHolder().apply {
            subtitle = method
            text = strResult
        }

        // A null reply or a parse failure leaves jserver null, so checked becomes false and the
        // logout check is skipped.
        var jserver = try {
            if (strResult != null) strResult.fromJsonSafe(ServerJson::class.java) else null
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
            null
        }

        try {
            jserver?.str?.trim()?.let {
                // A trimmed str starting with appName logs a subscribed user out; reporting errors
                // are caught so the logout still runs.
                if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The event is reported only when method is non-empty, keyed by method
                        // with userId as its value.
                        if (!method.isNullOrEmpty())   AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth, HashMap<String, Any>().apply {
                                put(method, UserSession.userId)
                            })
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        try {
            result.checked = jserver?.IsError() == true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        try {
            if (responseType == null) {
                // A null reply is parsed as an empty string here.
                result.value = GsonHolder.gson.fromJson(strResult ?: "", NewCommentsTypeToken().type)
            } else if (NewCommentsResponse::class.java.simpleName == "String") {
                result.value = (strResult ?: "") as NewCommentsResponse
            } else if (responseType == ServerJson::class.java) {
                // Reuses the ServerJson object parsed above instead of parsing the text a second
                // time.
                result.value = jserver as NewCommentsResponse?
            } else {
                result.value = GsonHolder.gson.fromJson(strResult ?: "", responseType)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            try {
                result.value = (strResult ?: "") as NewCommentsResponse
            } catch (_: Exception) {
            }
            // The stack trace is printed only when the cast fallback also left value null.
            if (result.value == null) ex.printStackTrace()
        }


        return result
    }  catch (ex: ConnectException) {
        throw  CancelException()
    } catch (ex: UnknownHostException) {
        throw  CancelException()
    } catch (ex: SocketTimeoutException) {
        throw  CancelException()
    } catch (ex: ProtocolException) {
        throw  TimeoutException()
    } catch (ex : CancellationException){
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
