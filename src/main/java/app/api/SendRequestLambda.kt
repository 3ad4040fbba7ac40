/*
 * Sends one request to path and turns the raw reply into a TextHolder holding the key, the raw
 * text, an error flag from the parsed ServerJson and a string value. Parse steps run in order,
 * each in its own try, so a failure in one only logs and leaves the fields set so far. A rejected
 * session of a subscribed user triggers an analytics event and a logout. Network failures are
 * rethrown as the app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Sends one form request to path and wraps the raw response, its parsed error flag and its result
 * in a TextHolder.
 */
class SendRequestLambda(
    private val repository: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val header: String
) {
    suspend operator fun invoke(): TextHolder {
        val apiService = ApiService
        return try {
            // The throttle check runs before any body is built, and whatever it throws goes
            // through the catches at the end.
            RefreshThrottle.checkAndFetch(key)
            // With a null builder the body stays null and is passed on as null.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            val response = repository.sendRequest(path, body, header)
            val apiResult = TextHolder()
            apiResult.subtitle = key
            apiResult.text = response
            var pagingResult: ServerJson? = null
            try {
                // A null response leaves pagingResult null, so checked becomes false below.
                if (response != null)
                    pagingResult = response.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                if (pagingResult != null && pagingResult.str != null) {
                    val s = pagingResult.str!!.trim()
                    // The server rejected the session of a logged-in user: report it and log out
                    if (s.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The event is sent only for a non-empty key, mapping that key to the
                            // user id; the logout still runs if the event is skipped or fails.
                            if (!key.isNullOrEmpty()) {
                                val m = HashMap<String, Any>()
                                m.put(key, UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, m)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Takes the server's own error flag; an unparsed reply counts as no error.
                apiResult.checked = if (pagingResult != null) pagingResult.IsError() else false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Succeeds when the reply is a JSON string literal, so the quoted text "ok" yields
                // ok.
                apiResult.value = GsonHolder.gson.fromJson<String>(response ?: "", object : TypeToken<String?>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // For any other reply, such as a JSON object, value falls back to the raw text, or
                // an empty string when the response was null.
                val str = response ?: ""

                try {
                    apiResult.value = str
                } catch (ignore: Exception) {

                }
                if (apiResult.value == null) e.printStackTrace()
            }
            return apiResult
        } catch (e: ConnectException) {
            // Refused connections, unknown hosts and socket timeouts all become CancelException,
            // while ProtocolException becomes TimeoutException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {

            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation surfaces to callers as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Anything else is wrapped with the original exception as its cause.
            throw NetworkRequestException(e)
        }

    }
}
