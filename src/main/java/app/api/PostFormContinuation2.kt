/*
 * Sends a form POST and wraps the response text in a TextHolder whose subtitle is the tag. The
 * text is then read in three steps: as a ServerJson that may trigger an invalid-auth report and
 * logout, for the checked flag, and as a group list stored in value. Each step catches and logs
 * its own failures, so a bad body still returns a holder. Failures in throttling, body building or
 * sending are remapped to the app's own exception types.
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
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal suspend fun postFormContinuation2(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String?,
    extra: String
): TextHolder? {
    return try {
        RefreshThrottle.checkAndFetch(tag)

        val requestBody = formBuilder?.let {
            // A null builder leaves requestBody null, and it is passed to sendRequest as is.
            ApiConfig.buildFormBody(it, tag)
        }

        val textOutput =
            client.sendRequest(url, requestBody, extra)

        val holder = TextHolder().apply {
            subtitle = tag
            text = textOutput
        }

        var err: ServerJson? = null
        try {
            // A null response leaves err null, so no logout happens and checked becomes false.
            err = if (textOutput != null) textOutput.fromJsonSafe(ServerJson::class.java) else null
            if (err != null) {
                // The server rejected the session: report it and sign the user out
                if (err!!.str != null && err!!.str.trim().startsWith(
                        ApiConfig.appName,
                        false
                    ) && UserSession.isSubscribed
                ) {
                    // The event is sent only when the tag is non-empty, keyed by that tag; a
                    // failure here is only logged, so the logout below still runs.
                    try {
                        if (!tag.isNullOrEmpty()) {

                            var params = HashMap<String, Any>()
                            params[tag] = UserSession.userId

                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)

                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // This is true only when the body parsed as a ServerJson that reports an error.
            holder.checked = err != null && err!!.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            holder.value = GsonHolder.gson
                .fromJson(textOutput ?: "", GroupListTypeToken().getType())
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                holder.value = (textOutput ?: "") as ArrayList<*>
            } catch (ex2: Exception) {
            }
            // The stack trace is printed only when value is still null after the fallback.
            if (holder.value == null) ex.printStackTrace()
        }

        holder

    } catch (ce: java.net.ConnectException) {
        // Connection, DNS and socket-timeout failures all become CancelException, but a protocol
        // error becomes TimeoutException.
        throw CancelException()
    } catch (uhe: java.net.UnknownHostException) {
        throw CancelException()
    } catch (uhe: java.net.SocketTimeoutException) {
        throw CancelException()
    } catch (pe: java.net.ProtocolException) {
        throw TimeoutException()
    } catch (ce: java.util.concurrent.CancellationException) {
        // This also catches coroutine cancellation and rethrows it as ApiException.
        throw ApiException()
    } catch (exKotlin: Exception) {
        throw NetworkRequestException(exKotlin)
    }
}
