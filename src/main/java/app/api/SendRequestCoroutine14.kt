/*
 * Sends a form request, wraps the raw reply in a TextHolder, and reads the reply as ServerJson.
 * The parsed reply drives two things: a logout for subscribed users when the server reports an
 * auth failure, and the error flag. Each parsing step catches its own exceptions, so a malformed
 * body never fails the call. Transport exceptions are remapped to the app's error types.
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
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

suspend fun sendRequestCoroutine14(
    api: ApiHttpClient,
    link: String,
    formBuilder: FormBody.Builder?,
    name: String?,
    apiWhichManage: String
): TextHolder {
    var result = ""
    return try {
        val apiService = ApiService
        // This runs before the form is built, so anything it throws is remapped by the outer
        // catches.
        RefreshThrottle.checkAndFetch(name)
        // With a null builder, a null body is passed to sendRequest.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, name) }
        val response1: String? =
            api.sendRequest(link, formBody, apiWhichManage)
        val x = TextHolder()
        x.subtitle = name
        x.text = response1
        var serverJson: ServerJson? = null
        try {
            serverJson = response1?.fromJsonSafe(ServerJson::class.java)
            if (serverJson != null) {
                val serverHttpStatus = serverJson.str?.trim()
                // Logout happens only when all three hold: the trimmed status is non-null, it
                // starts with the app name, and the user is subscribed.
                if (serverHttpStatus != null &&
                    serverHttpStatus.startsWith(ApiConfig.appName) &&
                    UserSession.isSubscribed
                ) {
                    // Report the invalid auth response, then log the user out
                    try {
                        if (!name.isNullOrEmpty()) {
                            val params: MutableMap<String, Any?> = HashMap()
                            // The request name is the event parameter key, and the user id is its
                            // value.
                            params[name] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    // This is outside the reporting try, so logout still runs if analytics fails.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // The flag is false when the reply is null or unparseable.
            x.checked = serverJson != null && serverJson.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A null reply falls back to result, which is an empty string.
            x.value = GsonHolder.gson.fromJson<Any>(
                response1 ?: result,
                object : TypeToken<String>() {}.type
            )
        } catch (ex: Exception) {
            // If the body isn't a JSON string, the raw text is stored instead.
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                x.value = (response1 ?: result)
            } catch (ex: Exception) {
            }
            if (x.value == null) ex.printStackTrace()
        }
        x
    } catch (ex: ConnectException) {
        // Connection, DNS and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        // Any other failure is wrapped with its cause kept.
        throw NetworkRequestException(ex)
    }
}
