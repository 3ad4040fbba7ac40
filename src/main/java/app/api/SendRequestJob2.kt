/*
 * Sends one form request through the given client and returns a TextHolder holding the raw
 * response text, the type as subtitle, an error flag and a parsed LikerList list. The response is
 * first read as ServerJson, and a str value starting with the app name while subscribed reports an
 * event and logs the user out. Each parsing step has its own try block, so a parse failure only
 * logs and leaves that field unset. Exceptions reaching the outer block are mapped to the app's
 * own exception types.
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
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend internal fun sendRequestJob2(client: ApiHttpClient, url: String, formBuilder: FormBody.Builder?, type: String?, agent: String): TextHolder {
    try {
        // Runs before anything is sent, so if it throws, no request goes out and the catch blocks
        // below map the exception.
        RefreshThrottle.checkAndFetch(type)

        // A null builder gives a null body, which is passed on to sendRequest unchanged.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, type) }
        val resp = client.sendRequest(url, formBody, agent)

        var result = TextHolder()
        result.subtitle = type
        result.text = resp

        var serverJson: ServerJson? = null
        try {
            serverJson = resp?.fromJsonSafe(ServerJson::class.java)
            serverJson?.str?.trim()?.let {
                // Both conditions must hold, so a matching str with isSubscribed false leaves the
                // session alone.
                if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The event is only sent for a non-empty type, because type becomes the
                        // parameter key mapped to the user id.
                        if (!type.isNullOrEmpty()) {
                            val param: MutableMap<String, Any> = HashMap()
                            param[type] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, param)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message);e.printStackTrace()
                    }
                    // Logout still runs if reporting failed, since that failure is caught just
                    // above.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message);e.printStackTrace()
        }

        try {
            // Stays false when the response did not parse into ServerJson.
            result.checked = serverJson != null && serverJson.IsError();
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message);e.printStackTrace()
        }

        try {
            // A null response is parsed as an empty string.
            result.value = GsonHolder.gson.fromJson(resp ?: "", LikerListTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                result.value = (resp ?: "") as ArrayList<LikerList>?
            } catch (e: Exception) {
                ;
            }
            // The stack trace is printed only when neither attempt set a value.
            if (result.value == null)
                e.printStackTrace()
        }

        return result
    } catch (ce: ConnectException) {
        throw CancelException()
    } catch (ce: UnknownHostException) {
        throw CancelException()
    } catch (ce: SocketTimeoutException) {
        throw CancelException()
    } catch (ce: CancellationException) {
        throw ApiException()
    } catch (ce: ProtocolException) {
        throw TimeoutException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
