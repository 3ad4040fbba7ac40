/*
 * Sends one form request through ApiHttpClient and packs the reply into a TextHolder: the key goes
 * in subtitle, the raw text in text, an error flag in checked and a Gson-parsed value in value.
 * Before sending, it passes the key to RefreshThrottle. After a reply whose str starts with
 * ApiConfig.appName while the user is subscribed, it reports the event and logs out. Parse
 * failures are only logged, while transport failures are rethrown as the errors types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class SendFormRequest26(
    private val formatter: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val token: String
) {
    internal suspend operator fun invoke(): TextHolder {
        try {
            // The throttle check runs before any body is built, and anything it throws is mapped
            // by the catches at the end.
            RefreshThrottle.checkAndFetch(key)

            // When no builder is given, json stays null and is passed to sendRequest as is.
            val json = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val response: String? = formatter.sendRequest(path, json, token)

            val msg = TextHolder()
            msg.subtitle = key
            msg.text = response
            var serverJson: ServerJson? = null
            var ex: Exception? = null
            try {
                // A null response leaves serverJson null, so the logout check is skipped and
                // checked ends up false.
                if (response != null) serverJson = response.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                ex = e
            }
            try {
                if (ex == null && serverJson != null) {
                    val s = serverJson.str?.trim()
                    // A server message marking the session invalid: report it and log out
                    if (s?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                        // The key serves as the analytics parameter name, so the event is sent
                        // only when the key is non-empty, but logout happens either way.
                        if (!key.isNullOrEmpty()) {
                            try {
                                val p: MutableMap<String, Any?> = HashMap()
                                p[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, p)
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                ex = e
            }
            // ex holds either the ServerJson parse failure or a failure from the session check; it
            // is logged, never thrown.
            ex?.let {
                Log.i("MYTAT", "parse: " + it.message)
                it.printStackTrace()
            }
            try {
                msg.checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                msg.value = GsonHolder.gson.fromJson(response ?: "", FormResponseTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    // As a fallback, the raw text (or "" when the response was null) becomes the
                    // value, so the method returns at the next line without printing the trace.
                    msg.value = response ?: ""
                } catch (e: Exception) {
                }
                if (msg.value != null) return msg
                e.printStackTrace()
            }
            return msg
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation also arrives here, since kotlinx's CancellationException is
            // this type.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
