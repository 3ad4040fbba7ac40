/*
 * Adds a suspend extension on ApiHttpClient that sends an optional form to a URL and wraps the raw
 * reply in a TextHolder tagged with the caller's tag. The reply is parsed as ServerJson to set the
 * error flag and to force a logout for subscribed users when its str field begins with
 * ApiConfig.appName. Each parsing step has its own try block, so a bad reply degrades the holder's
 * fields instead of failing the call. Only failures from the throttle check, body building or the
 * request reach the outer catches, which convert them to the app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun ApiHttpClient.sendFormCoroutine3(
    url: String,
    form: FormBody.Builder?,
    tag: String,
    appName: String
): TextHolder {
    try {
        // Runs before the body is built, so a throw here means no request is sent and goes to the
        // outer exception mapping.
        RefreshThrottle.checkAndFetch(tag)
        var body: FormBody? = null
        if (form != null) {
            body = ApiConfig.buildFormBody(form, tag)
        }

        val output = sendRequest(url, body, appName)
        // A reply that is not a String throws a ClassCastException here, which ends up as a
        // NetworkRequestException.
        val output1 = output as String?
        val textHolder = TextHolder()
        textHolder.subtitle = tag
        textHolder.text = output1
        var jsobj: ServerJson? = null
        try {
            // A null reply skips parsing and leaves jsobj null, so neither the logout check nor
            // the error flag can fire.
            jsobj = if (output1 != null) output1.fromJsonSafe(ServerJson::class.java) else null

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            jsobj = null
            e.printStackTrace()
        }
        try {
            if (jsobj != null) {
                val x = jsobj.str
                // Logout needs both a str value whose trimmed text starts with ApiConfig.appName
                // and a subscribed session.
                if ((x != null && x.trim().startsWith(
                        ApiConfig.appName
                    )) && UserSession.isSubscribed
                ) {
                    //Force to logout.....
                    try {
                        if (tag != null && !tag.isEmpty()) {
                            // The analytics event is keyed by the tag and carries the user id; an
                            // empty tag skips the report.
                            val logevent = HashMap<String, Any>()
                            logevent[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, logevent)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Sits outside the analytics try block, so a failed report still lets the
                    // logout happen.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // True only when the reply parsed and IsError() returns true; if IsError() throws,
            // checked keeps whatever value TextHolder gives it.
            textHolder.checked = jsobj != null && jsobj.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)

            e.printStackTrace()
        }
        try {
            // Reads the reply as a JSON string literal, so a quoted value comes back without its
            // quotes.
            textHolder.value =
                GsonHolder.gson.fromJson(
                    if (output1 == null) "" else output1,
                    object : TypeToken<String>() {}.type
                )
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // Falls back to the raw reply, or an empty string when there was none.
                textHolder.value = if (output1 == null) "" else output1
            } catch (e2: Exception) {
            }
            if (textHolder.text == null) {
                e.printStackTrace()
            }
        }
        return textHolder
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation is turned into ApiException rather than passed on unchanged.
        throw ApiException()
    } catch (e: Exception) {
        // Any other exception from the outer block is wrapped, which keeps its cause.
        throw NetworkRequestException(e)
    }
}
