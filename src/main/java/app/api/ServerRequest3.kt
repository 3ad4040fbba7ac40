/*
 * Sends one request through ApiHttpClient and wraps the reply in a TextHolder that carries the
 * subtitle, the raw text, an error flag and a parsed value. The reply is parsed once into
 * ServerJson, and that result is reused for the session check, the error flag and, for one type
 * choice, as the value. Parse failures are logged and swallowed so a holder is still returned,
 * while request failures are mapped to the app's exception types.
 */
package app.api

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
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * The type argument picks how the value is decoded: null uses ServerJsonType, ServerJson reuses
 * the already parsed object, and other classes go through Gson.
 */
suspend fun serverRequest3(client: ApiHttpClient, url: String, formBuilder: FormBody.Builder?, subtitle: String, loaderTag: String, type: Class<*>?): TextHolder? {
    return try {
        RefreshThrottle.checkAndFetch(subtitle)
        // Without a builder the request is sent with a null body.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, subtitle) }
        val resultStr: String? = client.sendRequest(url, body, loaderTag)
        val v = TextHolder()
        v.subtitle = subtitle
        v.text = resultStr
        var jsonResult: ServerJson? = null
        try {
            jsonResult = if (resultStr != null) resultStr.fromJsonSafe(ServerJson::class.java) else null
            // Invalid-session detection
            try {
                if (jsonResult != null && jsonResult.getStr() != null && jsonResult.getStr()!!.trim().startsWith(ApiConfig.appName)) {
                    // Only subscribed users are logged out; the analytics event is skipped for an
                    // empty subtitle, and its failure does not block the logout.
                    if (UserSession.isSubscribed) {
                        try {
                            if (!subtitle.isNullOrEmpty()) AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf<String, Any?>(subtitle to UserSession.userId))
                        } catch (e: Exception) {
                            android.util.Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(ir.melvono.baham.util.Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                android.util.Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        } catch (e: Exception) {
            android.util.Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // This is true only when the reply parsed into a ServerJson whose IsError holds, so
            // null or unparsable text leaves it false.
            v.checked = jsonResult != null && jsonResult.IsError()
        } catch (e: Exception) {
            android.util.Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            @Suppress("UNCHECKED_CAST")
            if (type == null) {
                v.value = GsonHolder.gson.fromJson(resultStr ?: "", ServerJsonType().getType()) as Any?
            } else if (ServerJson::class.java.simpleName == "String") {
                v.value = (resultStr ?: "") as Any?
            } else if (type == ServerJson::class.java) {
                v.value = jsonResult as Any?
            } else {
                v.value = GsonHolder.gson.fromJson(resultStr ?: "", type) as Any?
            }
        } catch (e: Exception) {
            android.util.Log.i("MYTAT", "parse: " + e.message)
            // The value falls back to the raw text, or an empty string, so the stack trace prints
            // only if even that fallback leaves it null.
            try { v.value = ((resultStr ?: "") as Any?) } catch (ignored: Exception) {}
            if (v.value == null) {
                e.printStackTrace()
            }
        }
        v
    } catch (e: java.net.ConnectException) {
        throw CancelException()
    } catch (e: java.net.UnknownHostException) {
        throw CancelException()
    } catch (e: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (e: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
