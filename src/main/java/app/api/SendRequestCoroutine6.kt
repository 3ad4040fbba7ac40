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

internal suspend inline fun <reified T> sendRequestCoroutine6(
    retrofit: ApiHttpClient,
    key: String?,
    capsulePrefixes: FormBody.Builder?,
    style: String?,
    score: String?
): TextHolder {
    try {
        // Runs before the body is built or sent, with the same style value that later becomes the
        // subtitle.
        RefreshThrottle.checkAndFetch(style)
        // A null builder sends a null body; otherwise the form fields are combined with style by
        // ApiConfig.
        val bodyPrefix = if (capsulePrefixes == null) null else ApiConfig.buildFormBody(capsulePrefixes, style)
        // A null key throws here, and the final catch turns that into NetworkRequestException.
        val response = retrofit.sendRequest(key!!, bodyPrefix, score)
        val str1: String? = response
        val textHolder = TextHolder()
        textHolder.subtitle = style
        textHolder.text = str1
        var serversJson: ServerJson? = null
        if (str1 != null) {
            try {
                // If parsing fails, serversJson stays null, so the logout check is skipped and
                // checked ends up false.
                serversJson = str1.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }
        try {
            if (serversJson != null) {
                var s = serversJson.getStr()
                if (s != null) {
                    s = s.trim()
                    // The server rejected the session of a signed-in user: report it and log out
                    if (s.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The event is reported only when style is non-empty, with style as
                            // the parameter name and the user id as its value.
                            if (style != null && style.length != 0) {
                                val bundle = HashMap<String, Any?>()
                                bundle.put(style, UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bundle)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Logout still runs when reporting the event threw, because that failure
                        // is caught just above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // True only when the envelope parsed and it reports an error.
            textHolder.checked = serversJson != null && serversJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null response is parsed as an empty string. Any parse failure falls through to
            // storing the raw text.
            textHolder.value = GsonHolder.gson.fromJson<T>(if (str1 == null) "" else str1, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            val str: String? = if (str1 == null) "" else str1
            try {
                textHolder.value = str
            } catch (e: Exception) {
            }
            // The stack trace is printed only when the raw-text fallback also left value null.
            if (textHolder.value == null) {
                e.printStackTrace()
            }
        }
        return textHolder
    } catch (e14: ConnectException) {
        throw CancelException()
    } catch (e13: UnknownHostException) {
        throw CancelException()
    } catch (e12: SocketTimeoutException) {
        throw CancelException()
    } catch (e11: ProtocolException) {
        // Protocol errors map to TimeoutException.
        throw TimeoutException()
    } catch (eeee: CancellationException) {
        // On the JVM, coroutine cancellation is this exception type, so a cancelled caller
        // receives ApiException instead.
        throw ApiException()
    } catch (e: Exception) {
        // Must stay last: it wraps any failure not matched by the specific catches above.
        throw NetworkRequestException(e)
    }
}
