/*
 * Sends an authenticated request through ApiHttpClient and wraps the reply in a TextHolder with
 * the raw text, the subtitle, an error flag and a typed value. The reply is parsed once as
 * ServerJson for two purposes: to catch an invalid-auth reply from a subscribed user, which is
 * reported and logs the user out, and to set the error flag. It is then parsed a second time into
 * the reified return type. Parse failures are logged and swallowed, while transport failures are
 * turned into the app's own exceptions.
 */
package app.api

import android.util.Log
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend inline fun <reified ReturnTypeHere : Any> ApiHttpClient.AuthRequestCoroutine4(
        link: String?,
        body: FormBody.Builder?,
        subTitle: String?,
        token: String): TextHolder? {
    try {
        // This throttle check runs before anything is sent, and anything it throws falls through
        // to the exception mapping at the end.
        RefreshThrottle.checkAndFetch(subTitle)
        var response: String?
        if (body != null) {
            val thisBody = ApiConfig.buildFormBody(body, subTitle)
            // A null link fails here with NullPointerException, which the final catch wraps as
            // NetworkRequestException.
            response = this.sendRequest(link!!, thisBody, token)
        } else {
            response = this.sendRequest(link!!, null, token)
        }
        val res = TextHolder()
        res.subtitle = subTitle
        res.text = response
        var json: ServerJson? = null
        try {
            json = response?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // An invalid-auth reply for a signed-in user is reported and ends the session
            if (json != null && json.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    if (!subTitle.isNullOrEmpty()) {
                        val param = HashMap<String, Any>()
                        param[subTitle] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, param)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // The flag is true only when the reply parsed and IsError() reports an error, so a
            // null or unparsable reply leaves it false.
            res.checked = json != null && json.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // Because the type is reified, the TypeToken keeps full generic types such as
            // List<Foo> for Gson.
            val type = object : TypeToken<ReturnTypeHere>() {
            }.type
            res.value = GsonHolder.gson.fromJson<ReturnTypeHere>(response ?: "", type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                // If Gson fails, the raw text is cast instead, which works when the return type is
                // String.
                res.value = (response ?: "") as ReturnTypeHere
            } catch (e: Exception) {
            }
            if (res.value == null) e.printStackTrace()
        }
        return res
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation becomes ApiException, and any other failure is wrapped in
        // NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
