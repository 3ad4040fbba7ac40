/*
 * Sends one form request through ApiHttpClient and wraps the raw reply in a TextHolder, with the
 * key as its subtitle. The reply text is parsed once into ServerJson. That parse drives a
 * forced-logout check and the checked flag, and a separate mapping step fills the holder's value.
 * Each post-processing step catches and logs its own exceptions, so a reply that cannot be parsed
 * still yields a holder. Connection, timeout and cancellation exceptions that escape the outer try
 * are rethrown as the app's own error types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.CheckNumberResponse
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

class RequestCoroutine11(
    private val formatter: ApiHttpClient,
    private val url: String,
    private val builder: FormBody.Builder?,
    private val key: String?,
    private val method: String,
    private val responseType: Class<*>?
) {
    /**
     * Returns a holder whenever the request itself succeeds, even if parsing fails, so value may
     * be null.
     */
    suspend operator fun invoke(): TextHolder {
        return try {
            // This runs before the body is built, so it happens ahead of every send.
            RefreshThrottle.checkAndFetch(key)
            // A null builder means sendRequest gets no form body.
            val body = builder?.let { ApiConfig.buildFormBody(it, key) }
            val txt = formatter.sendRequest(url, body, method)

            val apiResult = TextHolder().apply {
                subtitle = key
                text = txt
            }

            // parse طرح ثابت
            val parsed: ServerJson? = try {
                txt?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            // تشخیص AppName + subscribed
            try {
                val msg = parsed?.getStr()?.trim()
                if (msg != null) {
                    // Logout happens only for subscribed users whose trimmed message starts with the
                    // app name.
                    if (msg.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The analytics event needs a non-empty key, because the key becomes
                            // the parameter name mapped to the user id. The logout below runs
                            // either way.
                            if (!key.isNullOrEmpty()) {
                                val params: MutableMap<String, Any?> =
                                    HashMap()
                                params[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, params
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // This is reached even when the analytics report throws, because that
                        // failure is caught just above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // IsError
            try {
                // A failed or null parse leaves checked false.
                apiResult.checked = parsed?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // Mapping ثابت طبق CheckNumberResponse
            try {
                // With no responseType, the text is read as CheckNumberResponse through an
                // anonymous TypeToken.
                if (responseType == null) {
                    apiResult.value = (
                        GsonHolder.gson.fromJson<CheckNumberResponse>(
                            txt.orEmpty(),
                            object : TypeToken<CheckNumberResponse>() {}.type
                        )
                    )
                } else if (CheckNumberResponse::class.java.simpleName == "String") {
                    apiResult.value = txt.orEmpty() as CheckNumberResponse
                } else if (responseType == ServerJson::class.java) {
                    apiResult.value = parsed as CheckNumberResponse?
                } else {
                    apiResult.value = GsonHolder.gson.fromJson<CheckNumberResponse>(txt.orEmpty(), responseType)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // After a mapping failure, this falls back to casting the raw text. The stack
                // trace is printed only if value is still null.
                try {
                    apiResult.value = txt.orEmpty() as CheckNumberResponse
                } catch (ignored: Exception) {
                }
                if (apiResult.value == null) {
                    e.printStackTrace()
                }
            }
            apiResult
        } catch (e: ConnectException) {
            // Connection, DNS and socket-timeout failures all map to CancelException, while
            // ProtocolException maps to TimeoutException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (cancellation: CancellationException) {
            // Kotlin's coroutine CancellationException is this same class, so a cancelled
            // coroutine surfaces as ApiException.
            throw ApiException()
        } catch (other: Exception) {
            // Any other exception that escapes the outer try is wrapped, keeping it as the cause.
            throw NetworkRequestException(other)
        }
    }
}
