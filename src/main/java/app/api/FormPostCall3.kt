/*
 * Sends a form POST through the given client and wraps the response text, together with the tag,
 * in a TextHolder. RefreshThrottle.checkAndFetch runs with the tag before anything is sent. The
 * response is parsed as ServerJson to set the holder's error flag and possibly force a logout,
 * then parsed again with Gson for the holder's value. Errors while parsing or logging out are
 * logged rather than rethrown, while transport failures are mapped to the app's own exception
 * types.
 */
package app.api

import android.util.Log
import app.api.GsonHolder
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

class FormPostCall3(private val client: ApiHttpClient,
                    private val url: String,
                    private val formBuilder: FormBody.Builder?,
                    private val tag: String?,
                    private val token: String) {

    suspend fun invoke(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(tag)

            // With no builder the body stays null and is passed to sendRequest as null.
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
            val s = client.sendRequest(url, formBody, token)
            val holder = TextHolder().apply { subtitle = tag; text = s }

            // Parse ServerJson and handle invalid-auth logout
            var jss: ServerJson? = null
            var pe: Exception? = null

            // A parse failure is kept in pe so the logout check below is skipped and the error is
            // logged once at the end.
            try { if (s != null) jss = s.fromJsonSafe(ServerJson::class.java) }
            catch (e: Exception) { pe = e }

            if (pe == null && jss != null) {
                try {
                    val str = jss.str?.trim()
                    // Logout happens only when the trimmed message starts with ApiConfig.appName
                    // and the session is subscribed.
                    if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!tag.isNullOrEmpty()) {
                                val map = HashMap<String, Any>()
                                // The event parameter uses the tag as key and the user id, or an
                                // empty string, as value.
                                map[tag] = UserSession.userId ?: ""
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (e: Exception) { Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace() }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) { pe = e }
            }
            if (pe != null) { Log.i("MYTAT", "parse: ${pe.message}"); pe.printStackTrace() }

            try { holder.checked = jss != null && jss.IsError() }
            catch (e: Exception) { Log.i("MYTAT", "parse: ${e.message}"); e.printStackTrace() }

            try { holder.value = GsonHolder.gson.fromJson(s ?: "", StringTypeToken().getType()) }
            catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // If Gson fails, the raw response text becomes the value instead.
                try { holder.value = (s ?: "") } catch (ex: Exception) {}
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
}
