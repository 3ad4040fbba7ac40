/*
 * Sends one request through ApiHttpClient and wraps the reply in a TextHolder. The holder carries
 * key_req as subtitle, the raw body as text, whether the parsed ServerJson reports an error as
 * checked, and the body decoded to the requested type as value. The body is parsed once into
 * ServerJson. If its str starts with ApiConfig.appName and the user is subscribed, an InvalidAuth
 * event is reported and the user is logged out before returning. Parse failures are logged and
 * swallowed, while transport failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.util.HashMap
import app.api.GsonHolder
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
suspend fun serverRequestCoroutine8(
    okhttpCallBack: ApiHttpClient,
    method: String,
    formBodyBuilder: FormBody.Builder?,
    key_req: String?,
    key_id: String,
    type: Class<*>?
): TextHolder {
    try {
        // Runs before the form body is built and the request is sent, so a throw here skips the
        // network call and is mapped by the outer catches.
        RefreshThrottle.checkAndFetch(key_req)
        // With no builder, str stays null and the request is sent without a form body.
        val str = if (formBodyBuilder != null) ApiConfig.buildFormBody(formBodyBuilder, key_req) else null
        val jsonString = okhttpCallBack.sendRequest(method, str, key_id)
        val result = TextHolder()
        result.subtitle = key_req
        result.text = jsonString
        // j is the body parsed as ServerJson, or null when the body is null or parsing throws; it
        // is reused below for checked and for a ServerJson type.
        val j = run {
            var serverJson: ServerJson? = null
            try {
                if (jsonString != null) serverJson = jsonString.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + (ex.message))
                ex.printStackTrace()
            }
            if (serverJson != null) {
                try {
                    val errorMessage = serverJson.str
                    // The server rejected the session: report it and log the user out
                    if ((errorMessage != null) && errorMessage.trim().startsWith(ApiConfig.appName)) {
                        // Only subscribed users trigger the report and logout; for others the
                        // parsed reply passes through unchanged.
                        if (UserSession.isSubscribed) {
                            try {
                                // The event map is keyed by key_req, so a null or empty key skips
                                // reporting while logout still runs.
                                if (!key_req.isNullOrEmpty()) {
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String?, Any?>().apply {
                                        this[key_req] = UserSession.userId
                                    })
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + (ex.message))
                                ex.printStackTrace()
                            }
                            // Logout runs even when reporting threw, because that failure is
                            // caught just above.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + (ex.message))
                    ex.printStackTrace()
                }
            }
            serverJson
        }
        try {
            // A null j leaves checked false.
            result.checked = (j?.IsError() == true)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + (e.message))
            e.printStackTrace()
        }
        try {
            // With type null the body is decoded as ServerJson, ServerJson itself reuses j, and
            // any other class is decoded by Gson from the raw body, with an empty string standing
            // in for a null body.
            if (type == null) {
                val gson = GsonHolder.gson
                val tok = object : TypeToken<ServerJson?>() {}
                val jsonString_ = jsonString ?: ""
                result.value = gson.fromJson(jsonString_, tok.type)
            } else if (ServerJson::class.java.simpleName == "String") {
                val jsonString_ = jsonString ?: ""
                result.value = jsonString_ as ServerJson
            } else {
                if (type == ServerJson::class.java)
                    result.value = j
                else {
                    val gson = GsonHolder.gson
                    val json_ = jsonString ?: ""
                    result.value = gson.fromJson(json_, type)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + (e.message))
            try {
                val jsonString_ = jsonString ?: ""
                result.value = jsonString_ as ServerJson
            } catch (e: Exception) {
            }
            // The stack trace is printed only when the fallback also left value null.
            if (result.value == null) e.printStackTrace()
        }
        return result
    } catch (ex: java.net.ConnectException) {
        // Connection, unknown-host and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (ex: java.net.UnknownHostException) {
        throw CancelException()
    } catch (ex: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (ex: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (ex: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        // Any other failure, including one thrown by RefreshThrottle or sendRequest, is wrapped
        // with its cause.
        throw NetworkRequestException(ex)
    }
}
