/*
 * Performs one server request as a suspend call and returns a TextHolder carrying the tag, the raw
 * response text, an error flag and a parsed value. RefreshThrottle.checkAndFetch runs first, then
 * the request is sent with a form body built by ApiConfig. The text is parsed as ServerJson to
 * read the error flag and to spot an expired-session message. Parse failures are logged and
 * swallowed, so a holder is still returned, while request failures are turned into the app's
 * exception types.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.api.GsonHolder
class SendRequestContinuation7(
    private val service: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val extra: String?
) {
    suspend operator fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(tag)
            val result: String? = service.sendRequest(
                path,
                if (formBuilder == null) null else ApiConfig.buildFormBody(formBuilder, tag),
                extra
            )
            val json = TextHolder().also {
                it.subtitle = tag
                it.text = result
            }
            val serverJson: ServerJson? = if (result != null) {
                try {
                    result.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (serverJson != null) {
                try {
                    serverJson.str?.let { strMsg ->
                        val cleaned = strMsg.trim()
                        // A message with the app's prefix means the session is no longer valid
                        if (cleaned.startsWith(ApiConfig.appName)) {
                            // Only subscribed users are logged out, so for anyone else the
                            // prefixed message is ignored. The analytics event is keyed by the tag
                            // with the user id as its value, and it is skipped when the tag is
                            // null or empty. If reporting fails, the logout still happens.
                            if (UserSession.isSubscribed) {
                                try {
                                    if (!tag.isNullOrEmpty()) {
                                        val eventParams = HashMap<String, Any>().apply { put(tag, UserSession.userId) }
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, eventParams)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                // This is true only when the response parsed as ServerJson and IsError reports an
                // error; a null or unparseable response leaves it false.
                json.checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // The response is parsed into a generic Gson value, and a null result is parsed as
                // an empty string. If parsing fails, the raw text or an empty string is stored
                // instead.
                json.value = GsonHolder.gson.fromJson(result ?: "", object : TypeToken<Any?>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    json.value = result ?: ""
                } catch (e1: Exception) {
                }
                if (json.value == null) {
                    e.printStackTrace()
                }
            }
            return json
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
