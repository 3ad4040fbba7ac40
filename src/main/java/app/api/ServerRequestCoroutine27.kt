/*
 * Sends one form request and wraps the raw response text in a TextHolder, with userKey returned as
 * its subtitle. The text is parsed as ServerJson for two purposes: a reply matching
 * ApiConfig.appName logs out a subscribed user, and the server error flag is stored in checked.
 * The text is then parsed as a FavoriteListResponse into value. Each parse step has its own try,
 * so a failure leaves that field unset without stopping the later steps. Network and cancellation
 * exceptions from the whole call are turned into the app's own error types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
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
import ir.melvono.baham.model.newV.FavoriteListResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

class ServerRequestCoroutine27(private val repository: ApiHttpClient, private val path: String, private val form: FormBody.Builder?, private val userKey: String?, private val locale: String?) {
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the body is built, so an exception from it aborts the call and goes
            // through the catch blocks below.
            RefreshThrottle.checkAndFetch(userKey)
            // A null form sends no body; otherwise ApiConfig.buildFormBody finishes the builder
            // using userKey.
            val requestBody: FormBody? = form?.let { ApiConfig.buildFormBody(it, userKey) }
            val text = repository.sendRequest(path, requestBody, locale)
            // The raw text is kept even when every parse below fails.
            val textHolder = TextHolder()
            textHolder.subtitle = userKey
            textHolder.text = text

            // Stays null when text is null or parsing throws, which makes the later IsError check
            // give false.
            var jsonHolder: ServerJson? = null
            try {

                jsonHolder = if (text != null)
                    text.fromJsonSafe(ServerJson::class.java)
                else null
                // A response starting with ApiConfig.appName logs out a subscribed user;
                // a logging failure never prevents the logout.
                if (jsonHolder?.getStr()?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // Reports only for a non-null, non-empty userKey, which is used as the
                        // parameter name mapped to the user id.
                        if (userKey?.isNotEmpty() == true)
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth, hashMapOf(
                                    userKey to UserSession.userId
                                )
                            )

                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }

                    // An exception from the logout is caught by the enclosing parse handler, so
                    // checked and value are still filled.
                    AppHelper.performLogout(Application.getInstance(), true)

                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // A null jsonHolder compares unequal to true, so checked becomes false rather than
                // staying unset.
                textHolder.checked =
                    jsonHolder?.IsError() == true //check for error from server in general
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // Null text is passed as an empty string, for which Gson returns null rather than
                // throwing.
                textHolder.value = GsonHolder.gson.fromJson(
                    text ?: "",
                    object : TypeToken<FavoriteListResponse>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    // fall back to the raw response text; a failed cast leaves the value unset
                    textHolder.value =
                        (text ?: "") as FavoriteListResponse
                } catch (ignored: Exception) {
                }
                // Prints the trace only when neither the parse nor the fallback produced a value.
                if (textHolder.value == null) e.printStackTrace()
            }

            return textHolder
        } catch (e: ConnectException) {

            // Connection, DNS and socket timeout failures all surface as CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // A ProtocolException surfaces as TimeoutException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // On the JVM, kotlinx.coroutines cancellation uses this same exception type, so
            // coroutine cancellation also becomes ApiException.
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure, such as one from RefreshThrottle or buildFormBody, is wrapped
            // with its cause kept.
            throw NetworkRequestException(e)
        }
    }
}
