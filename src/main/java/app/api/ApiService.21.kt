package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.SupportersResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    /**
     * Sends one request to path and wraps the raw text, with key as subtitle, in a TextHolder.
     */
    class RequestContinuation4(
        private val client: RequestBodyFormatter,
        private val path: String,
        private val formBuilder: FormBody.Builder?,
        private val key: String?,
        private val tag: String?,
        private val responseClass: Class<*>?
    ) {

        suspend fun run(): TextHolder {
            try {
                // The throttle check runs before any body is built or sent.
                RefreshThrottle.checkAndFetch(key)

                // Without a form builder the request is sent with a null body.
                val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, key) }
                val result = client.sendRequest(path, body, tag)

                val holder = TextHolder().apply {
                    subtitle = key
                    text = result
                }

                // Logs out when ServerJson.str starts with the configured prefix
                val jsonResult = try { result?.fromJsonSafe(ServerJson::class.java) } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); null }

                try {
                    (try { jsonResult?.str } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); null })?.trim()?.let { str ->
                        if (str.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                            // A failure while reporting the event is only logged and does not stop
                            // the logout below.
                            try {
                                if (key?.isNotEmpty() == true) {
                                    val params = hashMapOf<String, Any?>()
                                    params[key!!] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }

                // Stays false when the response is empty or cannot be parsed.
                holder.checked = try { jsonResult?.IsError() == true } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); false }

                // Parse response into target class
                try {
                    // With no responseClass the text is parsed into the type held by
                    // SupportersResponseToken.
                    holder.value = if (responseClass == null) {
                        GsonHolder.gson.fromJson(result ?: "", SupportersResponseToken().type)
                    } else when {
                        SupportersResponse::class.java.simpleName == "String" -> (result ?: "") as SupportersResponse
                        responseClass == ServerJson::class.java -> jsonResult as SupportersResponse
                        else -> GsonHolder.gson.fromJson(result ?: "", responseClass)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    // Falls back to the raw text; a failed cast is ignored, and the stack trace is
                    // printed only when value is still null.
                    try { holder.value = (result ?: "") as SupportersResponse } catch (_: Exception) { }
                    if (holder.value == null) e.printStackTrace()
                }

                return holder
            } catch (net: ConnectException) {
                // Connect, unknown-host and socket-timeout failures all surface as
                // CancelException.
                throw CancelException()
            } catch (uhe: UnknownHostException) {
                throw CancelException()
            } catch (ste: SocketTimeoutException) {
                throw CancelException()
            } catch (prot: ProtocolException) {
                throw TimeoutException()
            } catch (cancel: CancellationException) {
                // This catch must stay ahead of the generic Exception catch, or cancellation would
                // be wrapped as NetworkRequestException.
                throw ApiException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }

    }

}
