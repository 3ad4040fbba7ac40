/*
 * Sends a request through ApiHttpClient, with a form body only when a builder is given, and wraps
 * the raw reply in a TextHolder. The reply is parsed three separate times: as ServerJson to detect
 * a session-invalid message, as ServerJson again for the error flag, and as a group message list
 * for the value. Each parse has its own catch, so one failing step leaves the others unaffected.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * Sends the form and wraps the raw reply in a TextHolder. Parse and analytics failures are only
 * logged. Transport failures are rethrown as the error types mapped below.
 */
suspend fun sendFormRequest22(
    service: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    key: String,
    tag: String
): TextHolder {
    try {
        // This runs before the request, so anything it throws goes through the exception mapping
        // at the end.
        RefreshThrottle.checkAndFetch(key)
        val body = if (formBuilder != null) ApiConfig.buildFormBody(
            formBuilder,
            key
        ) else null
        // The body is null when formBuilder is null.
        val responseStr: String? = service.sendRequest(url, body, tag)

        val obj = TextHolder().apply {
            this.subtitle = key
            this.text = responseStr
        }

        // This stays null when the reply is null or cannot be parsed, and then checked below is
        // false.
        var sj: ServerJson? = null
        try {
            if (responseStr != null) {
                sj = responseStr.fromJsonSafe(ServerJson::class.java)
            }
            if (sj?.getStr() != null) {
                val response = sj.getStr().trim()
                // A server message with this prefix means the session is no longer valid: report it and log out
                if (response.startsWith(ApiConfig.appName, false) && UserSession.isSubscribed) {
                    try {
                        if (key != null && key.isNotEmpty()) {
                            val map: MutableMap<String, Any?> = HashMap()
                            // The analytics parameter is named by the key argument and carries the
                            // user id as its value.
                            map[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                map
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // The logout still runs if the analytics report above fails, because that
                    // report has its own try.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }


        try {
            // This is true only when the reply parsed as ServerJson and reports an error.
            obj.checked = sj != null && sj.IsError()
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null reply is parsed as an empty string, and Gson returns null for empty input.
            val response = responseStr ?: ""
            obj.value = GsonHolder.gson.fromJson(response, GroupMessageListType().type)
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                val response = responseStr ?: ""
                obj.value = (response as Any) as List<Nothing>
            } catch (_: java.lang.Exception) {
            }
            if (obj.value == null) e.printStackTrace()
        }
        return obj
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
