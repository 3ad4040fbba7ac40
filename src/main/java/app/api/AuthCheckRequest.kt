/*
 * Sends one authenticated form request and wraps the raw reply in a TextHolder, flags whether the
 * server reported an error, and may sign the user out. invoke first passes the action through
 * RefreshThrottle, builds the body with ApiConfig, then sends it with the token. Each later parse
 * step has its own guard, so a parsing failure still returns the raw text. Network exceptions are
 * mapped to the app's own error types.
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

internal class AuthCheckRequest(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val action: String,
    private val token: String
) {
    suspend operator fun invoke(): TextHolder {
        var response: String? = null
        return try {
            RefreshThrottle.checkAndFetch(action)
            // A null builder sends no body, and sendRequest receives null.
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it , action) }
            response = client.sendRequest(url, formBody, token)
            val result = TextHolder().also {
                it.subtitle = action
                it.text = response
            }
            var st : ServerJson? =null
            try {
                 // If parsing throws, st stays null, so checked below becomes false.
                 st = response?.fromJsonSafe(ServerJson::class.java)
                st?.let {
                    it.getStr()?.trim()?.let { str ->
                        // The server flagged the session as invalid: report it and sign the user out
                        if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            try {
                                if(!action.isNullOrEmpty())
                              AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(action to UserSession.userId)
                                )
                            } catch (e : Exception) {
                                Log.i("MYTAT","parse: ${e.message}")

                                e.printStackTrace()
                            }

                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }

            } catch (e : Exception) {
                Log.i("MYTAT","parse: ${e.message}")

                e.printStackTrace()

            }
            try {
                // checked is true only when the reply parsed as ServerJson and IsError() returns
                // true.
                result.checked = st!=null&& st.IsError()
            } catch (e : Exception) {
                Log.i("MYTAT","parse: ${e.message}")
                e.printStackTrace()
            }


            try {
                // Reads the whole reply as a JSON string literal, so the reply "\"ok\"" gives ok.
                // A null response is parsed as empty text.
                result.value = GsonHolder.gson.fromJson(response?:"",object :TypeToken<String>() {}.type)

            } catch (e : Exception) {
                Log.i("MYTAT","parse: ${e.message}")

                // When the literal parse fails, the raw reply is stored unquoted, or empty text if
                // there was no reply.
                val x = response?:""
                try {
                    result.value = x
                } catch (_: Exception) {
                }
                if (result.text==null) e.printStackTrace()
            }

            result

        } catch (e: ConnectException) {
            // Connection failures, unknown hosts and socket timeouts all become CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            // Protocol errors are reported as TimeoutException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation extends CancellationException, so it surfaces here as
            // ApiException.
            throw ApiException()
        } catch (e: Exception) {

            // Any other failure from throttling, body building or sending is wrapped.
            throw NetworkRequestException(e)
        }
    }
}
