package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.CancelException
import errors.NetworkRequestException
import errors.NoConnectionException
import errors.ProtocolErrorException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

object ApiService {

    /**
     * Sends the request, parses the reply into ApiResult, and turns transport failures into the
     * app's own exceptions.
     */
    private suspend inline fun <reified T> sendRequest9(
        api: RequestBodyFormatter,
        url: String,
        data: FormBody.Builder? = null,
        tag: String? = null,
        apiVersion: String,
        responseType: Class<*>? = null
    ): ApiResult<T> {
        try {
            RequestGuard.checkFetch(tag)
            var response = api.sendRequest(
                url,
                if (data != null) RequestHelper.getFormData(data, tag) else null,
                apiVersion
            )

            val result = ApiResult<T>()

            result.tag = tag
            result.raw = response

            var error: ServerJson? = null
            try {
                error = if (response != null) fromJsonSafe(response, ServerJson::class.java) else null

                // Handle invalid auth
                if (error?.getStr()?.trim()?.startsWith(RequestHelper.getAppName()) == true && UserSession.isSubscribed) {
                    try {
                        if (!tag.isNullOrEmpty()) {
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(tag to UserSession.getUserId())
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }

                    // Logout runs even if the analytics report above throws, because that report
                    // has its own catch.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // isError is false when there was no response or it did not parse as ServerJson.
                result.isError = error?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                result.value = when {
                    responseType == null -> {
                        // Caller did not provide responseType, so parse using T's generic type
                        GsonHolder.getGson().fromJson(response ?: "", object : TypeToken<T>() {}.type)
                    }
                    // T is String: use the raw response
                    T::class.java.simpleName == "String" -> (response ?: "") as T
                    // Reuses the already parsed ServerJson, which is null when the response was
                    // null or did not parse.
                    responseType == ServerJson::class.java -> error as T
                    else -> GsonHolder.getGson().fromJson(response ?: "", responseType) as T
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    // The reified cast to T succeeds only when T accepts a String; otherwise it
                    // throws, the catch swallows it, and value is not set here.
                    result.value = (response ?: "") as T
                } catch (_: Exception) {

                }
                // The stack trace is printed only when no value could be set at all.
                if (result.value == null)
                    e.printStackTrace()
            }
            return result
        } catch (ce: ConnectException) {
            throw NoConnectionException()
        } catch (ux: UnknownHostException) {
            throw NoConnectionException()
        } catch (tx: SocketTimeoutException) {
            throw NoConnectionException()
        } catch (px: ProtocolException) {
            throw ProtocolErrorException()
        } catch (cx: CancellationException) {
            throw CancelException()
        } catch (nx: java.lang.Exception) {
            throw NetworkRequestException(nx)
        }
    }
}
