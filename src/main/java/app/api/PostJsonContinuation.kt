/*
 * Sends a form POST through an ApiHttpClient and wraps the raw reply in a TextHolder. postJson
 * first calls RefreshThrottle.checkAndFetch, then builds the body through ApiConfig and sends it.
 * It then tries to read the reply as ServerJson to set the error flag and to spot a reply starting
 * with ApiConfig.appName, which logs out a subscribed user. Parse failures inside are logged and
 * swallowed, while request failures are mapped to the app's own exception types.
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

suspend fun postJson(client: ApiHttpClient, urlSubDir: String, formBuilders: FormBody.Builder?, apiName: String?, subDomain: String): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(apiName)
        // A null builder sends the request with no body; apiName is passed along so ApiConfig can
        // shape the body per API.
        val formBodyFormatter: FormBody? = if (formBuilders != null) ApiConfig.buildFormBody(formBuilders, apiName) else null
        val resString = client.sendRequest(urlSubDir, formBodyFormatter, subDomain)
        val objErrorRes: ServerJson? = try {
            // A null reply skips parsing, leaving objErrorRes null, so the logout check is skipped
            // and checked ends up false.
            if (resString != null) resString.fromJsonSafe(ServerJson::class.java) else null
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }
        try {
            if (objErrorRes!=null&&objErrorRes.getStr() != null && objErrorRes.getStr().trim().startsWith(ApiConfig.appName)) {
                // Server signalled invalid auth for a subscribed user: report it and log out
                if (UserSession.isSubscribed) {
                    try {
                        val map: MutableMap<String, Any?> = HashMap()
                        // The analytics event is sent only for a non-empty apiName, keyed by that
                        // name with the user id; logout still runs either way.
                        if(apiName!=null&&apiName.isNotEmpty()) {
                            map[apiName] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    }catch (e:Exception){
                        kotlin.run {
                        Log.i("MYTAT","parse: "+e.message)
                        e.printStackTrace() }
                    }

                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (e:Exception){
            kotlin.run {
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace() }
        }
        val res = TextHolder()
        res.subtitle=apiName
        res.text=resString
        try {
            // checked is true only when the reply parsed and IsError() reports an error.
            res.checked=objErrorRes!=null && objErrorRes.IsError()
        }catch (e:Exception){
            kotlin.run {
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace() }
        }
        try {
            // Decodes the reply as a JSON string value; if decoding throws, for example on a JSON
            // object, the catch stores the raw text instead.
            res.value=GsonHolder.gson.fromJson(resString ?: "", object : TypeToken<String>()
            {}.type)
        }catch (e:Exception){
            kotlin.run {
                Log.i("MYTAT","parse: "+e.message)
                val authObject = resString?:""
                try{res.value=authObject}catch (e:Exception){}
                if(res.value==null){
                    e.printStackTrace()
                }
            }
        }
        res
    } catch (e: SocketTimeoutException) {
        // Timeouts, unknown hosts and refused connections all surface as CancelException.
        val exception = CancelException()
        throw exception
    } catch (e: UnknownHostException) {
        val exception = CancelException()
        throw exception
    } catch (e: ConnectException) {
        val exception = CancelException()
        throw exception
    } catch (e: CancellationException) {
        // Coroutine cancellation surfaces as ApiException, and ProtocolException as
        // TimeoutException.
        val exception = ApiException()
        throw exception
    } catch (e: ProtocolException) {
        val exception = TimeoutException()
        throw exception
    } catch (e: Exception) {
        // Any other failure, including one from RefreshThrottle or sendRequest, is wrapped in
        // NetworkRequestException with the original as cause.
        val exception = NetworkRequestException(e)
        throw exception
    }
}
