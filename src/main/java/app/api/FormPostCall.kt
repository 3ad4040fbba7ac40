/*
 * Sends a form POST through ApiHttpClient and wraps the reply in a TextHolder.
 * RefreshThrottle.checkAndFetch runs first, then sendRequest. The reply is parsed as ServerJson to
 * set the error flag and to spot a rejected session. Parse failures are only logged, while
 * transport failures are rethrown as the app's own exception types.
 */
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

suspend fun ApiHttpClient.formPostCall(
    subUrl: String,
    body: FormBody.Builder?,
    tag: String?,
    token: String = ""
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(tag)
        // A null builder skips ApiConfig.buildFormBody and passes null to sendRequest.
        var text = sendRequest(subUrl, body?.let { ApiConfig.buildFormBody(it, tag) }, token)
        var serverJson: ServerJson? = null

        val map = TextHolder()
        map.subtitle = tag
        map.text = text
        try {
            // A reply that does not parse leaves serverJson null, which skips the session check
            // and leaves checked false.
            serverJson = text?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            serverJson?.getStr()?.trim()?.apply {
                // The server rejected the session: report it and log the user out
                if (startsWith(ApiConfig.appName) && UserSession.isSubscribed) {

                    try {
                        // The event is sent only for a non-empty tag, used as the parameter key
                        // with the user id as its value; logout runs regardless.
                        if (tag?.isEmpty() == false) {
                            val paramsMap =
                                HashMap<String, Any>().apply { put(tag, UserSession.userId) }
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                paramsMap
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }


        try {
            map.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // The reply is read first as a JSON string value; if that throws, value falls back to
            // the raw text, or empty for null text.
            map.value = GsonHolder.gson.fromJson(text ?: "", StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {

                map.value = text ?: ""
            } catch (_: Exception) {
            }
            // The stack trace is printed only when the fallback also left value null.
            if (map.value == null) e.printStackTrace()
        }
        return map
    } catch (e: ConnectException) {
        // Connect, unknown-host and socket-timeout failures become CancelException; later catches
        // map ProtocolException to TimeoutException, cancellation to ApiException, and anything
        // else to NetworkRequestException.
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
