/*
 * Sends a form request through the given client and wraps the raw reply in a TextHolder. Before
 * sending, the throttle check and the body builder both receive checksum_hash. The reply is parsed
 * as ServerJson to spot an auth-failure message and an error flag, then separately parsed as a
 * channel list into value. Each parsing stage has its own try/catch, so a malformed reply still
 * returns a TextHolder with whatever did parse.
 */
package app.api

import android.util.Log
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun sendFormRequest10(
    formatter: ApiHttpClient,
    url: String,
    formBody: FormBody.Builder?,
    checksum_hash: String,
    token: String
): TextHolder {
    return try {
        // Runs before the body is built or sent, so anything it throws goes through the outer
        // catch chain below.
        RefreshThrottle.checkAndFetch(checksum_hash)
        // A null builder sends a null body; otherwise checksum_hash is folded into the form.
        val requestBody = formBody?.let { ApiConfig.buildFormBody(it, checksum_hash) }
        val response = formatter.sendRequest(url, requestBody, token)


        val textHolder = TextHolder()
        // subtitle holds checksum_hash and text holds the raw reply, which may be null.
        textHolder.subtitle = checksum_hash
        textHolder.text = response

        var js: ServerJson? = null

        try {
            if (response != null) {
                js = response.fromJsonSafe(ServerJson::class.java)
            }
            // A server message matching the invalid-auth marker logs the user out
            if (js != null) {
                val message = js.str?.trim()?.toString()
                // Logout needs both a message starting with ApiConfig.appName and a subscribed
                // session.
                if (message != null && message.startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (checksum_hash != null && checksum_hash.isNotEmpty()) {
                                val map = HashMap<String, Any>()
                                // A failure while reporting is caught here, so the logout below
                                // still runs.
                                map[checksum_hash] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    map
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // Stays false when the reply is null or did not parse as ServerJson.
            textHolder.checked = js != null && js.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null reply is parsed as an empty string, so value may remain null.
            textHolder.value =
                GsonHolder.gson.fromJson(response ?: "", ChannelListTypeToken().type)
        } catch (parseError: Exception) {
            Log.i("MYTAT", "parse: " + parseError.message)
            try {
                textHolder.value = (response ?: "") as ArrayList<*>
            } catch (ignored: Exception) {
            }

            // The stack trace is printed only when the fallback also left value null.
            if (textHolder.value == null) {
                parseError.printStackTrace()
            }
        }

        textHolder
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
