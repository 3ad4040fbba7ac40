/*
 * Sends a form POST through the injected client and wraps the raw reply in a TextHolder, with the
 * key as subtitle and the body as text. The reply is then read in separate guarded steps: an auth
 * check that may log the user out, an error flag, and a string value. Each step catches its own
 * exceptions, so a bad body never fails the call. Only failures outside these steps reach the
 * final catch blocks, which turn them into the app's own exception types.
 */
package app.api

import android.util.Log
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
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class FormPostCoroutine13(
    private val formatter: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val tag: String,
) {

    suspend fun execute(): TextHolder {
        return try {
            // Runs before the body is built, so a throw here skips the request entirely.
            RefreshThrottle.checkAndFetch(key)

            // With no builder the request is sent with a null body rather than an empty form.
            val requestBuilder = formBuilder?.let { builder ->
                ApiConfig.buildFormBody(builder, key)
            }

            val response = formatter.sendRequest(url, requestBuilder, tag)
            val holder = TextHolder()
            holder.subtitle = key
            holder.text = response

            // Stays null when the body is null or cannot be parsed, which turns off both the
            // logout check and the error flag below.
            var serverResponse : ServerJson? = null
            try {
                if (response != null) {
                    serverResponse = response.fromJsonSafe(ServerJson::class.java)
                }
                if (serverResponse != null) {
                    val msg = serverResponse.str?.trim()
                    if (msg != null && msg.contains(
                            ApiConfig.appName
                        )
                    ) {
                        // Logout needs both a trimmed message containing the app name and a
                        // subscribed session.
                        if (UserSession.isSubscribed) {
                            try {
                                if (key != null && !key.isEmpty()) {
                                    val params: MutableMap<String, Any?> =
                                        HashMap()
                                    // The request key becomes the parameter name and the user id
                                    // its value, so a null or empty key skips the event.
                                    params[key] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(

                                        AppEvents.InvalidAuth,

                                        params
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Outside the analytics try, so logout still runs if reporting throws.
                            val _app = Application.getInstance()
                            AppHelper.performLogout(_app, true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // True only when the body parsed and reports an error.
                holder.checked =
                    serverResponse != null && serverResponse.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                holder.value = GsonHolder.gson.fromJson(response?:"", StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // Falls back to the raw body, or an empty string when it was null.
                try {
                    holder.value = response?:""
                } catch (ex: Exception) {
                }
                // The trace is printed only if the fallback also left no value.
                if (holder.value == null) {
                    e.printStackTrace()
                }
            }
            holder
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // A coroutine cancellation is rethrown as ApiException, not passed on as-is.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
