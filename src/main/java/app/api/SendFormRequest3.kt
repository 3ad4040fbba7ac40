/*
 * Sends one form request, wraps the raw response in a TextHolder and parses it two ways: as a
 * ServerJson status object and as a list of LikerList. The request key is folded into the form
 * body and also stored on the result as its subtitle. A response whose status string begins with
 * the app name, for a subscribed user, logs an event and forces a logout. Network and cancellation
 * failures are turned into the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.ServerJson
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

class SendFormRequest3(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val tag: String
) {

    /**
     * Each step after the send has its own try/catch, so a parse, analytics or logout failure is
     * only logged and the holder is still returned with whatever fields were set.
     */
    suspend operator fun invoke(): TextHolder {
        return try {

            // This runs before the body is built or sent, so anything it throws goes to the outer
            // catches.
            RefreshThrottle.checkAndFetch(key)
            // With a null builder, null is passed to sendRequest as the body.
            val useCase = formBuilder?.let {
                ApiConfig.buildFormBody(it, key)
            }

            // If sendRequest returns something other than a String, this cast throws and the last
            // catch wraps it in NetworkRequestException.
            val text = client.sendRequest(url, useCase, tag) as String?

            val apiResult = TextHolder().apply {
                subtitle = key

                this.text = text
            }

            // If parsing fails, json stays null, so the logout check is skipped and checked
            // becomes false.
            val json = try {
                text?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            try {
                // For example, a trimmed status that starts with ApiConfig.appName while
                // subscribed logs InvalidAuth keyed by the request key, when that key is
                // non-empty, and then logs out even if the analytics call threw.
                json?.str?.trim()?.let { str ->
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {

                        try {
                            if (!key.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any>().apply {
                                    put(key, UserSession.userId)
                                })
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                apiResult.checked = json != null && json.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A null response is parsed as an empty string instead.
                apiResult.value = GsonHolder.gson.fromJson(text ?: "", object : TypeToken<ArrayList<LikerList>>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                val fallback = text ?: ""
                // The raw text does not fit the list type, so this assignment fails and the value stays unset
                try {
                    @Suppress("UNCHECKED_CAST")
                    apiResult.value = (fallback as Any) as ArrayList<LikerList>
                } catch (ignored: Exception) {
                }
                // The stack trace is printed only when no list could be set.
                if (apiResult.value == null) e.printStackTrace()
            }

            apiResult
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
