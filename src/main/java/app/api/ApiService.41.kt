package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

object ApiService {

    suspend fun postFormRequest6(
        requestBodyFormatter: RequestBodyFormatter,
        apiName: String,
        formBody: FormBody.Builder?,
        action: String?,
        csrf: String
    ): TextHolder {
        try {
            val json = TextHolder()
            RefreshThrottle.checkAndFetch(action)
            val requestBody = if (formBody != null)
                ImagePipelineConfig.buildFormBody(formBody, action) else
                null
            val response = requestBodyFormatter.sendRequest(
                apiName,
                requestBody,
                csrf
            )
            json.subtitle = action
            json.text = response
            var jsonServer: ServerJson? = null
            // Parse failures are only logged, so a malformed body still returns a TextHolder
            // holding the raw text.
            try {
                if (response != null)
                    jsonServer = response.fromJsonSafe(ServerJson::class.java)
                if (jsonServer != null) {
                    jsonServer.str?.trim()?.let {
                        // The server rejected the session: report it and log the user out
                        if (it.startsWith(ImagePipelineConfig.getAppName()) && UserSession.isSubscribed) {
                            // A failing analytics report must not stop the logout below.
                            try {
                                if (!action.isNullOrEmpty()) {
                                    val map = HashMap<String, Any>()
                                    // The event is keyed by the action name, with the user id as
                                    // its value.
                                    map[action] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // The error flag stays false when the response is missing or could not be parsed
                // as ServerJson.
                json.checked = jsonServer != null && jsonServer.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                json.setData(
                    GsonHolder.getGsonInstance().fromJson<ArrayList<Sticker>>(
                        response ?: "",
                        object : TypeToken<ArrayList<Sticker>>() {}.type
                    )
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    json.value = (response ?: "") as ArrayList<Sticker>
                } catch (ex: Exception) {
                }
                // The stack trace is printed only when no data could be set.
                if (json.value == null)
                    ex.printStackTrace()
            }
            return json
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }

    class StickerType2 : TypeToken<Sticker>()
}
