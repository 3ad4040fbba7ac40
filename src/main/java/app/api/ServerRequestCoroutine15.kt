/*
 * Sends one form request through the given client and packs the raw reply, its tag, an error flag
 * and a typed value into a TextHolder. The reply is parsed once into a ServerJson model. That
 * model decides whether the signed-in user is logged out, sets the checked flag, and is reused as
 * the value when clazz is ServerJson. Each stage after the send has its own try block, so a
 * failing stage does not stop the later ones. Exceptions from the throttle check or the send are
 * mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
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

/**
 * Sends the request and wraps the reply in a TextHolder. Parse problems are logged and never
 * thrown; transport failures surface as the exceptions mapped below.
 */
suspend fun ServerRequestCoroutine15(
    formatter: ApiHttpClient,
    subUrl: String,
    formBuilder: FormBody.Builder?,
    tag: String,
    addUrl: String,
    clazz: Class<*>?
): TextHolder {
    return try {
        // This check runs inside the outer try, so anything it throws goes through the same
        // exception mapping as the send.
        RefreshThrottle.checkAndFetch(tag)
        // The body goes through ApiConfig.buildFormBody with the tag only when a builder is given;
        // a null builder sends a null body.
        val res = formatter.sendRequest(
            subUrl,
            formBuilder?.let { ApiConfig.buildFormBody(it, tag) },
            addUrl
        )
        val r = TextHolder()
        r.subtitle = tag
        r.text = res
        // The model stays null when res is null or parsing throws, and the later stages then see
        // no model.
        var model: ServerJson? = null
        try {
            model = if (res != null)
                res.fromJsonSafe(ServerJson::class.java)
            else
                null
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        if (model != null) {
            try {
                // Trimming lets a reply with surrounding whitespace still match the appName
                // prefix.
                val str = model.str?.trim()
                // the server rejected the session of a signed-in user: report it and sign out
                if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed
                ) {
                    try {
                        // The event maps the tag to the user id and is sent only when a tag
                        // exists; its own try block lets the logout below run even if reporting
                        // fails.
                        if (!tag.isNullOrEmpty()) {
                            val map: HashMap<String, Any?> = HashMap<String, Any?>()
                            map.put(tag, UserSession.userId)
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
        }
        try {
            // checked is true only when a model was parsed and its IsError reports true.
            r.checked = model != null && model.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // With no clazz, the whole reply is parsed again into ServerJson, using an empty
            // string when res is null. When clazz is ServerJson, the model parsed above is reused.
            // Any other class is parsed from the reply with Gson.
            if (clazz ==null)
                r.value = (
                    GsonHolder.gson.fromJson<ServerJson>(
                        res?:"",
                        object : TypeToken<ServerJson>() {}.type
                    )
                )
            else if (ServerJson::class.java.simpleName == "String") {
                r.value = (res ?: "") as ServerJson?
            } else if (clazz == ServerJson::class.java)
                r.value = model as ServerJson?
            else
                r.value = GsonHolder.gson.fromJson(res?:"", clazz)
        } catch (err: Exception) {
            Log.i("MYTAT", "parse: " + err.message)
            try {
                r.value = (res ?: "") as ServerJson?
            } catch (ignore: Exception) {
            }
            // The stack trace is printed only when the fallback also leaves value null.
            if (r.value == null)
                err.printStackTrace()
        }
        r
    } catch (e: ConnectException) {
        // Connect, unknown-host and socket-timeout failures all become CancelException, while a
        // ProtocolException becomes TimeoutException.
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
        // Any other exception is wrapped in NetworkRequestException, which keeps it as the cause.
        throw NetworkRequestException(e)
    }
}
