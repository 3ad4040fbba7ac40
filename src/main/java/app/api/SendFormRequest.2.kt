package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Parse and logout steps swallow their own errors, so only the throttle check or the request
 * itself can throw, and those are rethrown as app error types.
 */
suspend fun ApiService.sendFormRequest(
    st: RequestBodyFormatter,
    url: String,
    form: FormBody.Builder?,
    requestKey: String,
    tag: String?
): TextHolder {
        try {
            var msg = ""
            // Runs before sending, so anything it throws is mapped by the catches below.
            RefreshThrottle.checkAndFetch(requestKey)
            val r = st.sendRequest(
                url,
                if (form != null) ApiHelper.buildFormBody(form, requestKey) else null,
                tag
            )
            val result = TextHolder()
            result.requestKey = requestKey
            result.rawResponse = r
            var response: ServerJson? = null
            try {
                response = if (r != null) r.fromJsonSafe(ServerJson::class.java) else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                val trim = response?.str?.trim()
                // A server message starting with the app name is treated as invalid auth, and only
                // subscribed sessions are logged out.
                if (trim != null && trim.startsWith(ApiHelper.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            // The event is keyed by requestKey, so it is logged only for a
                            // non-empty key, and logout happens either way.
                            if (!requestKey.isNullOrEmpty()) {
                                val params = HashMap<String, Any>()
                                params[requestKey] = UserSession.userId
                                AnalyticsLogger.logEvent(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Handle Invalid Auth
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // False when the body was null or failed to parse.
                result.isChecked = response != null && response.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string literal, and a body that is not one falls back
                // to the raw text below.
                result.value = GsonHolder.gson.fromJson(r ?: "", object : TypeToken<String?>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    result.value = r ?: msg
                } catch (ignored: Exception) {}
                if (result.value == null) e.printStackTrace()
            }
            return result
        // Network failures are mapped to the app's own error types
        } catch (e: ConnectException) {
            throw  CancelException()
        } catch (e: UnknownHostException) {
            throw  CancelException()
        } catch (e: SocketTimeoutException) {
            throw  CancelException()
        } catch (e: ProtocolException) {
            throw  TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
}
