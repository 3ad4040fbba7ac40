/*
 * Sends a form request, or a request with no body, through the given client and wraps the reply in
 * a TextHolder. The holder's subtitle is the tag, its text is the raw body, checked is the
 * server's error flag and value is the body decoded as a JSON string. The body is also parsed as
 * ServerJson, so a reply starting with ApiConfig.appName can log out a subscribed user. Each
 * parsing step has its own try, so a failure there is only logged and the holder is still
 * returned. Failures from throttling, body building or the request itself reach the outer catches,
 * which rethrow them as the app's own exception types.
 */
package app.api

import android.util.Log
import app.api.GsonHolder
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

object SendFormRequest29 {

    suspend fun send(requestProcessor: ApiHttpClient, url: String, bodyBuilder: FormBody.Builder?, tag: String?, header: String): TextHolder {
        try {
            // This runs before the body is built, so anything it throws skips the request and is
            // mapped by the outer catches.
            RefreshThrottle.checkAndFetch(tag)
            // A null builder sends no body at all rather than an empty form.
            val msg = if (bodyBuilder != null) ApiConfig.buildFormBody(bodyBuilder, tag) else null
            val responseBody = requestProcessor.sendRequest(url, msg, header)
            val serverResponse = TextHolder()
            serverResponse.subtitle = tag
            serverResponse.text = responseBody
            var serverJson: ServerJson? = null
            try {
                if (responseBody != null) {
                    // A null body leaves serverJson null, which skips the logout check and makes
                    // checked false below.
                    serverJson = responseBody.fromJsonSafe(ServerJson::class.java)
                }
                if (serverJson != null) {
                    val result = serverJson.getStr()
                    if (result != null) {
                        var result = result.trim()
                        // A response carrying this marker means the session is no longer valid
                        if (result?.startsWith(ApiConfig.appName, ignoreCase = false) == true) {
                            // Users who are not subscribed are never logged out here, even when
                            // the marker is present.
                            if (UserSession.isSubscribed) {
                                try {
                                    // The tag becomes the analytics parameter key and the user id
                                    // its value. A null or empty tag skips only the event, not the
                                    // logout.
                                    if (!tag.isNullOrEmpty()) {
                                        val params: MutableMap<String, Any> = HashMap()
                                        params[tag] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                    }
                                } catch (ex: Exception) {
                                    Log.i("MYTAT", "parse: " + ex.message)
                                    ex.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                serverResponse.checked = serverJson != null && serverJson.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                val gson = GsonHolder.gson
                // For a body of "\"ok\"" the value becomes ok. A body that is not a JSON string
                // throws and falls through to the raw-text fallback below.
                serverResponse.value = (gson.fromJson(responseBody ?: "", object : TypeToken<String?>() {}.getType()))
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    serverResponse.value = (responseBody ?: "")
                } catch (ex2: Exception) {
                }
                // The trace is printed only when the fallback also left value null.
                if (serverResponse.value == null) {
                    ex.printStackTrace()
                }
            }
            return serverResponse
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        }catch (e: CancellationException) {
            throw ApiException()
        }catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
