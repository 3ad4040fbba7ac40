package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

object ApiService {

    suspend fun serverCall(
        httpClient: RequestBodyFormatter,
        formBuilder: FormBody.Builder?,
        url: String,
        message: String?,
        errorMessage: String?,
        mClassType: Class<ServerJson>?,
    ): TextHolder<ServerJson> {
        try {
            RefreshThrottle.checkAndFetch(message)

            // No form builder means the request is sent with a null body.
            val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, message) }
            val jsonResponse = httpClient.sendRequest(url, body, errorMessage)
            val holder = TextHolder<ServerJson>().apply {
                subtitle = message
                text = jsonResponse
                var serverJson: ServerJson? = null
                var parseError: Throwable? = null
                try {
                    serverJson = jsonResponse?.let { fromJsonSafe(it, ServerJson::class.java) }
                } catch (e: Exception) {
                    parseError = e
                }

                if (parseError == null && serverJson != null) {
                    try {
                        val msg = serverJson.getStr()?.trim()
                        // The server no longer accepts this session: report it and log the user out
                        if (
                            msg?.contains(ImagePipelineConfig.getAppName(), false) == true &&
                            UserSession.isSubscribed
                        ) {
                            // A failure in analytics reporting is only logged, so the logout below
                            // still runs.
                            try {
                                // The message is used as the event parameter key, so no event is
                                // sent without one.
                                if (!message.isNullOrEmpty()) {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth, hashMapOf(
                                            message to UserSession.userId
                                        )
                                    )
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    } catch (e: Exception) {
                        parseError = e
                    }
                }

                // Parse failures are only logged; the holder is still returned with the raw text.
                if (parseError != null) {
                    Log.i("MYTAT", "parse: ${parseError.message}")
                    parseError.printStackTrace()
                }

                try {
                    // Stays false when the response was null or failed to parse.
                    isChecked = serverJson?.IsError() ?: false
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    ex.printStackTrace()
                }
                try {
                    value = if (mClassType == null) {
                        GsonHolder.getGson().fromJson<ServerJson>(
                            jsonResponse ?: "",
                            object : TypeToken<ServerJson>() {}.type
                        )
                    } else if (ServerJson::class.java.simpleName == String::class.java.simpleName) {
                        (jsonResponse ?: "") as ServerJson
                    } else if (mClassType == ServerJson::class.java) {
                        // Reuses the object parsed above instead of parsing the same text twice.
                        serverJson
                    } else {
                        GsonHolder.getGson().fromJson(jsonResponse ?: "", mClassType)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    // Falls back to the raw text as the value; the stack trace is printed only if
                    // this also leaves value null.
                    try {
                        value = (jsonResponse ?: "") as ServerJson
                    } catch (_: Exception) {
                    }
                    if (value == null) {
                        ex.printStackTrace()
                    }
                }
            }
            return holder
        } catch (_: ConnectException) {
            // Connection, unknown-host and socket-timeout failures all surface to callers as
            // CancelException.
            throw CancelException()
        } catch (_: UnknownHostException) {
            throw CancelException()
        } catch (_: SocketTimeoutException) {
            throw CancelException()
        } catch (_: ProtocolException) {
            // A ProtocolException is reported as TimeoutException, not as a cancel.
            throw TimeoutException()
        } catch (_: CancellationException) {
            // Cancellation is rethrown as ApiException rather than propagated unchanged.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
