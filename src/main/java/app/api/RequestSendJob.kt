/*
 * Sends one API request and wraps the reply in a TextHolder. The action first goes through
 * RefreshThrottle. Then a form body is built from the optional builder and posted with the token.
 * The reply is parsed in separate guarded steps, once as ServerJson for session and error checks
 * and once as a list of JSON objects, so a parse failure is only logged and never aborts the
 * request. Failures before parsing are turned into the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.JsonObject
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

object RequestSendJob {

    suspend fun run(
        apiClient: ApiHttpClient,
        baseUrl: String,
        formBuilder: FormBody.Builder?,
        action: String,
        token: String
    ): TextHolder {
        try {
            // Runs before any body is built or request sent, so anything it throws reaches the
            // exception mapping below.
            RefreshThrottle.checkAndFetch(action)
            var body: FormBody? = null
            // Without a builder the request goes out with a null body.
            if (formBuilder != null) {
                body = ApiConfig.buildFormBody(formBuilder, action)
            }

            val response = apiClient.sendRequest(baseUrl, body, token)

            // subtitle keeps the action and text the raw reply, which may be null.
            val result = TextHolder().apply {
                this.subtitle = action
                this.text = response
            }

            var json: ServerJson? = null
            try {
                if (response != null) {
                    json = response.fromJsonSafe(ServerJson::class.java)
                }
                // Server rejected the session: report it and sign the user out
                if (json != null && json.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        if (!action.isNullOrEmpty()) {
                            val params = HashMap<String, Any?>()
                            // The event parameter is keyed by the action name, with the user id as
                            // its value.
                            params[action] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }

                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // Stays false whenever the reply was null or did not parse as ServerJson.
                result.checked = json != null && json.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                val json2 = response ?: ""
                // A JSON array reply becomes a list; anything else throws, and value falls back to
                // the raw text, or an empty string for a null reply.
                result.value = GsonHolder.gson.fromJson(json2, object : TypeToken<List<JsonObject?>?>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    result.value = response ?: ""
                } catch (ignored: Exception) {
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
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
