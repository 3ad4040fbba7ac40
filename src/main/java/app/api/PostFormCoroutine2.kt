/*
 * Sends a form POST through ApiHttpClient and wraps the raw response text in a TextHolder whose
 * subtitle is the tag. The response is then read twice: as ServerJson, to set the error flag and
 * possibly log the user out, and as ReferralInfoResponse, to fill the value. Parse failures are
 * caught locally, so a TextHolder is still returned. Exceptions thrown while building or sending
 * the request are mapped to the errors package types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ReferralInfoResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun ApiHttpClient.postFormCoroutine2(
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String,
    header: String
): TextHolder {
    return try {
        // Runs before the body is built, so anything it throws lands in the outer catches below.
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends a null body to sendRequest.
        val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
        val js = sendRequest(url, requestBody, header)
        val body = TextHolder()
        body.subtitle = tag
        body.text = js
        // Stays null when js is null or parsing fails, which makes checked false later.
        var json: ServerJson? = null

        try {
            json = js?.fromJsonSafe(ServerJson::class.java)
            val text = json?.getStr()
            // Logout needs all three conditions: parsed text present, trimmed text starting with
            // appName, and a subscribed session.
            if (text != null && text.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (!tag.isNullOrEmpty()) {
                        val params = HashMap<String, Any?>()
                        params[tag] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                // Reached only when the trimmed text starts with appName and the session is subscribed;
                // runs even if the analytics report threw.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            // True only when parsing succeeded and IsError() reports an error.
            body.checked = json != null && json.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            val type = object : TypeToken<ReferralInfoResponse>() {}.type
            // A null response is parsed as an empty string.
            body.value = GsonHolder.gson.fromJson(js ?: "", type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                body.value = (js ?: "") as ReferralInfoResponse
            } catch (e: Exception) {
                // the raw body does not fit the value type
            }
            if (body.value == null) {
                ex.printStackTrace()
            }
        }


        body
    } catch (e: java.net.ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
