package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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
import gson.GsonHolder
import json.JsonUtils
import okhttp3.FormBody

object ApiService {

    private class FormPostWorker(
        private val client: RequestBodyFormatter,
        private val path: String,
        private val formBuilder: FormBody.Builder?,
        private val action: String?,
        private val tag: String
    ) {
        suspend operator fun invoke(): TextHolder {
            return try {
                // Runs before the body is built or sent, so anything it throws is mapped by the
                // catches below like a network error.
                RefreshThrottle.checkAndFetch(action)
                val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, action) }
                val raw = client.sendRequest(path = path, body = body, tag = tag)
                // A non-String result fails this cast and ends up wrapped in
                // NetworkRequestException.
                val text = raw as String?
                val out = TextHolder(subtitle = action, text = text)
                // Null when the text is null or not valid JSON; then the auth check is skipped and
                // checked stays false.
                val sj = parseOrNull(text)
                if (sj != null) {
                    try {
                        // A response text with the invalid-auth prefix logs a subscribed user out
                        val msg = sj.str?.trim()
                        if (msg != null && msg.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                            handleInvalidAuth(action)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                }
                try {
                    out.checked = sj?.IsError() ?: false
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Unwraps the body as a JSON string; on failure the raw text is kept, or an
                    // empty string if there was none.
                    out.value = GsonHolder.e().fromJson(text ?: "", object : StringTypeToken() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    out.value = text ?: ""
                    if (out.text == null) {
                        e.printStackTrace()
                    }
                }
                out
            } catch (_: ConnectException) {
                throw CancelException()
            } catch (_: UnknownHostException) {
                throw CancelException()
            } catch (_: SocketTimeoutException) {
                throw CancelException()
            } catch (_: ProtocolException) {
                throw TimeoutException()
            } catch (_: CancellationException) {
                throw ApiException()
            } catch (error: Exception) {
                throw NetworkRequestException(cause = error)
            }
        }

        private fun parseOrNull(raw: String?): ServerJson? =
            try {
                raw?.let { JsonUtils.fromJson(it, ServerJson::class.java) }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

        /**
         * An analytics failure is only logged, so logout still runs; the event is sent only when
         * action is non-empty.
         */
        private fun handleInvalidAuth(action: String?) {
            try {
                if (!action.isNullOrEmpty()) {
                    val map = HashMap<String, Any>()
                    map[action] = UserSession.userId
                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            AppHelper.performLogout(Application.getInstance(), true)
        }

        /**
         * Open so an anonymous subclass can capture String as the type argument.
         */
        private open class StringTypeToken : TypeToken<String>()
    }
}
