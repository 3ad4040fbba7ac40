package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ReportResponseGroupModel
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

    suspend fun sendFormRequest19(
        formRequest: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        requestTag: String?,
        bearerToken: String?
    ): TextHolder {
        try {
            // The throttle check runs before any body is built or request sent.
            RefreshThrottle.checkAndFetch(requestTag)
            val formBody =
                formBuilder?.let { ImagePipelineConfig.buildFormBody(it, requestTag) }

            val responseText = formRequest.sendRequest(url, formBody, bearerToken)
            val textHolder = TextHolder()
            textHolder.subtitle = requestTag
            textHolder.text = responseText
            var response: ServerJson? = null
            if (responseText != null) {
                try {
                    response = responseText.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            if (response != null) {
                try {
                    val unhandledMessage = response.str?.trim()
                    if (unhandledMessage != null) {
                        // A reply whose trimmed str starts with the app name forces a logout, but
                        // only for a subscribed user; other replies pass through untouched.
                        if (unhandledMessage.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                            try {
                                if (!requestTag.isNullOrEmpty()) {
                                    val bundle = hashMapOf<String, Any?>()
                                    bundle[requestTag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bundle)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Runs even when the analytics report above throws, since that report
                            // has its own try.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                // A missing or unparseable reply leaves checked false.
                textHolder.checked = response?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null reply is parsed as an empty string, for which Gson returns null, leaving
                // value null.
                textHolder.value = GsonHolder.gson.fromJson(
                    responseText ?: "",
                    object : TypeToken<List<ReportResponseGroupModel>>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = (responseText ?: "") as List<ReportResponseGroupModel>
                } catch (e: Exception) {
                }
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
            }
            return textHolder
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation becomes ApiException instead of propagating as cancellation.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

}
