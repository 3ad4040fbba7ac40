package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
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
import okhttp3.FormBody

object ApiService {


    @Throws(NetworkRequestException::class, CancelException::class, ApiException::class,
        TimeoutException::class)
    public  suspend fun authFormRequest(session: RequestBodyFormatter,url: String, formBody: FormBody.Builder?,
                                        key:String?, tokenError: String): TextHolder {
        try {
            // Runs even when formBody is null; anything it throws goes through the exception
            // mapping at the end.
            RefreshThrottle.checkAndFetch(key)
            // A null builder leaves form null, and that null is passed to sendRequest.
            val form = (formBody?.run {
                ImagePipelineConfig.buildFormBody(this, key)
            })
            val bodyStr = session.sendRequest(url, form, tokenError)

            val u = TextHolder()
            u.subtitle=key
            u.text=bodyStr
            var js: ServerJson? = null
            var errXX: Exception? = null

            bodyStr?.let {
                try {
                    js=it.fromJsonSafe<ServerJson>()
                } catch (e:Exception){
                    errXX=e
                }
            }

            // Parse failures are only logged; the raw body is still returned in u.
            if(errXX==null && js!=null) {
                try {
                    // The server rejected the session: report it and sign the user out
                    if (js.str?.trim()?.contains(ImagePipelineConfig.appName) == true)
                        // Only subscribed users are signed out. The event is sent only with a
                        // non-empty key, mapped to the user id.
                        if (UserSession.isSubscribed == true) {
                            try {
                                if (!key.isNullOrEmpty()) {
                                    val map: HashMap<String, Any?> = HashMap()
                                    map[key] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                } catch (e:Exception){
                    errXX=e
                }
            }

            errXX?.let{ e ->
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }





            try {
                // checked stays false when the body is null or could not be parsed.
                u.checked = js?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            val tk = object : TypeToken<String>(){}.type
            try {
                u.value = GsonHolder.gson.fromJson(bodyStr?:"",tk)
            } catch (e: java.lang.Exception) {
                // If Gson cannot read the body as a JSON string, the raw text is used, and a null
                // body becomes "".
                Log.i("MYTAT", "parse: ${e.message}")
                try{
                    u.value = bodyStr?:""
                } catch (e: java.lang.Exception) {

                }
                if(u.value==null){
                    e.printStackTrace()
                }
            }
            return u
        } catch (t: ConnectException){
            throw CancelException()
        } catch (t: UnknownHostException){
            throw CancelException()
        } catch (t: SocketTimeoutException){
            throw CancelException()
        } catch (t: ProtocolException){
            throw TimeoutException()
        } catch (t: java.util.concurrent.CancellationException){
            throw ApiException()
        } catch (e: Exception){
            throw NetworkRequestException(e)
        }
    }


}
