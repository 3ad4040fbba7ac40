/*
 * Sends a form POST through the given client after a throttle check and returns a TextHolder
 * holding the raw response text and the access token. It also sets an error flag and a parsed
 * value on that holder. If the parsed ServerJson message starts with the app name and the user is
 * subscribed, it logs an analytics event and logs the user out. Parse failures are logged and
 * swallowed, while transport failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun FormPostCoroutine14(
    client: ApiHttpClient,
    url: String,
    formBody: FormBody.Builder?,
    accessToken: String?,
    loginType: String
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(accessToken)
        // A body is built only when a builder is passed; otherwise a null form is sent.
        val form=formBody?.let {
            ApiConfig.buildFormBody(it, accessToken)
        }
        val str=client.sendRequest(url, form, loginType)

        val json=TextHolder().apply {
            subtitle=accessToken
            text=str
        }
        var serverJson: ServerJson? = null
        try {
            // If parsing throws, serverJson stays null, so checked below ends up false.
            serverJson= str?.fromJsonSafe(ServerJson::class.java)
            val s= serverJson?.str?.trim()?.toString()

            // The server reported the session as invalid: log the event and sign out
            if(s != null && s.startsWith(ApiConfig.appName) && UserSession.isSubscribed)
            {
                try {
                    if (!accessToken.isNullOrEmpty()) {
                        val map = HashMap<String, Any?>()
                        // The access token itself is the map key and the user id is its value.
                        map[accessToken] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        }
        catch (e: Exception){
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            json.checked= serverJson?.IsError()==true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null response is parsed as an empty string.
            json.value = GsonHolder.gson.fromJson(str ?: "", StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // On a parse failure, the raw text is stored instead, or an empty string if the
                // response was null.
                json.value = str ?: ""
            } catch (e: Exception) {

            }
            // The stack trace is printed only if even the fallback left value null.
            if(json.value==null)
                e.printStackTrace()
        }
        return json
    } catch (e: ConnectException) {
        // Connection refused, unknown host and socket timeout all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: java.net.ProtocolException) {
        throw TimeoutException()
    }
    catch (e: CancellationException) {
        // Coroutine cancellation uses this same exception class on the JVM, so a cancelled call
        // surfaces as ApiException.
        throw ApiException()
    }catch (e: Exception) {
        // Any other failure is wrapped in NetworkRequestException, including one thrown by the
        // throttle check or by sendRequest.
        throw NetworkRequestException(e)
    }
}
