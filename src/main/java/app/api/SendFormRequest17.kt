/*
 * Sends a form request and wraps the reply in a TextHolder. The reply text is parsed into
 * ServerJson to spot an auth-invalid marker (which logs out subscribed users) and an error flag,
 * then parsed again with Gson into the holder's value. Each step has its own catch, so one failed
 * parse only logs and leaves that field unset.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun sendFormRequest17(client: ApiHttpClient, path: String, builder: FormBody.Builder?, key: String?, value: String): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(key)
        // With no builder, a null body is sent rather than an empty form.
        val formBody = if (builder != null) ApiConfig.buildFormBody(builder, key) else null
        val content = client.sendRequest(path, formBody, value)
        val textHolder = TextHolder()
        textHolder.subtitle = key
        textHolder.text = content

        // A failed parse gives a null root, so later no logout happens and checked stays false.
        val root: ServerJson? = try {
            content?.let { it.fromJsonSafe(ServerJson::class.java) }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }

        try {
            val strValue = root?.getStr()?.trim()
            // A response starting with this marker means the session is no longer valid: log out.
            if (strValue?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    // The event is reported only with a non-empty key, because the key becomes the
                    // map entry naming the user id.
                    if(!key.isNullOrEmpty())
                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any?>().apply {
                        put(key, UserSession.userId)
                    })
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // Logout runs even when reporting threw, since that inner catch swallows the
                // error.
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null root yields false here, not an exception.
            textHolder.checked = root?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            val gson = GsonHolder.gson
            // A null reply is parsed as an empty string.
            val json = content ?: ""
            textHolder.value =gson.fromJson(json, ProfileListToken().getType())

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // Fallback assignment of the raw text; a failed cast is ignored.
            try {
                textHolder.value = (content ?: "") as ArrayList<*>
            } catch (ignored: Exception) {
            }

            if (textHolder.value == null)
                e.printStackTrace()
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
        // Any other failure is wrapped, keeping the cause.
        throw NetworkRequestException(e)
    }
}
