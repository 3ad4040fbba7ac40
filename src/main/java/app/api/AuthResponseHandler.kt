/*
 * Sends one form request for an event key and wraps the reply in a TextHolder holding the raw
 * text, the event key as subtitle, an error flag from the parsed ServerJson and a string-decoded
 * value. Invoking the handler calls RefreshThrottle.checkAndFetch, builds the form body, sends it,
 * parses the reply, and logs the user out when the server message starts with ApiConfig.appName
 * while subscribed. Parse failures after the send are logged and passed over, while transport
 * failures are mapped to the app's own exception types.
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

class AuthResponseHandler(private val apiService: ApiHttpClient, private val url: String, private var builder: FormBody.Builder?,private val eventKey: String, private val token: String?) {
    @Throws(Exception::class)
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the body is built and the request sent, so anything it throws skips the
            // request and reaches the outer catches.
            RefreshThrottle.checkAndFetch(eventKey)
            // A null builder gives a null body, which is passed as such to sendRequest.
            val body = builder?.let { ApiConfig.buildFormBody(it, eventKey) }
            val response = apiService.sendRequest(url, body, token)
            // A non-null reply that is not a String makes this cast throw ClassCastException,
            // which the last catch wraps in NetworkRequestException.
            val s = response as String?
            var txtM: ServerJson? = null
            val txt: TextHolder = TextHolder()
            txt.subtitle = eventKey
            txt.text = s
            // txtM stays null for a null reply or a failed parse, which skips the logout check and
            // leaves checked false.
            if (s != null) {
                try {
                    txtM = s.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
            }
            try {
                if (txtM != null) {
                    val str = txtM.getStr()
                    if (str != null) {
                        val ss = str.trim().toString()
                        // A matching server message while subscribed means the session is no longer valid
                        if (ss!=null && ss.startsWith(ApiConfig.appName)
                            && UserSession.isSubscribed
                        ) {
                            try {
                                // The analytics report is skipped for an empty key, but the logout
                                // below still runs.
                                if (eventKey != null && !eventKey.isEmpty()) {
                                    val args = HashMap<String, Any>()
                                    args.put(eventKey, UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, args)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            // Runs even when the report above failed, since that failure is caught
                            // and only logged.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                txt.checked = txtM != null && txtM.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null reply is decoded from an empty string; if decoding throws, the raw text
                // or an empty string is stored instead, and the trace prints only if value is
                // still null.
                txt.value = GsonHolder.gson.fromJson(s ?: "", StringTypeToken().type)
            }
            catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    txt.value = s ?: ""
                }
                catch (eee: Exception) {}
                if (txt.value == null)
                    e.printStackTrace()
            }
            return txt
        }  catch (fe: ConnectException) {
            throw CancelException()
        }catch (fe: UnknownHostException) {
            throw CancelException()
        }catch (fe: SocketTimeoutException) {
            throw CancelException()
        }catch (fe: ProtocolException) {
            throw TimeoutException()
        }catch (fe: CancellationException) {
            throw ApiException()
        }catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
