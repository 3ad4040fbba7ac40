/*
 * Sends one form request through ApiHttpClient and wraps the reply in a TextHolder. The TextHolder
 * holds the method as subtitle, the raw text as text, an error flag in checked, and a value parsed
 * according to responseType. Before sending, RefreshThrottle.checkAndFetch and
 * ApiConfig.buildFormBody run for the method. If the reply parses to a ServerJson whose getStr
 * starts with ApiConfig.appName while UserSession.isSubscribed, an analytics event is reported and
 * the user is logged out. Parse failures are logged rather than thrown, and transport failures are
 * mapped to the app's own exception types.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * A null builder sends the request with no body, and a null responseType parses the reply as
 * ServerJson.
 */
class ServerRequestContinuation10(
    private val client: ApiHttpClient,
    private val url: String,
    private val builder: FormBody.Builder?,
    private val method: String?,
    private val tag: String?,
    private val responseType: java.lang.Class<*>?
) {
    suspend fun invoke(): TextHolder? {
        try {
            // This runs before anything is sent, so an exception from it skips the request and is
            // mapped by the catch blocks at the end.
            RefreshThrottle.checkAndFetch(method)
            val strBody: FormBody? = if (builder != null) ApiConfig.buildFormBody(
                builder,
                method
            ) else null
            val x = client.sendRequest(url, strBody, tag)
            val textHolder = TextHolder()
            textHolder.subtitle = method

                textHolder.text = x
                // These carry the first parse outcome forward, and the logout check runs only when
                // that parse gave an object without throwing.
                var baseObject: ServerJson? = null
                var ex: Exception? = null
                try {
                    if (x != null) {
                        baseObject = x.fromJsonSafe(
                           ServerJson::class.java
                        )
                    }
                } catch (e: Exception) {
                    ex = e
                }
                if (ex == null && baseObject != null) {
                    try {
                        val str = baseObject.getStr()
                        // The trim lets a reply string with leading spaces before the app name
                        // still match.
                        if (str!=null&&str.trim().startsWith(ApiConfig.appName)&&UserSession.isSubscribed) {
                            try {
                                // The event is reported only for a non-empty method, keyed by the
                                // method with the user id as value, and a failure here is logged
                                // without stopping the logout.
                                if (method!=null&&!method.isEmpty())
                                {
                                    val params = HashMap<String,Any>()
                                    params.put(method,UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                                }
                            }catch (e1:Exception)
                            {
                                Log.i("MYTAT","parse: "+e1.message)
                                e1.printStackTrace()
                            }
                            // An exception from the logout is stored in ex by the outer catch and
                            // is only logged.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    } catch (e: Exception) {
                        ex = e
                    }
                }
                if (ex!=null)
                {
                    Log.i("MYTAT","parse: "+ex.message)
                    ex.printStackTrace()
                }
                try {
                    // This is false when parsing failed or gave no object.
                    textHolder.checked = baseObject != null && baseObject.IsError()
                } catch (ex1:Exception) {
                    Log.i("MYTAT","parse: "+ex1.message)
                    ex1.printStackTrace()
                }
                try {
                    // A null responseType parses the text a second time, independently of
                    // baseObject, and a ServerJson type reuses baseObject even when it is null. A
                    // null reply is passed on as an empty string.
                    if (responseType == null) {
                        textHolder.value = (
                            GsonHolder.gson.fromJson<Any>(
                                x ?: "",
                                object : TypeToken<ServerJson>() {}.type
                          ))
                    } else if (responseType == String::class.java) {
                        // A String result type gets the raw text
                        textHolder.value = (x ?: "")
                    } else if (responseType == ServerJson::class.java)
                        textHolder.value = baseObject
                    else
                        textHolder.value = (
                            GsonHolder.gson.fromJson(
                                x ?: "",
                                (responseType)!!
                            )
                        )
                } catch (ex: java.lang.Exception) {
                    Log.i("MYTAT","parse: "+ex.message)
                    // Fallback stores the raw text; a failed store is ignored, and the trace prints
                    // only if no value was stored.
                    val raw = x ?: ""
                    // If storing the raw text also fails, the value left from any earlier
                    // assignment stays.
                    try {
                        textHolder.value = raw
                    } catch (e:Exception){}
                    if (textHolder.value == null)
                        ex.printStackTrace()
                }
                return textHolder

        } catch (ce: ConnectException) {
            // Connection, unknown-host and socket-timeout failures all become CancelException,
            // while a protocol failure becomes TimeoutException.
            throw CancelException()
        } catch (unK: UnknownHostException) {
            throw CancelException()
        } catch (soC: SocketTimeoutException) {
            throw CancelException()
        } catch (pR: ProtocolException) {
            throw TimeoutException()
        } catch (ce: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            // Any other exception from the try block, including one from checkAndFetch or the
            // client, is wrapped in NetworkRequestException.
            throw NetworkRequestException(e)
        }
    }

}
