/*
 * Sends one form-encoded HTTP request and wraps the reply in a TextHolder, which holds the
 * endpoint as subtitle, the raw text, an error flag and a value decoded to the requested class.
 * execute runs its steps in a fixed order: throttle check, body build, send, ServerJson parse,
 * forced-logout check, error flag, then typed decode. Parse failures are logged and swallowed so
 * that a holder is still returned. Transport failures are turned into the app's own exception
 * types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.CityResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.api.GsonHolder

class ServerRequestCoroutine2(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val endpoint: String?,
    private val header: String,
    private val responseClass: Class<*>?
) {

    suspend fun execute(): TextHolder {
        try {
            // Runs before the body is built, so the throttle check comes ahead of any traffic for
            // this endpoint.
            RefreshThrottle.checkAndFetch(endpoint)

            // A null builder leaves the body null, and sendRequest receives it unchanged.
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, endpoint) }
            val rawResponse = client.sendRequest(url, requestBody, header)

            val textHolder = TextHolder()
            textHolder.subtitle = this@ServerRequestCoroutine2.endpoint
            textHolder.text = rawResponse

            // The reply is parsed once and reused by the logout check, the error flag and the
            // ServerJson branch below. A parse failure yields null, which skips the logout check
            // and sets checked to false.
            val serverJson = try {
                rawResponse?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }

            try {
                val str = serverJson?.str?.trim()
                // A str that starts with the app name is treated as an invalid-auth reply, but
                // only for a subscribed user. An event keyed by endpoint with the user id is
                // reported, and then the session is logged out, even if reporting throws.
                if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!endpoint.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                HashMap<String, Any?>().apply {
                                    this[endpoint] = UserSession.userId
                                }
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                textHolder.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null class decodes through ServerJsonTypeToken. A class named String keeps the
                // raw text, ServerJson reuses the earlier parse, and any other class goes through
                // Gson.
                if (responseClass == null) {
                    textHolder.value = GsonHolder.gson.fromJson(
                        rawResponse ?: "",
                        ServerJsonTypeToken().type
                    )
                } else {
                    val responseType = responseClass
                    if (responseType.simpleName == "String") {
                        textHolder.value = rawResponse ?: ""
                    } else if (responseClass == ServerJson::class.java) {
                        textHolder.value = serverJson
                    } else {
                        textHolder.value = GsonHolder.gson.fromJson(
                            rawResponse ?: "",
                            responseClass
                        )
                    }
                }
            } catch (e: Exception) {
                // On a decode failure the value becomes the raw text, or an empty string for a
                // null reply, so callers may get a String instead of the requested type.
                Log.i("MYTAT", "parse: ${e.message}")
                val fallback = rawResponse ?: ""
                try {
                    textHolder.value = fallback
                } catch (ignored: Exception) {
                }
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
            }
            return textHolder
        } catch (e: ConnectException) {
            // Connect, DNS and socket-timeout failures become CancelException. Coroutine
            // cancellation uses this same CancellationException class, so it becomes ApiException.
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
