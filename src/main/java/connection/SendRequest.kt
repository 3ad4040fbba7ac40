/*
 * Sends one request through the given ApiHttpClient and wraps the reply in an ApiResult. The
 * result's subtitle holds the method, its text holds the raw reply, checked holds the server error
 * flag and value holds the decoded body. RefreshThrottle.checkAndFetch runs first, and a form body
 * is built only when a builder is passed. Parse failures are logged but never thrown. Transport
 * failures are rethrown as the app's own exceptions.
 */
package connection



import app.helpers.AnalyticsLogger
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
import app.api.ApiResult
import app.api.ApiHttpClient
import app.api.RefreshThrottle
import app.api.ApiConfig
import android.util.Log
import com.google.gson.reflect.TypeToken
import app.helpers.AppHelper
import app.helpers.UserSession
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
 * T is reified so the default decode and the String check can read its runtime type.
 */
suspend inline fun <reified T> sendRequest(
    client: ApiHttpClient,
    path:String,
    formBuilder: FormBody.Builder?,
    method: String?,
    add: String,
    d: Class<T>?
): ApiResult<T> = try {
    RefreshThrottle.checkAndFetch(method)
    val body = if(formBuilder != null)ApiConfig.buildFormBody(formBuilder,method)else null

    val temp = client.sendRequest(path, body,add)
    val dto = ApiResult<T>()
    dto.subtitle = method
    dto.text = temp
    var serverJson: ServerJson? = null
    try {
        // A null or unparsable reply leaves serverJson null, so isError becomes false and the session
        // check is skipped.
        serverJson = if (temp != null) temp.fromJsonSafe(ServerJson::class.java) else null
        serverJson?.getStr()?.trim()?.let {
            // a reply starting with the user sign means the session is no longer valid
            if(it.startsWith(ApiConfig.appName)&& UserSession.isSubscribed){
                // The analytics report has its own try, so a failure there cannot skip the logout
                // below.
                try {
                    if(!method.isNullOrEmpty()){
                        val params = HashMap<String, Any?>()
                        // The event params map the method name to the user id, e.g. {"login":
                        // userId}.
                        params[method] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(),true)
            }
        }
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }

    try {
        // This has its own try, so a failing IsError leaves checked unchanged and decoding still
        // runs.
        dto.checked = serverJson?.IsError() == true
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }

    try {
        // With no class, T's reified type is used. A String target gets the raw text, and
        // ServerJson reuses the parsed serverJson. A null reply is decoded as "".
        dto.value = if(d==null)GsonHolder.gson.fromJson<T>(temp ?: "", object :
            TypeToken<T>() {}.type) else if (T::class.java.simpleName=="String") (temp ?: "") as T else if(d==ServerJson::class.java)serverJson as T else GsonHolder.gson
            .fromJson(temp ?: "", d)
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        try {
            // Because T is reified this cast is checked, so for a non-String T it throws, the
            // error is ignored and value keeps whatever it held.
            dto.value = (temp ?: "") as T
        } catch (ignored: Exception) {
        }
        if(dto.value==null)e.printStackTrace()
    }
    dto
}catch (e : ConnectException){
    // Connect and unknown-host failures are reported as TimeoutException, the same as real socket
    // timeouts.
    throw TimeoutException()
}
catch (e : UnknownHostException){
    throw TimeoutException()
}
catch (e : SocketTimeoutException){
    throw TimeoutException()
}
catch (e : ProtocolException){
    throw ApiException()
}
catch (e : CancellationException){
    // This catch must stay above the generic Exception catch, or cancellation would be wrapped as
    // a network error.
    throw CancelException()
}
catch (e : Exception){
    // Any other failure, including ones from checkAndFetch or body building, is wrapped with its
    // cause.
    throw NetworkRequestException(e)
}
