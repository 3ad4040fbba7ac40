package xg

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
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import sv.P
import sv.m1
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {
    class SubmitFormRequest3(
        private val formatter: RequestBodyFormatter,
        private val endpoint: String,
        private val formBuilder: FormBody.Builder?,
        private val method: String?,
        private val tag: String?
    ) {

        /**
         * Always returns a holder. Failures leave only as TimeoutException, ApiException,
         * CancelException or NetworkRequestException.
         */
        suspend operator fun invoke(): TextHolder {
            try {
                // Runs before the body is built or sent, so anything it throws is mapped by the
                // catches below.
                RefreshThrottle.checkAndFetch(method)

                // A null builder sends a null body rather than an empty form.
                val requestBody = formBuilder?.let{ ImagePipelineConfig.buildFormBody(it, method) }

                val str = formatter.sendRequest(endpoint, requestBody, tag) as String?
                // Initialize holder and try to deserialize JSON, but guard parse errors
                val holder = TextHolder().apply { subtitle = method; text = str }
                // A parse failure yields null, which skips the logout check and leaves checked
                // false.
                val sj = try {
                    str?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                    null
                }

                // If server indicates invalid auth, perform logout and notify
                if (sj != null) {
                    try {
                        sj.getStr()?.let { errorStr ->
                            val decrypted = m1(errorStr).toString()
                            // Logout needs all three checks to pass. A subscribed user is kept
                            // logged in if the decoded value fails the check.
                            if (decrypted != null && decrypted.P(ImagePipelineConfig.getAppName()) && UserSession.isSubscribed()) {
                                // Report the invalid auth event
                                try {
                                    // The event is keyed by method, so it is skipped without one.
                                    // A logging failure still lets the logout run.
                                    if (!method.isNullOrEmpty()) {
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any>().apply { put(method, UserSession.getUserId()) })
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Log the user out
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                }

                // Mark whether the server reported an error
                try {
                    holder.checked = sj != null && app.password.events.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                // Try to parse value as a string, but guard parse errors
                try {
                    // The body is expected to be a JSON string literal. A null body is parsed as
                    // the empty string.
                    holder.value = GsonHolder.getGson().fromJson(str ?: "", object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    // Fallback: set raw string and don't crash
                    try {
                        // Keeps the raw text when the body is not a quoted JSON string.
                        holder.value = str ?: ""
                    } catch (_: Exception) {}
                    if (holder.value == null) e.printStackTrace()

                }
                return holder
            } catch (e: ConnectException) {
                throw TimeoutException()
            } catch (e: UnknownHostException) {
                throw TimeoutException()
            } catch (e: SocketTimeoutException) {
                throw TimeoutException()
            } catch (e: ProtocolException) {
                throw ApiException()
            } catch (e: CancellationException) {
                throw CancelException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }
    }
    class StringTypeToken : TypeToken<String>()
}
