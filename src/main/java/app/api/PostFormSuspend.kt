/*
 * Sends a form POST through ApiHttpClient and wraps the raw reply in a TextHolder carrying the
 * request tag. After a throttle check it builds the body and sends it. It then reads the reply in
 * separate steps: a ServerJson parse that can trigger logout, the error flag, and a string decode
 * that falls back to the raw text. Each step has its own catch, so one failing step leaves the
 * others and the returned holder intact. Exceptions that escape are rethrown as app exceptions
 * chosen by type.
 */
package app.api

import android.util.Log
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class PostFormSuspend(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val authHeader: String?
) {
    /**
     * Each call makes one request. The holder's subtitle is the tag and its text is the raw reply,
     * which may be null.
     */
    suspend operator fun invoke(): TextHolder {
        return try {
            // Runs before the body is built. Anything it throws reaches the outer mapping below.
            RefreshThrottle.checkAndFetch(tag)

            // A null builder means sendRequest receives a null body.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
            val responseRaw: String? = client.sendRequest(url, body, authHeader)

            val textHolder = TextHolder().apply {
                subtitle = tag
                text = responseRaw
            }

            // Parse ServerJson item (safe)
            var serverItem: ServerJson? = null
            responseRaw?.let {
                try {
                    serverItem = it.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
            }

            try {
                serverItem?.str?.trim()?.let {
                    // A reply whose str starts with ApiConfig.appName while subscribed is treated
                    // as rejected auth. The event is reported, then logout runs even if reporting
                    // threw.
                    if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // Reporting is skipped for a null or empty tag. The tag is mapped to
                            // the current user id.
                            if (!tag.isNullOrEmpty()) {
                                val m = hashMapOf(tag to UserSession.userId as Any?)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, m)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // set error flag from serverItem
            try {
                // Only a parsed ServerJson whose IsError() returns true sets checked. A failed
                // parse leaves it false.
                textHolder.checked = serverItem?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Decodes the reply as a JSON string, so "\"ok\"" becomes ok. If the reply is an
                // object, decoding fails and value falls back to the raw text, or to empty text
                // when the reply is null.
                textHolder.value =
                    GsonHolder.gson.fromJson(responseRaw ?: "", object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val s = responseRaw ?: ""
                try {
                    textHolder.value = s
                } catch (ex: Exception) {
                }
                if (textHolder.value == null)
                    e.printStackTrace()
            }

            return textHolder
        } catch (t: Exception) {
            // Unknown host, socket timeout and refused connection become CancelException.
            // ProtocolException becomes TimeoutException, and coroutine cancellation becomes
            // ApiException. Everything else is wrapped in NetworkRequestException.
            when (t) {
                is UnknownHostException -> {
                    throw CancelException()
                }

                is SocketTimeoutException -> {
                    throw CancelException()
                }

                is ConnectException -> {
                    throw CancelException()
                }

                is ProtocolException -> {
                    throw TimeoutException()
                }

                is java.util.concurrent.CancellationException -> {
                    throw ApiException()
                }

                else -> {
                    throw NetworkRequestException(t)
                }
            }
        }
    }
}
