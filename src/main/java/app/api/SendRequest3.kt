/*
 * Sends one form request through the given client and wraps the raw reply in a TextHolder that
 * carries the key, an error flag and a value parsed for the requested type. A call to
 * RefreshThrottle.checkAndFetch for the key comes first. After the reply arrives, a ServerJson
 * whose string starts with ApiConfig.appName makes a subscribed user report InvalidAuth and log
 * out. Parse failures are logged and swallowed, while network and cancellation failures are
 * rethrown as the app's own exception types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class SendRequest3(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String,
    private val tag: String,
    private val responseType: Class<*>?
) {

    /**
     * Returns a holder even when every parse fails, so holder.value can still be null; failures
     * before parsing leave the method only through the mapped exceptions below.
     */
    suspend fun send(): TextHolder {

        try {
            RefreshThrottle.checkAndFetch(key)

            // A null formBuilder means no body is built, so sendRequest receives a null body.
            val requestBody = formBuilder?.let {
                ApiConfig.buildFormBody(it, key)
            }

            val result = client.sendRequest(url, requestBody, tag)

            val holder = TextHolder().apply {
                subtitle = key
                text = result
            }

            // A null result or unparsable text gives a null response, which skips the auth check
            // and leaves checked false.
            val response = try {
                result?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            if (response != null) {
                try {
                    val str = response.getStr()
                    if (str != null) {
                        val trimmed = str.trim()
                        // Server flagged the auth as invalid: report the event and log out
                        if (trimmed.startsWith(ApiConfig.appName)) {
                            if (UserSession.isSubscribed) {
                                try {
                                    // The event is sent only for a non-empty key, mapping the key
                                    // to the user id; the logout below runs even when the key is
                                    // empty or reporting throws.
                                    if (!key.isNullOrEmpty()) {
                                        val params = HashMap<String, Any>()
                                        params[key] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                    }
                                } catch (e: java.lang.Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }

            try {
                holder.checked = response?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A null responseType parses as ServerJson. String keeps the raw text, so a null
                // result becomes "". ServerJson reuses the response parsed above. Any other class
                // is parsed by Gson into that class.
                if (responseType == null) {
                    holder.value = GsonHolder.gson.fromJson<ServerJson>(result ?: "", object : TypeToken<ServerJson>() {}.type)
                } else {
                    if (responseType == String::class.java) {
                        holder.value = result ?: ""
                    } else if (responseType == ServerJson::class.java) {
                        holder.value = response
                    } else {
                        holder.value = GsonHolder.gson.fromJson(result ?: "", responseType)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    holder.value = (result ?: "") as ServerJson
                } catch (t: Exception) {
                }
                // The stack trace is printed only when the fallback also left no value.
                if (holder.value == null) {
                    e.printStackTrace()
                }
            }

            return holder

        } catch (e: ConnectException) {
            // Connection refusal, unknown host and socket timeout all surface as CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // ProtocolException surfaces as TimeoutException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation uses this same exception type in Kotlin, so it also surfaces
            // as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Anything else is wrapped with its cause, including failures from the throttle check
            // or body building.
            throw NetworkRequestException(e)
        }
    }
}
