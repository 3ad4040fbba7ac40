/*
 * Sends one API call and turns the reply into a TextHolder for callers. A throttle check runs
 * first, then the optional form is completed by ApiConfig and sent through the given client. The
 * raw reply is stored as text and parsed as ServerJson to detect a lost session and an error flag,
 * then parsed again as a string value. Each parse step has its own catch, so a malformed reply
 * still yields a holder, while failures outside those steps leave through the outer catches as the
 * app's exception types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import app.api.GsonHolder
/**
 * Sends the request for [methodName] and wraps the raw response in an [TextHolder].
 * Network failures are rethrown as the app's own exception types.
 */
suspend fun sendRequestCoroutine19(rf: ApiHttpClient, apiServiceUrl: String, formBody: FormBody.Builder?, methodName: String, clientId: String): TextHolder = try {
    // Runs before any network work, so anything it throws is wrapped by the final catch as a
    // NetworkRequestException.
    RefreshThrottle.checkAndFetch(methodName)

    // A null builder means the request is sent with no form body.
    val body = formBody?.let { ApiConfig.buildFormBody(it, methodName) }

    val json = rf.sendRequest(apiServiceUrl, body, clientId)

    TextHolder().apply {
        subtitle = methodName
        this.text = json

        // Stays null when the reply is null or cannot be parsed, which skips the session check and
        // leaves checked false.
        val js: ServerJson? = try {
            json?.fromJsonSafe(ServerJson::class.java)

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)

            e.printStackTrace()
            null
        }
        try {
            js?.apply {
                // A response starting with the app name marks an invalid session: report it and log out
                if (str != null && str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    if (methodName != null && methodName.isNotEmpty())
                        try {
                            val strings: MutableMap<String, String> = HashMap()
                            strings[methodName] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, strings)
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Is true only when the reply parsed and its IsError() reports an error.
            checked = js != null && js.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // If this parse fails, value falls back to the raw reply, or to an empty string when
            // the reply was null.
            value = GsonHolder.gson.fromJson(json ?: "", StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                value = json ?: ""
            } catch (ignored: Exception) {
            }
            if (value == null) {
                e.printStackTrace()
            }
        }
    }

} catch (e: java.net.ConnectException) {
    // Connection, host-lookup and socket-timeout failures all become CancelException.
    throw CancelException()

} catch (e: java.net.UnknownHostException) {
    throw CancelException()

} catch (e: java.net.SocketTimeoutException) {
    throw CancelException()

} catch (e: java.net.ProtocolException) {
    throw TimeoutException()

} catch (e: java.util.concurrent.CancellationException) {
    // Is caught before the generic Exception branch, so coroutine cancellation surfaces as
    // ApiException rather than NetworkRequestException.
    throw ApiException()

} catch (e: Exception) {
    throw NetworkRequestException(e)

}
