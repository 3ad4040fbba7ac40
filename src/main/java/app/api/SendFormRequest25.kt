/*
 * Sends one form request and wraps the raw reply in a TextHolder whose subtitle is the request
 * tag. The throttle check runs first, then the optional body is built and sent with the header.
 * The reply is parsed as ServerJson, both to spot a rejected session, which triggers logout, and
 * to set the error flag. It is also parsed as a string list. Parse failures are logged and
 * swallowed, while errors from throttling, building or sending are rethrown as app exceptions.
 */
package app.api

import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

class SendFormRequest25(
    private val session: ApiHttpClient,
    private val endpoint: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String,
    private val header: String
) {
    /**
     * Returns the holder even when parsing fails, with checked false and value possibly null.
     */
    suspend operator fun invoke() = try {
        // Runs before the body is built, so if it throws nothing is sent and the outer catches
        // translate the error.
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends the request with a null body.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
        val json = session.sendRequest(endpoint, body, header)
        val model = TextHolder()
        model.subtitle = tag
        model.text = json

        val oj = json?.let {
            try {

                it.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                android.util.Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
                null
            }
        }
        try {
            if (oj != null) {
                val text = oj.str
                if (text != null) {
                    val str = text.trim()
                    // The server rejected the session: report it and log the user out
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The analytics event needs a non-empty tag, but logout below happens
                            // either way.
                            if (!tag.isNullOrEmpty()) {
                                val map = hashMapOf(tag to UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (ex: Exception) {
                            android.util.Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        // Sits outside the analytics try block, so a failed report never blocks
                        // logout.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (ex: Exception) {
            android.util.Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        try {
            val ser = oj
            model.checked = ser?.IsError() ?: false
        } catch (ex: Exception) {
            android.util.Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            // A reply such as ["a","b"] gives a two-item list, while an object-shaped reply fails
            // here and is logged.
            model.value = GsonHolder.gson.fromJson<java.util.ArrayList<String>>(
                json ?: "",
                ReportReasonListType().type
            )
        } catch (ex: Exception) {
            android.util.Log.i("MYTAT", "parse: ${ex.message}")
            try {
                @Suppress("UNCHECKED_CAST")
                model.value = (json ?: "") as java.util.ArrayList<String>
            } catch (_: Exception) {
            }
            // The stack trace is printed only when no list was obtained.
            if (model.value == null)
                ex.printStackTrace()
        }
        model
    } catch (ex: ConnectException) {
        // Connection refusals, unknown hosts and socket timeouts all surface as CancelException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        // Coroutine cancellation uses this exception type, so a cancelled call also ends here as
        // ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
