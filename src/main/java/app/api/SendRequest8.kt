/*
 * Sends a form request through ApiHttpClient and wraps the raw response in a TextHolder tagged
 * with the action. The body is parsed as ServerJson, and that result drives two checks: whether a
 * subscribed user is logged out, and whether the holder is marked as an error. The same text is
 * then decoded as a message list into the holder's value. Each parsing step has its own catch and
 * log, so one failing step does not stop the later ones, while transport exceptions are mapped to
 * the app's own exception types.
 */
package app.api

import android.util.Log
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
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.sendRequest8(url: String, formBuilder: FormBody.Builder?, action: String, param: String): TextHolder {
    var text: String?
    try {
        // Runs before the body is built, so anything it throws is mapped by the outer catch blocks
        // like a request failure.
        RefreshThrottle.checkAndFetch(action)
        // A null builder gives a null body, which is passed to sendRequest as is.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
        text = sendRequest(url, formBody, param)
        val newTH = TextHolder()
        newTH.subtitle = action
        newTH.text = text

        var serverJson: ServerJson? = null
        if (text != null)
            try {
                serverJson = text.fromJsonSafe(ServerJson::class.java)
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }


        try {
            // Logout needs all three conditions: parsed JSON, a trimmed str starting with
            // ApiConfig.appName, and a subscribed session; a failed analytics report does not stop
            // it.
            if (serverJson != null && serverJson.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    if (!action.isNullOrEmpty()) {
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(action to UserSession.userId))
                    }
                } catch (ex: java.lang.Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }


        try {
            // checked stays false when the body is null or unparsable, or when IsError() throws.
            newTH.checked = serverJson?.IsError() == true
        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            newTH.value = GsonHolder.gson.fromJson(
                text ?: "", MessagesListToken().type
            )
        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            val fallback = text ?: ""

            try {
                newTH.value = fallback as ArrayList<*>
            }
            catch(ex:Exception){
            }
            if(newTH.value==null)
                ex.printStackTrace()
        }
        return newTH


    } catch (ex: ConnectException) {
        // Connection, DNS and socket-timeout failures become CancelException; a ProtocolException
        // becomes TimeoutException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        // Cancellation is converted to ApiException; any other exception is wrapped in
        // NetworkRequestException.
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }

}
