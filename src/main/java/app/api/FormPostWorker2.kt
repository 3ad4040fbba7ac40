/*
 * Sends one form POST through ApiHttpClient and wraps the reply in a TextHolder. invoke first
 * calls RefreshThrottle.checkAndFetch, then builds the body with ApiConfig.buildFormBody (only
 * when a builder is given) and sends it with the auth token. It then reads the raw reply three
 * ways: as ServerJson to spot a session rejection, as ServerJson again for the error flag, and as
 * a Gson string value. Parse failures are only logged, while transport failures become app
 * exceptions.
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

class FormPostWorker2(private val client: ApiHttpClient, private val path: String, private val formbuilder: FormBody.Builder?,  private val requestName: String, private val authToken: String) {

    suspend fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(requestName)

            // With a null builder the body passed to sendRequest is null.
            val response = formbuilder?.let { ApiConfig.buildFormBody(it, requestName) }
            val value = client.sendRequest(path, response, authToken)
            // A non-String result makes this cast throw, and the final catch wraps that in
            // NetworkRequestException.
            val result_str = value as String?
            val rasxt = TextHolder().also {
                it.subtitle = requestName
                it.text = result_str
            }
            var sj: ServerJson? = null
            try {
                if (result_str != null)
                    sj = result_str.fromJsonSafe(ServerJson::class.java) as ServerJson?

                val str = sj?.str?.trim()

                // The server rejected the session: report it and log the user out
                if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    // Analytics errors are caught here so that the logout below still runs.
                    try {
                        if (!requestName.isNullOrEmpty()) {
                            val map = HashMap<String, Any?>()
                            // The event has one entry, keyed by the request name, holding the
                            // current user id.
                            map[requestName] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }catch (e:Exception){
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {

                rasxt.apply {
                    // This is false when the reply was null, failed to parse, or IsError is not
                    // true.
                    checked = sj?.IsError() == true
                }
            }catch (r:Exception){
                Log.i("MYTAT", "parse: " + r.message)
                r.printStackTrace()
            }

            try {
                // A reply of "\"ok\"" becomes ok. An object reply such as {"a":1} throws, so the
                // raw text is stored instead.
                val type = object : TypeToken<String>() {}.getType()
                rasxt.value=(GsonHolder.gson.fromJson(result_str.orEmpty(), type))
            } catch (c2: Exception) {
                Log.i("MYTAT", "parse: " + c2.message)
                try {
                    rasxt.value=(result_str.orEmpty())
                }catch (c3: Exception) {}
                // The stack trace prints only if the fallback also left value null.
                if (rasxt.value == null)
                    c2.printStackTrace()
            }

            return rasxt
        } catch (cancellation: ConnectException) {
            throw CancelException()
        } catch (cancellation: UnknownHostException) {
            throw CancelException()
        } catch (cancellation: SocketTimeoutException) {
            throw CancelException()
        } catch (cancellation: ProtocolException) {
            throw TimeoutException()
        } catch (cancellation: CancellationException) {
            throw ApiException()
        } catch (cancellation: Exception) {
            throw NetworkRequestException(cancellation)
        }
    }
}
