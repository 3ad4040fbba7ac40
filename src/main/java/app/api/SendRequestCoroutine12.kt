/*
 * Sends one request through ApiHttpClient and returns a TextHolder holding the key as subtitle,
 * the raw reply text, an error flag and a decoded value. The reply is parsed once into ServerJson,
 * and that object drives both the sign-out check and the error flag. Each later step has its own
 * catch, so a failure there is logged and the remaining steps still run. Exceptions that escape
 * those inner catches, such as failures of the HTTP call, reach the outer handlers and become the
 * app's own error types.
 */
package app.api

import android.util.Log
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
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class SendRequestCoroutine12 internal constructor(
    private val api: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val token: String?,
) {

    @Throws(Exception::class)
    suspend fun send(): TextHolder {
        return try {
            // Runs before the body is built, so anything it throws goes through the same outer
            // mapping as a network failure.
            RefreshThrottle.checkAndFetch(key)
            // Without a form builder the request is sent with a null body.
            val body = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, key) else null
            val call = api.sendRequest(url, body, token)
            val result = TextHolder()

            result.subtitle = key
            result.text = call
            var js: ServerJson? = null
            if (call != null) {
                try {
                    js = call.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                // A reply that did not parse, or has no str, skips the sign-out branch.
                val raw = js?.str
                if (raw != null) {
                    val str = raw.trim()
                    // The server rejected the session: report it and sign the user out
                    if (str.startsWith(ApiConfig.appName)
                        && UserSession.isSubscribed
                    ) {
                        try {
                            // With a null or empty key only the event report is skipped; the
                            // logout below still runs.
                            if (key != null && key.isNotEmpty()) {
                                val p = HashMap<String, Any>()
                                p[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, p)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }

                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // False when the reply was null or did not parse.
                result.checked = js != null && js.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }


            try {
                // A reply that is a JSON string literal, such as "\"ok\"", decodes to ok; an
                // object or other JSON throws, and the fallback below stores the raw text instead.
                result.value = GsonHolder.gson.fromJson<Any>(
                    if (call == null) "" else call,
                    object : TypeToken<String>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)

                try {
                    result.value =
                        if (call == null) "" else call
                } catch (e2: Exception) {
                }
                if (result.value == null) {
                    e.printStackTrace()
                }
            }
            result
        } catch (ignored: ConnectException) {
            throw CancelException()
        } catch (ignored: UnknownHostException) {
            throw CancelException()
        } catch (ignored: SocketTimeoutException) {
            throw CancelException()
        } catch (ignored: ProtocolException) {
            throw TimeoutException()
        } catch (ignored: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }


}
