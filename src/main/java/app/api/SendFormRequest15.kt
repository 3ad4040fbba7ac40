/*
 * Sends form parameters through the client and builds a TextHolder from the reply, holding the key
 * as subtitle, the raw text, an error flag and a parsed value. Parsing, the session check and the
 * value step each have their own try block, so their failures are only logged. Failures from the
 * throttle check, body building or the request itself reach the outer catches and are rethrown as
 * the app's own exception types.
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/** Posts a form through [ApiHttpClient] and wraps the response in a [TextHolder]. */
internal suspend fun SendFormRequest15(
    client: ApiHttpClient,
    url: String,
    paramsBuilder: FormBody.Builder?,
    key: String?,
    failureFormatName: String?,
): TextHolder = try {
    RefreshThrottle.checkAndFetch(key)
    // A null builder leaves requestBody null, and it is passed to sendRequest as is.
    val requestBody = paramsBuilder?.let { ApiConfig.buildFormBody(it, key) }

    val textResponse = client.sendRequest(url, requestBody, failureFormatName)
    val mResult = TextHolder()
    mResult.subtitle = key
    mResult.text = textResponse

    // Stays null when there is no response or it cannot be parsed, which skips the session check
    // and leaves checked false.
    var serverJson: ServerJson? = null
    if (textResponse != null) {
        try {
            serverJson = textResponse.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
    }
    if (serverJson != null) {
        try {
            val strr = serverJson.str
            if (strr != null) {
                val info = strr.trim().toString()
                // A response starting with this marker means the session is no longer valid
                if (info.startsWith(ApiConfig.appName) == true) {
                    // Only subscribed users are logged out, so for other users the marker has no
                    // effect.
                    if (UserSession.isSubscribed) {
                        try {
                            // The event maps the key to the user id, so it is skipped for a null
                            // or empty key; a failure here is logged and logout still runs.
                            if (key?.isNotEmpty() == true) {
                                val params = HashMap<String?, Any?>()
                                params[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
    }
    try {
        mResult.checked = serverJson?.IsError() == true
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }
    try {
        // If Gson cannot read the text as the token's type, the catch stores the raw text instead,
        // with a null response stored as an empty string.
        mResult.value = GsonHolder.gson.fromJson(textResponse ?: "", StringTypeToken().type)
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        try {
            mResult.value = textResponse ?: ""
        } catch (e2: Exception) {
        }
        if (mResult.value == null) e.printStackTrace()
    }
    mResult
} catch (e: ConnectException) {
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
