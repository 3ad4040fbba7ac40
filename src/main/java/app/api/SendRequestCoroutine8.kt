/*
 * Sends a form request through ApiHttpClient and wraps the raw reply in a TextHolder. The flow
 * runs in order: the throttle check, the optional form body, sendRequest, a ServerJson parse, a
 * session check that can log the user out, the error flag, and finally a typed value chosen by the
 * requested class. Each stage after the send has its own catch, so a parse failure is only logged
 * and the holder is still returned. Failures in the throttle check or the send become app
 * exceptions. ConnectException, UnknownHostException and SocketTimeoutException become
 * CancelException, ProtocolException becomes TimeoutException, CancellationException becomes
 * ApiException, and anything else is wrapped in NetworkRequestException.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
private suspend fun ApiHttpClient.sendRequestCoroutine8(URL: String, builder: okhttp3.FormBody.Builder?, action: String?, apiKey: String?, response: Class<*>?): TextHolder {
    try {
        // Runs before any body is built or request sent, so an exception here takes the same outer
        // mapping as a network failure.
        RefreshThrottle.checkAndFetch(action)
        // A null builder sends the request with no form body; otherwise the action is passed to
        // buildFormBody along with the builder.
        val formBody: okhttp3.FormBody? = if (builder != null) {
           ApiConfig.buildFormBody(builder, action)
        } else null
        val t: TextHolder
        val res = sendRequest(URL, formBody, apiKey)
        // subtitle carries the action and text the raw reply, which is null when sendRequest
        // returned null.
        t = TextHolder()
        t.subtitle = action
        t.text = res
        var resJson: ServerJson? = null
        try {
            // resJson stays null when the reply is null or fails to parse, and later steps treat
            // that as no error and no session problem.
            resJson = if (res != null) res.fromJsonSafe(ServerJson::class.java) else null
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            val message = resJson?.str?.trim()
            // The server reports an invalid session: record the event and log the user out
            if (message != null && message.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (action?.isNotEmpty() == true) {
                        val params = HashMap<String, Any>()
                        // The analytics parameter is keyed by the action name, with the current
                        // user id as its value.
                        params[action] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // Logout still runs when the analytics report failed, because that failure is
                // caught just above.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // checked is true only when a ServerJson was parsed and its IsError reports true.
            t.checked = resJson != null && resJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // Picks the value by requested class. A null class parses ServerJson via
            // ServerJsonToken, and a String class stores the raw text. ServerJson reuses resJson
            // without parsing again. Any other class is parsed with Gson and cast to ServerJson?.
            // For example, a String class with a null reply stores "".
            if (response == null)
                t.value = GsonHolder.gson.fromJson<ServerJson>(res ?: "", ServerJsonToken().getType())
            else if (response.simpleName == "String")
                t.value = res ?: ""
            else if (response == ServerJson::class.java)
                t.value = resJson
            else
                t.value = GsonHolder.gson.fromJson(res ?: "", response) as ServerJson?
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                t.value = (res ?: "") as ServerJson?
            } catch (_: Exception) {
            }

            // The stack trace is printed only when the fallback left no value set.
            if (t.value == null) {
                e.printStackTrace()
            }
        }
        return t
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
