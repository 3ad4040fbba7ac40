/*
 * Sends a form request through sendRequest and wraps the reply in a TextHolder holding the key,
 * the raw text, an error flag from the parsed ServerJson and a Gson-parsed value. The throttle
 * check, body build and send share one outer try, which maps their failures to the app's exception
 * types. Each later parse step catches its own errors, so a bad or empty reply still yields a
 * holder. A reply that marks an invalid session for a subscribed user also reports an event and
 * logs out.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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
import okhttp3.FormBody
import app.api.GsonHolder
suspend fun ApiHttpClient.sendFormRequest7(
    apiUrl: String,
    formBuilder: FormBody.Builder?,
    key: String?,
    method: String
): TextHolder? {
    return try {
        // Runs inside the outer try, so anything it throws is mapped by the catch clauses at the
        // end.
        RefreshThrottle.checkAndFetch(key)
        
        // With no builder the body stays null and sendRequest is called without a form body.
        val postBodyString = formBuilder?.let {
            ApiConfig.buildFormBody(it, key)
        }

        val serverResponse = sendRequest(apiUrl, postBodyString, method)

        val res = TextHolder()
        res.subtitle = key
        res.text = serverResponse
        // A parse failure leaves sjs null, which later makes checked false and skips the session
        // check.
        val sjs = try {
            if (serverResponse != null) serverResponse.fromJsonSafe(ServerJson::class.java) else null
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }
        try {
            // A response starting with the app name marks an invalid session: report it and log out
            if (sjs?.getStr()?.trim()
                    ?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed
            ) {
                // Reporting has its own try, so a failure here still lets the logout below run.
                try {
                    if (key?.isNotEmpty() == true) {
                        val r = HashMap<String, Any?>()
                        // The event parameter is keyed by the key string itself, with the user id
                        // as its value.
                        r[key] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, r)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            res.checked = sjs?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null response is parsed as an empty string instead of being passed as null.
            res.value = GsonHolder.gson.fromJson<Any>(serverResponse ?: "", StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // On a parse error the raw text, or an empty string, is kept as the value.
                res.value = serverResponse ?: ""
            } catch (ignored: Exception) {
            }
            if (res.value == null)
                e.printStackTrace()
        }
        res
    } catch (e: ConnectException) {
        // Connection failures, unknown hosts and socket timeouts all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        // A protocol error is reported as TimeoutException.
        throw TimeoutException()
    } catch (e: CancellationException) {

        throw ApiException()
    } catch (e: Exception) {
        // Any other failure is wrapped with its cause kept.
        throw NetworkRequestException(e)
    }

}
