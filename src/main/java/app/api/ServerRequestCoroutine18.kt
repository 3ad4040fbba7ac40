/*
 * Returns a lambda that runs the request only when invoked: throttle check, optional form body,
 * send, then parsing. The reply is kept raw in text, with the command in subtitle, the error flag
 * in checked and a typed object in value. Each parsing step has its own try block that logs and
 * swallows failures, so a malformed reply still yields a TextHolder. Only failures outside those
 * blocks, such as from sending, reach the outer exception mapping.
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
import ir.melvono.baham.model.TheAccelerator
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Builds a suspend request that sends [ServerCmd] to [url], parses the reply into a [TextHolder]
 * and maps network failures to the app's own exceptions.
 */
@Suppress("UNCHECKED_CAST")
fun serverRequestCoroutine(
    c: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    ServerCmd: String?,
    suffix: String?,
    clazz: Class<*>?
): suspend () -> TextHolder = {
    try {
        // Runs before the body is built, so anything it throws is mapped by the outer catches.
        RefreshThrottle.checkAndFetch(ServerCmd)
        // With no form builder, null is sent as the body.
        val toSend = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, ServerCmd) else null
        val Src = c.sendRequest(url, toSend, suffix)
        val result = TextHolder()
        result.subtitle = ServerCmd
        result.text = Src
        var a: ServerJson? = null
        try {
            if (Src != null) {
                a = Src.fromJsonSafe(ServerJson::class.java)
            }
            a?.str?.let {
                // Trimming keeps leading whitespace from hiding the app-name prefix.
                if (it.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!ServerCmd.isNullOrEmpty()) {
                            val hashMap = HashMap<String, Any>()
                            hashMap[ServerCmd] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Logout still runs if the analytics report above failed, because that report
                    // has its own try.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // This is false when the reply was null or did not parse, and true only when IsError()
            // reports an error.
            result.checked = a != null && a.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if (clazz == null) {
                result.value = GsonHolder.gson.fromJson(Src ?: "", object : TypeToken<TheAccelerator>() {}.type)
            } else if (TheAccelerator::class.java.simpleName == "String") {
                result.value = (Src ?: "") as TheAccelerator
            } else if (clazz == ServerJson::class.java) {
                // Reuses the ServerJson parsed above instead of parsing again, so it is null
                // whenever that parse failed.
                result.value = a as TheAccelerator?
            } else {
                result.value = GsonHolder.gson.fromJson(Src ?: "", clazz as Class<TheAccelerator>)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            val fallback = Src ?: ""
            try {
                // Tries the raw text itself as the value; an empty string stands in for a null
                // reply.
                result.value = fallback as TheAccelerator
            } catch (e2: Exception) {
                // the raw text is not a TheAccelerator; the value stays unset
            }
            // The stack trace is printed only when the fallback cast also failed.
            if (result.value == null) {
                e.printStackTrace()
            }
        }
        result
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
