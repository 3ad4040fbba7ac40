/*
 * Sends a form POST through ApiHttpClient after a throttle check and wraps the raw response in a
 * TextHolder, with the caption as its subtitle. The body is parsed once into ServerJson, and that
 * one object decides both the holder's error flag and whether a subscribed user is logged out. The
 * holder's value then comes from that object or from a Gson parse into the requested class. Parse
 * failures are logged and swallowed, so a holder comes back whenever the request itself succeeded.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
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
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun postRequest(
    client: ApiHttpClient,
    url: String,
    builder: FormBody.Builder?,
    caption: String,
    requester: String,
    kClass: Class<*>?
): TextHolder {
    // Any failure in the throttle check or the request is mapped here. Connect, unknown-host and
    // timeout errors become TimeoutException, protocol errors ApiException,
    // cancellation ApiException, and everything else is wrapped. Parse failures never reach these
    // handlers because they are caught inside.
    return try {
        // Runs before the request, so anything it throws stops the call and goes to the outer
        // handlers.
        RefreshThrottle.checkAndFetch(caption)

        // A null builder sends no body; otherwise ApiConfig builds the body using the caption.
        val formBody: FormBody? = builder?.let { ApiConfig.buildFormBody(it, caption) }
        val responseString: String? = client.sendRequest(url, formBody, requester)

        val holder = TextHolder()
        holder.subtitle = caption
        holder.text = responseString

        // Declared outside the try so the error flag and the ServerJson branch below can reuse it;
        // it stays null when the response is null or unparseable.
        var serverJsonMock: ServerJson? = null
        try {
            serverJsonMock = responseString?.fromJsonSafe(ServerJson::class.java)
            // A subscribed user whose response matches this marker gets logged out
            if (serverJsonMock?.getStr()?.trim()?.startsWith(ApiConfig.appName) == true
                && UserSession.isSubscribed) {

                // A separate try, so an analytics failure still lets the logout below run.
                try {
                    // The event is keyed by the caption with the user id as its value, so it is
                    // skipped when there is no caption.
                    if (!caption.isNullOrEmpty()) {
                        val params = HashMap<String, Any>()
                        params[caption] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                val appContext = Application.getContext()
                AppHelper.performLogout(appContext, true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A missing ServerJson counts as no error.
            holder.checked = serverJsonMock?.IsError() ?: false
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // With no target class, the body is parsed as ServerJson through a TypeToken.
            if (kClass == null) {
                holder.value = GsonHolder.gson.fromJson(responseString ?: "", object : TypeToken<ServerJson>() {}.type)
            }
            else if (ServerJson::class.java.simpleName == "String") {
                holder.value = (responseString ?: "") as ServerJson
            }
            else if (kClass == ServerJson::class.java) {
                // Reuses the object parsed above instead of parsing the body a second time.
                holder.value = serverJsonMock
            }
            else {
                // Deserialize into the requested class
                holder.value = GsonHolder.gson.fromJson(responseString ?: "", kClass as Class<Any>)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                holder.value = (responseString ?: "") as ServerJson
            } catch (ecl: Exception) {
                // Suppress
            }
            // The stack trace is printed only when the fallback also left no value.
            if (holder.value == null) {
                e.printStackTrace()
            }
        }
        // Returned even when parsing failed, in which case value may be null.
        holder

    } catch (e: ConnectException) {
        // Refused connections, unknown hosts and socket timeouts all reach callers as the same
        // TimeoutException.
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure is passed into NetworkRequestException rather than rethrown as it is.
        throw NetworkRequestException(e)
    }
}
