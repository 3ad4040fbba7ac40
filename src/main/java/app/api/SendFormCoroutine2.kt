/*
 * Sends a form request through an ApiHttpClient and wraps the raw reply in a TextHolder carrying
 * the subtitle, an error flag and a decoded value. RefreshThrottle.checkAndFetch runs with the
 * subtitle before anything is sent. The reply is then parsed as ServerJson to check for a
 * server-side session problem. Network-level exceptions are mapped to the app's own error types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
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
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun sendFormCoroutine2(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    subTitle: String,
    token: String?
): TextHolder {
    try {


        RefreshThrottle.checkAndFetch(subTitle)

        // A null builder sends no body at all, not an empty form.
        val formBody: FormBody? = if (formBuilder != null)
            ApiConfig.buildFormBody(formBuilder, subTitle)
        else null

        val response = client.sendRequest(url, formBody, token)

        val responseHolder = TextHolder()
        responseHolder.subtitle = subTitle
        responseHolder.text = response

        /* ---------- Structure check ---------- */
        val serverJson: ServerJson? = try {
            // A parse failure yields null, so a non-JSON reply skips the session check and leaves
            // checked false.
            response?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }

        if (serverJson != null) {
            serverJson.str?.trim()?.let { str ->
                try {
                    // Server reports an invalid session: report it and log the user out
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed
                    ) {
                        try {
                            // subTitle is a non-null String here, so this only filters out the
                            // empty subtitle, which would otherwise become the event's parameter
                            // key.
                            if (!subTitle.isNullOrEmpty()) {
                                val hashMap = HashMap<String, Any?>()
                                hashMap[subTitle] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMap
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Logout runs even if analytics reporting failed, because that failure is
                        // caught separately above.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()

                }
            }

        }
        try {
            // Only a parsed reply whose IsError returns true sets checked; a missing or unparsable
            // reply leaves it false.
            responseHolder.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }


        try {
            val res = response ?: ""
            // A reply that is a JSON string literal is unwrapped to its content. Any other shape
            // throws, and the catch stores the raw text instead. A null response is treated as "".
            responseHolder.value = GsonHolder.gson.fromJson(res, object : TypeToken<String>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            val res = response ?: ""
            try {
                responseHolder.value = res
            } catch (e: Exception) {
            }
            if (responseHolder.value == null)
                e.printStackTrace()
        }

        return responseHolder
    } catch (e: ConnectException) {
        // Refused connections, unknown hosts and socket timeouts surface as CancelException.
        // ProtocolException becomes TimeoutException, and coroutine cancellation becomes
        // ApiException. Anything else, including failures from the throttle or from building the
        // body, is wrapped in NetworkRequestException.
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
