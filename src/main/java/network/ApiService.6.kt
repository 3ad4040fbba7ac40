package network

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import gson.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserLoginsListResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import viewext.fromJsonSafe

object ApiService {

    @Throws(errors.CancelException::class, errors.ApiException::class, errors.TimeoutException::class, errors.NetworkRequestException::class)
    suspend fun postFormRequest5(
        apiService: RequestBodyFormatter,
        apiEndPoint: String, body: FormBody.Builder?,
        mainWord: String, reqType: String, responseClass: Class<*>?
    ): TextHolder {

        try {
            // Runs before the request, so the throttle sees every call for this mainWord,
            // including calls that later fail. Anything it throws goes through the exception
            // mapping below.
            RefreshThrottle.checkAndFetch(mainWord)
            // A null body is passed on as null, not as an empty form.
            val builder = body?.let { ImagePipelineConfig.buildFormBody(it, mainWord) }

            val response = apiService.sendRequest(apiEndPoint, builder, reqType)

            val tc=TextHolder()
            tc.subtitle =mainWord
            tc.text=response
            var ts: ServerJson?=null
            try {
                // A null response leaves ts null. That skips the logout check and makes checked
                // false.
                ts= response?.let { fromJsonSafe(it, ServerJson::class.java) }
                val tmp = ts?.getStr()?.trim()
                // Logout happens only for a subscribed session whose trimmed server string starts
                // with the app name. Parse failures here are logged and the response is still
                // returned.
                if (tmp != null && tmp.startsWith(ImagePipelineConfig.getAppName()) && UserSession.isSubscribed()){

                    // Reporting has its own try, so a failure to log the event never prevents the
                    // logout.
                    try {if(mainWord?.isNotEmpty()==true) {
                        val parma = HashMap<String, Any?>()
                        parma[mainWord] = UserSession.getUserId()
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, parma)
                    }}catch (e:Exception){
                        Log.i("MYTAT","parse: "+e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }catch (e:Exception){
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace()
            }
            try {
                tc.checked=ts?.IsError() ?: false
            }catch (e:Exception){
                Log.i("MYTAT","parse: "+e.message)
                e.printStackTrace()
            }



            try {

             // Without a responseClass, the body is parsed as UserLoginsListResponse.
             if (responseClass == null) {
                    tc.value = GsonHolder.gson.fromJson(response?:"", object : TypeToken<UserLoginsListResponse>() {}.type)

                }else if(UserLoginsListResponse::class.java.simpleName=="String"){
                    tc.value=  (response?:"") as UserLoginsListResponse

               }else if (responseClass == ServerJson::class.java) {
                   // Reuses the ServerJson parsed above instead of parsing the body again.
                   tc.value=  ts as UserLoginsListResponse?

                }else {
                    tc.value=  GsonHolder.gson.fromJson(response?:"", responseClass)

             }



            }catch (e:Exception){
             Log.i("MYTAT","parse: "+e.message)
            // If parsing fails, the raw text is tried as the value.
            try {
                tc.value= (response?:"") as UserLoginsListResponse
            }catch (e:Exception){
                // a raw response of another type leaves the value unset
            }
                // The stack trace is printed only when no fallback value could be set.
                if(tc.value==null)
            e. printStackTrace()
            }

            return tc
        }
        catch (e: ConnectException) {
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
            // Network-related or unknown error
            throw NetworkRequestException(e)
        }
    }
    class StringTypeToken : TypeToken<String>()

}
