/*
 * Sends one form request through the client and wraps the raw reply in a TextHolder whose subtitle
 * is the request type. The reply is parsed once into a ServerJson, which drives three later steps:
 * an auth-marker check that can log the user out, the error flag, and the typed value. Each of
 * these steps has its own try, so a failure in one only leaves its field unset and the holder is
 * still returned. Network and cancellation exceptions escaping the steps are turned into the app's
 * own exception types.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.NetworkRequestException
import errors.TimeoutException
import errors.CancelException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ConfirmCreatePubsubResponse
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

suspend fun ServerRequestContinuation6(
    client: ApiHttpClient,
    apiName: String,
    params: okhttp3.FormBody.Builder?,
    requestType: String,
    authKey: String?,
    responseClass: Class<*>?
): TextHolder {
    return try {
        // Runs before any request is sent, so anything it throws goes to the outer catches like a
        // network failure.
        RefreshThrottle.checkAndFetch(requestType)
        // A null params builder sends a null body.
        val body: FormBody? = params?.let { ApiConfig.buildFormBody(it, requestType) }
        val response: String? = client.sendRequest(apiName, body, authKey)

        val holder = TextHolder().apply {
            this.subtitle = requestType
            text = response
        }

        // A failed parse gives a null model, which skips the logout check and leaves checked
        // false.
        val model: ServerJson? = try {
            response?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }

        try {
            model?.str?.trim()?.let { r ->
                // An invalid-auth marker in the response logs the user out
                if (r.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // Reporting is skipped for an empty request type, and reporting errors are
                        // caught here so the logout below still runs.
                        if (!requestType.isNullOrEmpty()) {
                            val map = HashMap<String, Any>()
                            map[requestType] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // True only when the reply parsed and IsError reports an error.
            holder.checked = (model != null) && model.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // Without a requested class, the reply is decoded to the type taken from
            // ConfirmCreatePubsubResponseType.
            if (responseClass == null) {
                holder.value = GsonHolder.gson.fromJson(
                    response ?: "",
                    ConfirmCreatePubsubResponseType().type
                )
            } else {
                val value: Any? =
                    if (ConfirmCreatePubsubResponse::class.java.simpleName == "String") {
                        response ?: ""
                    } else if (responseClass == ServerJson::class.java) {
                        model
                    } else {
                        GsonHolder.gson.fromJson(response ?: "", responseClass)
                    }
                // A value of any other class makes this cast throw ClassCastException, which the
                // catch below handles.
                @Suppress("UNCHECKED_CAST")
                holder.value = value as ConfirmCreatePubsubResponse?
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // Falls back to the raw text; the stack trace is printed only if no value could be
            // set.
            try {
                holder.value = (response ?: "") as ConfirmCreatePubsubResponse?
            } catch (e2: Exception) { /* ignore */
            }
            if (holder.value == null) e.printStackTrace()
        }

        holder
    } catch (e: ConnectException) {
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw CancelException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
