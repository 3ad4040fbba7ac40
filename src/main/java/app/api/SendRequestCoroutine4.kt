/*
 * Sends one form request through ApiHttpClient and wraps the raw reply, its tag, an error flag and
 * a parsed ServerJson in a TextHolder. invoke first calls RefreshThrottle.checkAndFetch, then
 * sends, then parses the reply. If the parsed str starts with ApiConfig.appName while the user is
 * subscribed, it reports InvalidAuth and logs the user out before returning. Parse failures are
 * logged and leave fields unset, while I/O and cancellation failures are rethrown as the app's own
 * exception types.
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

class SendRequestCoroutine4(private val api: ApiHttpClient, private val path: String, private val formBuilder: FormBody.Builder?, private val tag: String?, private val authHeader: String?) {
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend operator fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(tag)
            // With no builder the request is sent without a body; otherwise ApiConfig shapes the
            // body, given the tag.
            val formBody = if (formBuilder == null) null else ApiConfig.buildFormBody(formBuilder, tag)
            val response = api.sendRequest(path, formBody, authHeader)
            // sj is null when the reply is null or fails to parse, and the later safe calls then
            // skip the logout check and leave checked false.
            val sj: ServerJson? = try {
                response?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
                null
            }
            try {
                // trim is non-null only when both the reply and its parsed str exist.
                val trim = response?.let { sj?.str?.trim()?.toString() }
                if (trim != null) {
                    // The server rejected the session: report it and sign the user out
                    if (trim.startsWith(ApiConfig.appName, false) && UserSession.isSubscribed == true) {
                        try {
                            // The event is keyed by tag, so a null or empty tag skips reporting,
                            // but logout still runs.
                            if (!tag.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(tag to UserSession.userId))
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }


                        AppHelper.performLogout(Application.getInstance(), true)

                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            val textHolder = TextHolder()
            textHolder.subtitle = tag
            textHolder.text = response
            try {
                // checked is true only when IsError returns true, so a missing sj gives false.
                textHolder.checked = sj?.IsError() == true
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A second Gson parse fills value; a null reply is parsed as an empty string.
                textHolder.value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<ServerJson>() {}.type)
            } catch (ex: Exception) {
                val rawResponse = response ?: ""
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    rawResponse as ServerJson
                    textHolder.value = null
                } catch (exx: Exception) {
                }
                if (textHolder.value == null)
                    ex.printStackTrace()
            }

            return textHolder
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
