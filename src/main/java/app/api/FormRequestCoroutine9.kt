/*
 * Sends one form request through the given client and returns the raw reply wrapped in a
 * TextHolder, with parsed forms added. fetch calls RefreshThrottle.checkAndFetch with the key
 * first. It builds a form body only when a builder was supplied, then sends it. The reply is
 * parsed once as ServerJson, which drives the logout check and the checked flag, while value is
 * decoded separately according to type. Parse and logout errors are logged and swallowed, so
 * exceptions leaving fetch come from the throttle, body building or sending, rethrown as the app's
 * own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * key also labels the result and names the analytics parameter, and value is passed as the third
 * argument to sendRequest.
 */
class FormRequestCoroutine9(val client: ApiHttpClient, val url: String, val formBuilder: FormBody.Builder?, val key: String?, val value: String, val type: Class<*>?) {

    suspend fun fetch(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(key)
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val obj: String? = client.sendRequest(url, formBody, value)

            val result = TextHolder()
            result.subtitle = key
            result.text = obj
            var serverJson: ServerJson? = null
            // A null reply skips parsing and leaves serverJson null, so checked ends up false and
            // no logout happens.
            if (obj != null)
                try {
                    serverJson = obj.fromJsonSafe(ServerJson::class.java)
                } catch (p: Exception) {
                    Log.i("MYTAT", "parse: " + p.message)
                    p.printStackTrace()
                }
            try {
                // The server reports an invalid session: record it and log the user out
                if (serverJson?.getStr()?.trim()
                                ?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        if (!key.isNullOrEmpty()) {
                            val map = hashMapOf<String, Any>()
                            map.put(key, UserSession.userId)
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (p: Exception) {
                        Log.i("MYTAT", "parse: " + p.message)
                        p.printStackTrace()
                    }

                    // Logout runs even when key is null or empty, because an empty key only skips
                    // the analytics event.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (p: Exception) {
                Log.i("MYTAT", "parse: " + p.message)
                p.printStackTrace()
            }
            try {
                // checked is true only when the reply parsed and IsError reports an error.
                result.checked = serverJson != null && serverJson.IsError()
            } catch (p: Exception) {
                Log.i("MYTAT", "parse: " + p.message)
                p.printStackTrace()
            }
            try {
                // A null type decodes as InsightData, and String returns the raw text with null
                // mapped to an empty string. ServerJson reuses the object parsed above, and any
                // other class is decoded by Gson.
                result.value = if (type == null) {
                    GsonHolder.gson.fromJson<InsightData>(obj ?: "", object : TypeToken<InsightData>() {}.type)
                } else if (type == String::class.java) {
                    obj ?: ""
                } else if (type == ServerJson::class.java) {
                    serverJson as InsightData
                } else {
                    GsonHolder.gson.fromJson(obj ?: "", type)
                }
            } catch (p: Exception) {
                Log.i("MYTAT", "parse: " + p.message)
                try {
                    result.value = (obj ?: "") as InsightData
                } catch (p: Exception) {
                }
                // The stack trace prints only when the fallback also left value null.
                if (result.value == null)
                    p.printStackTrace()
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
            // Coroutine cancellation arrives as this exception and is rethrown as ApiException
            // before the generic clause below can wrap it.
            throw ApiException()
        } catch (e: Exception) {
            // Specific catches must stay above this clause, since it wraps everything else in
            // NetworkRequestException.
            throw NetworkRequestException(e)
        }
    }

}
