/*
 * Sends a form POST through the given client and wraps the response in a TextHolder that carries
 * the request name, raw text, an error flag and a list parse. The steps run in a fixed order: wait
 * on RefreshThrottle, build the body, send the request, parse it into ServerJson, then derive
 * fields from it. A reply whose string starts with the app name makes a subscribed user get logged
 * out. Transport exceptions are turned into the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ProtocolException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

private suspend fun Any.formPostContinuation5(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    name: String?,
    tag: String
): TextHolder {
    return try {
        // Suspends on the gate for this request name; its result is not checked
        RefreshThrottle.checkAndFetch(name)
        // A null builder sends the request with no body; otherwise ApiConfig builds the body, also
        // given the request name.
        val requestBody: FormBody? = if (formBuilder != null) {
            val builderForm = formBuilder
            ApiConfig.buildFormBody(builderForm, name)
        } else
            null

        val json = client.sendRequest(url, requestBody, tag) as String?


        var ret = TextHolder()
        // Name and raw text are stored before any parsing, so they are kept even when every later
        // parse step fails.
        ret.subtitle = name
        ret.text = json
        var obj: ServerJson? = null
        // Each parse step has its own try, so one failure does not skip the rest; obj stays null
        // here on failure, which makes the later checks false.
        try {
            obj = json?.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            val str = obj?.getStr()?.trim()
            if (str?.startsWith(ApiConfig.appName) == true) {
                if (UserSession.isSubscribed) {
                    try {
                        // The name is the event map's key, so for name "x" the map is {"x":
                        // userId}; with no name, no event is sent.
                        if (!name.isNullOrEmpty()) {
                            val map: MutableMap<String, Any?> =  HashMap()
                            map[name] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                map
                            )
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    // This runs even when reporting the event threw, because that catch only logs.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A null obj gives false.
            ret.checked = obj?.IsError()==true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // The body is read as a list; on failure the raw text is tried in its place
            ret.value = GsonHolder.gson
                .fromJson(json ?: "", object : TypeToken<List<Any>>() {}.type)
        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try { ret.value = (json ?: "") as List<Any> }catch (ex: java.lang.Exception) {}

            if (ret.value == null)
                ex.printStackTrace()
        }
        ret
    } catch (ex: java.net.ConnectException) {
        // Exceptions that escape the body are mapped in this order: connect, host and
        // socket-timeout failures become CancelException, then ProtocolException becomes
        // TimeoutException, then cancellation becomes ApiException, and anything else is wrapped
        // in NetworkRequestException.
        throw CancelException()
    } catch (ex: java.net.UnknownHostException) {
        throw CancelException()
    } catch (ex: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
