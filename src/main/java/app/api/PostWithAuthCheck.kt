/*
 * Sends an authenticated form POST and wraps the raw reply in a TextHolder. It first calls
 * RefreshThrottle.checkAndFetch with the key, lets ApiConfig build the form body, then sends
 * through the given ApiHttpClient. The reply is parsed twice: as ServerJson to detect an
 * invalidated session and the error flag, and as DeleteAccountReasonResponse for the value. Parse
 * and analytics failures inside are only logged and leave fields at their defaults. Transport
 * failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.DeleteAccountReasonResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun postWithAuthCheck(
    handler: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    key: String,
    value: String
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(key)

        // Without a builder the body stays null and sendRequest receives no form.
        val body = formBuilder?.let {
            ApiConfig.buildFormBody(it, key)
        }


        val stringResponse = handler.sendRequest(url, body, value)
        // The holder keeps the key as subtitle and the raw reply, which may be null, as text.
        var result = TextHolder().apply {
            this.subtitle = key
            this.text = stringResponse
        }

        val jsonResponse = try {
            stringResponse?.fromJsonSafe(ServerJson::class.java)

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }

        try {
            // A message starting with this prefix means the session is no longer valid
            val str = jsonResponse?.str?.trim()
            // Logout happens only when the trimmed str starts with ApiConfig.appName and the user
            // is subscribed; a null reply or null str skips it.
            if (str?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    if (!key.isNullOrEmpty()) {
                        val map = HashMap<String, Any?>()
                        // The event parameter is named by the key and carries the current user id.
                        map[key] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                    }

                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                // Logout still runs if the analytics report threw, because that call has its own
                // try.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            // A missing or unparsable reply counts as no error, so checked ends up false.
            result.checked = jsonResponse?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }


        try {
            // A null reply is parsed as an empty string, for which Gson returns null instead of
            // throwing.
            result.value = GsonHolder.gson.fromJson(
                stringResponse ?: "",
                object : TypeToken<DeleteAccountReasonResponse>() {}.type
            )

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                result.value = (stringResponse ?: "") as DeleteAccountReasonResponse?
            } catch (castError: Exception) {
                // a raw text response cannot be stored as the result type
            }
            if (result.value == null) {
                e.printStackTrace()
            }
        }
        return result

    } catch (e: CancellationException) {
        throw ApiException()

    } catch (e: ProtocolException) {
        throw TimeoutException()

    } catch (e: SocketTimeoutException) {
        throw CancelException()

    } catch (e: UnknownHostException) {
        throw CancelException()

    } catch (e: ConnectException) {
        throw CancelException()

    } catch (e: Exception) {
        throw NetworkRequestException(e)

    }
}
