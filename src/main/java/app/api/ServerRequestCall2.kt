/*
 * Sends one request through the given client and wraps the raw reply in a TextHolder whose
 * subtitle is the key. RefreshThrottle.checkAndFetch runs first, and a form body is built only
 * when a builder is passed. The reply is parsed as ServerJson to set the error flag and possibly
 * log the user out, then decoded again as a string value. Errors inside those parsing steps are
 * logged and swallowed, while any other failure is mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.TimeoutException
import errors.NetworkRequestException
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

suspend fun serverRequestCall2(formatter: ApiHttpClient, url: String?, formBuilder: FormBody.Builder?, key: String?, method: String): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(key)

        val body = if (formBuilder != null) {
            ApiConfig.buildFormBody(formBuilder, key)
        } else {
            null
        }

        // A null url throws here, and the last catch turns that into NetworkRequestException.
        val response = formatter.sendRequest(url!!, body, method)

        val textHolder = TextHolder()
        textHolder.subtitle = key
        textHolder.text = response

        var serverJson: ServerJson? = null
        try {
            serverJson = response?.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            // Logout happens only when the trimmed string starts with ApiConfig.appName and the
            // user is subscribed. A null serverJson makes the comparison null rather than true, so
            // it is skipped.
            if (serverJson?.getStr()?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    if (!key.isNullOrEmpty()) {
                        val params = HashMap<String, Any>()
                        // The request key becomes the parameter name, with the user id as its
                        // value.
                        params.put(key, UserSession.userId)
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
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

        try {
            // Stays false when parsing failed or gave null.
            textHolder.checked = serverJson != null && serverJson.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            // A reply that is not a JSON string fails here, and the fallback stores the raw text
            // instead, or "" for a null reply.
            textHolder.value = GsonHolder.gson.fromJson(response ?: "", StringTypeToken().type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            // Try as string value
            try {
                textHolder.value = response ?: ""
            } catch (exi: Exception) {
            }
            // If still not set, print stack trace
            if (textHolder.value == null) {
                ex.printStackTrace()
            }
        }

        return textHolder
    } catch (e: ConnectException) {
        // Connection, unknown-host and socket-timeout failures all surface as TimeoutException.
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        // This catch must come before the generic Exception one, or cancellation would become
        // NetworkRequestException.
        throw CancelException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
