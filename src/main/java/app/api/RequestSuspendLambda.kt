/*
 * Sends a form request through the client, wraps the raw response text in a TextHolder, and turns
 * transport failures into the app's own exception types. RefreshThrottle.checkAndFetch runs with
 * the subtitle before anything is sent. The response is parsed into ServerJson once, and that
 * single parse drives both the logout check and the checked flag. Each later step has its own try
 * block, so one failing step leaves the fields already set on the holder in place.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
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
 * A null response still yields a holder, with text null and checked false.
 */
internal suspend fun ApiHttpClient.requestWithErrorHandling(
    url: String,
    formBuilder: FormBody.Builder?,
    subTitle: String?,
    headerPlayer: String?
): TextHolder? {
    return try {
        RefreshThrottle.checkAndFetch(subTitle)
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, subTitle) }
        val result = sendRequest(url, body, headerPlayer)
        val holder = TextHolder()
        holder.subtitle = subTitle
        holder.text = result
        /* Parse the response to read its error flag and detect an invalid session */
        var serverJson: ServerJson? = null
        // Keeps the parse failure so the auth check below runs only after a successful parse.
        var parseEx: Exception? = null
        if (result != null) {
            try {
                serverJson = result.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) { parseEx = ex }
        }
        parseEx?.let { Log.i("MYTAT", "parse: ${it.message}"); it.printStackTrace() }
        /* Check invalid auth */
        if (parseEx == null && serverJson != null) {
            try {
                val str = serverJson.str
                // Logout needs both conditions: the trimmed str starts with ApiConfig.appName and
                // the user is subscribed. A failure in the analytics report is caught separately,
                // so it never stops the logout.
                if (str != null && str.trim().startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!subTitle.isNullOrEmpty()) {
                                val args = HashMap<String, Any>()
                                args[subTitle] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, args)
                            }
                        } catch (ex: Exception) { Log.i("MYTAT", "parse: ${ex.message}"); ex.printStackTrace() }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
        }
        try {
            holder.checked = serverJson != null && serverJson.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            ex.printStackTrace()
        }
        try {
            // Reads the body as a JSON string value. If that throws, for example on a JSON object,
            // the raw text is stored instead.
            holder.value = GsonHolder.gson.fromJson(result ?: "", object : TypeToken<String>() {}.type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: ${ex.message}")
            try { holder.value = result ?: "" } catch (e: Exception) {}
            if (holder.text == null) ex.printStackTrace()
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
