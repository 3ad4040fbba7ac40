/*
 * Sends one form request through an ApiHttpClient and wraps the raw reply, its tag and its parsed
 * forms in a TextHolder. invoke first calls RefreshThrottle.checkAndFetch for the tag, builds the
 * form body when a builder is given, then sends it with the token. The reply is parsed once as
 * ServerJson, and that result drives a possible logout, the error flag and, when asked for, the
 * returned value. Parse failures are logged and leave fields unset, while request failures are
 * rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Holds everything for one call; responseType picks how the reply text becomes TextHolder.value,
 * with null meaning ServerJson.
 */
class ServerRequestCoroutine(
    private val service: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val token: String,
    private val responseType: Class<*>?
) {
    @Suppress("NAME_SHADOWING")
    @Throws(Exception::class)
    suspend operator fun invoke(): TextHolder {
        try {
            val instance = ApiService
            // Called before anything is sent; an exception thrown here is mapped by the outer
            // catch blocks just like a send failure.
            RefreshThrottle.checkAndFetch(tag)
            var requestBody: FormBody? = null
            if (formBuilder != null) {
                // The tag is passed along with the builder, so the body can depend on both; with
                // no builder the request is sent with a null body.
                val body = ApiConfig.buildFormBody(formBuilder, tag)
                requestBody = body
            }

            val responseStr = service.sendRequest(url, requestBody, token)

            val th = TextHolder()
            th.subtitle = tag
            th.text = responseStr
            // A null reply or a parse error gives json = null, which later counts as no error and
            // skips the logout check.
            val json: ServerJson? = try {
                if (responseStr != null) responseStr.fromJsonSafe(ServerJson::class.java) else null
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
                null
            }

            // An error text starting with the marker string ends the session for a subscribed user.
            try {
                // Comparing with true makes a null json or null str count as false, so only a
                // parsed reply can trigger the logout.
                if (json?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // The event maps the tag to the user id, so it is sent only for a
                        // non-empty tag; a failure while reporting still lets the logout run.
                        if (tag != null && tag.length != 0) {
                            val k = HashMap<String, Any>()
                            k[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, k)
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
                // checked is true only when the reply parsed and IsError reports an error.
                th.checked = json != null && json.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            try {
                if (responseType == null) {
                    th.value = GsonHolder.gson.fromJson(responseStr ?: "", object : TypeToken<ServerJson>() {}.type)
                } else if (ServerJson::class.java.simpleName == "String") {
                    th.value = (responseStr ?: "") as ServerJson
                } else {
                    // For ServerJson the earlier parse is reused instead of parsing again; any
                    // other class is parsed from the raw text.
                    if (responseType == ServerJson::class.java) th.value = json else th.value = GsonHolder.gson.fromJson(responseStr ?: "", responseType)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    th.value = (responseStr ?: "") as ServerJson
                } catch (_: Exception) { }
                if (th.value == null) ex.printStackTrace()
            }

            return th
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
