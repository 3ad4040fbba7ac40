/*
 * Sends a form request through the given client and wraps the raw response text, together with
 * key, in a TextHolder. The response is parsed as ServerJson once, and that result drives separate
 * guarded steps: a forced logout when the server message starts with the app name for a subscribed
 * user, the error flag, and the decoded value. A failure in any one step is caught, so the others
 * still run. Transport and other failures are rethrown as the app's own exception types.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal suspend fun requestCoroutine3(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    key: String?,
    msg: String?
): TextHolder =
    try {
        // Runs before the request with the same key; anything it throws goes to the catch clauses
        // below.
        RefreshThrottle.checkAndFetch(key)
        client.sendRequest(
            url,
            formBuilder?.let { ApiConfig.buildFormBody(it, key) }, msg
        ).let {
            TextHolder().apply {
                subtitle = key
                text = it
                // A parse failure becomes null, so there is no logout and checked ends up false.
                val serverJson = try {
                    it?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                    null
                }
                try {
                    serverJson?.str?.trim()?.let {
                        // The server rejected the session of a signed-in user: report it and log out
                        if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                // The event is reported only for a non-empty key, with the key as
                                // the parameter name and the user id as its value.
                                if (!key.isNullOrEmpty())
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        HashMap<String, Any>().apply { put(key, UserSession.userId) }
                                    )
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()

                            }
                            // Runs even if reporting failed, because reporting has its own try.
                            AppHelper.performLogout(
                                Application.getContext(),
                                true
                            )
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // A null response or a failed parse leaves this false.
                    checked = serverJson?.IsError() ?: false
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Decodes the body as a JSON string, so a body of "abc" in quotes gives abc,
                    // while a JSON object throws and goes to the catch.
                    value = GsonHolder.gson
                        .fromJson(it ?: "", object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    val x = it ?: ""
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        value = x as ServerJson
                    } catch (e: Exception) {

                    }
                    // The stack trace is printed only when no value was set.
                    if (value == null)
                        e.printStackTrace()
                }
            }
        }
    } catch (e: CancellationException) {
        // These clauses come before the generic Exception clause, which would otherwise catch
        // these subtypes and wrap them as NetworkRequestException.
        throw ApiException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: Exception) {
        // Any other failure, including one from the throttle check, is wrapped with its cause
        // kept.
        throw NetworkRequestException(e)
    }
