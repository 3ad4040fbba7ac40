/*
 * Sends a form or empty-bodied request through the given client and packs the response into a
 * TextHolder with the raw text, the m argument as subtitle, an error flag and a decoded value. The
 * body is parsed once as ServerJson, and that result drives both the session check and the error
 * flag. Parse and logout failures inside are only logged, so failures that escape come from the
 * throttle check or the request itself. Those are rethrown as the app's own exception types.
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
import okhttp3.FormBody
import app.api.GsonHolder
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

suspend fun FormPostCall4(
    Client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?, m: String?, token: String?
): TextHolder {
    try {
        // The throttle check runs before the body is built or sent, so anything it throws skips
        // the request and is mapped by the catches below.
        RefreshThrottle.checkAndFetch(m)
        // Without a builder the request is sent with a null body.
        val body = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, m) else null
        val value = Client.sendRequest(url, body, token)

        val res = TextHolder()
        res.subtitle = m
        res.text = value
        // dd stays null when the response text is null or fails to parse, which turns off the
        // session check and leaves checked false.
        var dd: ServerJson? = null
        if (value != null)
            try {
                dd = value.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
        try {
            // The server reports an invalid session: record it and force a logout
            if (dd?.str?.trim()
                    ?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed
            ) {
                try {
                    // The analytics event is skipped for a null or empty m because m is used as
                    // the parameter key.
                    if (!m.isNullOrEmpty()) {
                        val params = HashMap<String, String>()
                        params.put(m, UserSession.userId)
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            // The flag is true only when parsing succeeded and IsError returned true.
            res.checked = dd?.IsError() == true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // The text is first decoded as a JSON value of the token's type; if decoding throws,
            // the raw text is stored instead, or an empty string when the response was null.
            res.value = GsonHolder.gson.fromJson(value ?: "", StringTypeToken().type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            res.value = value ?: ""
            if (res.value == null) ex.printStackTrace()
        }
        return res
    } catch (networkError: ConnectException) {
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
