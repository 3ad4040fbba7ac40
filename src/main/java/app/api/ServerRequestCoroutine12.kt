/*
 * Sends a form request through the given client and wraps the raw reply, with the tag, in a
 * TextHolder that also carries flags and values parsed as ServerJson. Each parsing step has its
 * own guard, so a malformed reply is logged and never fails the call. A subscribed user whose
 * reply has a str starting with ApiConfig.appName is reported and logged out. Exceptions from the
 * request path are mapped: connection, unknown-host and socket-timeout errors become
 * CancelException, ProtocolException becomes TimeoutException, CancellationException becomes
 * ApiException, and any other becomes NetworkRequestException.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.api.GsonHolder
public suspend fun serverRequestCoroutine12(
    apiClient: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String?,
    token: String
): TextHolder {

    try {
        // Runs before the request, so anything it throws goes through the same exception mapping
        // at the end.
        RefreshThrottle.checkAndFetch(tag)

        // With a null builder no body is built and null is passed to sendRequest.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }

        val res = apiClient.sendRequest(url, formBody, token)

        return TextHolder().apply {
            subtitle = tag
            text = res

            // Declared outside the try so the checked step below can still read it, as null, when
            // parsing fails.
            var serverJson: ServerJson? = null
            try {
                serverJson = res?.fromJsonSafe(ServerJson::class.java)

                // An invalid session is reported through the response's Str field
                if (serverJson?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // The event is only sent for a non-empty tag, keyed by that tag with the
                        // user id as value.
                        if (!tag.isNullOrEmpty()) {
                            val map = HashMap<String, String>()
                            map[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Logout runs even when reporting the event threw.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A null serverJson leaves checked false.
                checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                value = GsonHolder.gson.fromJson<ServerJson>(
                    res ?: "", ServerJsonTypeToken().getType()
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)

                try {
                    value = (res ?: "") as ServerJson?
                } catch (e: Exception) {
                }

                // The stack trace is printed only when both parsing attempts left value null.
                if (value == null) {
                    e.printStackTrace()
                }
            }
        }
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
