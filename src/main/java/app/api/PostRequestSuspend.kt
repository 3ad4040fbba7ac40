package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.NoConnectionException
import errors.ProtocolErrorException
import errors.RequestCancelledException
import errors.UnexpectedErrorException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.Medal
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Posts to url and wraps the raw reply in ApiResult. Network, protocol and cancellation failures
 * are rethrown as the app's own exception types.
 */
suspend fun ApiService.postRequestSuspend(
    api: RequestBodyFormatter,
    url: String,
    formJson: FormBody.Builder?,
    key: String?,
    apiToken: String,
    type: Class<*>?
): ApiResult {
    try {
        // Runs before the body is built, so the post goes out after any token refresh.
        ApiServiceRefresh.refreshTokenIfNeeded(key)

        val req = if (formJson != null) {
            RequestBodies.buildFormBody(formJson, key)
        } else null

        val result = api.postRequest(url, req, apiToken)
        val r = ApiResult().apply { setexceptionExtraInfo(key); setBack(result) }
        var json: ServerJson? = null
        // A reply that cannot be parsed leaves json null; the call still returns a result.
        try {
            json = result?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if (json != null) {
                val str = json.str
                // The server answered with an invalid-session message: report it and log the user out
                if (str != null && str.trim().startsWith(RequestBodies.getAppName()) && UserSession.isSubscribed()) {
                    try {
                        // The key becomes the map key of the event, so reporting is skipped
                        // without one.
                        if (!key.isNullOrEmpty()) {
                            val extraInfo = HashMap<String, Any>()
                            extraInfo[key] = UserSession.getUserId()
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, extraInfo)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }

                    // Runs even when reporting failed, because reporting has its own try block.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // Error is true only when the reply parsed and reports an error.
            r.Error = json != null && json.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if (type == null) r.Model = GsonHolder.gson().fromJson(result ?: "", object : TypeToken<Medal>() {}.type)
            else
                if (Medal::class.java.getSimpleName() == "String") r.Model =
                    (result ?: "") as Medal
                else if (type == ServerJson::class.java) r.Model = json as Medal?
                else r.Model = GsonHolder.gson().fromJson(result ?: "", type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // Falls back to the raw text. If that cast fails too, Model keeps whatever it held.
            try {
                r.Model = (result ?: "") as Medal
            } catch (e1: Exception) {
            }
            if (r.Model == null)
                e.printStackTrace()
        }

        return r
    } catch (e: ConnectException) {
        throw NoConnectionException()
    } catch (e: UnknownHostException) {
        throw NoConnectionException()
    } catch (e: SocketTimeoutException) {
        throw NoConnectionException()
    } catch (e: ProtocolException) {
        throw ProtocolErrorException()
    } catch (ce: CancellationException) {
        throw RequestCancelledException()
    } catch (e: Exception) {
        throw UnexpectedErrorException(e)
    }
}
