/*
 * Sends one form request through ApiHttpClient and wraps the reply in a TextHolder, with the raw
 * text in text and the path in subtitle. A ServerJson parse of the reply sets the error flag and
 * can trigger a logout, and value holds the reply in whatever form responseType asks for. Parse
 * failures inside are logged and swallowed, so a reply that cannot be read still returns a holder;
 * only failures outside those inner blocks become the app's own exceptions.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class SendRequest(
    private val api: ApiHttpClient,
    private val endpoint: String,
    private val formBuilder: FormBody.Builder?,
    private val path: String?,
    private val tag: String,
    private val responseType: Class<*>?
) {

    suspend operator fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(path)
            // With no formBuilder the body stays null and is passed to the client as null.
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, path) }
            // A non-String result fails this cast and ends up wrapped in NetworkRequestException
            // by the last catch.
            val response = api.sendRequest(endpoint, requestBody, tag) as String?
            val textHolder = TextHolder()
            textHolder.subtitle = path
            textHolder.text = response
            var serverJson: ServerJson? = null
            if (response!=null) {
                try {
                    // serverJson stays null when the reply is null or this parse throws, which
                    // skips the auth check and leaves checked false.
                    serverJson = response.fromJsonSafe(ServerJson::class.java)
                } catch (t: Exception) {
                    Log.i("MYTAT", "parse: " + t.message)
                    t.printStackTrace()
                }
            }
            if (serverJson!=null)
            try {
                val s = serverJson.str?.trim()?.toString()
                // An invalid-auth reply signs a logged-in user out
                if (s != null && s.startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (path!=null&&!path.isEmpty()) {
                                val params = HashMap<String, Any>()
                                // The event parameter uses the request path as its key and the
                                // user id as its value.
                                params[path] =
                                    UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (t: Exception) {
                            Log.i("MYTAT", "parse: " + t.message)
                            t.printStackTrace()
                        }
                        // Logout still runs when reporting the event threw, because that failure
                        // is caught just above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (t: Exception) {
                Log.i("MYTAT", "parse: " + t.message)
                t.printStackTrace()
            }
            try {
                textHolder.checked =
                    (serverJson!=null && serverJson!!.IsError())
            } catch (t: Exception) {
                Log.i("MYTAT", "parse: " + t.message)
                t.printStackTrace()
            }

            try {
                // Chooses value by responseType: null parses the text again as ServerJson, String
                // gives the raw text (empty when the reply was null), ServerJson reuses the
                // earlier parse, and any other class is parsed from the text with Gson.
                if (responseType == null) {
                    val type = object : TypeToken<ServerJson>() {}.type
                    val ret: ServerJson? = GsonHolder.gson.fromJson(response ?: "", type)
                    textHolder.value = ret
                } else  {
                    if(responseType==String::class.java)
                        textHolder.value=(response ?: "")
                    else if (responseType == ServerJson::class.java)
                    textHolder.value = serverJson
                    else
                        textHolder.value=GsonHolder.gson.fromJson<ServerJson>(response ?: "", responseType)
                }
            } catch (t: Exception) {
                Log.i("MYTAT", "parse: " + t.message)
                try {
                    val ret=(response ?: "") as ServerJson

                    textHolder.value = ret
                } catch (ex: Exception) {

                }
                // The stack trace is printed only when the fallback also left value null.
                if(textHolder.value==null)
                    t.printStackTrace()
            }

            return textHolder
        } catch (e: ConnectException) {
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
            throw NetworkRequestException(e)
        }
    }
}
