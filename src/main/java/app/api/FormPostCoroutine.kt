/*
 * Sends a form request through the client and wraps the reply in a TextHolder: the tag becomes the
 * subtitle, the raw body becomes the text, and the holder also gets an error flag and a parsed
 * value. The body is parsed once into ServerJson. That one result drives the session check, the
 * error flag and, when responseType is ServerJson, the value. Failures while reading the reply are
 * logged and dropped, so any body that arrives still gives a holder.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.BaseURLs
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Posts a form request and wraps the response in a [TextHolder].
 * Network failures are rethrown from [invoke] as the app's own exceptions
 * and must be handled with try/catch in the caller.
 */
class FormPostCoroutine(
    private val client: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val extraParam: String,
    private val responseType: Class<*>?
) {
    suspend operator fun invoke(): TextHolder {
        try {
            // This runs before the body is built and sent, so anything it throws goes through the
            // outer catches like a network failure.
            RefreshThrottle.checkAndFetch(tag)

            // A null builder sends a null body; otherwise ApiConfig builds the body with the tag.
            val formBody = if (formBuilder == null) null
            else ApiConfig.buildFormBody(formBuilder, tag)

                val bp = client.sendRequest(path, formBody, extraParam)

                val cb = TextHolder()
                cb.subtitle = tag
                cb.text = bp
                // o stays null when the body is null or can't be parsed, which later leaves
                // checked false.
                var o: ServerJson? = null
                try {
                    if (bp != null)
                        o = bp.fromJsonSafe(ServerJson::class.java)
                    if (o != null && o.str != null) {
                        // Trimming stops leading whitespace from breaking the prefix match below.
                        val str = o.str!!.trim()
                        // Server reports an invalid session: log the event and sign the user out
                        if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                // The analytics report is keyed by the tag and skipped when the
                                // tag is null or empty. If it fails, the failure is only logged
                                // and the logout below still runs.
                                if (!tag.isNullOrEmpty()) {
                                    val map = HashMap<String, String?>()
                                    map[tag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        map
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // checked is true only when a ServerJson was parsed and reports an error.
                    cb.checked = o != null && o.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // With no responseType the body is parsed as BaseURLs, and a null body is
                    // parsed as an empty string.
                    if (responseType == null) {
                        cb.value=GsonHolder.gson.fromJson(bp ?: "", object : com.google.gson.reflect.TypeToken<BaseURLs>() {}.type)
                    } else if (BaseURLs::class.java.simpleName == "String")
                        cb.value=((bp ?: "") as BaseURLs)
                    else if (responseType == ServerJson::class.java) {
                        // Reuses the ServerJson already parsed above instead of parsing the body a
                        // second time.
                        cb.value=(o as BaseURLs?)
                    } else
                        cb.value=(GsonHolder.gson.fromJson(bp ?: "", (responseType)))
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    // After a parse failure the raw body is tried as the value, and the stack
                    // trace is printed only if value is still null afterwards.
                    try {
                        cb.value=((bp ?: "") as BaseURLs)
                    } catch (e1: Exception) {
                    }
                    if (cb.value==null) e.printStackTrace()
                }
            return cb
        } catch (e: ConnectException) {
            // Connection, host lookup, timeout and cancellation failures all become
            // CancelException. Protocol errors become ApiException, and any other exception is
            // wrapped in NetworkRequestException.
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
