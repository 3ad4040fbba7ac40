/*
 * Sends one form request, wraps the reply text in a TextHolder and turns network failures into the
 * app's own error types. invoke first runs the throttle check for the subtitle, then optionally
 * builds the form body and sends it through the client. Next it tries to parse the reply as
 * ServerJson and to decode it as a JSON string. Each parse step has its own try block, so a bad
 * reply is only logged and a holder is still returned. When the parsed reply marks the session
 * invalid for a subscribed user, logout reports the event and logs the user out.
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
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * subtitle is used three times: as the throttle key, as a form-body argument and as the analytics
 * parameter name in logout.
 */
class FormRequestCoroutine5(private val client: ApiHttpClient, path: String, private val requestBody: FormBody.Builder?, private val subtitle: String, private val encoding: String) {
    private val path: String = path
     suspend operator fun invoke(): TextHolder? =
            try {
                RefreshThrottle.checkAndFetch(subtitle)
                var body: FormBody? = null
                // With no builder, body stays null and the request is sent without a form body.
                if (requestBody != null) body = ApiConfig.buildFormBody(requestBody, subtitle)
                val stringResponse = client.sendRequest(path, body, encoding)

                val mh = TextHolder()
                mh.subtitle = subtitle
                mh.text = stringResponse

                var sh: ServerJson? = null
                if (stringResponse != null)
                    try {
                        // sh stays null when the reply is null or fails to parse, so the error
                        // flag below falls back to false.
                        sh = stringResponse.fromJsonSafe(ServerJson::class.java)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                try {
                    // A reply starting with the app marker means the session is no longer valid
                    if (sh?.str?.trim()?.startsWith(ApiConfig.appName) == true)
                        if (UserSession.isSubscribed)
                            try {
                                logout(subtitle)
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    mh.checked = sh?.IsError() ?: false
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // A quoted reply such as "ok" decodes to ok. A JSON object or other non-string
                    // reply throws here, and the raw text is stored instead.
                    mh.value = GsonHolder.gson.fromJson(stringResponse ?: "", object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        mh.value = stringResponse ?: ""
                    } catch (e1: Exception) {
                    }
                    if (mh.value == null)
                        e.printStackTrace()
                }
                mh

            }

            catch (e: ConnectException) {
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

    private fun logout(key: String?) {
        try {
            // The event is reported only when the key is non-empty, and it maps that key to the
            // user id.
            if (!key.isNullOrEmpty())
                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(key to UserSession.userId))
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        // This runs even if reporting the event failed.
        AppHelper.performLogout(Application.getInstance(), true)
    }
}
