/*
 * Posts an optional form body to a URL and wraps the raw response in a TextHolder for the caller.
 * It runs a throttle check, builds the body, sends it, then parses the reply into ServerJson. A
 * subscribed user is logged out when the reply's status begins with the app name. The holder's
 * checked flag comes from IsError, and its value comes from a gson parse that falls back to the
 * raw text. Transport exceptions are remapped to the app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * tagResone serves both as the holder's subtitle and as the analytics parameter key; header
 * defaults to an empty string.
 */
suspend fun ApiHttpClient.FormPostCoroutine3(
    url: String,
    fb: FormBody.Builder?,
    tagResone: String?,
    header: String? = ""
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(tagResone)
        // A null builder sends the request with no body.
        val body = if (fb != null) ApiConfig.buildFormBody(fb, tagResone) else null
        val res = sendRequest(url, body, header)
        // orEmpty turns a null response into "" for the gson parse and its fallback below.
        val jsonString = res.orEmpty()

        val result = TextHolder().apply {
            subtitle = tagResone
            text = res
        }

        var serverJson: ServerJson? = null

        // تلاش برای پارس کردن خطاهای ساختاریافته
        try {
            serverJson = res?.fromJsonSafe(ServerJson::class.java)
            val status = serverJson?.str?.trim()
            // اگر سرور احراز هویت را نامعتبر اعلام کند، کاربر خارج می‌شود
            if (status != null && status.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                // Analytics failures are caught here so the logout below still runs.
                try {
                    if (tagResone != null &&  tagResone.isNotEmpty()) {
                        val params = HashMap<String, Any?>()
                        params[tagResone] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            params
                        )
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(),true)
            }

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        // تلاش برای آبجکت با تایپ
        try {
            // Without a parsed ServerJson, checked stays false.
            result.checked = serverJson?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            result.value = GsonHolder.gson.fromJson(jsonString,StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                result.value = jsonString
            } catch (e2: Exception) {
                // همه راه‌ها شکست خورد
            }
            if (result.value == null) {
                e.printStackTrace()
            }
        }

        return result

    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Kotlin's CancellationException is an alias of this type, so coroutine cancellation
        // surfaces as ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
