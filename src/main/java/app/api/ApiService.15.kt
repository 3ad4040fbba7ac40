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
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import app.ui.viewext.fromJsonSafe
import serialization.GsonHolder
import okhttp3.FormBody
import sv.y_2
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import util.UserSession

/**
 * Sends a form request and wraps the response. Parse and logout failures are only logged;
 * transport failures are rethrown as app exceptions.
 */
object ApiService {
    suspend fun sendAuthRequest(
        service: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String?,
        tag: String
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(key)
            val requestBody = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, key) }
            val json = service.sendRequest(url, requestBody, tag)
            val t = TextHolder()
            t.setSubtitle(key)
            t.setText(json)
            var job: ServerJson? = null
            try {
                // A parse failure leaves job null, so the session check is skipped and the error
                // flag stays false.
                if (json != null) job = fromJsonSafe(json, ServerJson::class.java)
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A matching server message for a signed-in user means the session is no longer valid
                if (job?.str?.trim()
                        ?.let { y_2.P(it, ImagePipelineConfig.appName,false) } == true && UserSession.isSubscribed()) {
                    try {
                        // The key is used as the event parameter name, so nothing is reported
                        // without one.
                        if (!key.isNullOrEmpty()){
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf<String, Any>(key to UserSession.getUserId()));
                        }
                    } catch (ex: java.lang.Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    // Runs even if reporting failed, since reporting has its own catch.
                    AppHelper.performLogout(Application.getContext(), true);
                }
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // True only when the response parsed and reports an error.
                t.setChecked(job != null && job.IsError())
            } catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // A null response is parsed as empty text. If parsing throws, the raw response
                // string is stored instead.
                t.value = GsonHolder.gson.fromJson(json ?: "", object :
                    TypeToken<Any>() {}.type)
            } catch (gex: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + gex.message)
                try {
                    t.value = json ?: ""
                } catch (ee: java.lang.Exception) {
                }
                if (t.value == null)
                    gex.printStackTrace()
            }
            t
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (ex: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
