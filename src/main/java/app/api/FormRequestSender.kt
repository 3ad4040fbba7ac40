/*
 * Sends a form request through ApiHttpClient and wraps the raw reply in a TextHolder together with
 * its subtitle, an error flag and a list parse of the reply. RefreshThrottle.checkAndFetch runs
 * first with the subtitle, then the form is finished by ApiConfig.buildFormBody. If the parsed
 * reply's str starts with ApiConfig.appName while the user is subscribed, an InvalidAuth event is
 * reported and the user is logged out. Parse failures are only logged, while transport failures
 * become app exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

@JvmOverloads
@Throws(Exception::class)
suspend fun sendFormRequest(
    provider: ApiHttpClient,
    url: String,
    builder: FormBody.Builder?,
    subtitle: String,
    next: String? = null
): TextHolder {
    // Errors thrown anywhere below map as follows: connect, unknown host and socket timeout errors
    // become CancelException, ProtocolException becomes TimeoutException, and any other exception
    // is wrapped in NetworkRequestException.
    try {
        RefreshThrottle.checkAndFetch(subtitle)
        val body =
            builder?.let { ApiConfig.buildFormBody(it, subtitle) }
        val response = provider.sendRequest(url, body, next)
        val methodHelper = TextHolder()
        methodHelper.subtitle = subtitle
        methodHelper.text = response
        var js: ServerJson? = null
        try {
            // js stays null when the reply is null or fails to parse.
            if (response != null) js = response.fromJsonSafe(ServerJson::class.java)
            js?.let {
                // The server rejected the session: report it and log the user out.
                if (it.str != null && it.str.trim()
                        .startsWith(ApiConfig.appName) && UserSession.isSubscribed
                ) {
                    try {
                        if (!subtitle.isNullOrEmpty()) {
                            val map: MutableMap<String, Any> =
                                HashMap()
                            // The event parameter is keyed by the subtitle, with the user id as
                            // its value.
                            map[subtitle] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                map
                            )
                        }
                    } catch (exp: java.lang.Exception) {
                        Log.i("MYTAT", "parse: " + exp.message)
                        exp.printStackTrace()
                    }
                    // The logout still runs when reporting throws, because that try only covers
                    // the analytics call.
                    AppHelper.performLogout(
                        Application.getContext(), true
                    )
                }
            }
        } catch (exp: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + exp.message)
            exp.printStackTrace()
        }
        try {
            // Set to true only when the reply parsed and IsError returns true.
            methodHelper.checked = js != null && js.IsError()
        } catch (exp: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + exp.message)
            exp.printStackTrace()
        }
        try {
            // A null reply is parsed as an empty string.
            methodHelper.value = GsonHolder.gson
                .fromJson<List<Any?>>(response ?: "", LikerListTypeToken().type)
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                methodHelper.value = (response ?: "") as MutableList<*>?
            } catch (_: java.lang.Exception) {
            }
            // The stack trace is printed only when neither attempt produced a value.
            if (methodHelper.value == null) {
                e.printStackTrace()
            }
        }
        return methodHelper
    } catch (e: java.net.ConnectException) {
        throw CancelException()

    } catch (e: java.net.UnknownHostException) {
        throw CancelException()
    } catch (e: java.net.SocketTimeoutException) {
        throw CancelException()

    } catch (e: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
