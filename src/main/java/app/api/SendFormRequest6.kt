/*
 * Sends a form request through the given client and wraps the raw body in a TextHolder whose
 * subtitle is the action. The body is first read as a ServerJson. That result can force a logout
 * and an analytics event, and it sets the error flag. The body is then parsed as a list of
 * LikerList. Parse failures are only logged, so a holder is still returned for a non-JSON body,
 * while transport failures become app-specific exceptions.
 */
package app.api

import ir.melvono.baham.model.LikerList

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.CancelException
import errors.NetworkRequestException
import errors.ApiException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

class SendFormRequest6(
    private val client: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val action: String,
    private val tag: String
) {

    suspend operator fun invoke(): TextHolder? {
        return try {
            // Runs before the body is built, so an exception here skips the request and goes to
            // the outer catch clauses.
            RefreshThrottle.checkAndFetch(action)

            // ساخت body فرم
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, action) }

            // ارسال درخواست
            val response = client.sendRequest(url, formBody, tag)

            val result = TextHolder()
            result.subtitle = action
            result.text = response

            // Stays null when the response is null or fails to parse, which skips the auth check
            // and leaves checked false.
            var gson: ServerJson? = null
            try {
                if (response != null) {
                    gson = response.fromJsonSafe(ServerJson::class.java)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            // بررسی اعتبار احراز هویت
            if (gson != null) {
                try {
                    val serverStr = gson.str
                    // Logout happens only for subscribed users whose server str, trimmed, begins
                    // with ApiConfig.appName.
                    if (serverStr != null && serverStr.trim()
                            .startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // An empty action skips only the analytics event; the logout below
                            // still runs.
                            if (action.isNotEmpty()) {
                                val str = HashMap<String, Any>()
                                str[action] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, str)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        // Any exception from the logout is caught just below, so the holder is
                        // still returned.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
            }

            try {
                result.checked = gson != null && gson.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            // پارس کردن JSON به لیست
            try {
                val listType = object : TypeToken<ArrayList<LikerList?>?>() {}.type
                // A null response is parsed as an empty string, for which Gson returns null,
                // leaving value null.
                result.value = GsonHolder.gson.fromJson(response ?: "", listType)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                val fallback = response ?: ""
                try {
                    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
                    result.value = fallback as ArrayList<LikerList?>
                } catch (e: Exception) {
                    // ignore
                }
                // The stack trace is printed only when value is still null after the fallback.
                if (result.value == null) {
                    ex.printStackTrace()
                }
            }

            result

        } catch (e: ConnectException) {
            // Connect, unknown-host and timeout errors become CancelException, as does
            // cancellation below; protocol errors become ApiException, and anything else is
            // wrapped in NetworkRequestException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
