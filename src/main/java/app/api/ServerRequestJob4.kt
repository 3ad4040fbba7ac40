/*
 * Sends a form request through the given client and wraps the raw reply in a TextHolder tagged
 * with the request key, an error flag and a string value. The key goes to RefreshThrottle first,
 * then ApiConfig.buildFormBody finishes the form. The reply is parsed as ServerJson, which can
 * trigger an analytics event and a logout. Each parsing and logout step catches its own
 * exceptions, so the holder is still returned. Only failures outside those steps reach the outer
 * handlers, which map them to the app's exception types.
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

suspend fun serverRequestJob4(
    service: ApiHttpClient,
    endpoint: String,
    formBuilder: FormBody.Builder?,
    requestKey: String?,
    authToken: String
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(requestKey)
        // A null builder gives a null body, so the request is sent without one.
        val finalBody = formBuilder?.let {
            ApiConfig.buildFormBody(it, requestKey)
        }
        val responseText = service.sendRequest(endpoint, finalBody, authToken)
        val responseHolder = TextHolder()
        responseHolder.subtitle = requestKey
        responseHolder.text = responseText

        // A null reply or a parse failure leaves serverJson null, which skips the logout check and
        // leaves the error flag false.
        val serverJson = try {
            responseText?.let { it.fromJsonSafe(ServerJson::class.java) }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
            null
        }
        try {
            // A response string starting with the app marker means the session is no longer valid
            serverJson?.str?.trim()?.let { str ->
                if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed)
                {
                    try {
                        if (!requestKey.isNullOrEmpty()) {
                            val hashMap = HashMap<String, Any?>()
                            hashMap[requestKey] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }

            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        try {
            responseHolder.checked = serverJson?.IsError() == true
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }

        try {
            // The reply is decoded as a JSON string; if that throws, the raw text is kept instead,
            // with an empty string for a null reply.
            responseHolder.value = GsonHolder.gson.fromJson(responseText ?: "", object : TypeToken<String>() {}.type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            responseHolder.value = responseText ?: ""
            if (responseHolder.value == null) ex.printStackTrace()
        }
        return responseHolder

    }catch (ex: ConnectException) {
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    }catch (ex: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }

}
