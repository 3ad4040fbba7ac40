/*
 * Sends a form POST through the given client and wraps the reply in a TextHolder. The suspend
 * entry point runs the refresh throttle, builds a body only when a builder is given, sends the
 * request, and passes the raw reply to parseTextResponse. The parser reads the reply as ServerJson
 * to detect an invalid session, which triggers an analytics report and a logout. It then sets the
 * error flag and the string value, each in its own try block so one failure does not skip the
 * later steps.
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
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun formPostCoroutine6(formPostHttpClient: ApiHttpClient, url: String, formBuilder: FormBody.Builder?, subTag: String?, totalByte: String?): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(subTag)
        // A null builder means the request is sent with a null body.
        val formBody = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, subTag) else null
        val response = formPostHttpClient.sendRequest(url, formBody, totalByte)
        parseTextResponse(subTag, response)
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw (CancelException())
    } catch (e: ProtocolException) {
        throw (TimeoutException())
    } catch (e: CancellationException) {
        throw (ApiException())
    } catch (e: Exception) {
        throw (NetworkRequestException(e))
    }
}

private fun parseTextResponse(subTag: String?, response: String?): TextHolder {
    val result = TextHolder()
    result.subtitle = subTag
    result.text = response
    var json: ServerJson? = null
    try {
        json = response?.fromJsonSafe(ServerJson::class.java)
        val str = json?.str
        if (str != null) {
            val trimmed = str.trim()
            // The server reports an invalid session through the response text
            if (trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (!subTag.isNullOrEmpty()) {
                        val map = HashMap<String, Any?>()
                        // The event parameter is keyed by subTag and carries the current user id.
                        map[subTag] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // The logout runs even if the analytics report failed, because that report has its
                // own try block.
                AppHelper.performLogout(Application.getContext(), true)
            }
        }
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }
    try {
        // This is false whenever the reply was null or did not parse into ServerJson.
        result.checked = json != null && json.IsError()
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }
    try {
        // A quoted JSON string such as "ok" yields ok, and a null reply becomes an empty string.
        // An object reply such as {"a":1} throws here, so value falls back to the raw text.
        result.value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<String>() {}.type)
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        // Fall back to the raw response text
        try {
            result.value = response ?: ""
        } catch (ignored: Exception) {
        }
        if (result.value == null) {
            e.printStackTrace()
        }
    }
    return result
}
