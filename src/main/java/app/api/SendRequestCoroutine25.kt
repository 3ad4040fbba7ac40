/*
 * Sends a form request through the repository and wraps the raw reply in a TextHolder, with the
 * request key as subtitle. The body is parsed once into ServerJson, which can force a logout and
 * sets the checked flag. The value is then filled by a Gson parse or a cast, and any failure there
 * is only logged. Transport exceptions are remapped into the app's own error types.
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
import ir.melvono.baham.model.GroupSendMessageResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody

suspend fun sendRequestCoroutine25(
    repository: ApiHttpClient, urlPath: String, formBuilder: FormBody.Builder?,
    requestKey: String?, tokenValue: String, responseClass: Class<*>?
): TextHolder {
    try {
        // This runs before the request, so anything it throws is remapped by the outer catches.
        RefreshThrottle.checkAndFetch(requestKey)
        val rs = repository.sendRequest(
            urlPath, formBuilder?.let { ApiConfig.buildFormBody(it, requestKey) }, tokenValue
        )
        val apiResult = TextHolder()
        apiResult.subtitle = requestKey;apiResult.text = rs
        var srv: ServerJson? = null
        // A null body leaves srv null, so every check below sees false.
        if (rs != null)
            try {
                srv = rs.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}");ex.printStackTrace()
            }
        try {
            // Example: a trimmed str that starts with ApiConfig.appName, for a subscribed user,
            // logs the user out even though the call itself returned.
            if (srv?.str?.trim()
                    ?.toString()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed
            ) {
                try {
                    // The event needs the key as its parameter name, and a failure here does not
                    // block the logout.
                    if (!requestKey.isNullOrEmpty())
                        hashMapOf<String, Any?>(requestKey to UserSession.userId)
                            .let { AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, it) }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}");ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}");ex.printStackTrace()
        }

        try {
            apiResult.checked = srv?.IsError() == true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}");ex.printStackTrace()
        }
        try {
            // With no responseClass, the body is parsed as GroupSendMessageResponse, while a
            // ServerJson class reuses srv instead of parsing again.
            apiResult.value = if (responseClass == null) GsonHolder.gson.fromJson<GroupSendMessageResponse>(
                rs.orEmpty(),
                object : TypeToken<GroupSendMessageResponse>() {}.type
            ) else if (GroupSendMessageResponse::class.java.simpleName == "String") rs.orEmpty() as GroupSendMessageResponse else if (responseClass == ServerJson::class.java) srv as GroupSendMessageResponse? else GsonHolder.gson.fromJson(
                rs.orEmpty(),
                responseClass
            ) as GroupSendMessageResponse?
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            try {
                apiResult.value = rs.orEmpty() as GroupSendMessageResponse
            } catch (ignored: Exception) {
            }
            // The stack trace is printed only when the raw-text fallback also left value null.
            if (apiResult.value == null) ex.printStackTrace()
        }
        return apiResult
    } catch (e: java.net.ConnectException) {
        throw CancelException()
    } catch (e: java.net.UnknownHostException) {
        throw CancelException()
    } catch (e: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (e: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        // Cancellation becomes ApiException, and any other exception is wrapped in
        // NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
