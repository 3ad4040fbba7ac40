package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.Messages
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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal object ApiService {

    class MessageListToken : TypeToken<List<Messages>>()

    suspend fun formPostCall5(
        asyncClient: RequestBodyFormatter,
        url: String,
        formBody: FormBody.Builder?,
        last: String?,
        label: String
    ): TextHolder {
        /**
         * Every failure escapes as one of the custom exceptions below; the specific catches must
         * stay above the generic Exception catch.
         */
        return try {
            // The result is not used; only the call itself matters here.
            RefreshThrottle.checkAndFetch(last)
            val jsonData = asyncClient.sendRequest(
                url, formBody?.let { ImagePipelineConfig.buildFormBody(it, last) }, label
            ) as String?

            val json5 = TextHolder().apply {
                subtitle = last
                text = jsonData
            }
            var server: ServerJson? = null
            try {
                // A null body or a parse failure leaves server null, and the later steps still
                // run.
                server = if (jsonData != null) jsonData.fromJsonSafe(ServerJson::class.java) else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                val p = server?.getStr()?.trim()
                // The user is logged out only when the server string contains the app name and the
                // user is subscribed.
                if (p?.contains(ImagePipelineConfig.getAppName()) == true && UserSession.isSubscribed) {
                    try {
                        // The event is keyed by last, so an empty or null key skips reporting but
                        // not the logout.
                        if (last?.isNotEmpty() == true) {
                            val request = HashMap<String, Any>()
                            request[last] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                request
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // isChecked falls back to false when server is null.
                json5.isChecked = server?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()

            }

            try {

                // Each step has its own try, so a bad message list does not discard the flags set
                // above.
                val a = GsonHolder.getGson()
                    .fromJson<List<Messages>>(jsonData ?: "", MessageListToken().type)
                json5.value = a
            } catch (e: Exception) {

                Log.i("MYTAT", "parse: " + e.message)
                try {
                    json5.value = (jsonData ?: "") as List<Messages?>?
                } catch (ee: Exception) {

                }

                // The stack trace is printed only when the fallback also left value null.
                if (json5.value == null)
                    e.printStackTrace()
            }
            json5
        } catch (e: ConnectException) {
            // Connection failures, unknown hosts and socket timeouts all surface to callers as
            // CancelException, not as TimeoutException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // A ProtocolException is reported as TimeoutException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation is turned into ApiException, so callers do not see a plain
            // CancellationException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
