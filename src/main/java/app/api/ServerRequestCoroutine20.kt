/*
 * Sends one form request and wraps the reply in a TextHolder: subtitle holds the key, text the raw
 * reply, checked the parsed error flag, and value the reply decoded as a JSON string or the raw
 * text. A reply whose trimmed str starts with the app name logs out a subscribed user. Parse and
 * logout failures are only logged. Failures from throttling, form building or sending become the
 * app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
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
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
suspend fun serverRequestCoroutine20(
    repository: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    key: String?,
    token: String?,

    ): TextHolder {
    try {
        // Runs before the form is built or sent, so anything it throws goes through the exception
        // mapping below.
        RefreshThrottle.checkAndFetch(key)
        // With no builder, the request is sent with a null body.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, key) }
        val x = repository.sendRequest(path, formBody, token)
        val textHolder = TextHolder()
        textHolder.subtitle = key
        textHolder.text = x
        // A parse failure leaves json null, which later turns checked to false and skips the
        // logout check.
        val json: ServerJson? = try {
            x?.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
            null
        }

        try {
            json?.str?.trim()?.let {
                // A reply starting with the app name for a subscribed user forces logout; the report is sent
                // only for a non-empty key.
                if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {

                    try {
                        // The event parameter is named by the key itself, with the user id as its
                        // value. This catch keeps a failed report from blocking the logout below.
                        key?.takeIf { it.isNotEmpty() }?.let {
                            val p = HashMap<String, Any?>()
                            p[key] = UserSession.userId

                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth, p
                            )

                        }

                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        }catch(ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // False when the reply was null or could not be parsed.
            textHolder.checked = json?.IsError() ?: false
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A reply of "\"ok\"" yields value ok, while a plain reply such as ok fails here and
            // is stored as-is below.
            textHolder.value = GsonHolder.gson.fromJson(x ?: "", object : TypeToken<String>() {}.type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                textHolder.value = x ?: ""//try set the x to holder, even the parsing is fail

            } catch (e: Exception) {
            }
            if (textHolder.value == null)
                ex.printStackTrace()
        }
        return textHolder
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
