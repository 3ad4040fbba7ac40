/*
 * Runs one form request as a suspend call: it throttles, builds the body, sends it through
 * ApiHttpClient and packs the raw response string into a TextHolder tagged with the request tag.
 * The same string is parsed into ServerJson to set the error flag and to look for an auth message
 * containing ApiConfig.appName, which for a subscribed user reports an analytics event and logs
 * out. The string is then parsed into a message list for the holder's value. Network and
 * cancellation exceptions are mapped to the app's own error types.
 */
package app.api

import ir.melvono.baham.model.Messages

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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class FormRequestCoroutine8(
    private val client: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val extra: String
) {
    suspend operator fun invoke(): TextHolder? {

        try {
            RefreshThrottle.checkAndFetch(tag)

            // Build the form body
            val formBody = formBuilder?.let {
                // buildFormBody runs only for a non-null builder, so a null builder sends a null
                // body to sendRequest.
                ApiConfig.buildFormBody(formBuilder, tag)
            }

            // Get the raw response string from the client
            val responseString = client.sendRequest(path, formBody, extra)

            // Create TextHolder and set its values
            val textHolder = TextHolder()
            textHolder.subtitle = tag
            textHolder.text = responseString

            // Error Detection Logic
            var serverJson: ServerJson? = null
            // parseError gathers a failure from either the JSON parse or the auth check below, so
            // it is logged once after both steps.
            var parseError: Exception? = null

            try {
                if (responseString != null) {
                    serverJson = responseString.fromJsonSafe(ServerJson::class.java)

                }
            } catch (e: Exception) {
                parseError = e
            }

            if (parseError == null && serverJson != null) {
                try {

                    val exceptionStr = serverJson.str
                    if (exceptionStr != null) {
                        val preprocessedMessage = exceptionStr.trim()

                        // Logout happens only when the trimmed str contains appName,
                        // case-sensitively, and the user is subscribed; a null or empty tag skips
                        // the analytics event but not the logout.
                        if (preprocessedMessage?.contains(
                                ApiConfig.appName, ignoreCase = false
                            ) == true && UserSession.isSubscribed
                        ) {
                            try {
                                if (!tag.isNullOrEmpty()) {
                                    val map = HashMap<String, Any>()
                                    map[tag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth, map
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Logout still runs if analytics reporting threw, because that failure
                            // is caught just above.
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (e: Exception) {
                    parseError = e
                }
            }

            if (parseError != null) {
                Log.i("MYTAT", "parse: " + parseError.message)
                parseError.printStackTrace()
            }
            try {
                // checked is true only when ServerJson parsed and IsError returns true; a null or
                // unparsable response leaves it false.
                textHolder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null response is parsed as an empty string, for which Gson returns null rather
                // than throwing, so value stays null.
                textHolder.value =
                    GsonHolder.gson.fromJson(responseString ?: "", TMessageListToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = (responseString ?: "") as ArrayList<Messages>
                } catch (ex: Exception) {
                }
                // The stack trace prints only when the fallback also left value null.
                if (textHolder.value == null)
                    e.printStackTrace()
            }
            return textHolder


        } catch (e: ConnectException) {
            // Connection, DNS and socket-timeout failures all become CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // On the JVM, Kotlin's coroutine CancellationException is this same class, so a
            // cancelled call surfaces as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure, such as one from RefreshThrottle or sendRequest, is wrapped in
            // NetworkRequestException with its cause kept.
            throw NetworkRequestException(e)
        }
    }

}
