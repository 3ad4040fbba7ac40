package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.TimeoutException
import errors.NetworkRequestException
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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    suspend fun postForm(
        client: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        methodName: String,
        closePage: String
    ): TextHolder {
        try {
            // Throttle failures go through the same exception mapping as network failures.
            RefreshThrottle.checkAndFetch(methodName)
            // Without a builder, the request is sent with a null body.
            val requestBody = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, methodName) }

            // ارسال درخواست
            val rawText = client.sendRequest(url, requestBody, closePage)

            val result = TextHolder().apply {
                this.subtitle = methodName
                this.text = rawText
            }

            val serverResponse = try {
                rawText?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
                null
            }

            // بررسی خطای سرور
            try {
                serverResponse?.str?.trim()?.let { str ->
                    if (str.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                        // An analytics failure is swallowed here so the logout below still runs.
                        try {
                            if (methodName.isNotEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, hashMapOf(
                                        methodName to UserSession.userId
                                    )
                                )
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // An unparsed or missing response counts as no error.
                result.checked = serverResponse?.IsError() ?: false
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            // بارگذاری مقدار
            try {
                // A JSON string literal is unquoted, so "\"ok\"" gives ok; an object or array
                // throws and falls back to the raw text.
                result.value = GsonHolder.gson().fromJson(
                    rawText ?: "", object : TypeToken<String>() {}.type
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    result.value = rawText ?: ""
                } catch (_: Exception) {
                }
                // With a response present the fallback is expected, so the stack trace is printed
                // only when there was no text.
                if (result.text == null) {
                    ex.printStackTrace()
                }
            }

            return result
        } catch (ex: ConnectException) {
            throw TimeoutException()
        } catch (ex: UnknownHostException) {
            throw TimeoutException()
        } catch (ex: SocketTimeoutException) {
            throw TimeoutException()
        } catch (ex: ProtocolException) {
            throw ApiException()
        } catch (ex: CancellationException) {
            // Coroutine cancellation is a java.util.concurrent.CancellationException on the JVM,
            // so it is rethrown here as CancelException instead of being wrapped by the generic
            // catch below.
            throw CancelException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
