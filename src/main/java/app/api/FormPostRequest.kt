/*
 * Sends a form POST and wraps the raw response text, the request identifier, an error flag and a
 * parsed channel list into a TextHolder. RefreshThrottle.checkAndFetch is awaited first, then the
 * optional form is finalised through ApiConfig.buildFormBody and sent via the client. The reply is
 * parsed as ServerJson to set the error flag and to spot a rejected session, which is reported and
 * triggers a logout. Transport failures are remapped into CancelException, ApiException or
 * NetworkRequestException.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.CancelException
import errors.NetworkRequestException
import errors.ApiException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun FormPostRequest(
    api: ApiHttpClient,
    url: String,
    form: FormBody.Builder?,
    identifier: String,
    tag: String
): TextHolder? {
    return try {
        // Runs before the body is built or sent; anything it throws is remapped by the outer
        // catches.
        RefreshThrottle.checkAndFetch(identifier)
        var text: String? = null
        // A null form sends no body at all rather than an empty form.
        val body: FormBody? = if (form == null) null else ApiConfig.buildFormBody(form, identifier)
        text = api.sendRequest(url, body, tag)
        val chanel = TextHolder()
        chanel.subtitle = identifier
        chanel.text = text
        var result: ServerJson? = null
        try {
            // Null response text leaves result null, which skips the session check and keeps
            // checked false.
            result = text?.let { it1 -> it1.fromJsonSafe(ServerJson::class.java) }
            val str = result?.getStr()
            if (str != null) {
                val trimmed = str.trim().toString()
                // A logged-in user whose session the server rejected is reported and signed out
                if (trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // With identifier "x" the event carries {"x" to userId}; an empty
                        // identifier sends no event.
                        if (!identifier.isNullOrEmpty()) {
                            val map = HashMap<String, String?>()
                            map[identifier] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    // Logout still runs when reporting fails, because the inner catch covers only
                    // the reporting.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            // True only when the text parsed into a ServerJson whose IsError reports an error.
            chanel.checked = result != null && result.IsError()
        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // Null text is parsed as an empty string, for which Gson yields null, so value stays
            // null.
            chanel.value = GsonHolder.gson.fromJson(text ?: "", ReactionListToken().type)
        } catch (ex2: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex2.message)
            var err = text ?: ""
            try {
                chanel.value = err  as java.util.ArrayList<ir.melvono.baham.ui.conversation.channel.classes.Chanel>
            } catch (e: Exception) {
            }
            // The stack trace is printed only when no list could be assigned.
            if (chanel.value == null) ex2.printStackTrace()
        }
        // Returned even when every parse failed, so callers must expect a null value and a false
        // checked.
        chanel
    } catch (e: ConnectException) {
        // Connection, unknown host, timeout and coroutine cancellation all surface as
        // CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        throw CancelException()
    } catch (e: Exception) {
        // Any other failure is wrapped with its cause.
        throw NetworkRequestException(e)
    }
}
