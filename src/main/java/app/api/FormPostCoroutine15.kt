/*
 * Sends a form POST through the given client and wraps the raw response text in a TextHolder
 * tagged with requestKey. The response is parsed as ServerJson to set the error flag. When the
 * parsed str starts with the app name and the user is subscribed, the code logs an event and signs
 * the user out. The value field gets the response decoded as a JSON string, or the raw text if
 * decoding fails, and network failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal suspend fun formPostCoroutine(
    repository: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    requestKey: String,
    requestTag: String,
): TextHolder {
    try {
        // Runs before the body is built or the request is sent, and anything it throws is remapped
        // by the outer catch blocks.
        RefreshThrottle.checkAndFetch(requestKey)
        // A null builder gives a null body, so the request goes out without form data.
        val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, requestKey) }
        val sendRequest = repository.sendRequest(
            path,
            requestBody, requestTag,
        )
        val textHolder = TextHolder().apply {
            subtitle = requestKey
            this.text = sendRequest
        }
        // Stays null when the response is null or cannot be parsed, which leaves checked false
        // below.
        var it:ServerJson?=null
        try {
            if (sendRequest != null)
                it=sendRequest.fromJsonSafe(ServerJson::class.java)
           if(it!=null)
           {
               val s = it.str?.toString()?.trim()
               // Evaluates to false when str is null, because the safe call yields null and null
               // == true is false.
               val re = (s?.startsWith(ApiConfig.appName) == true )
               // Server reports invalid auth: log the event and sign the user out
               if (re && UserSession.isSubscribed) {
                   try {
                       if (requestKey.isNotEmpty())
                           AnalyticsLogger.reportEventWithParams(
                               AppEvents.InvalidAuth, hashMapOf<String?, Any?>(requestKey to UserSession.userId)
                           );
                   } catch (e: Exception) {
                       Log.i("MYTAT", "parse: " + e.message);
                       e.printStackTrace()
                   }
                       // Runs even when requestKey is empty or the analytics report throws, since
                       // only the report is guarded.
                       AppHelper.performLogout(Application.getInstance(), true)

               }
           }
        } catch (ee: Exception) {
            Log.i("MYTAT", "parse: "+ee.message)
            ee.printStackTrace();
        }
        try {
            // Each step has its own try, so a failure here does not stop value from being set.
            textHolder.checked=it?.IsError()?:false;
        } catch (ee: Exception) {
            Log.i("MYTAT", "parse: "+ee.message)
            ee.printStackTrace()
        }
        try {
            // Decoding with TypeToken<String> succeeds only when the whole body is a JSON string
            // literal, e.g. "\"ok\"" gives ok. An object body such as {"a":1} throws and goes to
            // the fallback.
            textHolder.value = GsonHolder.gson.fromJson(
                sendRequest?:"",
                (object : TypeToken<String>() {

                }).type

            )
        }catch (ee:Exception) {
            Log.i("MYTAT", "parse: "+ee.message)

         try{

             // The fallback keeps the raw response text, or an empty string when there was no
             // response.
             textHolder.value=sendRequest?:"";
         }catch (ee:Exception) {

         }
            try {
                if( textHolder.value==null)
                    ee.printStackTrace()
            }catch (ee:Exception) {
                throw  NetworkRequestException(ee)
            }
        }
        return textHolder
    } catch (unused: ConnectException) {
        throw CancelException()
    } catch (unused: UnknownHostException) {
        throw CancelException()
    } catch (unused: SocketTimeoutException) {
        throw CancelException()
    } catch (unused: ProtocolException) {
        // A ProtocolException surfaces as TimeoutException, and a CancellationException surfaces
        // as ApiException.
        throw TimeoutException()
    } catch (unused: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        // Any other exception that reaches here is wrapped with its cause.
        throw NetworkRequestException(e)
    }
}
