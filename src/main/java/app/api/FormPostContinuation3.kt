/*
 * Sends a form POST, wraps the raw reply in a TextHolder and parses it as ServerJson to flag error
 * replies and react to rejected sessions. Control runs in order: a throttle check, the request, a
 * parse, a possible logout, the error flag, the typed value, and finally mapping of any thrown
 * exception.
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun ApiHttpClient.sendFormPost(
    apiUrl: String,
    builder: FormBody.Builder?,
    reportKey: String?,
    message: String,
    clazz: Class<*>?
): TextHolder {
    return try {
        // This runs before the request, so anything it throws goes through the exception mapping
        // at the end.
        RefreshThrottle.checkAndFetch(reportKey)
        // A null builder sends no form body; otherwise the body is built from the builder and
        // reportKey.
        val response = sendRequest(apiUrl, builder?.let { ApiConfig.buildFormBody(it, reportKey) }, message)
        val success = TextHolder()
        success.subtitle = reportKey
        success.text = response
        var react: ServerJson? = null
        if(response!=null){
            try {
                // A null or unparseable reply leaves react null, which skips the session check and
                // leaves checked false.
                react = response.fromJsonSafe(ServerJson::class.java)
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace()
            }
        }
        react?.run {
            try {
                // The server rejected the session: report it and log the user out
                if(this.str?.trim()?.startsWith(ApiConfig.appName)==true && UserSession.isSubscribed)
                {
                    try {
                        // reportKey is used as the event parameter's key, so the event is sent
                        // only when it is non-empty; the logout below still runs either way.
                        if(!reportKey.isNullOrEmpty()) {
                            val m=HashMap<String,Any>()
                            m[reportKey]=UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,m)
                        }
                    }catch (e: java.lang.Exception) {
                        Log.i("MYTAT","parse: "+e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(),true)
                }
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace()
            }
        }


        try {
            // This is true only when the reply parsed and IsError() returns true.
            success.checked=react != null && react.IsError()
        } catch (e: java.lang.Exception) {
            Log.i("MYTAT","parse: "+e.message)
            e.printStackTrace()
        }

        try {
            // With no clazz the reply is parsed as ServerJson; with clazz ServerJson the earlier
            // react is reused; any other class is parsed from the text, and a null reply is read
            // as an empty string.
            success.value = if (clazz == null)
                GsonHolder.gson.fromJson(response ?: "", object : TypeToken<ServerJson>() {}.type)
            else
                if (ServerJson::class.java.simpleName == "String") {
                    (response ?: "") as ServerJson
                } else if (clazz == ServerJson::class.java) {
                    react
                } else
                    GsonHolder.gson.fromJson(response ?: "", clazz)
        }catch (e: java.lang.Exception) {
            Log.i("MYTAT","parse: "+e.message)
            // As a fallback the raw text is cast; a failed cast is ignored, and the trace prints
            // only if value stays null.
            val r= response?:""
            try {
                success.value=r as ServerJson
            }catch (e: java.lang.Exception){
            }

            if(success.value==null)
                e.printStackTrace()
        }
        success
    } catch (err: Exception) {
        // Connection, DNS and socket timeout failures become CancelException, ProtocolException
        // becomes TimeoutException, CancellationException becomes ApiException, and anything else
        // is wrapped in NetworkRequestException.
        throw when (err) {
            is ConnectException -> CancelException()
            is UnknownHostException -> CancelException()
            is SocketTimeoutException -> CancelException()
            is ProtocolException -> TimeoutException()
            is CancellationException -> ApiException()
            else -> NetworkRequestException(err)

        }
    }
}
