/*
 * Sends a form request through the given client and returns the raw response text together with
 * its parsed ServerJson in a TextHolder. A throttle check runs before the body is built. The
 * response is then parsed twice, each time on its own. A session message that starts with the app
 * name reports an event and logs out a subscribed user. Each post-processing step catches its own
 * exceptions, so a failure in one still lets the later steps run.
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

/**
 * Sends the request and wraps the raw response in a TextHolder. Parse failures are logged and
 * never thrown; transport failures are mapped to app exceptions.
 */
suspend fun RequestContinuation(
        rawClient: ApiHttpClient,
        url: String,
        requestBody: FormBody.Builder?,
        tag: String?,
        showLoading: String
): TextHolder {
    try {

        // Any exception thrown here skips the request entirely and is mapped by the outer catch
        // clauses below.
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends no body, otherwise the tag is passed along to build it.
        val formBody = requestBody?.let { ApiConfig.buildFormBody(it, tag) }
        val cv = rawClient.sendRequest(url, formBody, showLoading)

        val results = TextHolder()
        results.subtitle = tag
        results.text = cv
        // Stays null when there is no response text or parsing fails, and every later step checks
        // for that.
        var serv: ServerJson? = null
        try {
            if (cv != null)
                serv = cv.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {

            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()

        }
        try {
            if (serv != null) {
                val ss = serv.str
                if (ss != null) {
                    val s = ss.trim()
                    // A session message starting with the app name means the auth is no longer valid
                    if (s.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The event is sent only with a non-empty tag, keyed by the tag with
                            // the user id as value.
                            if (!tag.isNullOrEmpty()) {
                                val map = HashMap<String, Any?>()
                                map[tag] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (e: Exception) {

                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()

                        }
                        // Runs even when reporting fails, because that failure is caught just
                        // above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {

            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // False whenever no ServerJson could be parsed, so a missing response never counts as
            // an error here.
            results.checked = serv != null && serv.IsError()
        } catch (e: Exception) {

            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null response is parsed as an empty string instead of failing on null.
            results.value =
                    GsonHolder.gson.fromJson(cv ?: "", object :
                            TypeToken<ServerJson>() {}.type)
        } catch (e: Exception) {

            Log.i("MYTAT", "parse: " + e.message)

            try {
                results.value = (cv ?: "") as ServerJson
            } catch (ee: Exception) {
            }
            // The stack trace is printed only when the fallback also left value null.
            if (results.value == null)
                e.printStackTrace()
        }
        return results
    } catch (e: ConnectException) {
        // Connection refused, unknown host and socket timeout all end as CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation is mapped to ApiException, not rethrown as is.
        throw ApiException()
    } catch (e: Exception) {

        // Any other failure is wrapped with its cause kept.
        throw NetworkRequestException(e)
    }
}
