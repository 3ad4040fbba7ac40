/*
 * Sends a request to endUrl through the client's sendRequest, optionally with a form body built
 * from the given fields and file path, and wraps the raw response text in a TextHolder. The text
 * is parsed once into ServerJson. Three separate steps then use that result, each in its own try
 * block so that one failure does not stop the others: a forced-logout check, the checked error
 * flag and the typed value. Failures raised by the request itself are turned into the app's own
 * exception types by the outer catch chain.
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun ApiHttpClient.requestCoroutine6(endUrl: String, fields: FormBody.Builder?, filePath: String?, fileFormFieldName: String, callback: Class<*>?): TextHolder {
    return try {
        // Runs before the body is built or sent, so anything it throws goes through the same
        // exception mapping below.
        RefreshThrottle.checkAndFetch(filePath)
        // Without fields no body is built, so a file path on its own never produces one.
        val formBody = if (fields != null)
            ApiConfig.buildFormBody(fields, filePath)
        else null
        val txt = sendRequest(endUrl, formBody, fileFormFieldName)
        TextHolder().apply {
            subtitle = filePath;text = txt
            // A parse failure is logged and gives null, which the later steps treat as having no
            // server JSON.
            val json: ServerJson? = try {
                txt?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }
            try {
                json?.str?.trim()?.let {
                    // If the trimmed str starts with the app name while the user is subscribed,
                    // the session ends. The report needs a non-empty filePath as its map key, but
                    // the logout runs either way.
                    if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!filePath.isNullOrEmpty()) {
                                val map = HashMap<String, Any>()
                                map[filePath] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(ir.melvono.baham.util.Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null json leaves checked false.
                checked = json?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // When callback is ServerJson::class.java, the json parsed above is reused instead
                // of parsing txt again. A null txt is parsed as an empty string.
                value = when {
                    callback == null -> GsonHolder.gson.fromJson(txt ?: "", object : TypeToken<ServerJson>() {}.type)
                    ServerJson::class.java.simpleName == "String" -> (txt ?: "") as ServerJson
                    callback == ServerJson::class.java -> json
                    else -> GsonHolder.gson.fromJson(txt ?: "", callback)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    value = (txt ?: "") as ServerJson
                } catch (ignored: Exception) {
                }
                if (value == null) e.printStackTrace()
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
        // Coroutine cancellation arrives here, since the coroutine CancellationException is an
        // alias of this JVM type.
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure is wrapped, and the original cause is kept.
        throw NetworkRequestException(e)
    }
}
