package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import json.JsonParser
import kh.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    // Builds the call that posts the form, logs out on an invalid-auth reply and parses the response
    fun checkNumberRequest(
        api: ApiClient,
        url: String,
        body: FormBody.Builder?,
        endpoint: String?,
        authHeader: String,
        responseClass: Class<*>?
    ): suspend () -> TextHolder = {
        try {
            // Awaited first, so the body is only built and the request only sent after it returns.
            RequestGate.await(endpoint)
            val filteredBody = body?.let { RequestBodies.build(it, endpoint) }

            val raw = api.sendRequest(url, filteredBody, authHeader)

            // Created before parsing so the endpoint and raw response are kept whatever parsing
            // does.
            val apiResult = TextHolder().apply {
                this.endpoint = endpoint
                text = raw
            }

            // Base ServerJson parse only (for isError & invalid-auth detection)
            var base: ServerJson? = null
            // Parse failures here are swallowed and leave base null, so the typed parse below
            // still runs and isError falls back to false.
            try {
                base = raw?.let { JsonParser.fromJson(it, ServerJson::class.java) }

                // Handle invalid auth token globally
                base?.let { b ->
                    val str = b.str
                    // A null str never matches, and leading whitespace is trimmed before the
                    // prefix test.
                    if (str != null && str.trim().startsWith(RequestBodies.invalidAuthPrefix())) {
                        if (UserSession.isSubscribed) {
                            // Reporting is guarded on its own so that a failure there still lets
                            // the logout below run.
                            try {
                                // With no endpoint nothing is reported, but the session is still
                                // logged out.
                                if (!endpoint.isNullOrEmpty()) {
                                    val map = HashMap<String, String>()
                                    map.put(endpoint, UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            // The result is still built and returned after logout.
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                }
            } catch (t: Exception) {
                Log.i("MYTAT", "parse: ${t.message}")
                t.printStackTrace()
            }

            try {
                // A missing or unparsed base counts as not an error.
                apiResult.isError = base?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                apiResult.value = when {
                    responseClass == null -> {
                        val t = object : TypeToken<CheckNumberResponse>() {}.type
                        // A null response is parsed as an empty string, for which Gson yields
                        // null.
                        GsonHolder.gson().fromJson<CheckNumberResponse>(raw ?: "", t)
                    }
                    // Raw string path for a String result type
                    CheckNumberResponse::class.java.simpleName == "String" -> {
                        (raw ?: "") as CheckNumberResponse
                    }
                    // reuse the already parsed base
                    responseClass == ServerJson::class.java -> base as CheckNumberResponse?
                    else -> {
                        @Suppress("UNCHECKED_CAST")
                        GsonHolder.gson().fromJson(raw ?: "", responseClass as Class<CheckNumberResponse>)
                    }
                }
            } catch (jse: Exception) {
                // Fall back to the raw text as the value
                Log.i("MYTAT", "parse: ${jse.message}")
                val s = raw ?: ""
                try {
                    apiResult.value = s as CheckNumberResponse
                } catch (ignored: Exception) {}
                if (apiResult.value == null) jse.printStackTrace()
            }
            apiResult
        } catch (e: ConnectException) {
            // Connect, unknown-host and socket-timeout failures all surface as CancelException;
            // these specific catches must stay ahead of the general Exception one.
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
            // Any other failure is wrapped in a single exception type for callers.
            throw NetworkRequestException(e)
        }
    }
}
