package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.BaseURLs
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

object ApiService {
    private suspend fun sendRequestCoroutine(
        client: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        token: String
    ): TextHolder {
        return try {
            // Anything thrown here goes through the same exception mapping below.
            RefreshThrottle.checkAndFetch(key)

            val formBody = formBuilder?.let {
                ImagePipelineConfig.buildFormBody(it, key)
            }
            val output = client.sendRequest(url, formBody, token) as String?
            val th = TextHolder()
            th.subtitle = key
            th.text = output
            var p: ServerJson? = null
            try {
                p = output?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            // Each post-parse step has its own try, so one failing step doesn't lose the response
            // or skip the others.
            try {
                // Server rejected the session: report it and log the user out.
                if (p?.str?.trim()
                        ?.startsWith(ImagePipelineConfig.appName) == true
                    && UserSession.isSubscribed
                ) {
                    try {
                        if (!key.isNullOrEmpty()) {
                            val map = HashMap<String, Any?>()
                            map[key] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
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
                // This is false when the output is null or unparsable.
                th.checked = p != null && p.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // If the output is not valid JSON, the raw string is kept as the value. The stack
                // trace prints only if the value is still null.
                th.value = GsonHolder.gson.fromJson(output ?: "", object : TypeToken<Any>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    th.value = output ?: ""
                } catch (ignored: Exception) {
                }
                if (th.value == null)
                    e.printStackTrace()
            }
            th
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // CancellationException is caught before the generic Exception handler so that
            // coroutine cancellation becomes ApiException and is not wrapped as
            // NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    class BaseUrlsTypeToken : TypeToken<BaseURLs>()
}
