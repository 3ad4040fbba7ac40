/*
 * Sends one HTTP request through ApiHttpClient and wraps the reply in a TextHolder that carries
 * the path, the raw text, an error flag and a parsed value. Inside invoke the steps run in a fixed
 * order: a throttle check for the path, an optional form body, the request itself, a ServerJson
 * parse that may trigger logout and sets the error flag, and finally deserialization into the
 * requested type. Parse failures are logged and swallowed, so a holder is still returned.
 * Transport failures are rethrown as the app's own exception types.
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
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * When responseType is null, the reply is deserialized as UserStoriesResponse. When it is
 * ServerJson::class.java, the already parsed ServerJson is reused.
 */
class RequestCoroutine7(
    private val client: ApiHttpClient,
    private val url: String,
    private val body: FormBody.Builder?,
    private val path: String,
    private val param: String,
    private val responseType: Class<*>?
) {
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before anything is sent, so whatever it throws is wrapped by the catch-all at
            // the bottom.
            RefreshThrottle.checkAndFetch(path)
            // Without a builder, cr stays null and the client gets no body.
            val cr = if (body != null) ApiConfig.buildFormBody(body,path) else null
            val r = client.sendRequest(url, cr, param)
            val response = TextHolder()
            response.subtitle = path
            response.text = r
            var sjs: ServerJson? = null

            try {
                // Parsed once here. The result feeds the logout check, the error flag and the
                // ServerJson branch below.
                sjs = r?.fromJsonSafe(ServerJson::class.java)
                sjs?.str?.let { str ->
                    // The server reported an invalid session: report it and log the user out
                    if (str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The analytics event is skipped for an empty path. Its single map
                            // entry is keyed by the path and holds the user id.
                            if (path.isNotEmpty()) {
                                val map = hashMapOf<String, String>()
                                map[path] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    map
                                )
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        // Runs even if reporting threw, because that failure is caught above.
                        AppHelper.performLogout(Application.getContext(), true)

                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // A missing ServerJson counts as no error.
                response.checked = sjs?.IsError() ?: false
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                if (responseType == null) {
                    // A TypeToken supplies the Type for Gson. A null reply is parsed as an empty
                    // string.
                    val type = object : TypeToken<UserStoriesResponse>() {}.type
                    response.value = GsonHolder.gson.fromJson(r ?: "", type)
                } else if (UserStoriesResponse::class.java.simpleName == "String") {
                    response.value = (r ?: "") as UserStoriesResponse
                } else if (responseType == ServerJson::class.java) {
                    response.value = sjs
                } else {
                    val data = GsonHolder.gson.fromJson(r ?: "", responseType)
                    response.value = data
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    response.value = (r ?: "") as UserStoriesResponse
                } catch (ex: Exception) {

                }
                // The stack trace is printed only when the fallback above left no value.
                if (response.value == null) {
                    ex.printStackTrace()
                }
            }
            return response
        } catch (e: java.net.ConnectException) {
            throw CancelException()
        }catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // On the JVM, coroutine cancellation uses this type, so a cancelled call surfaces as
            // ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure is wrapped with its cause, including those from the throttle check
            // or the client.
            throw NetworkRequestException(e)
        }
    }
}
