package app.api

import android.util.Log
import app.gson.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.NetworkRequestException
import errors.NoConnectionException
import errors.ProtocolErrorException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

object ApiService {

    /**
     * Sends the request and wraps the raw text in a TextHolder. Failures while parsing the reply
     * are logged and swallowed, while transport failures are rethrown as app exceptions.
     */
    private suspend fun serverRequest(
        apiClient: RequestBodyFormatter,
        endpoint: String,
        body: FormBody.Builder?,
        action: String,
        param: String,
        responseType: Class<*>?
    ): TextHolder {
        try {
            // Runs before the body is built, so anything it throws skips the request and is
            // wrapped by the generic catch below.
            RefreshThrottle.checkAndFetch(action)
            val body = if (body != null) RequestHelper.buildFormBody(body, action) else null
            val response = apiClient.sendRequest(endpoint, body, param)
            val res = TextHolder()
            res.subtitle = action
            res.text = response
            // Lazy, so the reply is parsed at most once and the result is shared by the session
            // check, the error flag and the ServerJson branch. A null or unparsable reply gives
            // null.
            val serverJsonAll by lazy {
                try {
                    if (response != null) fromJsonSafe<ServerJson>(response, ServerJson::class.java) else null
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }
            try {
                // The server reports an invalid session: report it and log the user out
                val str = serverJsonAll?.str?.trim()
                // Logout happens only when the reply text starts with the app name and the user is
                // subscribed.
                if (str?.startsWith(RequestHelper.getAppName()) == true && UserSession.isSubscribed()) {
                    try {
                        if (!action.isNullOrEmpty()) {
                            val properties = HashMap<String, Any>()
                            properties[action] = UserSession.getUserId()
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, properties)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Runs even if reporting the event failed, because that failure is caught
                    // separately above.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // A null reply or a failed parse leaves this false.
                res.checked = serverJsonAll?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                res.value = if (responseType==null)
                    GsonHolder.getGson().fromJson(response ?: "", object : TypeToken<ServerJson>() {}.type)
                else if (
                    ServerJson::class.java.simpleName == String::class.java.simpleName
                )
                    (response ?: "") as ServerJson
                else if (responseType == ServerJson::class.java)
                    // Reuses the lazy result instead of parsing the reply a second time.
                    serverJsonAll
                else
                    GsonHolder.getGson().fromJson(response ?: "", responseType)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    res.value = (response ?: "") as ServerJson
                } catch (e: Exception) {
                }
                // The stack trace is printed only when the fallback left no value.
                if (res.value == null)
                    e.printStackTrace()
            }
            return res
        } catch (e: ConnectException) {
            // Connect failures, unknown hosts and timeouts all map to the same no-connection
            // error.
            throw NoConnectionException()
        } catch (e: UnknownHostException) {
            throw NoConnectionException()
        } catch (e: SocketTimeoutException) {
            throw NoConnectionException()
        } catch (e: ProtocolException) {
            throw ProtocolErrorException()
        } catch (ce: CancellationException) {
            // Must stay ahead of the generic Exception catch, or cancellation would be wrapped as
            // a NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            // Wrap other exceptions
            throw NetworkRequestException(e)
        }
    }

    private class StringTypeToken : TypeToken<String>()

}
