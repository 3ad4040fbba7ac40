/*
 * Sends a form request through ApiHttpClient and wraps the reply in a TextHolder. The raw body
 * goes into text and the request name into subtitle; checked records whether the parsed ServerJson
 * reports an error, and value holds the body parsed as a list. Parse failures are only logged, so
 * the holder comes back with those fields left null. Failures while throttling, building or
 * sending are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun sendRequestCoroutine17(
    self: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    requestName: String?,
    requestTag: String
): TextHolder {
    val typeToken = TextHolder()
    var runRequest: ServerJson? = null
    var ex: Exception? = null
    // region run request
    try {
        // Runs before the body is built or sent, so anything it throws goes through the exception
        // mapping below.
        RefreshThrottle.checkAndFetch(requestName)
        val mFormBody = formBuilder?.let { ApiConfig.buildFormBody(it, requestName) }
        val jsonResult = self.sendRequest(url, mFormBody, requestTag)
        typeToken.text = jsonResult
        typeToken.subtitle = requestName
        //region parse
        try {
            // A failure here is kept in ex rather than thrown, so the session check and list
            // parsing still run.
            runRequest = jsonResult?.fromJsonSafe(ServerJson::class.java)
        } catch (exl: Exception) {
            ex = exl
        }
        try {
            runRequest?.str?.trim()?.apply {
                // a reply starting with the app name means the session is no longer valid
                if (startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!requestName.isNullOrEmpty()) {
                            val params = HashMap<String, Any?>()
                            params[requestName] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (exl: Exception) {
                        Log.i("MYTAT", "parse: " + exl.message)
                        exl.printStackTrace()
                    }
                    // Logout runs even if the analytics report above failed, because that report
                    // has its own catch.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (ex0: Exception) {
            ex = ex0
        }
        // ex holds only the last parse or session-check failure; an earlier one is overwritten.
        if (ex != null) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            typeToken.checked = runRequest?.IsError() == true
        } catch (exl: Exception) {
            Log.i("MYTAT", "parse: " + exl.message)
            exl.printStackTrace()
        }
        try {
            // A null body is parsed as an empty string.
            typeToken.value = GsonHolder.gson.fromJson<List<Any>>(jsonResult ?: "", HashTagListType().type)
        } catch (exl: Exception) {
            Log.i("MYTAT", "parse: " + exl.message)
            try {
                typeToken.value = (jsonResult ?: "") as List<Any>
            } catch (exll: Exception) {
            }
            if (typeToken.value == null)
                exl.printStackTrace()
        }
    }
    //endregion
    //region Exception manage
    catch (e: java.net.ConnectException) {
        // Connection, unknown-host and socket-timeout failures all become CancelException;
        // ProtocolException becomes TimeoutException.
        throw CancelException()
    } catch (e: java.net.UnknownHostException) {
        throw CancelException()
    } catch (e: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (e: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        // Coroutine cancellation is rethrown as ApiException; any other exception is wrapped in
        // NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
    //endregion
    return typeToken
}
