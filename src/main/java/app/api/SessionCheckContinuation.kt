/*
 * Runs one API request as a suspending call and wraps the raw reply in a TextHolder. Each call
 * first runs RefreshThrottle.checkAndFetch for the request name, builds the optional form body,
 * sends it, then parses the reply as ServerJson to decide on logout and set the error flag, and
 * finally decodes the reply as a string value. Transport and cancellation failures are turned into
 * the app's own exception types.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class SessionCheckContinuation(
    private val apiService: ApiHttpClient,
    private val pageKey: String,
    private val formBuilder: okhttp3.FormBody.Builder?,
    private val requestName: String,
    private val tag: String
) {
    suspend operator fun invoke(): TextHolder = try {
        // 1. Pre-request step for this request name
        RefreshThrottle.checkAndFetch(requestName)

        // 2. Build formBody from provided builder
        var formBody: okhttp3.FormBody? = null
        // With no builder, formBody stays null and sendRequest receives null.
        if (formBuilder != null) {
            formBody = ApiConfig.buildFormBody(formBuilder, requestName)
        }

        // 3. Send the request
        val response = apiService.sendRequest(pageKey, formBody, tag)

        // 4. Parse response
        val holder = TextHolder()
        holder.text = response
        holder.subtitle = requestName
        // try parse serverjson
        var serverjson: ServerJson? = null
        var ex: Exception? = null
        if (response != null) {
            // A parse failure is kept in ex, so the logout check below is skipped and checked
            // stays false.
            try { serverjson = response.fromJsonSafe(ServerJson::class.java) } catch (ee: Exception) { ex = ee }
        }

        if (ex != null) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        } else if (serverjson != null) {
            try {
                // The trimmed str must start with ApiConfig.appName and the user must be
                // subscribed; the inner catch means an analytics failure still reaches
                // performLogout.
                if (serverjson.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        if (requestName != null && requestName.isNotEmpty()) {
                            val map = HashMap<String, Any?>()
                            map[requestName] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }

        // determine error
        try {
            // True only when the reply parsed and IsError() returns true; a null response gives
            // false.
            holder.checked = !(serverjson == null || !serverjson.IsError())
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        // try parse value
        try {
            // A null response is decoded from an empty string; if decoding throws, the raw
            // response, or "" when null, is used instead.
            holder.value = GsonHolder.gson.fromJson(if (response == null) "" else response, StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try { holder.value = response ?: "" as String? } catch (ee: Exception) {}
            if (holder.value == null) e.printStackTrace()
        }

        holder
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
