/*
 * Sends a form request and wraps the raw reply in a TextHolder, with the action as subtitle, plus
 * an error flag and a parsed FavoriteListResponse. Control runs throttle check, body build, send,
 * then separate parse steps, each in its own try so one failure leaves the others running. A reply
 * whose str begins with the app name, while the session is subscribed, logs the user out.
 * Transport failures are rethrown as the app's own exception types.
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
import ir.melvono.baham.model.newV.FavoriteListResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.UserSession
import app.helpers.AppHelper

suspend fun sendFormRequest4(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    action: String?,
    token: String
): TextHolder {
    return try {
        // Runs before anything is sent, so an exception here skips the request and goes through
        // the outer catch mapping.
        RefreshThrottle.checkAndFetch(action)
        // A null builder passes a null body to sendRequest.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
        val response = client.sendRequest(url, body, token)

        TextHolder().apply {
            this.subtitle = action
            this.text = response

            var tt: ServerJson? = null
            try {
                // A null response leaves tt null, so checked becomes false and the logout branch
                // is skipped.
                tt = response?.let { it.fromJsonSafe(ServerJson::class.java) }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Logout still runs if the analytics report below fails, because that report has
                // its own try.
                if (tt?.str?.trim()?.toString()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        if (!action.isNullOrEmpty()) {
                            val params = HashMap<String?, Any?>()
                            // The action name is the key and the user id is the value.
                            params.put(action, UserSession.userId)
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }


            try {
                checked = tt?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<FavoriteListResponse>() {}.type)

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")

                try {
                    value = (response ?: "") as FavoriteListResponse
                }catch (e: Exception) {
                }
                // The stack trace is printed only when both parse attempts left value null.
                if (value == null){
                    e.printStackTrace()
                }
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
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
