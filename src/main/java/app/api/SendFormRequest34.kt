/*
 * Sends one request through ApiHttpClient, with a form body only when a builder is given, and
 * wraps the raw reply in a TextHolder. run first calls RefreshThrottle with the key, builds the
 * body through ApiConfig, sends it, and then applies parsing steps to the reply. A reply whose str
 * begins with the app name while the user is subscribed triggers an analytics event and a logout.
 * Failures in parsing are logged and never abort the call, while transport failures are mapped
 * onto the app's own exception types.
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

class SendFormRequest34(
    private val owner: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val tag: String
) {

    /**
     * The result always carries the raw reply as text and the key as subtitle; checked and value
     * keep their defaults when their own parsing step throws.
     */
    suspend fun run(): TextHolder {
        try {
            @Suppress("UNUSED_VARIABLE")
            val api = ApiService

            RefreshThrottle.checkAndFetch(key)

            // With a null builder the body is null, so the request is sent without a form body.
            val body = formBuilder?.let {
                ApiConfig.buildFormBody(it, key)
            }

            val response = owner.sendRequest(url, body, tag)

            val result = TextHolder()
            result.subtitle = key
            result.text = response

            // --- JSON parsing & error detection ---
            var serverJson: ServerJson? = null
            try {
                serverJson = response?.fromJsonSafe(ServerJson::class.java)
                val str = serverJson?.str?.trim()
                // The == true check makes a null reply, a null ServerJson or a null str all count
                // as no match.
                if (str?.startsWith(ApiConfig.appName) == true &&
                    UserSession.isSubscribed) {

                    try {
                        // A null or empty key only skips the analytics event; the logout below
                        // still runs.
                        if (!key.isNullOrEmpty()) {
                            val map = HashMap<String, Any?>()
                            map[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }

                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null or unparseable reply leaves checked false.
                result.checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null reply is parsed as an empty string instead.
                result.value = GsonHolder.gson.fromJson(response ?: "", QuizUserListToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    result.value = (response ?: "") as ArrayList<Any>
                } catch (_: Exception) { }
                // The stack trace is printed only when both attempts left value unset.
                if (result.value == null) e.printStackTrace()
            }

            return result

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
            // Failures from the throttle, the body builder or the send itself are wrapped here
            // with their cause; parse errors never reach this point because each parse step
            // catches its own.
            throw NetworkRequestException(e)
        }
    }
}
