/*
 * Sends a form POST through ApiHttpClient and wraps the raw response in a TextHolder tagged with
 * the key. The body is parsed as ServerJson to detect an auth failure, which logs a subscribed
 * user out. The holder also records whether the server reported an error, plus a string decoded
 * from the body. Parsing problems are only logged, while transport and cancellation failures are
 * rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class PostFormRequest3 {
    suspend fun postForm(client: ApiHttpClient, path: String, formBuilder: FormBody.Builder?, key: String, lang: String): TextHolder {
        try {
            // Called before the body is built, so anything it throws is mapped by the outer
            // catches like a request failure.
            RefreshThrottle.checkAndFetch(key)
            // A null builder sends no body; otherwise ApiConfig builds the body using the key.
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val json = client.sendRequest(path, formBody, lang) as String?
            val result = TextHolder()
            result.subtitle = key
            result.text = json
            var serverJson: ServerJson? = null
            try {
                serverJson = if (json == null) {
                    null
                } else {
                    json.fromJsonSafe(ServerJson::class.java)
                }
                if (serverJson != null) {
                    val str = serverJson.str
                    // A server message starting with the app name, ignoring leading whitespace, is
                    // treated as an invalid-auth signal.
                    if (str != null && str.trim().startsWith(ApiConfig.appName)) {
                        if (UserSession.isSubscribed) {
                            try {
                                if (!(key == null || key.isEmpty())) {
                                    // The event parameter maps the request key to the current user
                                    // id.
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf<String, Any?>().apply { put(key, UserSession.userId) })
                                }
                            } catch (th: Exception) {
                                Log.i("MYTAT", "parse: " + th.message)
                                th.printStackTrace()
                            }
                            // Logout still runs if the analytics report fails, since that failure
                            // is caught separately above.
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Stays false when the body was missing or could not be parsed as ServerJson.
                result.checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string value; on failure the raw text is stored
                // instead.
                result.value = GsonHolder.gson.fromJson(json ?: "", object : TypeToken<String>() {}.type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    result.value = json ?: ""
                } catch (e: Exception) {
                }
                if (result.value == null)
                    ex.printStackTrace()
            }
            return result
        } catch (ignored: ConnectException) {
            throw CancelException()
        } catch (ignored: UnknownHostException) {
            throw CancelException()
        } catch (ignored: SocketTimeoutException) {
            throw CancelException()
        } catch (ignored: ProtocolException) {
            throw TimeoutException()
        } catch (ignored: CancellationException) {
            // Cancellation surfaces as ApiException; any other error is wrapped in
            // NetworkRequestException with its cause.
            throw ApiException()
        } catch (ignored: Exception) {
            throw NetworkRequestException(ignored)
        }
    }
}
