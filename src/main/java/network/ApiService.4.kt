package network

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import extensions.fromJsonSafe
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import utils.UserSession

class ApiService {
    suspend fun sendRequest6(
        client: ApiClient,
        TAG: String,
        formBuilder: FormBody.Builder?,
        api: String?,
        progress: String,
        responseType: Class<*>?
    ): ApiResult {
        // Each parsing and logout step below has its own catch, so a bad body yields a partly
        // filled ApiResult instead of an exception. Only failures from the throttle check, body
        // building or the request itself reach the mapping at the bottom.
        return try {
            RefreshThrottle.checkAndFetch(api)
            val sbBody = if (formBuilder != null) RequestUtils.buildFormBody(formBuilder, api) else null
            val result = client.sendRequest(TAG, sbBody, progress)
            val apiResult = ApiResult()
            apiResult.apiName = api
            apiResult.rawResponse = result
            // A parse failure leaves this null. The logout check is then skipped and
            // hasServerError stays false.
            val serverFeedback = try {
                result?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }
            try {
                // Logout needs both the trimmed marker prefix and a subscribed session. A null str
                // or a null feedback never logs out.
                if (serverFeedback?.str?.trim()?.startsWith(RequestUtils.authMarker()) == true
                    && UserSession.isSubscribed()
                ) {
                    try {
                        // The event is keyed by the api name with the user id as its value, so it
                        // is skipped when the name is missing.
                        if (!api.isNullOrEmpty()) {
                            val params = HashMap<String, Any>()
                            params[api] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                params
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }

                    // Reporting has its own catch, so a failed report does not stop the logout.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                apiResult.hasServerError = serverFeedback?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                apiResult.payload = when {
                    responseType == null -> {
                        GsonHolder.gson.fromJson(
                            result ?: "",
                            object : TypeToken<ServerJson?>() {}.type
                        )
                    }
                    ServerJson::class.java.simpleName == "String" -> {
                        (result ?: "") as ServerJson
                    }
                    // Reuses the feedback parsed above instead of parsing the body twice.
                    responseType == ServerJson::class.java -> {
                        serverFeedback
                    }
                    else -> {
                        GsonHolder.gson.fromJson(result ?: "", responseType)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                val fallback = result ?: ""
                // Falls back to the raw response; the cast only succeeds when the payload type is String
                try {
                    apiResult.payload = fallback as ServerJson
                } catch (e: Exception) {
                }

                // The trace is printed only when the fallback cast also failed.
                if (apiResult.payload == null) {
                    e.printStackTrace()
                }
            }

            apiResult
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
}
