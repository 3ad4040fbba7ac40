/*
 * Sends a form POST through ApiHttpClient and wraps the reply in a TextHolder. The throttle check
 * runs first, then the optional body is built with the method, and the reply is parsed as
 * ServerJson. Its string can trigger an InvalidAuth report and logout for subscribed users.
 * Network exceptions are rethrown as the app's own error types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

internal suspend fun serverJsonPost(service: ApiHttpClient, endPoint: String, builder: FormBody.Builder?, method: String?, param: String, clazz: Class<*>?): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(method)
        val body = if (builder != null) ApiConfig.buildFormBody(builder, method) else null
        val text: String? = service.sendRequest(endPoint, body, param)
        // A parse failure is logged and gives null, so a reply that is not JSON still reaches the
        // holder as raw text.
        val sj = try {
            text?.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
            null
        }
        if (sj != null) try {
            sj.getStr()?.trim()?.apply {
                // Only a trimmed string that starts with ApiConfig.appName triggers this, and only
                // while UserSession.isSubscribed is true.
                if (this.startsWith(ApiConfig.appName))
                    if (UserSession.isSubscribed) {
                        // report the invalid session, then log out
                        try {
                            // The event maps the method name to the user id; a null or empty
                            // method skips the report, but logout still runs.
                            if (!method.isNullOrEmpty()) {
                                val map = HashMap<String, Any?>()
                                map.put(method, UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        return TextHolder().apply {
            subtitle = method
            this.text = text
            try {
                // This is false when parsing failed; an exception from IsError is only logged.
                checked = sj != null && sj.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // A null clazz decodes through a TypeToken; a ServerJson clazz reuses the already
                // parsed object.
                value = if (clazz == null)
                    GsonHolder.gson.fromJson<Sticker>(text ?: "", object : TypeToken<Sticker>() {}.type)
                else if (Sticker::class.java.simpleName == "String") (text ?: "") as Sticker
                else if (clazz == ServerJson::class.java) sj as Sticker?
                else GsonHolder.gson.fromJson(text ?: "", clazz) as Sticker?
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                // fall back to the raw response text
                val fallback = text ?: ""
                // If this cast also fails, the stack trace is printed only while value is still
                // null.
                try {
                    value = fallback as Sticker
                } catch (e: Exception) {
                }
                if (value == null)
                    ex.printStackTrace()
            }
        }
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
