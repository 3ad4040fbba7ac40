package xg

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
import kh.GsonHolder
import okhttp3.FormBody

object ApiService {
    /**
     * Inline with reified T so TypeToken<T> and T::class.java below can see the real runtime type.
     */
    suspend inline fun <reified T : Any?> requestApi(client: RequestBodyFormatter,apiName: String,formBodyBuilder: FormBody.Builder?=null,socketName:String,token: String,clazz: Class<*>?): ApiResult<T> {
        return try {
            // Anything this or sendRequest throws is mapped to app errors by the catches at the
            // bottom, since parsing failures are caught inside.
            RefreshThrottle.checkAndFetch(socketName)
            var requestCall = client.sendRequest(apiName,formBodyBuilder?.let { RequestConfig.buildFormBody(it, socketName) },token)
            var responseBody: ApiResult<T> = ApiResult()
            responseBody.tag=socketName
            responseBody.body= requestCall as String?
            var serverJson: ServerJson?=null
            try {
                serverJson=if (requestCall != null) fromJsonSafe(requestCall, ServerJson::class.java) else null
                val value = serverJson?.str?.trim()
                // the server reports an invalid session with this prefix
                if (value!=null&& value.startsWith(RequestConfig.appName)) {
                    // The analytics event and logout only happen for subscribed users; otherwise
                    // the response is still returned normally.
                    if (UserSession.isSubscribed) {
                        try {
                            if (socketName.isNotEmpty()) {
                                val params = HashMap<String, Any?>()
                                params[socketName] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(),true)
                    }
                }

            }
            catch (e:Exception){
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Stays false when the body was null or could not be parsed as ServerJson.
                responseBody.isError=serverJson!=null&& serverJson!!.IsError()
            }
            catch (e:Exception){
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // With no clazz, parsing follows the reified T; a null body is parsed as an empty
                // string.
                responseBody.value = if (clazz==null) GsonHolder.gson.fromJson<T>(requestCall ?: "", object : TypeToken<T>() {}.type)
                else if (T::class.java.simpleName == "String") (requestCall ?: "") as T
                else if (clazz == ServerJson::class.java) serverJson as T
                else{
                    GsonHolder.gson.fromJson(requestCall ?: "", clazz) as T
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // Fallback: keep the raw text if it casts to T; the stack trace prints only when
                // that also fails.
                var parsedResponse = requestCall ?: ""
                try {
                    responseBody.value = parsedResponse as T
                } catch (e: Exception) {
                }
                if (responseBody.value == null)
                    e.printStackTrace()
            }

            return responseBody
        }
        catch (ex: ConnectException) {
            // Connection, DNS and socket-timeout failures all become CancelException.
            throw CancelException()
        }
        catch (ex: UnknownHostException) {
            throw CancelException()
        }
        catch (ex: SocketTimeoutException) {
            throw CancelException()
        }
        catch (ex: ProtocolException) {
            throw TimeoutException()
        }
        catch (ex: CancellationException) {
            // Coroutine cancellation uses this class on the JVM, so it also becomes ApiException
            // here.
            throw ApiException()
        }
        catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
