package api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import helpers.UserSession
import parsing.fromJsonSafe
import com.google.gson.reflect.TypeToken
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

object ApiService {

    private suspend fun requestWithBody(
        apiClient: RequestBodyFormatter,
        path: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        param: String,
        responseClass: Class<*>?,
    ): TextHolder {
        // Only failures from throttling, form building and sending reach the catches below. Each
        // parse step after that catches its own errors, so a malformed body still returns a
        // TextHolder.
        return try {
            RefreshThrottle.checkAndFetch(key)

            val formBody = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, key) }
            val response = apiClient.sendRequest(path, formBody, param)

            val textHolder = TextHolder()
            textHolder.subtitle = key
            textHolder.text = response

            var json: ServerJson? = null
            try {
                // A null response leaves json null, so the logout check and error flag below are
                // skipped.
                json = response?.let { fromJsonSafe(it, ServerJson::class.java) }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // A server message with the app's marker prefix means the session is no longer valid
            try {
                val str = json?.getStr()?.trim()?.toString()
                // A forced logout only happens for a subscribed session, and the request key
                // doubles as the analytics parameter name.
                if (str?.startsWith(ImagePipelineConfig.getAppName()) == true && UserSession.isSubscribed) {
                    try {
                        if (!key.isNullOrEmpty()) {
                            val map = HashMap<String, String>()
                            map[key] = UserSession.getUserId()
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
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

            try {
                // This is false when the body did not parse, not only when the server reports
                // success.
                textHolder.checked = json?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                when {
                    responseClass == null ->
                        textHolder.value = GsonHolder.gson.fromJson(response.orEmpty(), ServerJsonTypeToken().type)
                    ServerJson::class.java.simpleName == "String" ->
                        textHolder.value = response.orEmpty() as ServerJson
                    responseClass == ServerJson::class.java ->
                        textHolder.value = json
                    else ->
                        textHolder.value = GsonHolder.gson.fromJson(response.orEmpty(), responseClass)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = response.orEmpty() as ServerJson
                } catch (_: Exception) {
                }
                // The stack trace is printed only if the fallback cast also left value unset.
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
            }

            textHolder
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
    }

    private class ServerJsonTypeToken : TypeToken<ServerJson>()

    private class StringTypeToken : TypeToken<String>()
}
