/*
 * Sends a form POST and wraps the reply in a TextHolder whose subtitle is the cache key and whose
 * text is the raw response. The reply is parsed as ServerJson: a server message starting with the
 * app name, for a subscribed user, logs the user out, and the parsed error flag sets checked.
 * Failures inside the reply handling are only logged, while network failures are rethrown as the
 * app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun ApiHttpClient.sendFormPost(
    urlStr: String,
    bb: FormBody.Builder?,
    cacheKey: String? = "",
    userAgent: String = ""
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(cacheKey)
        // With a null builder no form body is built, and sendRequest receives a null body.
        val requestBody = bb?.let { ApiConfig.buildFormBody(it, cacheKey) }
        val response = sendRequest(urlStr, requestBody, userAgent)
        var strOut: String? = response
        // خواندن پاسخ

        return TextHolder().apply {
            subtitle = cacheKey
            text = response

            // Declared outside the try so the error check below can still read it; if parsing
            // throws, it stays null.
            var serverJson: ServerJson? = null
            try {
                serverJson = response?.fromJsonSafe(ServerJson::class.java)
                val str = serverJson?.str?.trim()
                str?.let {
                    /// خروج کاربر بر اساس پیام سرور
                    if ((str.startsWith(ApiConfig.appName) && UserSession.isSubscribed)) {
                        try {
                            // The InvalidAuth event is reported only for a non-empty cacheKey,
                            // because the map uses that key for the user id; the logout that
                            // follows runs either way.
                            cacheKey?.takeIf { it.isNotEmpty() }
                                ?.run {
                                    val map: HashMap<String, Any?> = hashMapOf(Pair(cacheKey, UserSession.userId))
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${(e.message)}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${(e.message)}")
                e.printStackTrace()
            }

            try {
                // A null serverJson, or IsError returning null or false, gives false.
                checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${(e.message)}")
                e.printStackTrace()
            }

            try {
                // The reply is read again as a typed string; if Gson throws, value falls back to
                // the raw text, or to an empty string when the response was null.
                value = GsonHolder.gson.fromJson(strOut ?: "", StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${(e.message)}")
                try {
                    value = strOut ?: ""
                } catch (ignored: Exception) {
                }
                if (value == null)
                    e.printStackTrace()
            }
        }
    } catch (e0: ConnectException) {
        // Connect, unknown-host and socket-timeout failures all become CancelException, while a
        // ProtocolException becomes TimeoutException.
        throw CancelException()
    } catch (e0: UnknownHostException) {
        throw CancelException()
    } catch (e1: SocketTimeoutException) {
        throw CancelException()
    } catch (e2: ProtocolException) {
        throw TimeoutException()
    } catch (e2: CancellationException) {
        // On the JVM this type is also the coroutine cancellation exception, so a cancelled caller
        // receives ApiException; any other failure is wrapped in NetworkRequestException.
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
