/*
 * Sends one form request, records the raw reply and its parsed server object in a holder, and logs
 * the user out when the reply signals an invalid session. A throttle check runs first, then the
 * optional form body is built from the builder and action. The reply is parsed leniently, so a
 * malformed body still yields a holder. Failures from the request stage are rethrown as the app's
 * own exception types.
 */
package app.api

import android.util.Log
import app.api.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Sends a form request through [ApiHttpClient.sendRequest] and wraps the
 * raw response and its parsed [ServerJson] in a [TextHolder].
 *
 * Network failures are rethrown as the app's own exceptions:
 *   - ConnectException, UnknownHostException, SocketTimeoutException -> CancelException
 *   - ProtocolException -> TimeoutException
 *   - CancellationException -> ApiException
 *   - any other Exception -> NetworkRequestException
 */
object SendRequestCoroutine7 {

     /**
      * The path must be non-null, while the form builder may be null, in which case no body is
      * sent; the action becomes the holder's subtitle.
      */
     suspend fun send(
        client: ApiHttpClient,
        path: String?,
        formBuilder: FormBody.Builder?,
        action: String?,
        authToken: String?,
    ): TextHolder {

        return try {
            // This runs before any body is built, so anything it throws goes through the exception
            // mapping below instead of producing a holder.
            RefreshThrottle.checkAndFetch(action);

            val body = formBuilder?.let { fb ->
                ApiConfig.buildFormBody(fb, action)
            }
            // A null path throws here from the non-null assertion, and the final catch turns that
            // into NetworkRequestException.
            val str = client.sendRequest(path!!, body, authToken)
            val h = TextHolder()
            h.subtitle = action
            h.text = str;

            // Parse failures are logged and turned into null, so a non-JSON reply still returns a
            // holder whose flag below stays false.
            var res = try {
                str?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            if (res != null) {
                try {
                    if (res.str != null) {
                        val cookie = res.str?.trim()
                        // The message is trimmed first, so leading whitespace still matches the
                        // app-name prefix.
                        var contains = cookie?.startsWith(ApiConfig.appName)
                        // a matching server message while logged in means the session is no longer valid
                        if (contains != null && contains == true && UserSession.isSubscribed) {
                            try {
                                if (!action.isNullOrEmpty()) {
                                    val map = HashMap<String, Any?>()
                                    // The event parameter is keyed by the action name and holds
                                    // the current user id, so each report names which request
                                    // found the invalid session.
                                    map[action] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            // Logout runs even if the analytics report failed, because that
                            // failure is caught just above.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                // This is true only when parsing succeeded and the parsed object reports an error;
                // an unparsed reply gives false.
                h.checked = res != null && res.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // The reply is parsed a second time with the shared Gson instance, and a null
                // reply is passed in as an empty string.
                h.value =  GsonHolder.gson.fromJson(str ?:"", object : TypeToken<ServerJson>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // fall back to the raw response text
                try {
                    h.value =  str ?:""
                }
                catch (ex : Exception)
                {

                }
                // The stack trace is printed only when the fallback also left the value null.
                if(h.value == null)
                e.printStackTrace()
            }
          h
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation arrives as this exception type, so a cancelled caller
            // receives ApiException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }



}
