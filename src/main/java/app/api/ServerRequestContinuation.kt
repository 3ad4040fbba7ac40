/*
 * Sends a form request through ApiHttpClient and wraps the reply in a TextHolder holding the
 * method name, raw text, an error flag and a converted value. The reply is parsed once into
 * ServerJson, which feeds both the forced-logout check and the error flag. The text is then
 * converted to the caller's requested class. Parse and logout failures are only logged, while
 * transport exceptions are rethrown as the app's own error types.
 */
package app.api

import android.util.Log
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal suspend fun ApiHttpClient.serverRequest(url: String, bodyBuilder: FormBody.Builder?, methodName: String?, tag: String, dataClass: Class<*>?) = try {
    RefreshThrottle.checkAndFetch(methodName)
    // Without a builder, no body is built and null is passed to sendRequest.
    val body = bodyBuilder?.let { ApiConfig.buildFormBody(it, methodName) }
    val s = sendRequest(url, body, tag) as String?
    TextHolder().apply {
        this.subtitle = methodName
        text = s
        // A null reply and unparseable JSON both leave serverJson null, so the auth check and
        // error flag below do nothing.
        val serverJson = if (s != null) {
            try {
                s.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i(TAGparse, "parse: " + ex.message)
                ex.printStackTrace()
                null
            }
        } else null


        try {
            val str = serverJson?.str
            // A signed-in user got an invalid-auth answer: report it and log out
            if (str != null && str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    if (!methodName.isNullOrEmpty()) {
                        val params = HashMap<String, String>()
                        params[methodName] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (ex: Exception) {
                    Log.i(TAGparse, "parse: " + ex.message)
                    ex.printStackTrace()
                }
                // Logout still runs when the analytics report fails, since that failure is caught
                // on its own.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (ex: Exception) {
            Log.i(TAGparse, "parse: " + ex.message)
            ex.printStackTrace()
        }


        try {
            // Only a parsed ServerJson that reports an error sets this; a missing reply counts as
            // no error.
            checked = serverJson?.IsError() == true
        } catch (ex: Exception) {
            Log.i(TAGparse, "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            // With no requested class, the text is parsed through the generic ServerJson type
            // token; a null reply is parsed as an empty string.
            if (dataClass == null) value = GsonHolder.gson.fromJson(s ?: "", ServerJsonTypeToken().type)
            // the expected type may be the raw response text itself
            else if (dataClass.simpleName.toString() == "String") value = s ?: ""
            else if (dataClass == ServerJson::class.java) value = serverJson
            else value = GsonHolder.gson.fromJson(s ?: "", dataClass)

        } catch (ee: Exception) {
            Log.i(TAGparse, "parse: " + ee.message)
            try {
                // When conversion fails, the raw text or an empty string becomes the value.
                value = s ?: ""
            } catch (eee: Exception) {
            }
            if (value == null) {
                ee.printStackTrace()
            }
        }
    }
} catch (e: ConnectException) {
    // Connection refusal, unknown host and socket timeout all become CancelException.
    throw CancelException()
} catch (e: UnknownHostException) {
    throw CancelException()
} catch (e: SocketTimeoutException) {
    throw CancelException()
} catch (e: ProtocolException) {
    throw TimeoutException()
} catch (e: CancellationException) {
    // Kotlin coroutine cancellation uses this exception class, so it also surfaces as
    // ApiException.
    throw ApiException()
} catch (e: Exception) {
    throw NetworkRequestException(e)
}

    private const val TAGparse = "MYTAT"
