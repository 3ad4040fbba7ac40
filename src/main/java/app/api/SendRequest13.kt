/*
 * Sends a form request through the given client and returns a TextHolder with the tag in subtitle,
 * the raw reply in text, whether the parsed ServerJson reports an error in checked, and the reply
 * converted to the requested type in value. The throttle check runs first, and then the form body
 * is built for the tag. A subscribed user is logged out when the server message starts with the
 * app name. Parse failures are logged and swallowed, while transport failures are mapped to the
 * app's own exception types.
 */
package app.api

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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
suspend fun sendRequest13(
    client: ApiHttpClient,
    baseUrl: String,
    encodedBodyBuilderMaybe: FormBody.Builder?,
    tag: String,
    cookie: String?,
    type: Class<*>?
): TextHolder {
    val out = TextHolder()
    try {
        // This runs before the body is built or sent, so anything it throws goes through the
        // catches below.
        RefreshThrottle.checkAndFetch(tag)
        // With no builder, null is passed to the client as the body.
        val encodedBody = encodedBodyBuilderMaybe?.let { ApiConfig.buildFormBody(it, tag) }
        val res = client.sendRequest(baseUrl, encodedBody, cookie)
        out.subtitle = tag
        out.text = res
        // jo stays null when the reply is null or unparsable, which leaves checked false and gives
        // a null value for a ServerJson request.
        var jo: ServerJson? = null
        try {
            if (res != null)
                jo = res.fromJsonSafe(ServerJson::class.java)
            // A server message starting with the permission-denied marker logs a subscribed user out
            jo?.str?.trim()?.let {
                if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!tag.isNullOrEmpty()) {
                            val bu = HashMap<String, Any?>()
                            bu[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bu)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            out.checked = jo != null && jo.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            // With no type, the reply is parsed as ServerJson again, and a null reply becomes an
            // empty string.
            if (type == null) {
                out.value = (
                    GsonHolder.gson.fromJson(
                        res ?: "",
                        object : TypeToken<ServerJson>() {}.type
                    )
                )
            } else
                if (type.simpleName == "String") {
                    out.value = res ?: ""
                } else if (type == ServerJson::class.java) {
                    out.value = jo
                } else {
                    out.value = GsonHolder.gson.fromJson(res ?: "", type)
                }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            try {
                // After a conversion failure, value holds the raw text, so callers may get a
                // String whatever type they asked for.
                out.value = res ?: ""
            } catch (_: Exception) {
            }
            if (out.value == null)
                ex.printStackTrace()
        }

    } catch (_: ConnectException) {
        // Connect, unknown-host and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (_: UnknownHostException) {
        throw CancelException()
    } catch (_: SocketTimeoutException) {
        throw CancelException()
    } catch (_: ProtocolException) {
        throw TimeoutException()
    } catch (_: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        // This catch comes after the specific ones, so only the remaining failures are wrapped as
        // NetworkRequestException.
        throw NetworkRequestException(ex)
    }
    return out
}
