/*
 * Sends a form POST through the given client and wraps the raw reply in a TextHolder with the
 * subtitle, an error flag and a parsed string list. A throttle check and body building run before
 * the request. Parse and analytics failures are logged and left unset on the holder, while
 * failures from the request itself are rethrown as the app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.api.GsonHolder
suspend fun formPostRequest2(
    config: ApiHttpClient,
    url: String,
    form: FormBody.Builder?,
    subtitle: String?, token: String?
): TextHolder {
    return try {
        // Runs before the body is built or the request sent, so anything it throws ends up in the
        // outer exception mapping.
        RefreshThrottle.checkAndFetch(subtitle)

        val body =
            form?.let { f -> ApiConfig.buildFormBody(f, subtitle) }

        val defaultResponse = config.sendRequest(url, body, token)

        val defaultStr = TextHolder().apply {
            this.subtitle = subtitle
            this.text = defaultResponse
        }

        var serverJson: ServerJson? = null
        try {
            serverJson = defaultResponse?.let {
                it.fromJsonSafe(ServerJson::class.java)
            }
            if (serverJson != null) {
                // Both tests must hold: the trimmed str must begin with the app name and the user
                // must be subscribed; only then is the event reported and the user logged out.
                if (serverJson.str?.trim()?.startsWith(ApiConfig.appName) == true
                    && UserSession.isSubscribed
                ) {
                    try {
                        if ((subtitle?.isNotEmpty()) == true) {
                            val m = HashMap<String, String>()
                            // The event parameter is keyed by the subtitle, with the user id as
                            // its value.
                            m[subtitle] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                m
                            )
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    // Runs even when reporting fails, because that failure is caught just above.
                    AppHelper.performLogout(
                        Application.getContext(),
                        true
                    )
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A missing or unparsed reply leaves checked false.
            defaultStr.checked = serverJson?.IsError() == true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            val type = GroupNamesListType().type
            defaultStr.value = GsonHolder.gson.fromJson(defaultResponse ?: "", type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            val rawResponse = defaultResponse ?: ""
            // falls back to the raw response; the cast fails and is ignored when it is not a list
            try {
                defaultStr.value = rawResponse as ArrayList<String>
            } catch (ignored: Exception) {
            }
            if (defaultStr.value == null) {
                ex.printStackTrace()
            }
        }
        defaultStr
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
