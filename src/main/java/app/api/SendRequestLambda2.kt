/*
 * Throttles by request name, builds the form body, sends it through ApiHttpClient and wraps the
 * raw reply in a TextHolder carrying the request name, raw text, an error flag and a Gson-decoded
 * string. Each parsing step has its own try/catch, so a failure there is only logged and the later
 * steps still run. A reply whose trimmed str starts with ApiConfig.appName, for a subscribed user,
 * triggers an InvalidAuth event and a logout before the result is returned. Transport failures are
 * mapped to the app's own exceptions.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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

suspend fun sendRequestLambda2(api: ApiHttpClient,
                              endpoint: String,
                              formBuilder: FormBody.Builder?,
                              requestName: String,tag:String,
): TextHolder {
        try {
        // Runs before anything is built or sent; anything it throws is mapped by the catch chain
        // at the end.
        RefreshThrottle.checkAndFetch(requestName)
        // A null builder gives a null body, which is passed on to sendRequest as is.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, requestName) }
            val responseBody = api.sendRequest(
                endpoint,
                formBody,
               tag
            )
            val result = TextHolder()
            result.subtitle=requestName
            result.text = responseBody

            // Declared outside the parse block so the error flag can still read it; it stays null
            // when the body is null or parsing fails.
            var serverJson: ServerJson? = null
            try {
                serverJson=responseBody?.fromJsonSafe(ServerJson::class.java)
                serverJson?.str?.trim()?.let {
                    // Server reports invalid auth: report the event and log the user out
                    if (it.startsWith(ApiConfig.appName,ignoreCase = false) && UserSession.isSubscribed) {
                        try {
                            // requestName is a non-null String, so this only skips an empty name.
                            if(!requestName.isNullOrEmpty()){
                                val hashMap = HashMap<String, Any?>()
                                hashMap[requestName] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        // Runs even when reporting the event threw.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // True only when IsError() returns true; a null serverJson gives false.
                result.checked = serverJson?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                result.value = GsonHolder.gson.fromJson<String?>(
                    responseBody ?: "",
                    StringTypeToken().type
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                // Falls back to the raw text, or "" when the body is null.
                result.value = responseBody ?: ""}catch (ex: Exception) {}
                if(result.value==null) {
                    ex.printStackTrace()
                }
            }
           return  result
    } catch (e: ConnectException) {
            // Connect, unknown-host and socket-timeout failures all become CancelException.
            throw CancelException()
            }
    catch (e: UnknownHostException) {
            throw CancelException()
            }
    catch (e: SocketTimeoutException) {
            throw CancelException()
            }
    catch (e: ProtocolException) {
            throw TimeoutException()
            }
    catch (e: CancellationException) {
         // Coroutine cancellation uses this same class on the JVM, so a cancelled call surfaces as
         // ApiException.
         throw ApiException()
         }
    catch (e: Exception) {
            // Every other failure, including one from the throttle or sendRequest, is wrapped; it
            // must stay last so the narrower catches above match first.
            throw NetworkRequestException(e)
            }
    }
