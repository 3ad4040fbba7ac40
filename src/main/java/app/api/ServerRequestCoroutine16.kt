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

/**
 * Sends the request and returns a TextHolder with the category, the raw reply, an error flag and a
 * parsed value; every exception that leaves the outer try is rethrown as one of the errors types.
 */
suspend fun serverRequestCoroutine16(
    client: ApiHttpClient,
    address: String,
    postData: FormBody.Builder?,
    category: String?,
    accessToken: String?
): TextHolder {
    try {
        // This runs inside the outer try, so any exception it throws goes through the same catches
        // as a network failure.
        RefreshThrottle.checkAndFetch(category)

        // When postData is null, no form body is built and sendRequest receives null.
        val formBody = if (postData != null)
            ApiConfig.buildFormBody(postData, category)
        else null

        val json = client.sendRequest(address, formBody, accessToken)
        val holder = TextHolder()
        holder.subtitle = category
        holder.text = json

        // A parse failure is only logged and serverJson stays null, so the sign-out check and the
        // error flag below both act as if no server object came back.
        var serverJson: ServerJson? = null
        try {
            serverJson = if (json != null) json.fromJsonSafe(ServerJson::class.java) else null
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // The server reported an invalid session: report it and sign the user out
            if (serverJson != null && serverJson.str?.trim()?.let { it.startsWith(ApiConfig.appName) } == true && UserSession.isSubscribed) {
                try {
                    if (!category.isNullOrEmpty()) {
                        // The event parameter uses the category as its key and the user id as its
                        // value; with no category, the event is skipped but logout still runs.
                        val h = HashMap<String, Any?>()
                        h[category] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, h)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // This still runs if the analytics report threw, because the inner catch swallows
                // that exception.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // This is false when the reply is null or could not be parsed.
            holder.checked = serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null reply is parsed as an empty string.
            holder.value = GsonHolder.gson.fromJson((if (json == null) "" else json), ResponseTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // If parsing fails, the raw string (empty for a null reply) becomes the value, so the
            // stack trace prints only if that assignment fails too.
            val s = if (json != null) json else ""
            try {
                holder.value = s as Any?
            } catch (ee: Exception) {
            }

            if (holder.value == null) e.printStackTrace()
        }

        return holder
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
