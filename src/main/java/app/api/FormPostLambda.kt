/*
 * Sends a form POST through ApiHttpClient and wraps the reply in a TextHolder that carries the tag
 * as subtitle, the raw body as text, the server's error flag as checked and the body decoded as a
 * JSON string as value. Calls run in a fixed order: RefreshThrottle.checkAndFetch, then building
 * the form body, then the request, then parsing. Each parse step has its own try, so one failing
 * step does not stop the others or the return. Transport failures become the app's own exception
 * types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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

suspend fun formPostLambda(
    api: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String,
    header: String
): TextHolder {
    return try {
        // This runs before the body is built or sent, so anything it throws goes to the catch
        // clauses below and no request is made.
        RefreshThrottle.checkAndFetch(tag)

        // A null builder sends a null body rather than an empty form.
        val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
        val text = api.sendRequest(url, requestBody, header)

        val res = TextHolder().apply {
            subtitle = tag
            this.text = text

            var serverJson: ServerJson? = null
            try {
                // A null reply leaves serverJson null, which skips the logout check and makes
                // checked false.
                serverJson = text?.fromJsonSafe(ServerJson::class.java)
                // A server message starting with the app name while a user is signed in means the session is no longer valid
                serverJson?.str?.trim()?.let { str ->
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!tag.isNullOrEmpty()) {
                                val p = HashMap<String, Any>()
                                p[tag] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, p)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        // If this throws, the catch below logs it and parsing continues.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            try {
                // This is false both when the server reports no error and when the reply could not
                // be parsed.
                checked = serverJson != null && serverJson.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            try {
                // For example, the reply "\"ok\"" becomes ok; a JSON object reply throws and takes
                // the fallback.
                value = GsonHolder.gson.fromJson(text ?: "", object : TypeToken<String>() {}.type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                // Fall back to the raw response text
                try {
                    value = text ?: ""
                } catch (_: Exception) {}
                if (value == null) ex.printStackTrace()
            }
        }
        res
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation uses this exception type, so a cancelled call surfaces as
        // ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
