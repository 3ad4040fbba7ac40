/*
 * Sends one form request through the client and returns a TextHolder with the raw body, the
 * server's error flag and a parsed value. A ServerJson whose str begins with the app name while
 * the user is subscribed triggers an InvalidAuth report and a logout. Parse failures are logged
 * and swallowed, while request failures are rethrown as the app's exception types.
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

suspend fun serverRequestCoroutine11(client: ApiHttpClient, url: String, formBody: FormBody.Builder?, show: String?, callID: String, parseClass: Class<*>?): TextHolder {
    var serverJson: ServerJson? = null
    var errorException: Exception? = null
    val result = TextHolder().apply { subtitle = show }

    try {
        RefreshThrottle.checkAndFetch(show)
        // No form is built when formBody is null, so null is passed to the client.
        val form = formBody?.let { ApiConfig.buildFormBody(it, show) }

        val response = client.sendRequest(url, form, callID) as String?

        result.apply {
            text = response

            try {
                // A null body skips this parse through the safe call, which leaves serverJson null
                // and skips the logout check.
                serverJson = response?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                errorException = e
            }

            // The logout check runs only when the envelope parsed without an exception. Anything
            // thrown inside it, including from performLogout, is caught below and logged.
            if (errorException == null && serverJson != null) {
                try {
                    serverJson?.str?.trim()?.let {
                        if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {

                            try {
                                if (!show.isNullOrEmpty()) {
                                    val d = HashMap<String, Any>()
                                    // The event's parameter key is show itself and its value is
                                    // the user id, so the report is skipped when show is null or
                                    // empty.
                                    d[show] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, d)
                                }
                            } catch (e: java.lang.Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            // This logout sits outside the analytics try, so a failed report does
                            // not stop it.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    errorException = e
                }
            }

            errorException?.apply {
                Log.i("MYTAT", "parse: ${message}")
                printStackTrace()
            }

            try {
                // A missing envelope counts as no error, so checked stays false.
                checked = (serverJson?.IsError() ?: false)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {

                if (parseClass == null)
                    // With no parseClass the body is parsed again as ServerJson, and a null body
                    // is parsed as an empty string.
                    value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<ServerJson>() {}.type)
                else {
                    if (ServerJson::class.java.simpleName == "String")
                        value = (response ?: "") as ServerJson
                    else if (parseClass == ServerJson::class.java)
                        value = serverJson
                    else value = GsonHolder.gson.fromJson(response ?: "", parseClass)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    value = (response ?: "") as ServerJson
                } catch (e: java.lang.Exception) {
                }
                if (value == null)
                    e.printStackTrace()
            }
        }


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
    return result
}
