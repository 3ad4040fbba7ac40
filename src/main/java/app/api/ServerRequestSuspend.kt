/*
 * Runs one server call as a suspending step: a throttle check for the action, an optional form
 * body, the HTTP send, then separate parse stages over the same raw reply text, each catching its
 * own errors. The ServerJson parse result feeds the forced-logout check and the error flag, and it
 * is reused as the value when that type is requested. Exceptions from the sending part are mapped
 * at the outer catches into the app's own exception types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.callback2.ResponseModel
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Sends the request and wraps the raw body in a TextHolder. Body parsing failures are logged and
 * never thrown; only transport failures escape, mapped to app exceptions.
 */
suspend fun serverRequestSuspend(
    api: ApiHttpClient,
    url: String,
    formBuilder:FormBody.Builder?,
    action:String?,
    tag:String,
    responseTypeClass: Class<*>? = null
): TextHolder {
   try {
       // Runs before the body is built, so any exception it throws goes through the outer catches
       // like a transport failure.
       RefreshThrottle.checkAndFetch(action)
       var r : TextHolder
       val body=
           if(formBuilder!=null)  ApiConfig.buildFormBody(formBuilder, action)
           else null
       val response = api.sendRequest(url,body, tag)
       r= TextHolder()
       r.subtitle = action
       r.text = response
       var jO: ServerJson? = null
       try {
           if (response != null) {
               jO = (response.fromJsonSafe(ServerJson::class.java))
           }

           // A reply string starting with ApiConfig.appName (case-sensitive) is treated as an auth
           // rejection, but only for a subscribed user; this sits inside the parse catch, so a
           // failing logout is logged rather than thrown.
           if (jO != null && jO.getStr() != null)
               if (jO.getStr().trim().startsWith(ApiConfig.appName, ignoreCase = false) && UserSession.isSubscribed) {
                   // the event is only reported; a failure here must not stop the logout
                   try {
                       if (!action.isNullOrEmpty())
                           AnalyticsLogger.reportEventWithParams(
                               AppEvents.InvalidAuth,
                               hashMapOf<String, Any>().apply {
                                   // The action name is the key and the user id the value.
                                   put(action, UserSession.userId)
                               }
                           )
                   } catch (e: Exception) {
                       Log.i("MYTAT", "parse: " + e.message)
                       e.printStackTrace()
                   }

                   AppHelper.performLogout(Application.getContext(),true)
               }
       } catch (e: Exception) {
           Log.i("MYTAT", "parse: " + e.message)
           e.printStackTrace()
       }
       try {
           // False when the body was null or failed to parse; if IsError throws, the flag keeps
           // its earlier value.
           r.checked = jO != null && jO.IsError()
       } catch (e: Exception) {
           Log.i("MYTAT", "parse: " + e.message)
           e.printStackTrace()
       }
       try{
           if(responseTypeClass == null)
               r.value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<ResponseModel>() {}.type)
           else {
               // 1) String request
               if (ResponseModel::class.java.simpleName == "String")
                   r.value = (response ?: "")as ResponseModel
               // 2. response type može biti ServerJson
               else if(responseTypeClass == ServerJson::class.java)
                   // Reuses the ServerJson parsed above instead of parsing the text again.
                   r.value = jO as ResponseModel?
               else {
                   r.value = GsonHolder.gson.fromJson(response ?: "", responseTypeClass)

               }
           }
       }catch (e: Exception) {
           Log.i("MYTAT","parse: "+e.message)
           // u slucaju String requeusta
           try{
               // Fallback that casts the raw text; if this also fails, value is left unassigned
               // and the trace is printed only when no value resulted.
               r.value = (response ?:"")as ResponseModel
           }catch (e : java.lang.Exception){}
           if(r.value==null)
               e.printStackTrace()
       }

        return r

    } catch (e: ConnectException) {

      // Connection, DNS and socket-timeout failures all become CancelException, while a
      // ProtocolException becomes TimeoutException.
      throw CancelException()
    } catch (e: UnknownHostException) {

        throw CancelException()

    } catch (e: SocketTimeoutException) {
        throw CancelException()

    } catch (e: ProtocolException) {
        throw TimeoutException()

    } catch (e: CancellationException) {

        // Cancellation of the calling coroutine is rethrown as ApiException rather than passed on
        // unchanged.
        throw ApiException()

    } catch (e: Exception) {
        // Any other failure, including one from the throttle or the body builder, is wrapped with
        // its cause.
        throw NetworkRequestException(e)

    }
}
