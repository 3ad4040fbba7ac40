package app.api

import android.util.Log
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
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody
import utils.fromJsonSafe

object ApiService {

    suspend fun sendFormRequest(
        requestClient: RequestBodyFormatter,
        endpoint: String,
        rawBody: FormBody.Builder?,
        label: String?,
        version: String
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(label)
            // A null builder sends the request without a body.
            val body = rawBody?.let { ImagePipelineConfig.buildFormBody(it, label) }
            val responseStr = requestClient.sendRequest(endpoint, body, version) as String?

            val apiResult = TextHolder()
            apiResult.subtitle = label
            apiResult.text = responseStr
            var serverJson: ServerJson? = null
            var err :Exception? = null

            try {
                serverJson= responseStr?.fromJsonSafe(ServerJson::class.java)
                // Server reports an invalid session: log the event and sign the user out
                if( serverJson?.str?.trim()?.contains(ImagePipelineConfig.appName)==true && UserSession.isSubscribed){
                    try {
                        if (!label.isNullOrEmpty()) {
                            val params = hashMapOf<String,Any>()
                            params[label] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Runs even when the analytics report fails, because that failure is caught
                    // separately.
                    AppHelper.performLogout(Application.getContext(),true)
                }
            }
            catch (e: Exception) {
                // Parse failures are only logged, and the result is still returned with its raw
                // text.
                err=e
            }
            if (err != null) {
                Log.i("MYTAT", "parse: ${err.message}")
                err.printStackTrace()
            }
            try {
                // A missing or unparsed response counts as not an error.
                apiResult.isError = serverJson?.IsError()?:false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // Decodes the body as a JSON string value, and a body that is not one falls back
                // to the raw text.
                apiResult.value = GsonHolder.gson.fromJson(responseStr ?: "", object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    apiResult.value = responseStr ?: ""
                } catch (_: Exception) {}
                if (apiResult.value == null) e.printStackTrace()
            }
            return apiResult
        } catch (e: ConnectException) {
            // Connection, DNS and socket-timeout failures all surface as CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // A ProtocolException is reported as TimeoutException, not CancelException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation is caught before the generic branch below and becomes
            // ApiException.
            throw ApiException()
        }
        catch (e: Exception) {
            // Any other failure is wrapped, including ones from the throttle check or body
            // building.
            throw NetworkRequestException(e)
        }
    }
}
