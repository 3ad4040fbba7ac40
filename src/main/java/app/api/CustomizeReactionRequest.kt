/*
 * Performs one throttled HTTP call and wraps its reply in a TextHolder carrying the request name
 * and raw body. After sending, the body is parsed as ServerJson, and a marked reply for a
 * subscribed user reports an analytics event and logs out. Each parsing step swallows its own
 * errors, while transport failures become the app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class CustomizeReactionRequest(private val repository: ApiHttpClient, private val url: String, private val formBuilder: FormBody.Builder?, private val requestName: String, private val tag: String?) {

    suspend operator fun invoke(): TextHolder? {
        try {
            // Runs before sending; anything it throws is caught below and wrapped as
            // NetworkRequestException.
            RefreshThrottle.checkAndFetch(requestName)

            val json =
                    repository.sendRequest(
                            url,
                            formBuilder?.let { ApiConfig.buildFormBody(it, requestName) },
                            tag


                    )

            // Stays null if the body is null or unparsable, which skips the marker check and
            // leaves checked false.
            var jo: ServerJson? = null
            val th = TextHolder().apply {
                subtitle = requestName
                text = json
            }
            try {
                if (json != null)
                    jo = json.fromJsonSafe(ServerJson::class.java)
                jo?.getStr()?.trim()?.let {
                    // a response starting with this marker means the session is no longer valid
                    if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!requestName.isNullOrEmpty())
                                // Analytics failures are logged and swallowed so the logout below
                                // still runs.
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any>().apply { put(requestName, UserSession.userId) })
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                th.checked = jo?.IsError() ?: false
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string: a reply "ok" yields ok, while an object such
                // as {"a":1} cannot be read as a String, throws, and the catch stores the raw text
                // instead.
                th.value = GsonHolder.gson.fromJson<String>(json ?: "", object : TypeToken<String>() {}.type)

            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    th.value = json ?: ""
                }
                catch (ignored: Exception)
                {
                }
                if (th.value == null) {
                    ex.printStackTrace()
                }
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
            // Coroutine cancellation on the JVM uses this same class, so a cancelled call surfaces
            // as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }

    }
}
