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

import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

import kh.GsonHolder

import app.ui.viewext.fromJsonSafe

import okhttp3.FormBody

import app.helpers.UserSession
import app.helpers.AppHelper.performLogout
import app.helpers.AnalyticsLogger.reportEventWithParams

object ApiService {
    /**
     * Specific catches must stay ahead of the Exception catch, or those failures would be wrapped
     * as NetworkRequestException instead.
     */
    suspend fun <T> RequestBodyFormatter.formPost(url: String, body: FormBody.Builder? = null, tranName: String, tag: String): TextHolder<T> {
        return try {
            FormPostCoroutine(this, url, body, tranName, tag).invoke<T>()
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

    private class FormPostCoroutine(private val client: RequestBodyFormatter, private val url: String, private val body: FormBody.Builder?, private val tranName: String?, private val tag: String?) {
        suspend operator fun <T> invoke(): TextHolder<T> {
            // The throttle check runs before the request is sent.
            RefreshThrottle.checkAndFetch(tranName)
            val requestBody = body?.let { ApiConfig.buildFormBody(it, tranName) }
            val text = client.sendRequest(url, requestBody, tag)
            val holder = TextHolder<T>()
            holder.subtitle = tranName
            holder.text = text

            // Each step below has its own try, so a failure in one never skips the rest, and the
            // holder is always returned.
            var model: ServerJson? = null
            try {
                if (text != null)
                    model = fromJsonSafe(text, ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                val trimmedStr = model?.str?.trim()
                // The server flagged the session as invalid: report it and log out
                if (trimmedStr != null && trimmedStr.startsWith(ApiConfig.activeAppName()) && UserSession.isSubscribed) {
                    try {
                        // The event is only reported when tranName can serve as a non-empty map
                        // key.
                        if (!tranName.isNullOrEmpty())
                            AppEvents.InvalidAuth.reportEventWithParams(HashMap<String, Any?>().apply {
                                put(tranName, UserSession.userId)
                            })
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                    // Logout still runs when reporting the event fails.
                    Application.getContext().performLogout(true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // False when the text is null or did not parse into a model.
                holder.checked = model != null && model.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // A null response is parsed as an empty string, for which Gson yields null.
                holder.value = GsonHolder.gson.fromJson(text
                        ?: "", object : TypeToken<T?>() {}.type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                // Fall back to the raw response text
                try {
                    holder.value = (text ?: "") as T?
                } catch (e: Exception) {
                }
                // The stack trace is printed only when the raw-text fallback also left the value
                // null.
                if (holder.value == null)
                    ex.printStackTrace()
            }
            return holder
        }
    }
}
