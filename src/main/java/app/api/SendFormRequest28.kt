/*
 * Sends one form POST and packs the raw reply and its parsed fields into a TextHolder. The steps
 * run in a fixed order: throttle check, body build, send, then parse. Parse and logout failures
 * are logged and swallowed inside the holder, so a bad reply still returns a holder. Transport
 * exceptions are mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

class SendFormRequest28(
    private val client: ApiHttpClient,
    private val apiEndPoint: String,
    private val postBodyBuilder: FormBody.Builder?,
    private val callerName: String, private val header: String
) {
    /**
     * The try is the function body, so its value, the filled TextHolder, is returned. Exceptions
     * raised inside the parsing blocks are caught there and never reach the outer catches.
     */
    suspend operator fun invoke() = try {

        // This runs first, so an exception thrown here skips the request and is mapped by the
        // catches below.
        RefreshThrottle.checkAndFetch(callerName)

        // A null builder sends the request with a null body.
        val postBody = postBodyBuilder?.let { ApiConfig.buildFormBody(it, callerName) }

        val serverResponse = client.sendRequest(apiEndPoint, postBody, header)

        TextHolder().apply {
            subtitle = callerName
            text = serverResponse
            // srJson is null when the response is null or fails to parse. Later steps then skip
            // the logout check and set checked to false.
            val srJson = try {
                serverResponse?.fromJsonSafe(ServerJson::class.java)
            } catch (x: Exception) {
                Log.i("MYTAT", "parse: " + x.message)
                x.printStackTrace()
                null
            }
            try {
                srJson?.getStr()?.trim()?.let {
                    // A server string that starts with ApiConfig.appName, while the user is
                    // subscribed, triggers logout. The analytics event goes out first, and a
                    // failure there still lets the logout run.
                    if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!callerName.isNullOrEmpty()) {
                                val prop = HashMap<String, Any>()
                                prop[callerName] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, prop)
                            }
                        } catch (t: Exception) {
                            Log.i("MYTAT", "parse: " + t.message)
                            t.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)


                    }

                }
            } catch (x: Exception) {
                Log.i("MYTAT", "parse: " + x.message)
                x.printStackTrace()
            }

            try {
                checked = srJson?.IsError() ?: false
            } catch (x: Exception) {
                Log.i("MYTAT", "parse: " + x.message)
                x.printStackTrace()
            }
            try {
                // The whole response is read as a list through GroupNamesListToken. The stack
                // trace is printed only if value is still null after the fallback.
                value = GsonHolder.gson.fromJson<ArrayList<Any>>(
                    serverResponse ?: "",
                    GroupNamesListToken().type
                ) as ArrayList<ir.melvono.baham.model.GroupNames>?

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    // The raw response is not a list, so this cast fails and is ignored
                    value = (serverResponse ?: "") as ArrayList<ir.melvono.baham.model.GroupNames>?

                } catch (e: Exception) {

                }
                if (value == null)
                    e.printStackTrace()
            }


        }


    } catch (ex: java.net.ConnectException) {
        // Connect, unknown-host and socket-timeout errors all become CancelException.
        throw CancelException()
    } catch (ex: java.net.UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }


}
