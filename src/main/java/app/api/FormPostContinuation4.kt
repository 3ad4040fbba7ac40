/*
 * Sends a form POST through ApiHttpClient and wraps the raw response in a TextHolder that holds
 * the API name, the body text, an error flag and a parsed list. The body is parsed as ServerJson
 * first; its message decides whether a subscribed user is logged out, and its IsError result sets
 * the flag. Parsing failures are logged and leave fields unset. Transport failures become
 * CancelException, ApiException or NetworkRequestException.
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
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

internal object FormPostContinuation4 {
    suspend fun send(
        source: ApiHttpClient,
        url: String,
        poster: FormBody.Builder?,
        apiName: String?,
        mTag: String
    ): TextHolder {


        try {
            // Runs before the request is built, so it happens even when poster is null.
            RefreshThrottle.checkAndFetch(apiName)
            // A null builder sends no body: req stays null and sendRequest receives null.
            val req = poster?.let { ApiConfig.buildFormBody(it, apiName) }
            val myBody = source.sendRequest(url, req, mTag)
            val headerPojo = TextHolder()
            headerPojo.subtitle = apiName
            headerPojo.text = myBody
            var header: ServerJson? = null
            // A null body skips parsing, so header stays null, no logout check runs and checked
            // ends false.
            if (myBody != null) {
                try {
                    header = myBody.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
            }
            if (header != null)
                try {
                    val str = header.getStr()
                    if (str != null) {
                        val r = str.trim()
                        // A matching server message for a subscribed user means the session is no longer valid
                        if (
                            r.startsWith(ApiConfig.appName) && UserSession.isSubscribed
                        ) {
                            try {
                                if (!apiName.isNullOrEmpty()) {
                                    val m = java.util.HashMap<String, Any>()
                                    // The event's key is the API name and its value is the current
                                    // user id; a null or empty apiName skips the report but not
                                    // the logout.
                                    m[apiName] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, m)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            // Logout runs even if the analytics report above threw, since that
                            // failure is caught on its own.
                            run {
                                AppHelper.performLogout(
                                    Application.getContext(),
                                    true
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
            try {
                // checked is true only when the body parsed to a ServerJson whose IsError returns
                // true.
                headerPojo.checked = (header != null && header.IsError())
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // A null body is parsed as an empty string, for which Gson returns null instead of
                // throwing.
                headerPojo.value =
                    GsonHolder.gson.fromJson(myBody ?: "", ChannelMessagesListToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")

                try {
                    headerPojo.value = (myBody ?: "") as ArrayList<*>
                } catch (e2: Exception) {

                }
                // The stack trace is printed only when the fallback also left value unset.
                if (headerPojo.value == null)
                    e.printStackTrace()
            }
            return headerPojo

        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

}
