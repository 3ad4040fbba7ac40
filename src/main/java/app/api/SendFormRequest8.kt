/*
 * Sends a form request, keeps the raw response in a TextHolder and fills the holder's other fields
 * in three separately guarded steps. Each step catches and logs its own failures, so a bad body
 * still returns a holder. Only failures from the throttle check, body building or sending reach
 * the outer handlers, which map them to the app's error types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun sendFormRequest8(
    apiClient: ApiHttpClient,
    url: String,
    params: FormBody.Builder?,
    keyMapper: String?,
    refreshToken: String?
): TextHolder {
    try {
        // Runs before the body is built or sent, so a throttle failure means no request goes out.
        RefreshThrottle.checkAndFetch(keyMapper)

        // A null builder gives a null body, which is passed to sendRequest as is.
        val requestBody = params?.let { ApiConfig.buildFormBody(it, keyMapper) }

        val rawResponse = apiClient.sendRequest(url, requestBody, refreshToken)

        // The holder keeps the raw text and keyMapper even if every later parse fails.
        val holder = TextHolder()
        holder.text = rawResponse
        holder.subtitle = keyMapper

        // --- مرحله ۱: دیکد جیسون و بررسی توکن ---
        var serverJson: ServerJson? = null
        var parseException: Exception? = null

        try {
            if (rawResponse != null) {
                serverJson = rawResponse.fromJsonSafe(ServerJson::class.java)
                val content = serverJson?.str?.trim()
                // Only a trimmed str starting with ApiConfig.appName starts the logout path.
                if (content != null && content.startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            // The event maps keyMapper to the user id and is skipped when
                            // keyMapper is null or empty.
                            if (!keyMapper.isNullOrEmpty()) {
                                val evtParams = HashMap<String, Any?>()
                                evtParams[keyMapper] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, evtParams)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Runs even if reporting threw, because that failure is caught just above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            parseException = e
        }

        if (parseException != null) {
            Log.i("MYTAT", "parse: ${parseException.message}")
            parseException.printStackTrace()
        }

        // --- مرحله ۲: مقداردهی هلدر ---
        try {
            // A null serverJson gives false.
            holder.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        // --- مرحله ۳: دیکد کردن خروجی‌ها ---
        try {
            // A null response is decoded from an empty string, for which Gson returns null.
            holder.value = GsonHolder.gson.fromJson(rawResponse ?: "", LikerListTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try { (rawResponse ?: "") as ArrayList<*> } catch (e2: Exception) { null }
            if (holder.value == null) e.printStackTrace()
        }

        return holder
    } catch (ce: ConnectException) {
        throw CancelException()
    } catch (btoe: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (pe: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation uses this JVM exception type, so it surfaces as ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
