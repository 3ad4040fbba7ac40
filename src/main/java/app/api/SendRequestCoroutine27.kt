/*
 * Performs one form-encoded API call and returns a TextHolder whose subtitle is the tag and whose
 * text is the raw response body. The body is parsed once into a ServerJson envelope. That envelope
 * triggers a forced logout when its message starts with the app name for a subscribed user, and it
 * sets the holder's checked error flag. The body is then decoded into value according to
 * responseType. Parsing failures are only logged, while errors from the throttle check or the HTTP
 * call reach the outer handlers and are rethrown as the app's own exception types.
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
import ir.melvono.baham.model.DescraptionModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
suspend fun sendRequestCoroutine27(
    client: ApiHttpClient,
    endpoint: String,
    formBuilder: FormBody.Builder?,
    tag: String,
    token: String,
    responseType: Class<*>?,
): TextHolder {
    try {
        // Runs before any network work, so an exception here skips the request and goes through
        // the same outer mapping.
        RefreshThrottle.checkAndFetch(tag)

        // A null builder sends the request with no form body.
        val requestFormBody = if (formBuilder != null) {
            ApiConfig.buildFormBody(formBuilder, tag)
        } else {
            null
        }

        val rawResponseText = client.sendRequest(endpoint, requestFormBody, token)

        val responseHolder = TextHolder().apply {
            subtitle = tag
            this.text = rawResponseText
        }

        var serverJson: ServerJson? = null

        if (rawResponseText != null) {
            try {
                // On a parse failure serverJson stays null, which skips the logout check and
                // leaves checked false.
                serverJson = rawResponseText.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
        }

        // A server message matching the known one invalidates the current session
        if (serverJson != null) {
            try {
                val strValue = serverJson.str?.trim()?.toString()
                // A null subscription state counts as not subscribed, so no logout happens.
                if (strValue?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed == true) {
                    try {
                        // The analytics event is keyed by the tag and carries the user id; a
                        // reporting failure is caught here so the logout below still runs.
                        if (!(tag.isNullOrEmpty())) {
                            val params = HashMap<String, Any>()
                            params[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
        }

        try {
            responseHolder.checked = serverJson?.IsError() == true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        try {
            if (responseType == null) {
                responseHolder.value =
                    GsonHolder.gson.fromJson(rawResponseText ?: "", object : TypeToken<DescraptionModel>() {}.type)
            } else if (DescraptionModel::class.java.simpleName == "String") {
                responseHolder.value = (rawResponseText ?: "") as DescraptionModel
            } else if (responseType == ServerJson::class.java) {
                // Reuses the envelope parsed above instead of decoding the body a second time.
                responseHolder.value = serverJson as DescraptionModel?
            } else {
                responseHolder.value =
                    GsonHolder.gson.fromJson(rawResponseText ?: "", responseType) as DescraptionModel?
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            val rawText = rawResponseText ?: ""
            // Falls back to treating the raw text as the value; if that cast also fails, the stack
            // trace is printed only while value is still null.
            try {
                responseHolder.value = rawText as DescraptionModel
            } catch (cast_ex: Exception) {
                // ignore cast failure
            }
            if (responseHolder.value == null) {
                ex.printStackTrace()
            }
        }

        return responseHolder
    } catch (connectException: ConnectException) {
        throw CancelException()
    } catch (unknownHost: UnknownHostException) {
        throw CancelException()
    } catch (socketTimeout: SocketTimeoutException) {
        throw CancelException()
    } catch (protocolException: ProtocolException) {
        throw TimeoutException()
    } catch (cancellation: CancellationException) {
        // Coroutine cancellation is rethrown as ApiException rather than propagated as-is.
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
