/*
 * Posts a form through the client's sendRequest and wraps the reply in a TextHolder carrying the
 * caller's tag. The throttle check and the form build both run before the request goes out. The
 * reply is parsed as ServerJson for two reasons: to spot a session rejection, which signs out a
 * subscribed user, and to set the holder's error flag. Each parse step catches its own failures,
 * so a malformed body still returns a holder. Network failures are turned into the app's own
 * exception types.
 */
package app.api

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
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

@Throws(ApiException::class)
internal suspend fun ApiHttpClient.sendForm(api: String, formBuilder: FormBody.Builder?, tag: String?, showProgressMsg: String?): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends a null form; otherwise ApiConfig finishes the body using the tag.
        val form = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
        val json = this.sendRequest(api, form, showProgressMsg)

        val holder = TextHolder()
        holder.subtitle = tag
        holder.text = json
        var serverJson: ServerJson? = null
        try {
            // If parsing throws, the catch below logs it and serverJson stays null, so checked
            // later ends up false.
            serverJson = json?.fromJsonSafe<ServerJson>(ServerJson::class.java)
            val s = serverJson?.str
            if (s != null) {
                val trim = s.trim()
                // the server rejected the session: report it and sign the user out
                if (trim.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The event is keyed by the request tag with the user id as value; a null
                        // or empty tag skips the report but still logs out.
                        if (tag?.isNotEmpty() == true) {
                            val params = HashMap<String, Any>()
                            params[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(
                        Application.getContext(), true)
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // checked mirrors the server's error flag, and is false whenever the body could not be
            // parsed.
            holder.checked = if (serverJson != null) serverJson!!.IsError() else false
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // Decodes the body as a JSON string literal; an object or other JSON value fails here
            // and the raw text is stored instead.
            holder.value = GsonHolder.gson.fromJson<Any>(json ?: "", object : TypeToken<String>() {}.getType())
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                holder.value = json ?: ""
            } catch (e2: Exception) {
            }
            if (holder.value == null)
                ex.printStackTrace()
        }
        return holder
    } catch (ex: ConnectException) {
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }

}
