/*
 * Sends one request through ApiHttpClient and wraps the outcome in a TextHolder carrying the tag,
 * raw response text, an error flag and a typed value. The body is first parsed as a ServerJson
 * envelope, which drives both the error flag and a forced logout when its str field starts with
 * the app name for a subscribed user. Each parsing step has its own catch, so a bad body still
 * yields a holder. Only failures outside those steps, such as throttling, body building or the
 * send, are mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.MedalsItem
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun fetchJsonCoroutine(service: ApiHttpClient, url: String, builder: FormBody.Builder?, tag: String, key: String, resultType: Class<*>?): TextHolder {
    try {
        // Runs before any body is built or request sent; anything it throws is translated by the
        // outer catches.
        RefreshThrottle.checkAndFetch(tag)
        val holder = TextHolder()
        // With no builder the request is sent with a null body.
        val body = if (builder != null) ApiConfig.buildFormBody(builder, tag) else null
        val tmp = service.sendRequest(url, body, key)
        holder.apply { subtitle = tag
            text = tmp }
        // A parse failure leaves js null, which later yields checked false and skips the logout
        // check.
        val js = try {
            tmp?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }
        try {
            val s = js?.str?.trim()
            // Server reported invalid auth for a signed-in user: report it and log out
            if (s != null && s.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (!tag.isNullOrEmpty()) {
                        val map = HashMap<String, String?>()
                        map[tag] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // True only when the envelope parsed and its IsError reports an error.
            holder.checked = js != null && js.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // A null resultType falls back to MedalsItem; a null response becomes an empty string,
            // for which Gson returns null.
            val res: Any? = if (resultType == null) {
                val type = object : TypeToken<MedalsItem>() {}.type
                GsonHolder.gson.fromJson<Any?>(tmp ?: "", type)
            } else if (MedalsItem::class.java.simpleName == "String") {
                (tmp ?: "") as MedalsItem?
            } else if (resultType == ServerJson::class.java) {
                // Reuses the envelope parsed above instead of parsing the text a second time.
                js as MedalsItem?
            } else {
                GsonHolder.gson.fromJson(tmp ?: "", resultType)
            }
            holder.value = res
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            val fallback = tmp ?: ""
            try {
                holder.value = fallback as MedalsItem?
            } catch (ex: Exception) {
            }
            // The stack trace is printed only when the fallback also left no value.
            if (holder.value == null)
                e.printStackTrace()
        }
        return holder
    } catch (e1: ConnectException) {
        throw CancelException()
    } catch (e1: UnknownHostException) {
        throw CancelException()
    } catch (e1: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e1: CancellationException) {
        throw ApiException()
    } catch (e1: Exception) {
        throw NetworkRequestException(e1)
    }
}
