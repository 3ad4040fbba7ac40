/*
 * Builds a deferred suspend call that sends a form to a URL with an auth header and wraps the raw
 * reply in a TextHolder. If the reply's str field starts with the app name while the user is
 * subscribed, the user is logged out. Each parsing step catches and logs its own failure, so a
 * result is still returned. Only the request itself can throw, and its failures are mapped to the
 * app's exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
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

object RequestExecutor {

    /**
     * Nothing runs until the returned lambda is invoked, and each invocation repeats the throttle
     * check and the request.
     */
    fun sendAuthRequest(
        service: ApiService,
        url: String,
        b: FormBody.Builder?,
        exception: String?,
        authHeader: String
    ): suspend () -> TextHolder = {
        try {
            RefreshThrottle.checkAndFetch(exception)
            // Without a builder the request is sent with a null body.
            val body = if (b != null) ApiConfig.buildFormBody(b, exception) else null
            val jj = service.getClient().sendRequest(url, body, authHeader)

            var result = TextHolder().apply {
                subtitle = exception
                text = jj
            }

            var json: ServerJson? = null
            try {
                if (jj != null) {
                    // A null reply leaves json null, so checked ends up false below.
                    json = jj.fromJsonSafe(ServerJson::class.java)
                }
                json?.str?.let {
                    // A response starting with the app name means the session is no longer valid
                    if (it.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!exception.isNullOrEmpty()) {
                                val map = HashMap<String, Any?>()
                                // The exception string is the key and the user id the value; a
                                // null or empty string skips the event but not the logout.
                                map[exception] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        // Runs even if reporting failed, since that failure is caught above.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                result.checked = json?.IsError() ?: false
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // Reads the reply as a JSON string literal, so "\"ok\"" gives ok; a null reply is
                // parsed as an empty string.
                result.value = GsonHolder.gson.fromJson(jj ?: "",
                    object : TypeToken<String>() {}.type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    // Falls back to the raw reply text.
                    result.value = jj ?: ""
                } catch (_: Exception) {
                }
                if (result.value == null) {
                    ex.printStackTrace()
                }
            }
            result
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
}
