/*
 * Sends one request through the given ApiHttpClient and turns the raw text reply into a TextHolder
 * holding the subtitle, the raw text, an error flag and a decoded value.
 * RefreshThrottle.checkAndFetch runs first, and a form body is built only when a builder is
 * passed. The reply is parsed once as ServerJson, which drives the logout check and the error
 * flag, then decoded again into the type chosen by responseClass. Parse problems inside are
 * logged, not thrown, while transport failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.game.models.GameStatus
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
suspend fun sendRequestAndParse(
    formatter: ApiHttpClient,
    serviceUrl: String,
    formBuilder: FormBody.Builder?,
    subtitle: String?,
    requestBody: String,
    responseClass: Class<*>?
): TextHolder {
    return try {
        // Runs before the request is built, so anything it throws skips the send and lands in the
        // outer catches below.
        RefreshThrottle.checkAndFetch(subtitle)
        val builtRequestBody = if (formBuilder != null) {
            ApiConfig.buildFormBody(formBuilder, subtitle)
        } else {
            // Without a builder, sendRequest gets a null built body alongside requestBody.
            null
        }
        val rawResponse = formatter.sendRequest(serviceUrl, builtRequestBody, requestBody)
        val textValue = rawResponse as String?
        val holder = TextHolder()
        holder.subtitle = subtitle
        holder.text = rawResponse as String?

        val serverJson = textValue?.let { jsonStr ->
            try {
                // A null reply or a failed parse both leave serverJson null, which turns off the
                // logout check and the error flag.
                jsonStr.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
                null
            }
        }

        if (serverJson != null) {
            try {
                val rawStr = serverJson.str
                if (rawStr != null) {
                    val trimmed = rawStr.trim()
                    // A matching server message reports InvalidAuth and logs out
                    if (trimmed != null && trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The event goes out only with a non-empty subtitle, used as the key
                            // for the user id; the logout below runs either way, even if reporting
                            // threw.
                            if (subtitle != null && subtitle.length != 0) {
                                val params = HashMap<String, Any?>()
                                params[subtitle] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
        }

        try {
            // True only when a ServerJson was parsed and IsError reports true, so an unparsable
            // reply counts as not an error.
            holder.checked = serverJson != null && serverJson.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        try {
            // Null responseClass decodes as GameStatus, String returns the text ("" for a null
            // reply), and ServerJson reuses the first parse instead of decoding again.
            if (responseClass == null) {
                holder.value = GsonHolder.gson.fromJson(
                    textValue ?: "",
                    object : TypeToken<GameStatus>() {}.type
                )
            } else if (responseClass.simpleName == "String") {
                holder.value = textValue ?: ""
            } else if (responseClass == ServerJson::class.java) {
                holder.value = serverJson
            } else {
                holder.value = GsonHolder.gson.fromJson(
                    textValue ?: "",
                    responseClass
                )
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            try {
                // On a decode failure the raw text becomes the value, so a caller expecting a
                // typed object may receive a String.
                holder.value = textValue ?: ""
            } catch (_: Exception) {
            }
            if (holder.value == null) {
                ex.printStackTrace()
            }
        }
        holder
    } catch (ex: CancellationException) {
        // Cancellation becomes ApiException; connect, unknown-host and socket-timeout failures
        // become CancelException; ProtocolException becomes TimeoutException.
        throw ApiException()
    } catch (ex: ConnectException) {
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: Exception) {
        // Kept last so the specific catches above match first; any other failure is wrapped with
        // its cause.
        throw NetworkRequestException(ex)
    }
}
