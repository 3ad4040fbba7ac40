/*
 * Sends a form request and wraps the raw reply in a TextHolder with the key, the text, an error
 * flag and a typed value. The reply is parsed once into ServerJson, which drives the sign-out
 * check and the error flag. It is then parsed again into the requested type. Each parsing step
 * catches its own errors, so a bad payload still yields a holder; only throttle, body or send
 * failures reach the outer catches.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserStoriesResponse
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
 * Sends the request and parses the raw server payload into a [TextHolder].
 */
suspend fun parseResponse(
            client: ApiHttpClient, path: String, formBuilder: FormBody.Builder?, key: String?, tag: String, responseType: Class<*>?): TextHolder {
        try {
            // Runs before the body is built or anything is sent, so an exception here skips the
            // request entirely.
            RefreshThrottle.checkAndFetch(key)
            // A null builder sends no body.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
            // A non-String reply throws ClassCastException, which ends up as
            // NetworkRequestException.
            val response = client.sendRequest(path, body, tag) as String?

            val holder = TextHolder().apply {
                subtitle = key
                text = response
            }

            // Stays null when the reply is null or unparseable, and the later steps accept that.
            var serverJson: ServerJson? = null
            try {
                serverJson = response?.let { it.fromJsonSafe(ServerJson::class.java) }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                serverJson?.let { sj ->
                    val str = sj.getStr()?.trim()
                    // The server reports an invalid session: record it and sign out
                    if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The event is reported only with a non-empty key, which becomes the
                            // parameter name holding the user id.
                            if (!key.isNullOrEmpty()) {
                                val params = HashMap<String, Any>()
                                params[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Reached even if reporting failed, because that failure is caught just
                        // above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null ServerJson leaves the flag false.
                holder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // With no requested type, the reply is read as the UserStoriesTypeToken type.
                if (responseType == null) {
                    holder.value =
                        GsonHolder.gson.fromJson(response ?: "", (UserStoriesTypeToken().type))
                } else if (UserStoriesResponse::class.java.simpleName == "String") { // only when the target type itself is String
                    holder.value = (response ?: "") as UserStoriesResponse
                } else if (responseType == ServerJson::class.java) {
                    // Reuses the ServerJson parsed earlier instead of parsing again.
                    holder.value = serverJson as UserStoriesResponse?
                } else {
                    holder.value = GsonHolder.gson.fromJson(response ?: "", responseType)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    holder.value = (response ?: "") as UserStoriesResponse
                } catch (ignored: Exception) {
                }
                // The stack trace is printed only when the fallback cast also failed to set a
                // value.
                if (holder.value == null) {
                    e.printStackTrace()
                }
            }

            // Returned even when typed parsing failed, so callers may get raw text with a null
            // value.
            return holder
        } catch (e: ConnectException) {
            // Connection, host-lookup, timeout and cancellation failures all become
            // CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            // Anything not matched above is wrapped with its cause.
            throw NetworkRequestException(e)
        }
    }
