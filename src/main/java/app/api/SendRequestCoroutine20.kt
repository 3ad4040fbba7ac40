/*
 * Sends one request after RefreshThrottle.checkAndFetch, then builds a TextHolder holding the auth
 * key, the raw reply, an error flag and a decoded value. The reply is parsed once into ServerJson,
 * and that object drives both the forced-logout check and the error flag, while the raw string
 * feeds value. Each step after the request has its own try/catch, so a failure there is only
 * logged and the holder is still returned. Failures from the throttle check or the request fall to
 * the outer catch chain.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.UnknownHostException
import java.util.HashMap
import okhttp3.FormBody

/**
 * Sends one request and wraps the reply in a TextHolder. Network failures are rethrown as the
 * app's own exceptions, and anything else is wrapped in NetworkRequestException.
 */
suspend fun sendRequestCoroutine20(
        request: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        authKey: String?,
        tag: String):TextHolder{
        try {
                // Runs before the request with the same authKey; anything it throws skips the
                // request and is mapped by the catch chain below.
                RefreshThrottle.checkAndFetch(authKey)
                // A null formBuilder sends a null body; otherwise the body comes from
                // ApiConfig.buildFormBody with the builder and authKey.
                val response: String? = request.sendRequest(
                        url, if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, authKey) else null
                        , tag
                )
                val result =
                        TextHolder()
                result.subtitle = authKey
                result.text = response

                // A parse failure is only logged and leaves server null, which later makes checked
                // false and skips the logout check.
                val server: ServerJson? = if (response != null) try{ response.fromJsonSafe(ServerJson::class.java)}catch(e: Exception){
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                        null
                } else null
                try {
                        // The server reports an invalid session for a subscribed user: report it and log out
                        val str = server?.str
                        // Logout needs all three conditions: a non-null str, str starting with
                        // ApiConfig.appName once trimmed, and a subscribed user.
                        if (str != null && str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                try {
                                        // The event map uses authKey itself as the key, mapped to
                                        // the user id, so a null or empty key skips reporting; a
                                        // reporting failure is logged and logout still runs.
                                        if (!authKey.isNullOrEmpty()) {
                                                val map = HashMap<String, Any>()
                                                map[authKey] = UserSession.userId
                                                AnalyticsLogger.reportEventWithParams(
                                                        AppEvents.InvalidAuth,
                                                        map
                                                )
                                        }
                                } catch(ex: Exception) {
                                        Log.i("MYTAT", "parse: ${ex.message}")
                                        ex.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                        }
                } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                }
                try {
                        // True only when server was parsed and IsError() returns true; a null
                        // server gives false.
                        result.checked = server?.IsError() == true
                }catch(e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                }
                try {
                        // Decodes the whole reply as a JSON string value, and a null response is
                        // passed in as an empty string.
                        result.value = GsonHolder.gson.fromJson<String>(
                                response?:"",
                                object : TypeToken<String>() {}.type
                        )
                } catch(e0: Exception) {
                        Log.i("MYTAT", "parse: ${e0.message}")
                        try {
                                // The fallback stores the raw reply, or an empty string when
                                // response is null.
                                result.value = response?:""
                        }catch (ex: Exception) {
                        }
                        // The trace is printed only when the fallback also left value null.
                        if (result.value == null) e0.printStackTrace()
                }

                return result
        } catch (e: java.net.ConnectException) {
                // Connection refused, unknown host and socket timeout all become CancelException,
                // while ProtocolException becomes TimeoutException.
                throw CancelException()
        } catch (e: UnknownHostException) {
                throw CancelException()
        } catch (e: java.net.SocketTimeoutException) {
                throw CancelException()
        } catch (e: java.net.ProtocolException) {
                throw TimeoutException()
        } catch (e: java.util.concurrent.CancellationException) {
                // Coroutine cancellation is rethrown as ApiException instead of
                // CancellationException.
                throw ApiException()
        } catch (e: Exception) {
                // Any other exception is passed to NetworkRequestException.
                throw NetworkRequestException(e)
        }
}
