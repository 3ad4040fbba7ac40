package api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import parsing.fromJsonSafe
import serialization.GsonHolder

object ApiService {

    suspend fun sendFormRequest(pending: RequestBodyFormatter, url: String, formBuilder: FormBody.Builder?, key: String?, extra: String?): TextHolder<Any> {
        try {
            RefreshThrottle.checkAndFetch(key)
            // A null builder sends a null request body.
            val requestBody = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, key) }
            val json: String? = pending.sendRequest(url, requestBody, extra)
            val answerResult = TextHolder<Any>()
            answerResult.subtitle = key
            answerResult.text = json
            var empty: ServerJson? = null
            if (json != null) {
                try {
                    empty = fromJsonSafe<ServerJson>(json, ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            if (empty != null) {
                try {
                    // An invalid-auth reply for a signed-in user is reported and ends the session
                    if (empty.getStr()?.trim()?.contains(ImagePipelineConfig.appName) == true) {
                        if (UserSession.isSubscribed) {
                            try {
                                // The key is used as the event parameter name, so the event is
                                // skipped for a null or empty key, but logout still happens.
                                if (!key.isNullOrEmpty()) {
                                    val params = HashMap<String, Any>()
                                    params.put(key, UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                // This is false when the body was null or did not parse.
                answerResult.checked = empty != null && empty.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // When the body is not a ServerJson, the raw text (or "" for a null body) is
                // stored instead, so value holds either the parsed object or a string.
                answerResult.value = GsonHolder.gson().fromJson(json ?: "", ServerJsonTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    answerResult.value = json ?: ""
                } catch (ex: Exception) {
                }
                if (answerResult.value == null)
                    e.printStackTrace()
            }
            return answerResult
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    private class ServerJsonTypeToken : TypeToken<ServerJson>()
}
