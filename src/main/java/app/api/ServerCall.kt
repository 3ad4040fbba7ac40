/*
 * Sends one authenticated request through an ApiHttpClient and wraps the outcome in a TextHolder
 * holding the raw text, an error flag and a value parsed as the reified type T. After the response
 * arrives, parsing runs in separately guarded stages, so a failure in one stage is only logged and
 * the holder is still returned. Only failures before parsing reach the outer handlers, where they
 * are turned into the app's own exception types.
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
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend inline fun <reified T> ApiHttpClient.serverCall(url: String, formBody: FormBody.Builder?, responseName: String, token: String): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(responseName)
        // A null builder sends a null body; otherwise ApiConfig builds the body from the builder
        // and responseName.
        val fd = formBody?.let { ApiConfig.buildFormBody(it, responseName) }
        val response = sendRequest(url, fd, token)
        val res = TextHolder()
        res.subtitle = responseName
        res.text = response
        var resz: ServerJson? = null
        try {
            if (response != null) {
                resz = response.fromJsonSafe(ServerJson::class.java)
                // A server message starting with appName while the session is subscribed reports the
                // event and then logs the user out.
                if (resz?.str != null && resz.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        if (responseName.isNotEmpty()) {
                            val hm = hashMapOf<String, Any?>()
                            hm[responseName] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hm)

                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)

                }
            }


        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // When the response was null or not a ServerJson, resz is null and the flag becomes
            // false.
            res.checked = resz?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // The anonymous TypeToken carries the full generic type of T, which works here only
            // because the function is inline with a reified T.
            res.value = GsonHolder.gson.fromJson<T>(response ?: "", object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            // fall back to the raw response text when it cannot be parsed as T
            try {
                // Because T is reified, this cast is checked at runtime; if T cannot hold a
                // String, the ClassCastException is swallowed and value keeps its prior content.
                res.value = (response ?: "") as T
            } catch (e: Exception) {
            }
            if (res.value == null) {

                e.printStackTrace()
            }
        }
        return res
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
        // Any other exception from the throttle check, body building or sendRequest is wrapped
        // with its cause.
        throw NetworkRequestException(e)
    }
}
