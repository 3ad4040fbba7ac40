/*
 * Sends a request through ApiHttpClient and wraps the raw reply in a TextHolder, with the tag as
 * its subtitle. The reply is then parsed as ServerJson to set the error flag. If the trimmed
 * server string starts with the app name while the user is subscribed, an InvalidAuth event is
 * reported and the user is logged out. Parse failures are logged and swallowed, so a result is
 * still returned. Transport exceptions are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class SendRequest12(private val api: ApiHttpClient, private val url: String, private val formBuilder: FormBody.Builder?, private val tag: String?,private val header: String) {
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the request, so anything it throws goes through the same exception
            // mapping at the end.
            RefreshThrottle.checkAndFetch(tag)

            val text: String?
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
            text = api.sendRequest(url,body,header)
            val result = TextHolder()
            result.subtitle = tag
            result.text = text
            var map: HashMap<String, Any>
            var sj: ServerJson? = null
            try {
                sj = text?.fromJsonSafe(ServerJson::class.java)
                val str=sj?.str?.trim()
                // Server reports an invalid session: report it and log the user out
                if(str?.startsWith(ApiConfig.appName) ==true && UserSession.isSubscribed)
                  {
                      try {
                          if (!tag.isNullOrEmpty()) {
                              map = HashMap<String, Any>()
                              // The event parameter uses the tag as its key and the user id as its
                              // value, so it is sent only when there is a tag.
                              map[tag] = UserSession.userId
                              AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                          }
                      } catch (e: Exception) {
                          Log.i("MYTAT", "parse: " + e.message)
                          e.printStackTrace()
                      }
                      // Logout still runs if reporting the event threw, because that failure is
                      // caught just above.
                      AppHelper.performLogout(Application.getContext(),true)
                  }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {

                // Stays false when the reply was null or failed to parse, since sj is then null.
                result.checked = sj?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                val typeToken = StringTypeToken()
                // A null reply is parsed as an empty string. If parsing throws, the raw text is
                // stored as the value instead.
                result.value = GsonHolder.gson.fromJson(text?:"", typeToken.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    result.value=text?:""
                } catch (e: Exception) {

                }
                if(result.value==null)
                  e.printStackTrace()
            }
            return result
        } catch (e: java.net.ConnectException) {
            // Connection refusal, an unknown host and a socket timeout all surface as
            // CancelException.
            throw CancelException()
        } catch (e: java.net.UnknownHostException) {
            throw CancelException()
        } catch (e: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        }catch (e: java.util.concurrent.CancellationException) {
            // Coroutine cancellation is rethrown as ApiException instead of CancellationException.
            throw ApiException()
        }
        catch (e: java.lang.Exception) {
            // Any other failure is wrapped with its cause.
            throw NetworkRequestException(e)
        }
    }
}
