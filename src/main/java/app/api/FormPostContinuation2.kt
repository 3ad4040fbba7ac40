/*
 * Posts a form through ApiHttpClient and wraps the reply in a TextHolder: subtitle is the key,
 * text is the raw body, checked says whether the parsed ServerJson reports an error, and value
 * holds the body read as a list of LikerList. Before sending, RefreshThrottle.checkAndFetch runs
 * for the key, and a given builder is turned into a body by ApiConfig.buildFormBody. Parsing
 * failures are logged and leave fields unset rather than failing the call. Failures in the request
 * itself are rethrown as the app's own exception types.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import com.google.gson.reflect.TypeToken
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.api.GsonHolder
suspend fun formPostContinuation2(from: ApiHttpClient, url: String, builder: FormBody.Builder?, key: String?, addApiVersion: String): TextHolder {
        return try {
            // Runs before the body is built or sent, so it happens even when the builder is null.
            RefreshThrottle.checkAndFetch(key)
            // A null builder yields a null body, which is passed to sendRequest as is.
            val body = builder?.let { ApiConfig.buildFormBody(it, key) }
            val rawResponse: String? = from.sendRequest(url, body, addApiVersion)
            val result = TextHolder()
            result.subtitle = key
            result.text = rawResponse
            var json: ServerJson? = null
            try {
                // A null response skips parsing, leaving json null so checked ends up false.
                json = if (rawResponse != null) rawResponse.fromJsonSafe(ServerJson::class.java) else null
                if (json != null) {
                    // A logged-in user whose request was rejected as unauthorized gets signed out
                    if (json.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                        // Analytics errors are caught here so that the logout below still runs.
                        try {
                            if (!key.isNullOrEmpty()) {
                                val params = HashMap<String, Any?>()
                                params[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // This is false when json is null, and IsError is only called on a parsed object.
                result.checked = json != null && json.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // A null response is parsed as an empty string.
                result.value = GsonHolder.gson.fromJson(rawResponse ?: "", object : TypeToken<ArrayList<LikerList>>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val fallback = rawResponse ?: ""
                // Falls back to the raw text when it can't be read as a list
                try {
                    @Suppress("UNCHECKED_CAST")
                    result.value = fallback as ArrayList<LikerList>
                } catch (ignored: Exception) {
                }
                if (result.value == null) {
                    e.printStackTrace()
                }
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
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
