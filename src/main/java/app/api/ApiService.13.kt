package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.RequestCancelledException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import jsonutil.GsonHolder
import okhttp3.FormBody

/**
 * Sends a form POST and wraps the reply in a TextHolder; network failures come out as the app's
 * own exception types.
 */
object ApiService {
    suspend fun postForm(
        requestBodyFormatter: RequestBodyFormatter,
        path: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        value: String,
    ): TextHolder {
        try {
            // Runs before the body is built, so an exception here means no request is sent.
            RefreshThrottle.checkAndFetch(key)
            // A null builder sends no body rather than an empty form.
            val requestBody = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, key) }
            val responseText = requestBodyFormatter.sendRequest(path, requestBody, value)
            val holder = TextHolder().apply {
                subtitle = key
                text = responseText
                var serverJson: ServerJson? = null
                responseText?.let {
                    try {
                        serverJson = fromJsonSafe<ServerJson>(it)
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                }
                serverJson?.let {
                    try {
                        it.getStr()?.let { errorMessage ->
                            // A server message with this prefix means the session is no longer valid
                            if (errorMessage.trim().startsWith(ImagePipelineConfig.appName)) {
                                // Only a subscribed session is logged out; otherwise the auth
                                // message is just passed back.
                                if (UserSession.isSubscribed) {
                                    try {
                                        // The key becomes the analytics parameter name, so the
                                        // event is skipped when the key is null or empty.
                                        if (!key.isNullOrEmpty()) {
                                            AnalyticsLogger.reportEventWithParams(
                                                AppEvents.InvalidAuth,
                                                hashMapOf<String, Any?>().apply {
                                                    this[key] = UserSession.userId
                                                },
                                            )
                                        }
                                    } catch (ex: Exception) {
                                        Log.i("MYTAT", "parse: ${ex.message}")
                                        ex.printStackTrace()
                                    }
                                    // Runs even if the analytics report threw.
                                    AppHelper.performLogout(Application.getInstance(), true)
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                }
                try {
                    // False when the reply was null, unparsable or not an error.
                    checked = serverJson?.IsError() == true
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    ex.printStackTrace()
                }
                try {
                    this.value = GsonHolder.gson.fromJson<Any>(
                        responseText ?: "",
                        StringTypeToken().getType(),
                    )
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    try {
                        // Falls back to the raw reply, or an empty string when the reply was null.
                        this.value = responseText ?: ""
                    } catch (ignored: Exception) {
                    }
                    if (this.value == null) ex.printStackTrace()
                }
            }
            return holder
        } catch (e: ConnectException) {
            // Connect, host-lookup and timeout failures all become CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            // CancellationException is an IllegalStateException, so it is caught before the
            // generic Exception handler.
            throw RequestCancelledException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
