/*
 * Sends one authenticated form POST and wraps the raw reply in a TextHolder. send runs in a fixed
 * order: a throttle check, an optional form body, the request, then three separate passes over the
 * same reply string. Each pass has its own try, so a failure there only leaves its field unset.
 * Failures outside those blocks are rethrown as the app's own exception types.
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
import ir.melvono.baham.model.UserNeededReview
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.util.HashMap

class ServerPostCall(
    private val api: ApiHttpClient,
    private val endpoint: String,
    private val formBuilder: FormBody.Builder?,
    private val action: String?,
    private val authToken: String
) {
    /**
     * The holder is returned even when the reply cannot be parsed; only failures outside the inner
     * try blocks reach the outer catches.
     */
    suspend fun send(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(action)

            // A null builder leaves body null; otherwise the action is passed to buildFormBody
            // along with the fields.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, action) }

            val json = api.sendRequest(endpoint, body, authToken)
            val textHolder = TextHolder().apply {
                subtitle = action
                text = json as String?
            }

            val jsonResponse = try {
                json?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }

            try {
                // Logout happens only when the reply's str, trimmed, begins with ApiConfig.appName
                // and isSubscribed is exactly true, so a null flag counts as false.
                if (jsonResponse?.str != null && jsonResponse.str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed == true) {
                    try {
                        if (!action.isNullOrEmpty()) {
                            val params = HashMap<String?, Any?>()
                            // The event parameter is keyed by the action name and holds the
                            // current user id.
                            params[action] = UserSession.userId

                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params);
                        }

                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A missing or unparsable reply counts as not an error.
                textHolder.checked = jsonResponse?.IsError() ?: false
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }


            try {
                textHolder.value = GsonHolder.gson.fromJson<UserNeededReview?>(
                    json ?: "", object : TypeToken<UserNeededReview?>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    textHolder.value = (json ?: "") as UserNeededReview
                } catch (e: Exception) {
                }

                // The stack trace is printed only when the fallback also left value null.
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
            }


            textHolder

        } catch (ce: java.net.ConnectException) {
            throw CancelException()
        } catch (ue: java.net.UnknownHostException) {
            throw CancelException()
        } catch (st: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (te: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (ex: java.util.concurrent.CancellationException) {
            // Coroutine cancellation is reported as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure is wrapped, keeping the cause.
            throw NetworkRequestException(e)
        }
    }
}
