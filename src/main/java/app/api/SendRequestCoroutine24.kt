/*
 * Sends a request through the given client and wraps the raw reply in a TextHolder, together with
 * the subtitle, an error flag and a value parsed as T. Before sending, it calls
 * RefreshThrottle.checkAndFetch with the subtitle. The reply is also read as ServerJson. If its
 * str starts with ApiConfig.appName while the user is subscribed, an InvalidAuth event is reported
 * and the user is logged out. Network failures are rethrown as the app's own error types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

suspend inline fun <reified T> sendRequestCoroutine24(context: ApiHttpClient, url: String, bodyData: FormBody.Builder?, subtitle: String, method: String?): TextHolder? {
    try {
        RefreshThrottle.checkAndFetch(subtitle)
        val requestBody = if (bodyData != null)
            // Without bodyData, a null body is passed to sendRequest.
            ApiConfig.buildFormBody(bodyData, subtitle)
        else
            null

        var response: String? = null
        response = context.sendRequest(url, requestBody, method)

        val holder = TextHolder()
        holder.subtitle = subtitle
        holder.text = response

        var obj: ServerJson? = null
        try {
            if ((null != response))
                obj = response.fromJsonSafe(ServerJson::class.java)
            if (obj != null) {
                val str = obj.str
                if (str != null) {
                    // Invalid-auth response while a user is logged in
                    if (str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!subtitle.isNullOrEmpty()) {
                                val map = HashMap<String, Any?>()
                                // The event is keyed by the subtitle and carries the user id. It
                                // is skipped when the subtitle is null or empty.
                                map[subtitle] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // This logout still runs if the report failed, because the report has its
                        // own try block.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // checked is true only when the reply was read as ServerJson and IsError returns true.
            // A null reply gives false.
            if (obj != null && obj!!.IsError())
                holder.checked = true
            else
                holder.checked = false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            holder.value = GsonHolder.gson.fromJson<T>(if (response != null) response else "", object : TypeToken<T>() {}.type)
        } catch (exception: Exception) {
            Log.i("MYTAT", "parse: " + exception.message)
            // Fall back to the raw response when it can't be parsed
            try {
                // Because T is reified, this cast is checked. It succeeds when T is String, and
                // otherwise the failure is swallowed, leaving value unset.
                holder.value = (if (response != null) response else "") as T
            } catch (exception2: Exception) {
            }

            // The stack trace is printed only when both the parse and the fallback left value
            // null.
            if (holder.value == null)
                exception.printStackTrace()
        }
        return holder
    } catch (ignore: ConnectException) {
        throw CancelException()
    } catch (ignore: UnknownHostException) {
        throw CancelException()
    } catch (ignore: SocketTimeoutException) {
        throw CancelException()
    } catch (ignore: java.net.ProtocolException) {
        // A protocol error is rethrown as a TimeoutException.
        throw TimeoutException()
    } catch (ignore: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (ignore: Exception) {
        throw NetworkRequestException(ignore)
    }


}
