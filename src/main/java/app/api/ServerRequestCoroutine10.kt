/*
 * Performs one API call as a suspending step and wraps the reply in a TextHolder. It first passes
 * the refresh throttle for the tag, then builds the form body and sends it through the client. The
 * raw text is parsed once as ServerJson; this parse can detect an auth error, which reports an
 * event and logs the user out, and it sets the error flag. The text is then parsed again into the
 * requested response type to fill the value. Parse problems are only logged, while transport
 * failures are mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import java.util.HashMap
import java.util.concurrent.CancellationException

/**
 * Sends a request through [ApiHttpClient] and parses the reply into an [TextHolder].
 */
class ServerRequestCoroutine10(
    private val source: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val header: String,
    private val responseClass: Class<*>?
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun execute(): TextHolder {
        // Parse failures below are only logged, so once a reply arrives a TextHolder is always
        // returned; the outer catches only see errors from the throttle check, body building or
        // sending.
        return try {
            // Runs before the body is built, so anything it throws aborts the request before
            // sending and is mapped by the outer catches.
            RefreshThrottle.checkAndFetch(tag)
            
            // With no builder the request goes out with a null body; the tag is handed to the body
            // builder along with the form.
            val body = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, tag) else null
            val responseStr = source.sendRequest(path, body, header)
            
            // The tag and the unparsed reply are stored before any parsing, so they are kept even
            // when every parse below fails.
            val result = TextHolder().apply {
                this.subtitle = this@ServerRequestCoroutine10.tag
                this.text = responseStr
            }
            
            // Parse ServerJson
            var jn: ServerJson? = null
            try {
                if (responseStr != null) {
                    jn = responseStr.fromJsonSafe(ServerJson::class.java)
                }
                if (jn != null) {
                    try {
                        val str = jn.str
                        if (str != null) {
                            val msg = str.trim()
                            // An auth error reply reports the event and logs the user out
                            if (msg.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                try {
                                    // The event is reported only for a non-empty tag, keyed by the
                                    // tag with the user id as value; logout below still runs if
                                    // the tag is empty or reporting fails.
                                    if (!tag.isNullOrEmpty()) {
                                        val map = HashMap<String, Any>()
                                        map[tag] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            
            try {
                // True only when the reply parsed as ServerJson and IsError reports true; a null
                // or unparsable reply leaves it false.
                result.checked = jn != null && jn.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            
            // Parse response object
            try {
                // With no response class the whole reply is parsed as ServerJson again, using an
                // empty string in place of a null reply.
                if (responseClass == null) {
                    result.value = GsonHolder.gson.fromJson(
                        if (responseStr != null) responseStr else "",
                        object : TypeToken<ServerJson>() {}.type
                    )
                } else {
                    val className = ServerJson::class.java.simpleName
                    if (className == "String") {
                        result.value = (if (responseStr != null) responseStr else "") as ServerJson
                    } else if (responseClass == ServerJson::class.java) {
                        // Reuses the first parse instead of parsing again, so the value is null
                        // whenever that parse failed.
                        result.value = jn
                    } else {
                        // Any other class is parsed from the text with Gson; a mismatch throws
                        // into the fallback below.
                        result.value = GsonHolder.gson.fromJson(if (responseStr != null) responseStr else "", responseClass)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                val respStrFinal = if (responseStr != null) responseStr else ""
                try {
                    result.value = respStrFinal as ServerJson
                } catch (ex: Exception) {
                }
                // The stack trace is printed only when no value was set, either before the failure
                // or by the fallback cast.
                if (result.value == null) {
                    e.printStackTrace()
                }
            }
            
            result
        } catch (e: java.net.ConnectException) {
            throw CancelException()
        } catch (e: java.net.UnknownHostException) {
            throw CancelException()
        } catch (e: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            // Kept last so the network cases and coroutine cancellation above are matched first;
            // everything else is wrapped in NetworkRequestException.
            throw NetworkRequestException(e)
        }
    }
}
