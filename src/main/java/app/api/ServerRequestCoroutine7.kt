/*
 * Sends one form request and wraps the reply in a TextHolder: subtitle gets the request name, text
 * the raw reply, checked whether the parsed ServerJson reports an error, and value the reply read
 * as a string or, failing that, the raw text. Parsing, analytics and logout steps log their own
 * failures so they never abort the call. Transport failures are mapped to the app's own exception
 * types.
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

class ServerRequestCoroutine7(

    private val client: ApiHttpClient,
    private var url: String,
    private var formBuilder: FormBody.Builder?,
    private var name: String,
    private var token: String
) {
    suspend operator fun invoke(): TextHolder {
        return try {
            // Runs before the request is sent; anything it throws is mapped by the outer catches
            // below.
            RefreshThrottle.checkAndFetch(name)
            val response =
                client.sendRequest(url, formBuilder?.let { ApiConfig.buildFormBody(it, name) }, token)
            val h = TextHolder()
            h.subtitle = name
            h.text = response
            var jsonError: ServerJson? = null
            try {
                jsonError = response?.fromJsonSafe(ServerJson::class.java)
                // Log out a subscribed user when the server's message contains the app name
                if (jsonError != null && jsonError.str?.trim()?.contains(
                        ApiConfig.appName
                    ) == true && UserSession.isSubscribed
                ) {
                    // Analytics errors are caught here so the logout below still runs.
                    try {
                        if (!name.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(Pair(name, UserSession.userId))
                            )
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }

            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // Stays false when the reply was null or did not parse as ServerJson.
                h.checked= jsonError?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A null reply is parsed as an empty string; if Gson throws, the catch stores the
                // raw text instead.
                h.value = GsonHolder.gson.fromJson(response ?: "", StringTypeToken().type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    h.value = response ?: ""
                } catch (ex: Exception) {

                }
                if (h.value == null) ex.printStackTrace()
            }
            h
        } catch (_: ConnectException) {
            // Refused connections, unknown hosts and socket timeouts all surface as
            // CancelException.
            throw CancelException()
        } catch (_: UnknownHostException) {
            throw CancelException()
        } catch (_: SocketTimeoutException) {
            throw CancelException()
        } catch (_: ProtocolException) {
            throw TimeoutException()
        } catch (_: CancellationException) {
            // Coroutine cancellation is not propagated as cancellation but rethrown as
            // ApiException.
            throw ApiException()
        } catch (ex: Exception) {
            // Any other failure is wrapped, keeping the original exception as its cause.
            throw NetworkRequestException(ex)
        }
    }
}
