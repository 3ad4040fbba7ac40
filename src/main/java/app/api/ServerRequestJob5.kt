/*
 * Sends one form request and wraps the raw reply in a TextHolder whose subtitle is the request
 * key. The reply is first parsed as ServerJson, which sets the error flag and checks for an
 * invalid-auth string; that check can report an analytics event and log the subscribed user out.
 * The reply is then parsed again as a JSON string for the holder's value, falling back to the raw
 * text. Network and cancellation failures become the app's own exception types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class ServerRequestJob5(
    private val repository: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String?,
    private val token: String?
) {

    suspend operator fun invoke(): TextHolder {
        return try {
            // This runs before the body is built, so anything it throws is mapped by the outer
            // catch blocks.
            RefreshThrottle.checkAndFetch(key)

            // With no builder the request is sent with a null body, and the key is only added when
            // a builder exists.
            val body = formBuilder?.let {
                ApiConfig.buildFormBody(it, key)
            }

            var text: String? = null
            val response = repository.sendRequest(url, body, token)
            text = response

            val holder = TextHolder()
            holder.subtitle = key
            holder.text = text

            // A parse failure is logged and gives null, so a non-JSON reply skips the auth check
            // and leaves checked false.
            val serverJson: ServerJson? = try {
                if (text != null) {
                    text.fromJsonSafe(ServerJson::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            // Invalid auth check
            if (serverJson != null) {
                try {
                    val str = serverJson.str
                    if (str != null) {
                        val trimmed = str.trim()
                        // Logout needs both a trimmed str that starts with ApiConfig.appName and a
                        // subscribed session.
                        if (trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                // The event maps the key to the user id and is sent only for a
                                // non-empty key; a reporting failure is logged and logout still
                                // runs.
                                if (!key.isNullOrEmpty()) {
                                    val map = HashMap<String, Any?>()
                                    map[key] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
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
            }

            try {
                // A null serverJson gives false here.
                holder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                val gson = GsonHolder.gson
                val typeToken = StringTypeToken()
                // Null text is parsed as an empty string, which Gson turns into null, so value
                // stays null.
                val json = text ?: ""
                val value: String? = gson.fromJson(json, typeToken.type)
                holder.value = value
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // When the reply is not a JSON string, such as an object, value falls back to the
                // whole raw text.
                val json = text ?: ""
                try {
                    holder.value = json
                } catch (ignored: Exception) {
                    // Intentional: ignore exception
                }
                if (holder.value == null) {
                    e.printStackTrace()
                }
            }

            return holder
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // This java.util.concurrent type is also the one coroutine cancellation uses, so a
            // cancelled caller gets ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure is wrapped with its cause kept.
            throw NetworkRequestException(e)
        }
    }
}
