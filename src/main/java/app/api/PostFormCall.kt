/*
 * Sends a form POST through ApiHttpClient after a throttle check and wraps the raw response text
 * in a TextHolder. The text is parsed as ServerJson. If its str field starts with the app name
 * while the user is subscribed, an InvalidAuth event is reported and the user is logged out. The
 * error flag and the value are then filled in, and each parse step only logs when it fails.
 * Network-level exceptions are translated into the app's own exception types.
 */
package app.api

import android.util.Log
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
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
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

suspend fun postFormCall(api: ApiHttpClient, api_name: String, builder: FormBody.Builder?, api_token: String?, token_type: String): TextHolder {
    return try {

        // Runs before the body is built, so any exception it throws is translated by the outer
        // catches like a request failure.
        RefreshThrottle.checkAndFetch(api_token)

        // A null builder sends the request with no body.
        val body = if (builder != null) {
            ApiConfig.buildFormBody(builder, api_token)
        } else null
        var json = api.sendRequest(api_name, body, token_type)


        val res = TextHolder()
        res.subtitle = api_token
        res.text = json
        var jj: ServerJson? = null
        try {
            // A parse failure leaves jj null, which skips the logout check and leaves checked
            // false.
            jj = json?.fromJsonSafe(ServerJson::class.java)
        } catch (ie: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ie.message)
            ie.printStackTrace()
        }
        if (jj != null) {
            try {
                if (jj.str != null) {
                    val tr = jj.str!!.trim()

                    // the server reports an invalid session: report it and log the user out
                    if (tr.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The analytics event is skipped when the token is null or empty.
                            if (!api_token.isNullOrEmpty()) {
                                val params = HashMap<String, Any>()
                                params.put(api_token, UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (ie: Exception) {
                            Log.i("MYTAT", "parse: " + ie.message)
                            ie.printStackTrace()
                        }
                        // Logout runs even if reporting the event threw.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ie: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ie.message)
                ie.printStackTrace()
            }
        }

        try {
            res.checked=jj?.IsError()?:false
        } catch (ie: Exception) {
            Log.i("MYTAT", "parse: " + ie.message)
            ie.printStackTrace()
        }

        try {
            // A JSON array of strings, such as ["a","b"], becomes a list. Anything else throws,
            // and the value falls back to the raw text.
            res.value = GsonHolder.gson.fromJson<java.util.ArrayList<String>>(json ?: "", object : TypeToken<java.util.ArrayList<String>>() {}.type)
        } catch (ie: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ie.message)
            val json2 = json ?: ""
            try {
                res.value = json2
            } catch (ex: Exception) {
            }
            if (res.value == null)
                ie.printStackTrace()
        }

        return res
    } catch (e: ConnectException) {
        // Connection refusals, unknown hosts and socket timeouts all surface as TimeoutException.
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        // This must be caught before the general Exception clause, or cancellation would be
        // wrapped as a NetworkRequestException.
        throw CancelException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
