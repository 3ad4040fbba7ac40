/*
 * Performs one authenticated HTTP call and wraps the raw reply in a TextHolder. invoke first calls
 * RefreshThrottle.checkAndFetch with the key, builds a form body only when a builder was given,
 * and sends it with the token. The reply is parsed as ServerJson; if its string starts with
 * ApiConfig.appName while the user is subscribed, an analytics event is reported and the session
 * is logged out. The holder then records the server's error flag and a Gson-decoded copy of the
 * reply. Network failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.api.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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
import java.util.concurrent.CancellationException
import okhttp3.FormBody

internal class AuthRequestCoroutine3(
    private val api: ApiHttpClient,
    private val endpoint: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String,
    private val token: String
) {

    suspend operator fun invoke(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(key)

            // With no builder the body is null, so sendRequest is called without a form.
            val body = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, key) else null
            val response = api.sendRequest(endpoint, body, token)
            
            // subtitle carries the key and text carries the raw reply, which may be null.
            val holder = TextHolder()
            holder.subtitle = key
            holder.text = response

            // Parse response safely with error handling
            var jj: ServerJson? = null
            // Holds a failure from parsing or from the session check; it is only logged, never
            // rethrown, so a bad reply still yields a holder.
            var parseException: Exception? = null

            if (response != null) {
                try {
                    jj = response.fromJsonSafe(ServerJson::class.java)
                } catch (ex: Exception) {
                    parseException = ex
                }
            }
            if (jj != null) {
                // Check for Invalid session
                try {
                    val str = jj.getStr()
                    // The == true test also treats a null subscription flag as not subscribed.
                    if (str != null && str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed == true) {
                        try {
                            // The key becomes the event's parameter name, mapped to the user id;
                            // an empty key skips the event but not the logout.
                            if (!key.isNullOrEmpty()) {
                                val data = HashMap<String,Any>()
                                data[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, data)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Logout still runs when reporting the event fails, because that failure
                        // is caught just above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (ex: Exception) {
                    parseException = ex
                }
            }
            if (parseException != null) {
                Log.i("MYTAT", "parse: " + parseException.message)
                parseException.printStackTrace()
            }

            // Record whether the server reported an error
            try {
                // checked stays false when there was no reply or it did not parse.
                holder.checked = jj != null && jj.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            // Safe deserialization with a specific TypeToken and error handling
            try {
                // A null response is parsed as an empty string
                holder.value = GsonHolder.gson.fromJson<Any>(response ?: "", object : TypeToken<String?>() {}.getType())
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                // Fallback: keep the raw response
                try {
                    // Falls back to the raw text, or an empty string when there was no reply.
                    holder.value = response ?: ""
                } catch (ex2: Exception) {
                }
                if (holder.value == null) {
                    ex.printStackTrace()
                }
            }

            holder
        } catch (e: ConnectException) {
            // Connection, host lookup and socket timeout failures all become CancelException,
            // while ProtocolException becomes TimeoutException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation becomes ApiException, and any other failure from the throttle
            // check or the send is wrapped in NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
