/*
 * Sends a form POST through ApiHttpClient and wraps the raw reply in a TextHolder with the request
 * name, an error flag and a decoded value. RefreshThrottle is consulted before the body is built
 * and sent. After the reply arrives, it is parsed as ServerJson to spot a server-side session
 * rejection, which reports an analytics event and logs the user out. Parse failures are logged and
 * swallowed, so any reply yields a holder, while transport failures are turned into the app's own
 * exception types.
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

/**
 * T is the type the reply is decoded into for TextHolder.value; a null formBuilder makes
 * sendRequest receive a null body.
 */
class PostRequestCoroutine3<T>(private val api: ApiHttpClient, private val url: String, private val formBuilder: FormBody.Builder?, private val requestName: String?, private val extra: String) {


    suspend operator fun invoke(): TextHolder {

        try {
            // Called ahead of building and sending, with requestName, on every invocation.
            RefreshThrottle.checkAndFetch(requestName)
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, requestName) }


            val response = api.sendRequest(url, requestBody, extra)

            val th = TextHolder()
            th.subtitle = requestName
            th.text = response

            // A null reply or one that fails to parse leaves sj null, which skips the logout check
            // and leaves checked false.
            val sj = try {
                response?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }
            try {
                sj?.let {
                    // Trimmed so surrounding whitespace does not defeat the startsWith test
                    // against ApiConfig.appName.
                    val str = it.str?.trim()
                    // Server reports an invalid session: log the event and sign the user out
                    if (str != null && str.startsWith(
                            ApiConfig.appName
                        ) && UserSession.isSubscribed
                    ) {
                        try {
                            // The event is sent only for a non-empty requestName; its single
                            // parameter maps that name to the current user id.
                            requestName?.let {
                                if (it.isNotEmpty()) {
                                    val p = HashMap<String, Any?>()
                                    p[it] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        p
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Still runs if the analytics report threw, because that failure is caught
                        // just above.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // True only when parsing succeeded and IsError() returned true.
                th.checked = sj?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null reply is decoded as an empty string.
                th.value = GsonHolder.gson.fromJson(
                    response ?: "", object : TypeToken<T>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    // Falls back to storing the raw reply text as the value.
                    th.value = (response ?: "") as T
                } catch (ee: Exception) {
                }
                // The stack trace is printed only when the fallback also left value null.
                if (th.value == null) {
                    e.printStackTrace()
                }

            }
            return th
        } catch (t: ConnectException) {
            // مشکل شبکه / سرور پاسخ نمیده
            throw CancelException()
        } catch (t: UnknownHostException) {
            // مشکل شبکه / سرور پاسخ نمیده
            throw CancelException()
        } catch (t: SocketTimeoutException
        ) {// Timeout
            // ConnectException, UnknownHostException and SocketTimeoutException all become
            // CancelException.
            throw CancelException()
        } catch (t: ProtocolException) {
            throw TimeoutException()
        } catch (t: CancellationException) {
            throw ApiException()
        } catch (t: Exception) {
            // Any other exception is wrapped with the original as its cause.
            throw NetworkRequestException(t)
        }
    }

}
