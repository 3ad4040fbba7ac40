/*
 * Sends a form request through the client and wraps the raw reply in a TextHolder, with the ticket
 * as subtitle and the response text kept. The reply is parsed as ServerJson to set the error flag
 * and to log the user out on an auth-failure message, then parsed again as a channel list into
 * value. Each parsing step catches its own exceptions, so later steps still run and a holder is
 * returned.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun ApiHttpClient.submitFormRequest2(
    restMethod: String,
    requestBody: FormBody.Builder?,
    url: String?,
    ticket: String?
): TextHolder = try {
    RefreshThrottle.checkAndFetch(ticket)
    // A null builder sends a null body; otherwise the builder and ticket go to
    // ApiConfig.buildFormBody.
    val body = (requestBody?.let { ApiConfig.buildFormBody(it, ticket) })
    val response = sendRequest(restMethod,body,url)
    val apiResponse = TextHolder()
    apiResponse.subtitle = ticket
    apiResponse.text = response
    // A null or unparseable response leaves serverJson null, which skips the logout check and
    // leaves checked false.
    val serverJson: ServerJson? = try {
        if (response != null)
            response.fromJsonSafe(ServerJson::class.java)
        else null
    } catch (ignored: Exception) {

        Log.i("MYTAT", "parse: ${ignored.message}")
        ignored.printStackTrace()
        null
    }
    try {
        if (serverJson != null) {
            val str = serverJson.str
            if (str != null) {
                val trim = str.trim()
                // An auth failure message from the server reports the event and logs the user out
                if (trim.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The event is reported only when a ticket exists, since the ticket is the
                        // key of its parameter map.
                        if (!ticket.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(Pair(ticket!!, UserSession.userId))
                            )
                        }
                    } catch (ignored: Exception) {
                        Log.i("MYTAT", "parse: ${ignored.message}")
                        ignored.printStackTrace()
                    }
                    // Logout still runs if reporting throws, because that failure is caught just
                    // above.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        }
    } catch (ignored: Exception) {

        Log.i("MYTAT", "parse: ${ignored.message}")
        ignored.printStackTrace()
    }
    try {
        // True only when parsing succeeded and IsError returns true.
        apiResponse.checked = serverJson?.IsError() == true
    } catch (ignored: Exception) {

        Log.i("MYTAT", "parse: ${ignored.message}")
        ignored.printStackTrace()
    }
    try {
        apiResponse.value = GsonHolder.gson.fromJson(response ?: "", ChannelListTypeToken().type)
    } catch (ignored: Exception) {

        Log.i("MYTAT", "parse: ${ignored.message}")
        try {
            apiResponse.value = (response ?: "") as ArrayList<*>
        } catch (ignored: Exception) {
        }
        // The stack trace is printed only when neither attempt produced a value.
        if (apiResponse.value == null)
            ignored.printStackTrace()
    }

    apiResponse

} catch (ex: ConnectException) {
    throw CancelException()

} catch (ex: UnknownHostException) {

    throw CancelException()

} catch (ex: SocketTimeoutException) {

    throw CancelException()

} catch (ex: ProtocolException) {
    throw TimeoutException()

} catch (ex: CancellationException) {
    // Cancellation is rethrown as ApiException, not as a cancellation.
    throw ApiException()

} catch (ex: Exception) {

    // Must stay the last catch so the specific types above are matched first.
    throw NetworkRequestException(ex)
}
