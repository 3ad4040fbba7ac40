/*
 * Sends one API request through an ApiHttpClient and wraps the raw reply in a TextHolder tagged
 * with the function name. The reply is parsed once into ServerJson, and that parse drives both the
 * forced logout of a subscribed user and the error flag. The holder's value is decoded separately
 * from the raw text. Each post-processing step has its own try/catch, so a failure there is logged
 * and the holder is still returned.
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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

suspend fun ApiHttpClient.serverRequestCoroutine23(
    url: String,
    formBuilder: FormBody.Builder?,
    function: String,
    requestMethods: String
): TextHolder {
    // The outer try maps failures: connect, unknown-host and socket-timeout errors become
    // CancelException, ProtocolException becomes TimeoutException, CancellationException becomes
    // ApiException, and anything else, including errors from the helper calls below, is wrapped in
    // NetworkRequestException.
    return try {
        RefreshThrottle.checkAndFetch(function)
        // Null when formBuilder is null; it is passed to sendRequest as is.
        val url2 = formBuilder?.let { ApiConfig.buildFormBody(it, function) }
        val str = this.sendRequest(url, url2, requestMethods)
        val holder = TextHolder()
        holder.subtitle=function
        holder.text=str
        // A null or unparsable body leaves serverJson null, which skips the logout check and makes
        // checked false.
        val serverJson = try {
            str?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }
        try {
            serverJson?.str?.trim()?.let {
                // The server rejected the session: report it and log the user out
                if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!function.isNullOrEmpty()) {
                            val params = HashMap<String, Any?>()
                            params.put(function, UserSession.userId)
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Runs even when the analytics report failed, because that failure is caught
                    // on its own.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            holder.checked=serverJson?.IsError()?:false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Decodes the body as a JSON string literal, so a body of "ok" with quotes yields ok
            // without them; a body that fails to decode keeps its raw text through the catch.
            holder.value=GsonHolder.gson.fromJson((str?:""), object : TypeToken<String>() {}.type)

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                holder.value=(str?:"")
            } catch (ignored: Exception) {
            }

            if(holder.value==null)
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
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }

}
