/*
 * Sends one form POST as a callable object and returns a TextHolder holding the raw response text,
 * its tag, an error flag and a parsed list. invoke first calls RefreshThrottle.checkAndFetch,
 * builds a body only when a form builder is given, and sends the request. It then parses the text
 * as ServerJson; for a subscribed user, a server code starting with ApiConfig.appName reports an
 * analytics event and logs out. Parse failures are logged and swallowed so the holder is still
 * returned, while transport exceptions are mapped to the app's own exception types.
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class FormPostCoroutine10(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val authKey: String,
) {
    suspend operator fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(tag)

            // With a null formBuilder, requestBody stays null and that null is passed to
            // sendRequest.
            val requestBody = formBuilder?.let {
                ApiConfig.buildFormBody(it, tag)
            }
            val r = client.sendRequest(url, requestBody, authKey)
            val th = TextHolder()
            th.subtitle = tag
            th.text = r
            // Declared outside the try so the error flag below reads whatever parsing produced; if
            // parsing throws, x stays null.
            var x: ServerJson? = null
            try {
                x = if (r != null) {
                    r.fromJsonSafe(ServerJson::class.java)
                } else {
                    null
                }
                try {
                    val errorType = x?.getStr()
                    errorType?.let {
                        // Trimmed so surrounding whitespace does not block the prefix match.
                        val errorCode = it.trim()
                        // Invalid auth reported by the server: report the event and log out
                        if (errorCode.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                // The event is sent only when a tag exists, keyed by the tag with
                                // the user id as value; logout follows even if reporting throws.
                                if (!tag.isNullOrEmpty()) {
                                    val params: MutableMap<String, Any?> = HashMap()
                                    params[tag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: ${ex.message}")
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // checked is true only when IsError() returns true, so a null x gives false.
                th.checked = x?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // A null response is parsed as an empty string instead.
                th.value = GsonHolder.gson.fromJson(r ?: "", LikerListTypeToken().type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    th.value = (r ?: "") as ArrayList<*>
                } catch (ex: Exception) {}
                if (th.value == null) ex.printStackTrace()
            }
            return th
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
