/*
 * Sends one API request and turns the raw reply into a TextHolder. invoke lets RefreshThrottle run
 * for the endpoint first, then sends the path with the optional form body (built through
 * ApiConfig) and the JSON body. The reply is read as ServerJson to spot an auth failure for a
 * subscribed user, which is reported and causes a logout, and to set the error flag. The reply is
 * then decoded into the requested type. Parsing failures are only logged, while failures from the
 * throttle or the send are mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile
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

class ServerCallContinuation2(
    var service: ApiHttpClient, var path: String, var formBuilder: FormBody.Builder?, var endpoint: String?, var bodyJson: String, val responseType: Class<*>?
    ) {
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the send, so any exception it throws goes through the same mapping at
            // the end of the method.
            RefreshThrottle.checkAndFetch(endpoint)
            val response = service.sendRequest(
                path,
                formBuilder?.let { fb -> ApiConfig.buildFormBody(fb, endpoint) },
                bodyJson
                                                              )
            val holder = TextHolder()
            holder.subtitle = endpoint
            holder.text = response
            var result: ServerJson? = null
            try {
                // A null response leaves result null, which skips the auth check and makes checked
                // false.
                result = response?.let { it.fromJsonSafe(ServerJson::class.java) }
                result?.run {
                    // An invalid-auth reply for a subscribed user: report it and log out
                    if (this.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                        try {
                            if (!endpoint.isNullOrEmpty()) {
                                // The event parameter is keyed by the endpoint and carries the
                                // user id. With no endpoint, the report is skipped but the logout
                                // below still runs.
                                val params = HashMap<String, Any>().apply { put(endpoint!!, UserSession.userId) }
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    params
                                                                     )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // An exception thrown here is caught by the enclosing catch and only
                        // logged, so the holder is still returned.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Set to true only when the reply parsed as ServerJson and IsError() reports an
                // error.
                holder.checked = result != null && result.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                if (responseType == null) {
                    // With no requested type, the reply is decoded with the type taken from
                    // ChanelProfileToken.
                    val ty = ChanelProfileToken().type
                    holder.value = GsonHolder.gson.fromJson(response.orEmpty(), ty)
                }
                else if (ChanelProfile::class.java.simpleName == "String")
                    holder.value = response.orEmpty() as ChanelProfile
                else if (responseType == ServerJson::class.java)
                    // Reuses the ServerJson already parsed above instead of decoding the reply
                    // again.
                    holder.value = result
                else
                    holder.value = GsonHolder.gson.fromJson(response.orEmpty(), responseType)
            } catch (
                ex: Exception
                   ) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    // Fallback after a failed decode. If this cast also fails, its exception is
                    // swallowed, and the stack trace is printed only when no value was set.
                    holder.value = response.orEmpty() as ChanelProfile
                } catch (_: Exception) {
                }
                if (holder.value == null) ex.printStackTrace()
            }
            return holder
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (ex: java.lang.Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
