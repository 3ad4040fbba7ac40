/*
 * Sends one request and wraps the reply in a TextHolder that carries the path, the raw text, an
 * error flag and a parsed value. If the reply's trimmed str field starts with ApiConfig.appName
 * and the user is subscribed, it reports an InvalidAuth event and logs the user out. Reply parsing
 * failures are logged and swallowed, while request failures are mapped to the app's own exception
 * types.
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

suspend fun invalidAuthHandler(
    client: ApiHttpClient, url: String, requestBodyJson: FormBody.Builder?,
    path: String?, param: String?
) = try {
    // This runs before the request, so anything it throws is mapped by the outer catch chain like
    // a request failure.
    RefreshThrottle.checkAndFetch(path)
    val str =
        client.sendRequest(url, requestBodyJson?.let {
            ApiConfig.buildFormBody(it, path)
        }, param) as String?
    TextHolder().apply {
        subtitle = path
        text = str
        var r: ServerJson? = null
        try {
            // If parsing throws, the catch below keeps the holder usable, with r left null and
            // text still set.
            r = str?.fromJsonSafe(ServerJson::class.java)
            r?.let {
                val s: String? = it.str?.trim()
                // An invalid-auth response for a subscribed user: report it and log out
                if (s?.startsWith(ApiConfig.appName) == true)
                    if (UserSession.isSubscribed) {
                        try {
                            if (!path.isNullOrEmpty()) {
                                // The event maps the path to the user id, so a null or empty path
                                // skips reporting but not the logout.
                                val hashMap = hashMapOf<String, Any?>(path to UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(),true)
                    }
            }
        }catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // This is false when the reply is null or unparsable.
            checked = r?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        // When Gson throws, value falls back to the raw reply, or an empty string when it is null.
        value = try {
            GsonHolder.gson
                .fromJson(str ?: "", object : TypeToken<String>() {}.type)

        }
        catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                str ?: ""
            } catch (_: Exception) {
                null
            }.also {
                if (it == null) e.printStackTrace()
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
    // Coroutine cancellation uses this exception type, so it surfaces as ApiException instead of
    // propagating.
    throw ApiException()
} catch (e: Exception) {
    throw NetworkRequestException(e)
}
