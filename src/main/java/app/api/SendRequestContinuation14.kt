/*
 * Sends one form request through the given client and turns the reply into a TextHolder that
 * carries the raw text, the key and a decoded value. The throttle check and the form body come
 * before the network call. The reply is then read as a ServerJson envelope, which can trigger an
 * analytics report and a logout. It also sets the error flag. Each parsing step has its own try
 * block, so a failure in one still lets the later steps run and the holder is still returned.
 * Transport failures are turned into the app's own exception types.
 */
package app.api

import android.util.Log
import app.cards.ServicePageState
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * The kind of value decoded is chosen by responseType: null means a list of ServicePageState,
 * ServerJson reuses the parsed envelope, and any other class is decoded with Gson.
 */
internal suspend fun sendRequestContinuation14(service: ApiHttpClient, url: String, formBuilder: FormBody.Builder?, key: String?, param: String, responseType: Class<*>?): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(key)
        // With no builder there is no form body, and sendRequest receives null.
        val formBody = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, key) else null
        val response = service.sendRequest(url, formBody, param)
        val json = TextHolder()
        json.subtitle = key
        json.text = response
        var serverJson: ServerJson? = null
        try {
            // A null response leaves serverJson null, so the session check is skipped and checked
            // stays false.
            if (response != null) {
                serverJson = response.fromJsonSafe(ServerJson::class.java)
            }

            if (serverJson != null) {
                val str = serverJson.str
                if (str != null) {
                    val responseJson = str.trim().toString()
                    // The server rejected the session: report it and sign the user out.
                    if (responseJson.startsWith(
                            ApiConfig.appName,
                        ) && UserSession.isSubscribed
                    ) {
                        try {
                            // The analytics event needs a non-empty key to name its parameter, but
                            // the logout below still runs without it.
                            if (key != null && key.isNotEmpty()) {
                                val map = HashMap<String, Any?>()
                                map[key] = UserSession.userId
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
            // checked is true only when the envelope was parsed and reports an error.
            json.checked =
                serverJson != null && serverJson.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            if (responseType == null) {
                // A null response is decoded as an empty string, for which Gson returns null
                // instead of a list.
                json.value = GsonHolder.gson.fromJson(
                    response ?: "", object : TypeToken<List<ServicePageState>>() {}.type
                )
            } else if (ServicePageState::class.java.simpleName == "String") {
                json.value = (response ?: "") as ServicePageState
            } else if (responseType == ServerJson::class.java) {
                // Reuses the envelope parsed above instead of reading the response a second time.
                json.value = serverJson as ServicePageState?
            } else {
                json.value = GsonHolder.gson.fromJson(response ?: "", responseType)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            val fallbackText: String =
                response ?: ""
            try {
                json.value = fallbackText as ServicePageState
            } catch (ignored: Exception) {
            }
            // The stack trace is printed only when the fallback also left no value.
            if (json.value == null) {
                ex.printStackTrace()
            }
        }

        return json
    } catch (e: ConnectException) {
        throw NetworkRequestException(e)
    } catch (e: UnknownHostException) {
        throw NetworkRequestException(e)
    } catch (e: SocketTimeoutException) {
        throw NetworkRequestException(e)
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        throw CancelException()
    } catch (e: Exception) {
        throw ApiException(e.message)
    }
}
