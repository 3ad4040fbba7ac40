/*
 * Sends one API call through ApiHttpClient and wraps the reply in a TextHolder: text holds the raw
 * body, subtitle the refreshType, checked the server error flag, and value the body decoded by
 * responseType. RefreshThrottle.checkAndFetch runs first, then ApiConfig.buildFormBody finishes
 * the form. The body is parsed as ServerJson once, and that object is reused for the logout check,
 * the error flag and the ServerJson case. Parse failures are logged and swallowed, while transport
 * failures become the project's own exception types.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.GiftPocketInfoResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.api.GsonHolder
suspend fun apiRequestCoroutine2(
    client: ApiHttpClient,
    methodName: String,
    formBuilder: FormBody.Builder?, refreshType: String?,
    tag: String?, responseType: Class<*>?
): TextHolder {
    val formBody: FormBody?
    try {
        // Runs before the form is built, so ApiConfig.buildFormBody sees whatever it fetched.
        RefreshThrottle.checkAndFetch(refreshType)
        // A null builder sends no form, so refreshType then reaches only the throttle and
        // subtitle.
        formBody = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, refreshType) else null
        val result: String? = client.sendRequest(methodName, formBody, tag)
        return TextHolder().apply {
            text = result
            subtitle = refreshType
            var json: ServerJson? = null
            try {// Handle ServerJson parsing
                if (result != null)
                    json = result.fromJsonSafe(ServerJson::class.java)
                // When the trimmed string starts with ApiConfig.appName and the session is
                // subscribed, the user is logged out.
                json?.getStr()?.trim()
                    ?.takeIf { it.startsWith(ApiConfig.appName) && UserSession.isSubscribed }
                    ?.let {
                        try {
                            // refreshType becomes the event parameter key, so nothing is reported
                            // when it is empty; a reporting failure still lets the logout below
                            // run.
                            if (!refreshType.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(
                                        Pair(refreshType, UserSession.userId)
                                    )
                                )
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
                // Without parsed JSON, checked stays false.
                checked = json?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                value = when {
                    // A null responseType decodes into the GiftPocketInfoType type.
                    responseType == null -> {
                        GsonHolder.gson.fromJson(
                            result ?: "",
                            GiftPocketInfoType().type
                        )
                    }

                    responseType == String::class.java -> {
                        result ?: ""
                    }

                    responseType == ServerJson::class.java -> {
                        json
                    }

                    else -> {
                        GsonHolder.gson.fromJson(result ?: "", responseType)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    // On a decode failure value falls back to the raw body, so callers can get a
                    // String instead of responseType.
                    value = result ?: ""
                } catch (_: Exception) {
                }
                if (value == null)
                    e.printStackTrace()
            }
        }
    } catch (e: ConnectException) {
        // Connect, DNS and socket-timeout failures all map to CancelException, while
        // ProtocolException maps to TimeoutException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // On the JVM, coroutine cancellation arrives as this type and is turned into ApiException;
        // any other exception is wrapped in NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
