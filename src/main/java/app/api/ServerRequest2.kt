/*
 * Sends a request through the given client and wraps the raw response text, the method tag, an
 * error flag and a parsed value in a TextHolder. Parsing runs in separate stages, each inside its
 * own try. A failure in the session check, the error flag or the typed parse is logged, and the
 * later stages still run. Exceptions thrown by the request itself are turned into the app's own
 * exception types.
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
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun fetchServerResponse(repository: ApiHttpClient, path: String, formBody: FormBody.Builder?, method: String?, urlHost: String?, responseType: Class<*>?): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(method)
        // A null builder means no body is sent; otherwise the builder passes through ApiConfig
        // together with the method before sending.
        val finalRequestBody = formBody?.let { ApiConfig.buildFormBody(it, method) }
        var responseString = repository.sendRequest(path, finalRequestBody, urlHost)
        val apiResult = TextHolder()
        apiResult.subtitle = method
        apiResult.text = responseString
        var errorMessage: ServerJson? = null
        try {
            // The body is parsed as ServerJson once here, and that object is reused below for the
            // error flag and as the value when responseType is ServerJson; if this parse fails, it
            // stays null.
            errorMessage = responseString?.let { it.fromJsonSafe(ServerJson::class.java) }
            errorMessage?.str?.trim()
                ?.let {
                    // The server rejected the session: report it and sign the user out
                    if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!method.isNullOrEmpty()) {
                                val bundle = HashMap<String, Any>()
                                // The analytics parameter is keyed by the method name and holds
                                // the user id as its value.
                                bundle.put(method, UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bundle)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Logout still runs when analytics reporting threw, because that reporting
                        // has its own catch.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A body that did not parse as ServerJson is marked as not an error.
            apiResult.checked = errorMessage != null && errorMessage.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            apiResult.value =
                if (responseType == null)
                    (GsonHolder.gson.fromJson<Any>(responseString ?: "", ResponseTypeToken().type))

                else if (ServerJson::class.java.simpleName == "String") (responseString ?: "") as ServerJson
                else if (responseType == ServerJson::class.java)
                    errorMessage

                else GsonHolder.gson.fromJson(responseString ?: "", responseType)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message);
            try {
                // If the typed parse fails, the raw text is kept as the value so callers still get
                // the body; the stack trace is printed only when the value is still null after
                // that.
                apiResult.value = responseString ?: ""
            } catch (ignored: Exception) {
            }
            if(apiResult.value==null)
                e.printStackTrace();
        }
        apiResult

    } catch (e: ConnectException) {
        // Connection, DNS and socket-timeout failures become CancelException, ProtocolException
        // becomes TimeoutException, coroutine cancellation becomes ApiException, and any other
        // exception is wrapped in NetworkRequestException.
        throw (CancelException())

    } catch (e: UnknownHostException) {

        throw (CancelException())
    } catch (e: SocketTimeoutException) {
        throw (CancelException())

    } catch (e: java.net.ProtocolException) {
        throw (TimeoutException())

    } catch (e: CancellationException) {
        throw (ApiException())
    } catch (e: Exception) {
        throw (NetworkRequestException(e))

    }
}
