package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import parsing.fromJsonSafe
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import serialization.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import core.UserSession

object ApiService {

    private suspend fun submitReferral(
        api: RequestBodyFormatter, url: String?, body: FormBody.Builder?,
        key: String?, sendInvalidAuth: String?
    ): ApiResult {
        // Failures map to app errors: connect, unknown-host and socket-timeout become
        // CancelException, ProtocolException becomes TimeoutException, cancellation becomes
        // ApiException, anything else is wrapped in NetworkRequestException.
        try {
            KeyValidator.checkAndFetch(key)
            val formBody = if (body != null) {
                RequestBodies.buildFormBody(body, key)
            } else {
                null
            }
            val response: String? = api.sendRequest(url, formBody, sendInvalidAuth)
            val result = ApiResult()
            result.key = key
            result.body = response
            var serverResponse: ServerJson? = null
            var parseException: Exception? = null
            // A null response skips parsing, so isError stays false and no logout check runs.
            if (response != null) {
                try {
                    serverResponse = fromJsonSafe<ServerJson>(response, ServerJson::class.java)
                } catch (e: Exception) {
                    parseException = e
                }
            }
            // A parse failure is only logged, and the session check is skipped.
            if (parseException != null) {
                Log.i("MYTAT", "parse: " + parseException.message)
                parseException.printStackTrace()
            } else if (serverResponse != null) {
                try {
                    val str = serverResponse.str
                    val status = if (str != null) str.trim() else null
                    // A marker in the server status means the session is no longer valid
                    if (status != null && status.contains(RequestBodies.getMarker()) && UserSession.isSubscribed()) {
                        try {
                            // Analytics is sent only for a non-empty key, and its failure never
                            // blocks the logout.
                            if (key != null && key.isNotEmpty()) {
                                val params: HashMap<String, Any> = HashMap()
                                params[key] = UserSession.getUserId()
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                result.isError = serverResponse != null && serverResponse.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string; anything else throws and falls back to the
                // raw text, with null becoming "".
                val parsed = GsonHolder.getGson().fromJson(response?:"", object : TypeToken<String>() {}.type)
                result.setParsed(parsed)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    result.setParsed(response?:"")
                } catch (e: Exception) {
                }
                // The stack trace is printed only when the fallback also left nothing parsed.
                if (result.getParsed() == null) {
                    e.printStackTrace()
                }
            }

            return result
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
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
