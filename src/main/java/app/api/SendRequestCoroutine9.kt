/*
 * Sends a form request through the given client and wraps the raw reply in a TextHolder tagged
 * with the event name. The reply is parsed as ServerJson to set the error flag and to spot a
 * session-invalid prefix, which reports an analytics event and logs the user out. The value is
 * then replaced by a Gson parse of the reply, falling back to the raw text. Parse failures are
 * only logged, while transport failures are mapped to the app's own exception types.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun sendRequestCoroutine9(
    formatter: ApiHttpClient,
    endPointFilter: String,
    formBody: FormBody.Builder?,
    eventname: String?,
    token: String?
): TextHolder {
    try {
        // The throttle check runs before any body is built, and anything it throws goes through
        // the outer catches below.
        RefreshThrottle.checkAndFetch(eventname)

        // With no builder given, the request is sent with a null body.
        val body = formBody?.let { ApiConfig.buildFormBody(it, eventname) }
        // If the client returns a non-String, the cast throws and the error is wrapped as
        // NetworkRequestException.
        val response = formatter.sendRequest(endPointFilter, body, token) as String?


        val textHolder = TextHolder()
        textHolder.subtitle = eventname
        // The raw reply stays here until the Gson parse below replaces it.
        textHolder.value = response



        var serverJson: ServerJson? = null

        try {
            // A null reply leaves serverJson null, which skips the logout check and makes checked
            // false.
            serverJson = if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
            // A response starting with this prefix means the session is no longer valid: report it and log out.
            if (serverJson?.str?.trim()?.startsWith(
                    ApiConfig.appName
                ) == true && UserSession.isSubscribed
            ) {
                try {
                    // The analytics report needs a non-empty event name, but the logout below runs
                    // either way.
                    if (eventname != null && !eventname.isEmpty()) {
                        val params = HashMap<String, Any>()
                        params.put(eventname, UserSession.userId)

                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)

                    }
                }
                catch (e: Exception) {
                    Log.i(
                        "MYTAT",
                        "parse: " + e.message
                    )
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)

            }
        } catch (e: Exception) {
            Log.i(
                "MYTAT",
                "parse: " + e.message
            )
            e.printStackTrace()
        }


        try {
            // A missing ServerJson counts as no error.
            textHolder.checked = serverJson?.IsError() ?: false
        } catch (e: Exception) {
            Log.i(
                "MYTAT",
                "parse: " + e.message
            )
            e.printStackTrace()

        }


        try {
            textHolder.value =
                GsonHolder.gson.fromJson(
                    response ?: "",
                    ServerJsonTypeToken().type
                )

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // The fallback keeps the raw reply text, or an empty string when there was no
                // reply.
                textHolder.value = response ?: ""
            } catch (e: Exception) {
            }
            if (textHolder.value == null)
                e.printStackTrace()
        }


        return textHolder
    } catch (e: ConnectException) {
        // Connection, DNS and socket-timeout failures all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // This catch must stay before the generic Exception catch, since CancellationException is
        // itself an Exception.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
