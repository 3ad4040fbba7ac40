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
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import sv.y_2
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

object ApiService {
    class Fetcher(
        private val api: ApiClient,
        private val url: String,
        private val formBuilder: FormBody.Builder?,
        private val key: String?,
        private val value: String?
    ) {
        /**
         * Parse and logout failures are logged and swallowed, so any response body yields a
         * TextHolder; only the request itself and RefreshThrottle.checkAndFetch can throw.
         */
        suspend operator fun invoke(): TextHolder {
            var str_json: String? = ""
            try {
                RefreshThrottle.checkAndFetch(key)

                val formBody = formBuilder?.let { RequestHelper.buildFormBody(it, key) }
                str_json = api.sendRequest(url, formBody, value)
                val txt = TextHolder()
                txt.subtitle = key
                txt.text = str_json
                var json: ServerJson? = null
                try {
                    // A null body or a parse failure leaves json null, so checked stays false and
                    // no logout happens.
                    json = if (str_json != null) fromJsonSafe(str_json, ServerJson::class.java) as ServerJson? else null
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                try {
                    val v = json?.getStr()?.trim()
                    // The server flagged the session of a logged-in user: report it and log out
                    if ((v != null) && y_2.P(v, RequestHelper.authErrorMarker(), false, 2, null) && UserSession.isSubscribed()) {
                        // The event is only reported with a non-empty key, but the logout below
                        // runs either way.
                        if (!key.isNullOrEmpty())
                            try {
                                val map = HashMap<String, Any?>()
                                map[key] = UserSession.getUserId()
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)

                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                try {
                    txt.checked = json?.IsError() == true
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                try {
                    // A body that is a JSON string literal is unquoted, e.g. "ok" with quotes
                    // becomes ok; any other body, such as an object, fails here and is kept raw.
                    txt.value = GsonHolder.getGson().fromJson<String>(str_json ?: "", object : TypeToken<String?>() {}.type)
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    try {
                        txt.value = str_json ?: ""
                    } catch (ex2: Exception) {
                    }
                    if (txt.value == null) ex.printStackTrace()
                }
                return txt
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

    private class StringTypeToken : TypeToken<String?>()
}
