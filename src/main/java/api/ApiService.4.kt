package api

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
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

object ApiService {

    suspend fun formPost(
        formPoster: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        endpoint: String?, requestTag: String
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(endpoint)
            val body = if (formBuilder != null)
                RequestConfig.buildFormBody(formBuilder, endpoint)
            else null
            // A non-null result that is not a String throws here and is rethrown as
            // NetworkRequestException.
            var text = formPoster.sendRequest(url, body, requestTag) as String?
            val result =
                TextHolder().apply {
                    subtitle = endpoint
                    this.text = text
                }
            // A parse failure yields null here, so the logout check is skipped and checked stays
            // false, but the response is still returned.
            val jsonOrder = try {
                text?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
                null
            }
            // Guarded separately so a failure in reporting or logout never discards an already
            // received response.
            try {
                // The server rejected the session: report it and log the user out
                if (jsonOrder != null && jsonOrder.getStr()
                        ?.trim()
                        ?.let {
                            it.startsWith(RequestConfig.appName)
                        } == true &&
                    UserSession.isSubscribed
                ) {
                    try {
                        // The event is reported only for a non-empty endpoint, but the logout
                        // below runs either way.
                        if (endpoint?.isNotEmpty() == true) {
                            val m = HashMap<String, Any?>()
                            m[endpoint] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, m)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            try {
                result.checked = jsonOrder?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string, e.g. "\"ok\"" gives ok. A body such as
                // {"a":1} fails and falls back to the raw text. A null body becomes "".
                result.value = GsonHolder.gson().fromJson(
                    text ?: "",
                    object : TypeToken<String?>() {
                    }.type
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    result.value = text ?: ""
                } catch (ex: Exception) {

                }
                if (result.value == null)
                    ex.printStackTrace()
            }
            result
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

    /**
     * Exceptions from func propagate unchanged. Text is the value itself when it is a String,
     * otherwise its JSON, and stays unset if serialization fails.
     */
    suspend fun wrapJsonResult(func: suspend () -> Any?): TextHolder {
        val result = TextHolder()
        result.value = func()
        try {
            result.text = result.value as String
        } catch (ex: Exception) {
            try {
                result.text = GsonHolder.gson().toJson(result.value)
            } catch (ex: Exception) {
            }
        }
        return result
    }

    internal class ServerJsonTypeToken : TypeToken<ServerJson?>()
}
