/*
 * Performs one form-encoded server call as a suspend function and packs the outcome into a
 * TextHolder. invoke first passes the tag to RefreshThrottle, builds a body only when a builder
 * was given, sends it with the token, then stores the tag and raw response. The response is parsed
 * into a ServerJson, checked for a message that forces logout, used to set the error flag, and
 * parsed again as a string list; each of these steps logs and swallows its own failures.
 * Exceptions from the earlier steps are mapped to the app's own error types.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application

import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException

import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException


import okhttp3.FormBody


internal class ServerRequestCoroutine25(
        private val client: ApiHttpClient,
        private val url: String,
        private val formBuilder: FormBody.Builder?,
        private val requestTag: String?,
        private val token: String?
) {
    /**
     * Subclassing TypeToken keeps the List<String> element type at runtime, which Gson needs
     * because generics are erased.
     */
    private class QuestionListToken : TypeToken<List<String>>()

    suspend operator fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(requestTag)

            // A null builder leaves body null, and that null is passed to sendRequest as is.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, requestTag) }
            val response = client.sendRequest(url, body, token)
            var serverJson: ServerJson? = null


            val result = TextHolder()
            result.subtitle = (requestTag)
            result.text=(response)

            try {
                if (response != null) {
                    serverJson = response.fromJsonSafe(ServerJson::class.java)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                serverJson?.let { s ->
                    val s1 = s.getStr()?.trim()
                    s1?.let {
                        // A matching server message on a signed-in session reports the event and logs out
                        if (it.startsWith(ApiConfig.appName, false) && UserSession.isSubscribed) {

                            try {
                                requestTag?.let { ir ->
                                    if (ir.isEmpty()) return@let
                                    val map = HashMap<String, Any?>()
                                    map[requestTag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Stays false when the response was null or failed to parse, because serverJson is
                // then null.
                result.checked   = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }


            try {
                // A null response is parsed as an empty string; Gson returns null for empty input,
                // so value ends up null instead of throwing.
                result.value=(GsonHolder.gson.fromJson(response ?: "", QuestionListToken().type))
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
              try {  result.value=((response ?: "") as List<String>) }catch (e: Exception){}
                if(result.value == null) e.printStackTrace()
            }


            return result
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

}
