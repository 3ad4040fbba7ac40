/*
 * Sends one form request through ApiHttpClient and wraps the raw response text in a TextHolder,
 * together with the action string, an error flag and a list parsed from the same text.
 * RefreshThrottle.checkAndFetch runs for the action before anything is sent. The response is also
 * read as a ServerJson, and a matching string for a subscribed user triggers an analytics event
 * and a logout. Parse failures are logged and swallowed, while any exception escaping the outer
 * try is mapped to one of the app's own exception types.
 */
package app.api

import android.util.Log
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
import okhttp3.RequestBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class SendRequest7 (private var client: ApiHttpClient,private var endPoint:String, private var request: FormBody.Builder?, private var action:String, private var tag: String?){
    suspend operator fun invoke() :TextHolder{
        try {
            RefreshThrottle.checkAndFetch(action)
            // With a null builder the request goes out with no body; otherwise the builder and
            // action are turned into the body together.
            val requestBody: RequestBody?= if(request==null) null else ApiConfig.buildFormBody(request!!, action)
            val result= client.sendRequest(endPoint,requestBody,tag)
            val resultClass = TextHolder()
            resultClass.subtitle = action
            resultClass.text = result
            // Stays null when the response is null or fromJsonSafe throws, which skips the session
            // check and leaves checked false.
            var serverError: ServerJson? = null
            try {
                if (result != null) serverError = result.fromJsonSafe(ServerJson::class.java)
            }catch (e:Exception){
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            if (serverError!=null){
                try {
                    // The server flags an invalid session: report it and log the user out
                    if(serverError.getStr()!=null&&serverError.getStr()!!.trim().startsWith(ApiConfig.appName)) {
                        // Only subscribed users are reported and logged out; for anyone else a
                        // matching string is ignored.
                        if (UserSession.isSubscribed) {
                            try {
                                if (!action.isNullOrEmpty()) {
                                    val params = HashMap<String, Any?>()
                                    // The action name is the event key and the user id its value.
                                    params[action] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }catch (e:Exception){
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

            }
            try {
                resultClass.checked = serverError?.IsError() ?: false
            }catch (e:Exception){
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                val gson = GsonHolder.gson
                val type = GroupNamesListToken().type
                // A null response is parsed as an empty string, for which Gson returns null, so
                // value stays null.
                resultClass.value = gson.fromJson(result ?: "", type)
            }catch (e:Exception){
                var errorResult= result ?: ""
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    // A plain-text response is not a list, so this store is skipped
                    resultClass.value = errorResult as ArrayList<*>
                } catch (ignored: Exception) {
                }
                // The stack trace is printed only when no list could be stored.
                if(resultClass.value==null)e.printStackTrace()

            }
            return resultClass
        } catch (c: CancellationException) {
            // Coroutine cancellation reaches callers as CancelException, not as
            // CancellationException.
            throw CancelException()
        } catch (c: ConnectException) {
            // Connection, unknown-host and socket-timeout failures all surface as
            // TimeoutException.
            throw TimeoutException()
        } catch (c: UnknownHostException) {
            throw TimeoutException()
        } catch (c: SocketTimeoutException) {
            throw TimeoutException()
        } catch (c: ProtocolException) {
            throw ApiException()
        } catch (c: Exception) {
            // Every other failure, including ones from the throttle check or body building, is
            // wrapped with its cause.
            throw NetworkRequestException(c)
        }
    }

}
