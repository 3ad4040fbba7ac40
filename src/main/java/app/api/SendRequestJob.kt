/*
 * Sends one form request through ApiHttpClient and wraps the raw reply in a TextHolder, with the
 * tagged path as its subtitle. The reply is parsed once into ServerJson. If the message starts
 * with ApiConfig.appName, a subscribed user is logged out. The error flag goes into checked, and
 * value is parsed into responseClass or ServerJson. Each parse step catches its own exceptions, so
 * bad JSON leaves fields unset or null, while transport failures are rethrown as app exception
 * types.
 */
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
import java.lang.reflect.Type
import java.util.HashMap
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun SendRequestJob(
    repository: ApiHttpClient,
    path: String,
    requestBody: FormBody.Builder?,
    taggedPath: String,
    authToken: String,
    responseClass: Class<*>?
): TextHolder {
    return try {
        // Runs before the body is built or anything is sent, and anything it throws goes through
        // the outer catch mapping.
        RefreshThrottle.checkAndFetch(taggedPath)
        // Shadows the parameter; without a builder the request is sent with a null body.
        val requestBody = if (requestBody != null) ApiConfig.buildFormBody(requestBody, taggedPath) else null
        var res = repository.sendRequest(path, requestBody, authToken)
        val ok = TextHolder().apply {
            subtitle = taggedPath
            text = res
        }
        val resServerJson = try {
            res?.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
            null
        }
        if (resServerJson != null) {
            try {
                // A server message carrying the app marker means the session is no longer valid
                if (resServerJson.getStr()?.trim()?.startsWith(ApiConfig.appName) == true) {
                    // Only subscribed users are logged out; other users keep their session even
                    // when the marker is present.
                    if (UserSession.isSubscribed) {
                        try {
                            if (!taggedPath.isNullOrEmpty()) {
                                val param = HashMap<String, Any?>()
                                // The event parameter is keyed by the tagged path and holds the
                                // current user id.
                                param[taggedPath] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, param)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }

                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
        }
        try {
            // Stays false when the reply was null or failed to parse.
            ok.checked = resServerJson?.IsError() ?: false
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            ok.value = if (responseClass == null) {
                val type: Type = object : TypeToken<ServerJson>() {}.getType()
                GsonHolder.gson.fromJson(res ?: "", type)
            } else if (ServerJson::class.java.simpleName == "String") {
                (res ?: "") as ServerJson
            } else if (responseClass == ServerJson::class.java) {
                // Reuses the earlier parse instead of parsing the reply a second time.
                resServerJson
            } else {
                // A null reply is parsed as an empty string, for which Gson returns null.
                GsonHolder.gson.fromJson(res ?: "", responseClass)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            val fallback = res ?: ""
            try {
                // A failed cast is ignored; the stack trace is printed only when value is still
                // null afterwards.
                ok.value = fallback as ServerJson
            } catch (castEx: Exception) {
            }
            if (ok.value == null)
                ex.printStackTrace()
        }
        ok
    } catch (e: java.net.ConnectException) {
        throw CancelException()
    } catch (e: java.net.UnknownHostException) {
        throw CancelException()
    } catch (e: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (e: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (ex: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
