/*
 * Sends a form POST through the given client and returns the reply in a TextHolder tagged with the
 * key. The reply is first read as ServerJson: if its str starts with the app name and the user is
 * subscribed, an analytics event is reported and the user is logged out, and the reply's error
 * flag is stored in checked. The reply is then parsed into value, and network exceptions are
 * rethrown as the app's own types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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

suspend fun postRequest(
    client: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    key: String?,
    token: String
): TextHolder =
    try {
        // Runs before the body is built, so anything it throws skips the request and goes to the
        // outer catches.
        RefreshThrottle.checkAndFetch(key)

        // Build the form body, if any
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, key) }

        // Send the request with the token
        val responseBody = client.sendRequest(path, body, token)

        val result = TextHolder().apply { this.subtitle = key; this.text = responseBody }

        // Parse ServerJson to check errors / invalid auth
        var serverJson: ServerJson? = null
        responseBody?.let {
            try {
                serverJson = it.fromJsonSafe(ServerJson::class.java)
                val str = serverJson?.str?.trim()
                // Logout needs all three: a non-null trimmed str, the app name prefix and a
                // subscribed session.
                if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The event is only reported when the key is non-empty, with the key as
                        // the parameter name mapped to the user id; logout runs either way.
                        if (!key.isNullOrEmpty()) {
                            val params = HashMap<String, Any>()
                            params[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }
        try {
            // checked stays false when there was no reply or it did not parse as ServerJson.
            result.checked = serverJson != null && serverJson!!.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }


        // Try generic JSON parse into TextHolder.value
        try {
            // A null reply is parsed as an empty string; on a parse failure value falls back to
            // the raw reply, or an empty string.
            val raw = responseBody ?: ""
            result.value = GsonHolder.gson.fromJson(raw, StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            result.value = responseBody ?: ""
            if (result.value == null) e.printStackTrace()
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
        // Coroutine cancellation extends this class, so cancelling the caller surfaces as
        // ApiException rather than as a cancellation.
        throw ApiException()
    } catch (e: Exception) {
        // Anything else, including failures from the throttle or the client, is wrapped with its
        // cause.
        throw NetworkRequestException(e)
    }
