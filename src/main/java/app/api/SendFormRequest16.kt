/*
 * Sends a form request and wraps the raw response in a TextHolder whose subtitle is the refresh
 * key. The body is parsed as ServerJson to find a subscribed session whose reply string starts
 * with the app name, which reports an analytics event and logs the user out. The same response
 * also sets the error flag and is parsed again as a list of T. Network failures are remapped to
 * the app's own exception types.
 */
package app.api

import android.util.Log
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
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
suspend inline fun <reified T> ApiHttpClient.sendFormRequest16(services: String, formBuilder: FormBody.Builder?, refreshKey: String, endpoint: String): TextHolder? {
    return try {
        // Runs before the body is built, so anything it throws skips the request and is remapped
        // by the outer catches.
        RefreshThrottle.checkAndFetch(refreshKey)
        // A null builder sends a null body.
        val json = formBuilder?.let { ApiConfig.buildFormBody(it, refreshKey) }
        val response = sendRequest(services, json, endpoint)
        val hold = TextHolder()
        hold.subtitle = refreshKey
        hold.text = response
        var error: Exception? = null
        var model: ServerJson? = null
        try {
            if (response != null) model = response.fromJsonSafe<ServerJson>(ServerJson::class.java)
        } catch (e: Exception) {
            error = e
        }
        // A parse failure skips the logout check and leaves model null, so checked below ends up
        // false.
        if (error != null) {
            Log.i("MYTAT", "parse: ${error.message}")
            error.printStackTrace()
        } else if (model != null) {
            try {
                val str = model.getStr()
                // Leading whitespace is ignored, so a reply of "  " plus the app name plus more
                // text still matches, but only while subscribed.
                if (str != null) if (str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (refreshKey?.isNotEmpty() == true) {
                            val data: MutableMap<String, Any> = HashMap()
                            data[refreshKey] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, data)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Runs even when the analytics report failed, because that report has its own
                    // catch.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
        }

        try {
            hold.checked = model != null && model.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            // The reified T lets the TypeToken keep the element type at runtime.
            val listType = object : TypeToken<MutableList<T>>() {}.type
            // A null response is parsed as an empty string, for which Gson returns null.
            val res = GsonHolder.gson.fromJson<MutableList<T>>(response ?: "", listType)
            hold.value = res
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                // Raw-response fallback; a string is never a list, so the failed cast is ignored
                hold.value = (response ?: "") as MutableList<T>
            } catch (e: Exception) {
            }
            // The stack trace is printed only when neither parse stored a value.
            if (hold.value == null) e.printStackTrace()
        }

        return hold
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
