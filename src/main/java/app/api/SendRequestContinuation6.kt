/*
 * Sends a form request through an ApiHttpClient and wraps the raw response text in a TextHolder,
 * together with the key, an error flag and a parsed list. The steps run in a fixed order: throttle
 * check, body build, request, then separate parse attempts. Each parse attempt logs and swallows
 * its own failure, so a partly filled holder is still returned. Failures from the earlier steps
 * are rethrown as the app's own exception types.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun ApiHttpClient.sendRequestContinuation(
    url: String,
    formBuilder: FormBody.Builder?,
    key: String?,
    token: String
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(key)
        // When formBuilder is null, no body is built and sendRequest gets null.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
        val response = sendRequest(url, formBody, token)
        val holder = TextHolder()
        holder.subtitle = key
        holder.text = response
        // If parsing fails, p is null, which skips the logout check below and leaves checked
        // false.
        val p = try {
            response?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }
        try {
            // The server rejected the session: report it and log the user out
            p?.getStr()?.trim()?.let {
                // Logout runs only when the trimmed message starts with the app name and the user
                // is subscribed. The analytics event goes out first, and only for a non-empty key,
                // mapping that key to the user id.
                if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed)
                    try {
                        if (!key.isNullOrEmpty()) {
                            HashMap<String, Any>().apply {
                                put(key, UserSession.userId)
                            }.also { AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, it) }
                        } else Unit
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()

                    }
                    .also {
                        AppHelper.performLogout(Application.getContext(), true)
                    }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }

        try {
            holder.checked = p?.IsError() ?: false;
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // If parsing fails, holder.value keeps whatever it held, and the stack trace prints
            // only if it is still null.
            holder.value =
                GsonHolder.gson.fromJson<ArrayList<*>>((response ?: ""), StoryListType().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                holder.value = (response ?: "") as ArrayList<*>
            } catch (ignore: Exception) {

            }
            if (holder.value == null)
                e.printStackTrace()
        }

        return holder
    } catch (ignore: java.net.ConnectException) {
        // Connection, unknown-host and socket-timeout failures all become CancelException.
        throw CancelException()
    }
    catch (ignore: java.net.UnknownHostException) {
        throw CancelException()
    }
    catch (ignore: SocketTimeoutException) {
        throw CancelException()
    }
    catch (refused: ProtocolException) {
        throw TimeoutException()
    } catch (ignore: CancellationException) {
        // Coroutine cancellation is reported through this exception type, so a cancelled call
        // surfaces as ApiException.
        throw ApiException()
    } catch (E: Exception) {
        // Any other failure is wrapped, with its cause, in NetworkRequestException.
        throw NetworkRequestException(E)
    }
}
