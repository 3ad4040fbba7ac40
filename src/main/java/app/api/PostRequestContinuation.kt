/*
 * Sends a form request through the given client and wraps the raw text, the tag and a parsed value
 * in a TextHolder. The response is first parsed as ServerJson, which drives a logout check and the
 * holder's error flag. The content is then parsed again by the requested class. Parse failures are
 * logged and do not abort the call, while network and other failures are rethrown as the app's own
 * exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.GCResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.FormBody

suspend fun postRequest(urlRequest: ApiHttpClient, url: String, builder: FormBody.Builder?, tag: String?, action: String, cast: Class<*>?): TextHolder? {
    return try {
        // Runs before the body is built, so any exception it throws is converted by the outer
        // catches like a request failure.
        RefreshThrottle.checkAndFetch(tag)
        val body: FormBody? = if (builder != null) ApiConfig.buildFormBody(builder, tag) else null
        val mContent: String? = urlRequest.sendRequest(url, body, action)
        val holder = TextHolder()
        holder.subtitle = tag
        holder.text = mContent

        var serverJson: ServerJson? = null
        try {
            if (mContent != null)
                // A null response leaves serverJson null, which skips the logout check and makes
                // checked false.
                serverJson = mContent.fromJsonSafe(ServerJson::class.java)
            serverJson?.getStr()?.trim()?.let { x ->
                // The server rejected the session of a signed-in user: report it and log out
                if (x.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The tag is the analytics parameter key, so without a tag the event is
                        // skipped but the logout still happens.
                        if (!tag.isNullOrEmpty()) {
                            val params = HashMap<String, Any>()
                            params[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (er: Exception) {
                        Log.i("MYTAT", "parse: ${er.message}")
                        er.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            holder.checked = serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            when {
                // With no class given, the content is parsed with GCResponseType's type, and a
                // null response is parsed as an empty string.
                cast == null -> {
                    holder.value = GsonHolder.gson.fromJson<GCResponse>(mContent
                            ?: "", GCResponseType().type)
                }
                GCResponse::class.java.simpleName == "String" -> {
                    holder.value = (mContent ?: "") as GCResponse?
                }
                cast == ServerJson::class.java -> {
                    holder.value = serverJson as GCResponse?
                }
                else -> {
                    holder.value = GsonHolder.gson.fromJson(mContent ?: "", cast) as GCResponse?
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            // If the parse fails, the raw text is cast instead; the stack trace is printed only
            // when value is still null afterwards.
            try {
                holder.value = (mContent ?: "") as GCResponse?
            } catch (e: Exception) {
            }
            if (holder.value == null)
                e.printStackTrace()
        }
        holder
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
