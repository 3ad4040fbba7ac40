/*
 * Sends a form request through the given client and wraps the raw response in a TextHolder,
 * turning network failures into the app's own exception types. The body is parsed as ServerJson
 * twice over: once to spot a rejected session, which is reported to analytics and signs the user
 * out, and once to set the error flag. It is then parsed again as a JSON string into value. Each
 * parsing step catches its own exceptions, so a malformed body still gives back a holder.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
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
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
@Suppress("SameParameterValue")
suspend fun sendRequestCoroutine(
    client: ApiHttpClient,
    url: String, formBuilder: FormBody.Builder?,
    requestName: String?, tag: String
): TextHolder {
    try {
        // This runs before the body is built, and anything it throws goes through the outer
        // catches like a network failure.
        RefreshThrottle.checkAndFetch(requestName)
        val operationName = requestName

        // A null builder sends a null body; otherwise the request name is passed along to
        // buildFormBody.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, operationName) }

        val response = client.sendRequest(url, formBody, tag)
        val data = TextHolder()
        data.subtitle = requestName
        data.text = response
        // This stays null when the response is null or parsing throws, which skips the session
        // check and leaves checked false.
        var serverJson: ServerJson? = null
        if (response != null) {
            try {
                serverJson = response.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }
        if (serverJson != null) {
            try {
                serverJson.str?.let {
                    val mStr = it.trim()
                    // The server rejected the session: report it and sign the user out
                    if (mStr.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // A null or empty request name skips only the analytics report; the
                            // logout below still runs.
                            if (!requestName.isNullOrEmpty()) {
                                val params = HashMap<String, String?>()
                                params[requestName] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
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
        }

        try {
            // This is true only when parsing succeeded and IsError returns true.
            data.checked = serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            data.value = GsonHolder.gson.fromJson(
                response ?: "",
                StringTypeToken().type
            )
        } catch (jx: Exception) {
            Log.i("MYTAT", "parse: " + jx.message)
            try {
                // On a parse failure, value falls back to the raw response text.
                data.value = response ?: ""
            } catch (e: Exception) {
                // ignored
            }
            if (data.value == null) jx.printStackTrace()
        }
        return data
    } catch (ex: ConnectException) {
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        throw CancelException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }


}
