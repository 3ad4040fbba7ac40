package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import viewext.fromJsonSafe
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
import json.GsonHolder
import okhttp3.FormBody

object ApiService {

    @Throws(
        ApiException::class,
        CancelException::class,
        TimeoutException::class,
        NetworkRequestException::class
    )
    /**
     * Sends one request and wraps the reply; parse failures are swallowed, so only transport
     * errors reach the caller.
     */
    private suspend fun sendRequestCoroutine22(
        client: RequestBodyFormatter,
        apiName: String,
        params: FormBody.Builder?,
        hash: String?,
        orderMessage: String?
    ): TextHolder? {
        var ret: TextHolder? = null
        try {
            var str: String?
            RefreshThrottle.checkAndFetch(hash)
            // Null when no params are given.
            val reqBody = (params?.let { ImagePipelineConfig.buildFormBody(it, hash) })
            str = client.sendRequest(apiName, reqBody, orderMessage)
            var output = TextHolder()
            val apiKey: String? = hash
            output.setSubtitle(apiKey)
            output.setText(str)
            var mainResult: ServerJson? = null
            try {
                // Any parse or logout failure here is logged and the response is still returned.
                mainResult = str?.let { fromJsonSafe(it, ServerJson::class.java) }
                // A server message starting with the app name means the session is no longer valid
                if (mainResult?.str?.trim()?.startsWith(ImagePipelineConfig.getAppName()) == true) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!apiKey.isNullOrEmpty()) {
                                // An analytics failure is caught separately so logout still runs.
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(Pair(apiKey!!, UserSession.userId))
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }catch (e:Exception){
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Stays false when the body is missing or unparsable.
                output.setError(mainResult?.IsError() == true)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // If the body is not a JSON string literal, the raw text is kept instead.
                output.value = GsonHolder.getGson().fromJson(str ?: "", StringTypeToken().type)
            } catch (e: Exception) {

                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    output.value = str ?: ""
                } catch (e: Exception) {
                }

                if (output.value == null) {
                    e.printStackTrace()
                }
            }
            ret = output
        } catch (cancel: CancellationException) {
            throw ApiException()
        } catch (net: ConnectException) {
            throw CancelException()
        } catch (CancelNet: UnknownHostException) {
            throw CancelException()
        } catch (cancel: SocketTimeoutException) {
            throw CancelException()
        } catch (timeout: ProtocolException) {
            throw TimeoutException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
        return ret
    }

}
