/*
 * Sends one form request through ApiHttpClient and wraps the reply in a TextHolder holding the
 * subtitle, raw text, an error flag and a parsed value. The reply is first read as ServerJson,
 * which drives the logout check, the error flag and the ServerJson result case. Parse failures are
 * logged and swallowed, while request failures become app exceptions.
 */
package app.api

import android.util.Log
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
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Reified T lets the body build a TypeToken for T and read T's class name at runtime.
 */
suspend inline fun <reified T> ApiHttpClient.fetchCoroutine(
    method: String,
    build: FormBody.Builder?,
    subtitle: String = "",
    ipAddress: String,
    clas: Class<T>?,
): TextHolder {
    try {
        // Runs before the form is built, so anything it throws skips the request and goes to the
        // outer catches.
        RefreshThrottle.checkAndFetch(subtitle)
        val form = when {
            build != null -> ApiConfig.buildFormBody(build, subtitle)
            else -> null
        }
        val responseBody = sendRequest(method, form, ipAddress)
        val res = TextHolder()
        res.subtitle = subtitle
        res.text = responseBody

        var base: ServerJson? = null

        try {
            // A null or unparsable body leaves base null, so checked later ends up false.
            base = responseBody?.fromJsonSafe(ServerJson::class.java)
            base?.let {
                val str = it.str
                // A server message starting with the app prefix means the session is no longer valid
                if (str?.trim()?.startsWith(ApiConfig.appName) == true) {
                    // Logout happens only for subscribed users; the analytics event also needs a
                    // non-empty subtitle, and its failure does not prevent the logout.
                    if (UserSession.isSubscribed) {
                        try {
                            if (subtitle.isNotEmpty()) {
                                val dataLayer = HashMap<String, Any>()
                                dataLayer[subtitle] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    dataLayer
                                )
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            res.checked = base?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Branches are checked in order: a null clas parses through T's TypeToken, a T named
            // String gets the raw body, a ServerJson clas reuses base, and anything else is parsed
            // into clas.
            res.value = when {
                clas == null -> GsonHolder.gson.fromJson<T>(responseBody.orEmpty(), object : TypeToken<T>() {}.type)
                T::class.java.getSimpleName().equals("String") -> responseBody.orEmpty() as T;
                clas == ServerJson::class.java -> base as T

                else -> GsonHolder.gson.fromJson(responseBody.orEmpty(), clas)
            }

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // On parse failure the raw body, or an empty string, becomes the value, and the
                // stack trace prints only if value is still null.
                res.value = responseBody.orEmpty() as T?
            } catch (ex: Exception) {

            }
            if (res.value == null)
                e.printStackTrace()
        }
        return res;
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
