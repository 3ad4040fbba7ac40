package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

object ApiService {
    private suspend inline fun <reified T : Any> serverPostTask(client: RequestBodyFormatter, endpoint:String, formBuilder: FormBody.Builder?, key:String?, token:String, responseType : Class<*>?): TextHolder{

        try {
            // Runs before the body is built, so if it throws, no request is sent.
            RefreshThrottle.checkAndFetch(key)
            val body: FormBody? = formBuilder?.let { ApiContract.buildFormBody(it, key) }
            val responseBody = client.sendRequest(endpoint,body,token)

            return buildHodlerFromServerResponse<T>(key,responseBody,responseType)

        }catch (ex: Exception){
            // Every failure leaves as one of four types: connect, unknown host and socket timeout
            // become CancelException, ProtocolException becomes TimeoutException, coroutine
            // cancellation becomes ApiException, and anything else is wrapped in
            // NetworkRequestException.
            when(ex){
                is ConnectException -> {
                    throw CancelException()
                }
                is UnknownHostException -> {
                    throw CancelException()
                }
                is SocketTimeoutException -> {
                    throw CancelException()
                }
                is ProtocolException ->{
                    throw TimeoutException()
                }
                is CancellationException ->{
                    throw ApiException()
                }
                else ->{
                    throw NetworkRequestException(ex)
                }
            }
        }

    }
    private inline fun <reified T : Any> buildHodlerFromServerResponse(key:String?,str:String?,responseType : Class<*>?): TextHolder{
        val holder= TextHolder().apply {
            text=str
            subtitle =key
        }

        var jsn: ServerJson? =null
        try {
            jsn=str?.fromJsonSafe(ServerJson::class.java)

            // a server message starting with the app marker means the session is no longer valid
            if (jsn?.str?.trim()?.startsWith(ApiContract.appName)==true){
                if(UserSession.isSubscribed) {
                    try {
                        if (!key.isNullOrEmpty()) {
                            val params= HashMap<String, Any?>()
                            // The key is used as the parameter name that carries the user id.
                            params[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    // Logout runs even when the analytics report failed, because that report has
                    // its own try.
                    AppHelper.performLogout(Application.getContext(), true)
                }

            }
        }catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // Stays false when the body was null or could not be parsed.
            holder.checked = jsn!=null && jsn.IsError()
        }catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try{

            if(responseType==null)
                // TypeToken keeps T's generic arguments; a null body becomes "", which Gson
                // decodes to null.
                holder.value=GsonHolder.gson.fromJson<T>(str ?: "", object : TypeToken<T>() {}.type)

            else if(T::class.java.simpleName=="String")
                holder.value=(str ?: "") as T
            else if(responseType==ServerJson::class.java)
                // Reuses the earlier parse, which may be null.
                holder.value=jsn
            else
                holder.value=GsonHolder.gson.fromJson(str ?: "",responseType)

        }catch (ex:Exception){
            Log.i("MYTAT","parse: "+ex.message)
            try {
                // This cast is checked against T, so it only succeeds when T accepts a String.
                holder.value=(str ?: "") as T
            }catch (ex:Exception){

            }
            if(holder.value==null)
                ex.printStackTrace()
        }
        return holder
    }

}
