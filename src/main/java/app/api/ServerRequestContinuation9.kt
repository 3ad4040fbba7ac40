/*
 * Sends one form request through ApiHttpClient and turns the reply into a TextHolder. invoke calls
 * RefreshThrottle, builds the form body through ApiConfig, sends the request, then parses the text
 * as ServerJson. That parsed object is checked for the auth marker, which triggers a logout while
 * subscribed. The returned holder carries the method as subtitle, the raw text, an error flag and
 * a value chosen by responseType. Parse and analytics failures are logged and swallowed, while
 * transport exceptions are rethrown as the app's own error types.
 */
package app.api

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
import app.api.GsonHolder
import okhttp3.FormBody

class ServerRequestContinuation9(
    private val api: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val method: String?,
    private val tag: String,
    private val responseType: Class<*>?
) {
    suspend fun invoke(): TextHolder {
        try {
            // Runs before the body is built, so anything it throws passes through the same
            // exception mapping below.
            RefreshThrottle.checkAndFetch(method)
            // With no builder, a null body is passed to sendRequest.
            val fb: FormBody? = formBuilder?.let { ApiConfig.buildFormBody(it, method) }

            val result = api.sendRequest(url, fb, tag)
            val text: String? = result

            // Stays null when the text is null or fails to parse, and later steps then treat the
            // reply as not an error.
            var holder: ServerJson? = null
            try {
                if (text != null)
                    holder = text.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace();
            }

            try {
                // A message starting with the app's marker while subscribed means the auth is no longer valid
                val msg = holder?.getStr()?.trim()
                if (msg != null && msg.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        if (!method.isNullOrEmpty()) {
                            val params = hashMapOf<String, Any>()
                            // The event parameter is keyed by the method name and holds the user
                            // id.
                            params[method] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Runs even if the analytics report above failed, because that report has its
                    // own try.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace();
            }

            val bundle = TextHolder()

            bundle.apply {
                this.subtitle = method
                this.text = text
                try {
                    // Set to true only when a parsed holder reports an error; otherwise the
                    // holder's default is left.
                    this.checked = holder != null && holder.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    if (responseType == null) {
                        // With no responseType, null text is parsed as an empty string into
                        // ServerJson.
                        value = (GsonHolder.gson.fromJson(text ?: "", object : TypeToken<ServerJson>() {}.type))
                    } else if (ServerJson::class.java.simpleName == "String") {
                        value = ((text ?: "") as ServerJson)
                    }
                    else if (ServerJson::class.java == responseType) {
                        // Reuses the holder parsed above instead of parsing the text a second
                        // time.
                        value = (holder)
                    } else {
                        // Any other type is parsed from the raw text with the shared Gson
                        // instance.
                        value = (GsonHolder.gson.fromJson(text ?: "", responseType))
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    val fallback = text ?: ""
                    try {
                        value = (fallback as ServerJson)
                    } catch (_: Exception) {
                    }
                    if (value == null)
                        // The stack trace is printed only when the fallback also left value null.
                        e.printStackTrace()
                }
            }

            return bundle
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Caught before the general Exception clause so it is rethrown as ApiException rather
            // than wrapped in NetworkRequestException.
            throw ApiException()

        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }

    }

}
