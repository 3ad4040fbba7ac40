/*
 * Sends one authenticated form request through ApiHttpClient and wraps the raw reply in a
 * TextHolder. The optional form body is built and sent with the token. The reply is then parsed as
 * ServerJson to detect an invalid-auth message, which triggers an analytics event and a logout.
 * The reply also sets an error flag and is read as a JSON array. Parse failures are only logged
 * and do not stop the holder from being returned, while transport failures become the app's own
 * exception types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

class SendAuthFormRequest(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val authKey: String?,
    private val token: String,
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the body is built and the request is sent.
            RefreshThrottle.checkAndFetch(authKey)
            // A null builder yields a null body, which is passed to sendRequest unchanged.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, authKey) }
            val s = client.sendRequest(url, body, token)
            val res = TextHolder()
            // The holder carries the auth key in subtitle and the raw reply in text, whatever the
            // parsing below finds.
            res.subtitle = authKey
            res.text = s
            var baseModel: ServerJson? = null
            var e: java.lang.Exception? = null
            try {
                // A null reply leaves baseModel null, so the auth check and error flag below are
                // skipped.
                baseModel = s?.fromJsonSafe(ServerJson::class.java)
                try {
                    baseModel?.str?.trim()?.let {
                        // An invalid-auth reply: report it and log the user out
                        if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                // Reporting failures are caught here so the logout below still
                                // runs.
                                if (!authKey.isNullOrEmpty()) {
                                    val eventValue: MutableMap<String, Any?> = HashMap()
                                    // The event map is keyed by the auth key itself, with the user
                                    // id as the value.
                                    eventValue[authKey] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        eventValue
                                    )
                                }
                            } catch (ex: java.lang.Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (ex: Exception) {
                    e = ex
                }
            } catch (ex: java.lang.Exception) {
                e = ex
            }
            // Parse errors are logged only; the holder is still returned.
            if (e != null) {
                Log.i("MYTAT", "parse: ${e.message}")
                e?.printStackTrace()
            }
            try {
                // The flag is true only when a model was parsed and IsError returns true.
                res.checked = baseModel?.IsError() == true
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // A reply that is not a JSON array throws here and leaves value unset.
                res.value = GsonHolder.gson
                    .fromJson(s ?: "", object : TypeToken<ArrayList<Any?>>() {}.type)
            } catch (x: Exception) {
                Log.i("MYTAT", "parse: ${x.message}")
                try {
                    res.value = (s ?: "") as ArrayList<Any?>
                } catch (ex: java.lang.Exception) {

                }
                // The stack trace is printed only when no fallback produced a value.
                if (res.value == null) {
                    x.printStackTrace()
                }
            }

            return res
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }

}
