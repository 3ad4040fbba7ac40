/*
 * Sends a form request through sendRequest, wraps the raw response text in a TextHolder, and
 * converts network exceptions into the app's error types. The text is parsed as ServerJson to find
 * a session-invalid message and an error flag, and then parsed again as a list of strings. Each
 * parse failure is logged and swallowed, so the holder is still returned.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.serverRequestCoroutine24(
    urlM: String,
    formBody: FormBody.Builder?,
    method: String?,
    sharedKey: String
): TextHolder {
    return try {
        // Runs with the method name before the body is built and the request is sent.
        RefreshThrottle.checkAndFetch(method)
        val requestBody: FormBody? =
            if (formBody != null) ApiConfig.buildFormBody(formBody, method) else null
        val data: String? = sendRequest(urlM, requestBody, sharedKey)
        val returnData = TextHolder()
        returnData.subtitle = method
        returnData.text = data
        var sj: ServerJson? = null
        try {
            if (data != null) {
                sj = data.fromJsonSafe(ServerJson::class.java)
            }
            // es stays null when data is null, parsing yields null or getStr returns null, and
            // then the logout check is skipped.
            val es = sj?.getStr()?.trim()
            if (es != null) {
                // A server message marking the session invalid reports InvalidAuth and logs the user out
                if (es.startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!method.isNullOrEmpty()) {
                                val map = HashMap<String, Any?>()
                                // The event is keyed by the method name, so a null or empty method
                                // skips only the report and not the logout.
                                map[method] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (e: java.lang.Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // If the response did not parse, sj is null and checked stays false.
            returnData.checked = sj != null && sj.IsError()
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            returnData.value = GsonHolder.gson.fromJson(data ?: "", object : TypeToken<List<String>>() {}.type)
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            val s = data ?: ""
            try {
                returnData.value = s as List<String>?
            } catch (_: Exception) {
            }
            if (returnData.value == null) {
                e.printStackTrace()
            }
        }
        returnData
    } catch (_: java.net.ConnectException) {
        throw errors.CancelException()
    } catch (_: java.net.UnknownHostException) {
        throw errors.CancelException()
    } catch (_: java.net.SocketTimeoutException) {
        throw errors.CancelException()
    } catch (_: java.net.ProtocolException) {
        throw errors.TimeoutException()
    } catch (_: CancellationException) {
        throw errors.ApiException()
    } catch (e: java.lang.Exception) {
        throw errors.NetworkRequestException(e)
    }
}
