/*
 * Performs one form-encoded server call and wraps the reply in a TextHolder. invoke first runs
 * RefreshThrottle.checkAndFetch with the action, builds the body through ApiConfig, sends it with
 * the client, then parses the raw text into a ServerJson. That parsed reply drives three separate
 * steps, each in its own try block so one failure does not stop the others: a session check that
 * can sign the user out, the error flag, and the typed value. Exceptions from the throttle check
 * or the request are translated into the app's own error types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import app.api.GsonHolder
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

internal class ServerCallContinuation4(
    private val client: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val action: String?,
    private val param: String,
    private val responseType: Class<*>?
) {

    /**
     * Subclassing TypeToken keeps the ServerJson type available at runtime, so Gson can be given a
     * Type when no responseType is supplied.
     */
    private class ServerJsonToken : TypeToken<ServerJson>()



    suspend operator fun invoke(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(action)
            // With no formBuilder, formBody stays null and that null is passed to sendRequest.
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
            val raw = client.sendRequest(path, formBody, param)
            val response = TextHolder()
            response.subtitle = action
            response.text = raw
            // A null reply leaves serverJson null, so the session check is skipped, checked ends
            // up false and the value is parsed from an empty string.
            val serverJson: ServerJson? = if (raw != null) {
                try {
                    raw.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            try {
                val s = serverJson?.getStr()
                if (s != null) {
                    val result = s.trim()
                    // The server rejected the session: report it and sign the user out
                    if (result.startsWith(ApiConfig.appName)) {
                        // Only subscribed users are signed out; for them logout runs even when the
                        // analytics report is skipped or fails.
                        if (UserSession.isSubscribed) {
                            try {
                                if (!action.isNullOrEmpty()) {
                                    // The event parameters map the action name to the user id, for
                                    // example action "login" gives {"login": userId}.
                                    val objectObjectHashMap: HashMap<String, Any?> =
                                        hashMapOf(
                                            action to UserSession.userId
                                        )

                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        objectObjectHashMap
                                    )

                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            Application.getContext().let { AppHelper.performLogout(it, true) }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // Without a parsed reply the error flag defaults to false.
                response.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                if (responseType == null) {
                    response.value = GsonHolder.gson.fromJson(raw.orEmpty(), ServerJsonToken().type)
                } else {
                    when {
                        ServerJson::class.java.simpleName == "String" ->
                            @Suppress("UNCHECKED_CAST")
                            response.value = raw.orEmpty() as Any as ServerJson
                        // A ServerJson request reuses the object parsed above instead of parsing
                        // the text again.
                        responseType == ServerJson::class.java ->
                            response.value = serverJson
                        else -> response.value = GsonHolder.gson.fromJson(raw.orEmpty(), responseType)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                // If typed parsing fails, the raw text is stored as the value. The stack trace is
                // printed only if value is still null after that.
                try {
                    @Suppress("UNCHECKED_CAST")
                    response.value = raw.orEmpty()

                } catch (_: Exception) {
                }
                if (response.value == null) {
                    ex.printStackTrace()
                }
            }
            response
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
