/*
 * Sends one form request through ApiHttpClient and wraps the raw response text in a TextHolder,
 * with the key as its subtitle. Before sending, it runs the RefreshThrottle check with the key
 * and, if a form builder was given, builds the body through ApiConfig.buildFormBody. The response
 * is parsed once into ServerJson, and that result drives the logout check, the error flag and, for
 * one branch, the stored value. Parsing and logout failures are logged and swallowed, while
 * transport failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * Nothing is cached between calls, so each invoke runs the throttle check, the body build and the
 * request again.
 */
internal class SendFormRequest33(
    private val client: ApiHttpClient,
    private val endpoint: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val param: String,
    private val responseType: Class<ServerJson>?,
) {

    suspend operator fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(key)

            // A null formBuilder gives a null body, which is passed to sendRequest as is.
            val immutableBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }

            val raw = client.sendRequest(endpoint, immutableBody, param)

            val textHolder = TextHolder().apply {
                subtitle = key
                text = raw
            }

            // Try to parse as ServerJson for the error flag
            val serverJson = raw?.let {
                // A parse failure here only leaves serverJson null, so a non-JSON reply still
                // returns a TextHolder.
                try {
                    it.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }

            // Auth check
            try {
                // Logout needs both the trimmed str to start with ApiConfig.appName and a
                // subscribed user; a null or empty key skips only the analytics event, not the
                // logout.
                serverJson?.str?.let { it.trim() }?.let { s ->
                    if (s.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!key.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf<String, Any>(key to UserSession.userId))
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

            // Set error flag
            try {
                // False whenever serverJson is null, such as a null or unparsable reply.
                textHolder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // Set value
            try {
                // When responseType is null, raw is parsed again through a TypeToken, and a null
                // raw is parsed as an empty string.
                if (responseType == null) {
                    val type = object : com.google.gson.reflect.TypeToken<ServerJson>() {}.type
                    textHolder.value = GsonHolder.gson.fromJson(raw ?: "", type)
                } else if (ServerJson::class.java.simpleName == "String") {
                    textHolder.value = (raw ?: "") as ServerJson
                } else if (responseType == ServerJson::class.java) {
                    // Reuses the earlier parse instead of parsing raw a second time.
                    textHolder.value = serverJson
                } else {
                    textHolder.value = GsonHolder.gson.fromJson(raw ?: "", responseType)
                }
            } catch (e: Exception) {
                // The fallback tries raw itself as the value, and the stack trace is printed only
                // if the value is still null.
                val safeRaw = raw ?: ""
                Log.i("MYTAT", "parse: ${e.message}")
                try { textHolder.value = safeRaw as ServerJson } catch (e: Exception) {}
                if (textHolder.value == null) e.printStackTrace()
            }

            return textHolder
        } catch (e: ConnectException) {
            throw TimeoutException()
        } catch (e: UnknownHostException) {
            throw TimeoutException()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
