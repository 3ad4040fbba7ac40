package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import kh.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

class ApiService {

    class StringTypeToken : TypeToken<String>()

    class ServerJsonTypeToken : TypeToken<ServerJson>()

    suspend fun serverCall4(
        client: ApiClient,
        url: String,
        formBuilder: FormBody.Builder?,
        requestKey: String?,
        path: String,
        responseType: Class<ServerJson>?
    ): TextHolder {
        /**
         * Failures leave only as the errors types in the outer catches; any other exception is
         * wrapped in NetworkRequestException.
         */
        try {
            // Runs before any request is built, so a throw here means nothing is sent.
            RefreshThrottle.checkAndFetch(requestKey)

            val mp = formBuilder?.let { ApiUtils.buildFormBody(it, requestKey) }
            val json = client.sendRequest(url, mp, path)

            val result = TextHolder().apply {
                subtitle = requestKey
                text = json
            }

            var json3: ServerJson? = null
            try {
                // A body that fails to parse leaves json3 null, which skips the auth check and
                // makes error false.
                json3 = json?.let { json.fromJsonSafe<ServerJson>() }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
                json3 = null
            }

            json3?.let { parsedJson ->
                try {
                    // When the trimmed str starts with appName for a subscribed user, the session
                    // is treated as invalid.
                    parsedJson.str?.trim()?.let { str ->
                        if (str.startsWith(ApiUtils.appName) && UserSession.isSubscribed) {
                            try {
                                // The event is logged only for a non-empty key, and a logging
                                // failure never prevents handleInvalidAuth.
                                if (!requestKey.isNullOrEmpty()) {
                                    val map = HashMap<String, Any?>()
                                    map[requestKey] = UserSession.userId
                                    AnalyticsLogger.logEvent(AppEvents.InvalidAuth, map)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.handleInvalidAuth(Application.getContext(), true)
                        }
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    ex.printStackTrace()
                }
            }

            try {
                // A null json3 gives false here.
                result.checked = json3?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                if (responseType == null) {
                    // A null body becomes "", which Gson reads as null, so data stays null.
                    var json6 = if (json == null) "" else json.toString()
                    result.value = GsonHolder.getGson().fromJson(json6, ServerJsonTypeToken().type)
                } else if (ServerJson::class.java.simpleName == "String") {
                    var json7 = if (json == null) "" else json.toString()
                    result.value = json7 as ServerJson?
                } else if (responseType == ServerJson::class.java) {
                    // Reuses the parse from above instead of parsing the body a second time.
                    result.value = json3
                } else {
                    var json8 = if (json == null) "" else json.toString()
                    result.value = GsonHolder.getGson().fromJson(json8, responseType)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    result.value = (if (json == null) "" else json.toString()) as ServerJson?
                } catch (_: Exception) {
                }
                // The stack trace is printed only when no data was recovered.
                if (result.value == null) {
                    ex.printStackTrace()
                }
            }

            // Returned even when parsing failed; body still holds the raw response.
            return result
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (e : Exception) {
            throw NetworkRequestException(e)
        }
    }
}
