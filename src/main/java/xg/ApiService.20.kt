package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ChattingCloud
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal class ApiService {
    internal class GroupMessagesListToken : TypeToken<ArrayList<GroupMessages?>?>()

    @Throws(Exception::class)
    suspend fun sendRequestCoroutine10(
        apiRequest: RequestBodyFormatter,
        url: String,
        formParameterB: FormBody.Builder?,
        trimThis: String,
        jsonToParse: String,
        responseClass: Class<*>?
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(trimThis)
            val body: FormBody? = if (formParameterB != null) ImagePipelineConfig.buildFormBody(formParameterB, trimThis) else null
            val httpResult = apiRequest.sendRequest(url, body, jsonToParse) as String?

            val answer = TextHolder()

            answer.setSubtitle(trimThis)
            answer.setText(httpResult)
            var serverJson: ServerJson? = null
            try {
                if (httpResult != null) {
                    serverJson = httpResult.fromJsonSafe<ServerJson?>(ServerJson::class.java)
                }
                // A reply starting with the app name marks an invalid session: report it and log out
                if (serverJson != null && serverJson.str != null && serverJson.str.trim()
                        .startsWith(ImagePipelineConfig.getAppName())) {
                    // Only subscribed sessions are logged out.
                    if (UserSession.isSubscribed()) {
                        try {
                            // The event is reported only when the key is non-empty, since the key
                            // is used as the parameter name.
                            if (trimThis != null && trimThis.length != 0) {
                                val params: MutableMap<String?, Any?> = HashMap<String?, Any?>()
                                params.put(trimThis, UserSession.getUserId())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }

                        // Logout still runs if the analytics report above fails, because that
                        // report has its own catch.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // This is false when the body was null or could not be parsed as ServerJson.
                answer.setChecked(serverJson != null && serverJson.IsError())
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                if (responseClass == null) {
                    // With no responseClass, the reply is parsed as ChattingCloud. A null reply is
                    // parsed as an empty string.
                    answer.setValue(
                        GsonHolder.getGson().fromJson<ChattingCloud?>(
                            httpResult ?: "",
                            object : TypeToken<ChattingCloud?>() {
                            }.getType()
                        )
                    )
                } else if (ChattingCloud::class.java.getSimpleName() == "String") answer.setValue(
                    (httpResult ?: "") as ChattingCloud)
                    else if (responseClass == ServerJson::class.java) answer.setValue(serverJson as ChattingCloud?)
                    else answer.setValue(GsonHolder.getGson().fromJson(httpResult ?: "", responseClass))
            } catch (e: Exception) {
                // As a fallback, the raw text is cast. The stack trace is printed only when this
                // fallback also leaves no value.
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    answer.setValue((httpResult ?: "") as ChattingCloud)
                } catch (ex: Exception) {
                }
                if (answer.getValue() == null) e.printStackTrace()
            }

            return answer
        } catch (e: ConnectException) {
            // The order of these catches matters: the specific network failures must come before
            // the generic Exception catch. Connection, DNS and socket timeouts all surface as
            // CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // A ProtocolException is reported as TimeoutException, not as a cancellation.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation is reported as ApiException instead of being rethrown as-is.
            throw ApiException()
        } catch (e: Exception) {
            // Anything else is wrapped, so callers see only these four exception types.
            throw NetworkRequestException(e)
        }
    }
}
