/*
 * Sends a form POST and turns the reply into a TextHolder for the caller. The request body comes
 * from ApiConfig and is sent by apiClient; before that, RefreshThrottle is checked with the tag.
 * The reply is parsed as ServerJson to look for the session marker, which logs out subscribed
 * users, and to set the error flag. The flag, the session check and the decoded value each sit in
 * their own try block, so a failure in one does not stop the others. Exceptions from the network
 * path are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.api.GsonHolder
/**
 * Posts the form and wraps the raw response in a TextHolder; any failure surfaces only as one of
 * the app's own exception types.
 */
suspend fun FormPostCoroutine8(
    apiClient: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String?,
    authHeader: String
): TextHolder {
    return try {
        // This runs first, so anything it throws goes through the outer catch mapping and no
        // request is sent.
        RefreshThrottle.checkAndFetch(tag)

        // A null builder gives a null body, which is passed on to sendRequest as it is.
        val finalRequestBody = formBuilder?.let { builder ->
            ApiConfig.buildFormBody(builder, tag)
        }

        val responseJson = apiClient.sendRequest(url, finalRequestBody, authHeader)

        val apiResult = TextHolder().apply {
            this.subtitle = tag
            text = responseJson
        }

        // If parsing fails, serverResponse is null, so the session check does nothing and checked
        // ends up false.
        val serverResponse = try {
            responseJson?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace(); null
        }

        // A response whose message starts with the app's marker means the session is no longer valid
        try {
            val responseStr = serverResponse?.str
            // Trimming lets the marker match even when the message starts with whitespace.
            if (responseStr != null && responseStr.trim().startsWith(ApiConfig.appName)) {
                // For users who are not subscribed, the result is returned without logging them
                // out.
                if (UserSession.isSubscribed) {
                    try {
                        if (!tag.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                HashMap<String, Any>().apply {
                                    put(tag, UserSession.userId)
                                })
                        }
                    } catch (e: Exception) { Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace() }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (e: Exception) { Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace() }

        try {
            apiResult.checked = serverResponse != null && serverResponse.IsError()
        } catch (e: Exception) { Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace() }

        try {
            // The reply is decoded as a JSON string, and a null reply is decoded as an empty
            // string. If decoding fails, the raw text is stored instead.
            apiResult.value = (
                GsonHolder.gson.fromJson(
                    responseJson ?: "",
                    object : TypeToken<String>() {}.type
                )
            )
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                apiResult.value = responseJson ?: ""
            } catch (ignored: Exception) {
            }
            if (apiResult.value == null) e.printStackTrace()
        }

        apiResult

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
        // Any other failure is wrapped in NetworkRequestException, which keeps the original
        // exception as its cause.
        throw NetworkRequestException(e)
    }
}
