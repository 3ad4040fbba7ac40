/*
 * Performs one form-posted API request and packages the reply into a TextHolder. A throttle check
 * runs first, then the optional form is built with the event key and sent with the token. The
 * reply is parsed as ServerJson to set the error flag and to spot an auth-failure message.
 * Transport failures are rethrown as the app's own exception types.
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

internal suspend fun callApi(
    client: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    eventKey: String?,
    token: String?
): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(eventKey)
        // With no builder, the request is sent with a null body.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, eventKey) }
        val responseText = client.sendRequest(path, formBody, token)

        TextHolder().apply {
            subtitle = eventKey
            text = responseText

            // If the reply fails to parse, serverError stays null, so both the logout check and
            // the error flag below are skipped.
            val serverError = responseText?.let {
                try {
                    it.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                    null
                }
            }

            try {
                val message = serverError?.getStr()
                // A message counts as an auth failure only if, once trimmed, it begins with the
                // app name. Logout still runs if the analytics report throws, since that report
                // has its own try.
                if (message?.trim()?.startsWith(ApiConfig.appName) == true) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!eventKey.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(eventKey to UserSession.userId)
                                )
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
                checked = serverError != null && serverError.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // For a quoted JSON string reply such as "ok", value becomes ok. A reply that is
                // not a JSON string, such as an object, throws here, and value falls back to the
                // raw text.
                value = GsonHolder.gson.fromJson(responseText.orEmpty(), object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    value = responseText.orEmpty()
                } catch (skip: Exception) {
                }
                if (value == null) {
                    e.printStackTrace()
                }
            }
        }
    } catch (e: ConnectException) {
        // Connection, DNS and socket-timeout errors map to CancelException, and protocol errors
        // map to TimeoutException. These specific catches must stay above Exception.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Kotlin's coroutine cancellation uses this same class, so a cancelled call surfaces as
        // ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
