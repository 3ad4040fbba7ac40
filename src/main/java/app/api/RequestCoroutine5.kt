/*
 * Sends a form request through the given client and packs the raw reply, the key, an error flag
 * and a decoded value into a TextHolder. The reply is parsed as ServerJson, and if its str starts
 * with ApiConfig.appName while the user is subscribed, an InvalidAuth event is reported and the
 * user is logged out. Parse and logout failures are logged and swallowed so the holder is still
 * returned. Network exceptions are rethrown as the project's own exception types.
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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

@Throws(
    NetworkRequestException::class, CancelException::class,
    ApiException::class, TimeoutException::class
)
suspend fun requestCoroutine5(
    base: ApiHttpClient,
    url: String,
    formBody: FormBody.Builder?,
    key: String?,
    queue: String
): TextHolder {
    try {
        // Runs before the body is built, using the same key that later tags the holder.
        RefreshThrottle.checkAndFetch(key)

        // A null builder sends no body. Otherwise the key is passed to buildFormBody along with
        // the builder.
        val addobj = if (formBody != null) ApiConfig.buildFormBody(formBody, key) else null
        val s = base.sendRequest(url, addobj, queue)
        val myTuple = TextHolder()
        myTuple.subtitle = key
        myTuple.text = s
        var res: ServerJson? = null
        try {
            if (s != null) {
                res = s.fromJsonSafe(ServerJson::class.java)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        if (res != null)
            try {
                // A server reply starting with this prefix means the session is no longer valid
                if (res.str?.trim()?.startsWith(ApiConfig.appName) == true) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!key.isNullOrEmpty())
                                // The event parameter's name is the request key itself, and its
                                // value is the user id.
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String,Any?>().apply{ this[key] = UserSession.userId } )

                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
        try {
            // True only when the reply parsed and IsError() returned true. A null or unparseable
            // reply gives false.
            myTuple.checked = res != null && res.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A null reply is turned into an empty string before decoding.
            myTuple.value = GsonHolder.gson.fromJson(s.orEmpty(), StringTypeToken().getType())

        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                // When decoding fails, value falls back to the raw reply text, or to an empty
                // string.
                myTuple.value = s.orEmpty()
            }
            catch (ex: Exception) {
            }
            // The stack trace is printed only when even the fallback left value null.
            if( myTuple.value==null)
                ex.printStackTrace()
        }
        return myTuple
    } catch (ex: ConnectException) {
        // Connection, DNS and socket-timeout failures all become CancelException.
        // ProtocolException maps to TimeoutException.
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        // Coroutine cancellation surfaces as ApiException instead of being rethrown as is.
        throw ApiException()
    } catch (e: Exception) {
        // Any other exception escaping the body is wrapped, keeping the original as its cause
        // argument.
        val myErrorMessage = NetworkRequestException(e)
        throw myErrorMessage
    }

}
