/*
 * Sends one request through ApiHttpClient and wraps the raw response text and the tag in a
 * TextHolder. The response is parsed into ServerJson once, to log out a subscribed user on an
 * auth-error string and to set the holder's error flag, and then parsed again into the holder's
 * value. Each of these steps has its own try/catch, so a failed parse is logged and the result is
 * still returned. Exceptions from the throttle check or the network call are mapped to the app's
 * own exception types by the outer handler.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class ServerRequestJob(
    private val session: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val token: String?
) {
    /**
     * The expression-bodied try yields the TextHolder or throws one of the mapped exceptions.
     */
    suspend operator fun invoke() = try {
        RefreshThrottle.checkAndFetch(tag)

        // A null formBuilder gives a null body, which is passed to sendRequest as is.
        val body = formBuilder?.let {
            ApiConfig.buildFormBody(it, tag)
        }

        val response = session.sendRequest(url, body, token)

        val result = TextHolder().apply {
            subtitle = tag
            text = response
        }

        // If parsing fails, serverJson is null, so the logout check is skipped and checked stays
        // false.
        val serverJson = try {
            response?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }

        try {
            serverJson?.str?.trim()?.let { errorStr ->
                if (errorStr.startsWith(ApiConfig.appName) &&
                    UserSession.isSubscribed
                ) {
                    try {
                        // Analytics runs only for a non-empty tag; its failure is swallowed so the
                        // logout below still happens.
                        if (!tag.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(tag to UserSession.userId)
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            // A null serverJson gives false here, so checked is true only when IsError returns
            // true.
            result.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            // A null response is parsed as an empty string here.
            result.value = GsonHolder.gson.fromJson(response.orEmpty(), object : TypeToken<ServerJson>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            // Fallback to the raw response; a failed cast is ignored
            try {
                result.value = response.orEmpty() as ServerJson
            } catch (ignored: Exception) {
            }
            if (result.value == null) {
                e.printStackTrace()
            }
        }

        result
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (skip: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
