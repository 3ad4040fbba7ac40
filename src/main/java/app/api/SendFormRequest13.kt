/*
 * Sends a request to a URL with an optional form body and a referer, and wraps the reply in a
 * TextHolder. A throttle check runs first. The reply is then parsed as ServerJson to detect a
 * revoked session and an error flag, and decoded as a JSON string into value. Each parsing step
 * has its own catch, so a bad reply still yields a holder. Network failures are mapped to the
 * app's own exception types.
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

class SendFormRequest13(private val client: ApiHttpClient, private val url:String, private val formBuilder: FormBody.Builder?, private val key: String?, private val referer:String) {

    /**
     * Subclassing TypeToken gives Gson the String type at runtime for decoding.
     */
    class StringTypeToken : TypeToken<String>()
    suspend operator fun invoke(): TextHolder {
        return try {
            // Runs before the body is built, so an exception here aborts the send and goes through
            // the outer catches.
            RefreshThrottle.checkAndFetch(key)
            // A null builder sends no body at all.
            val formBody =
                if (formBuilder == null) null
                else ApiConfig.buildFormBody(formBuilder, key)
            val output = client.sendRequest(url, formBody, referer)
            val textHolder = TextHolder()
            textHolder.subtitle = key
            textHolder.text = output
            // A parse failure leaves obj null, which skips the logout and leaves checked false.
            val obj = try {
                output?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }
            try {
                // Server reports an invalid session for this app: report it and log the user out
                if (obj != null && obj.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // The key is used as the event's map key, so nothing is reported when it
                        // is empty.
                        if (!key.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(key to UserSession.userId))
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                textHolder.checked = obj?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A reply like "\"ok\"" decodes to ok, while a JSON object fails here and the
                // catch stores the raw text instead.
                textHolder.value = GsonHolder.gson.fromJson(output ?: "", StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = output ?: ""
                }
                catch (_: Exception){}
                // The trace is printed only when the raw-text fallback also left value null.
                if(textHolder.value==null)
                    e.printStackTrace()
            }
            textHolder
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
