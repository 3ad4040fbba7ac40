package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

object ApiService {

    suspend fun sendFormRequest(
        client: RequestBodyFormatter,
        url: String,
        formRequestBody: FormBody.Builder?,
        key: String?,
        token: String?,
        returnType: Class<*>?
    ): ApiResult {
        // Every failure below is rethrown as an app error: connect, unknown-host and timeout
        // failures become ConnectionException, protocol errors ApiException, cancellation
        // CancelException, and anything else NetworkRequestException. The specific catches must
        // stay ahead of the final Exception catch.
        try {
            RefreshThrottle.checkAndFetch(key)

            val body: FormBody? = formRequestBody
                ?.let { body -> ImagePipelineConfig.buildFormBody(body, key) }

            val returnString = client.sendRequest(url, body, token) as String?

            // trying to parse the result
            val result: ApiResult = ApiResult()
            result.requestKey = key
            result.rawResponse = returnString
            var responseJson: ServerJson? = null
            // Parse failures here are only logged, so a result carrying the raw response is still
            // returned.
            try {
                responseJson = returnString?.fromJsonSafe(ServerJson::class.java)
                responseJson?.str?.trim()?.let { errorStr ->
                    // an error text starting with the app name means the session is no longer valid
                    if (errorStr.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                        // A failed analytics report must not stop the logout below, so it is
                        // caught separately.
                        try {
                            if (!key.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, hashMapOf(key to UserSession.userId)
                                )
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
                // A missing or unparseable response counts as not an error.
                result.isError = (responseJson?.IsError() == true)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            try {
                // orEmpty() turns a null response into "", which Gson parses to null rather than
                // throwing.
                if (returnType == null)
                    result.data = GsonHolder.gson.fromJson<ServerJson>(returnString.orEmpty(), object : TypeToken<ServerJson>() {}.type)
                else if (ServerJson::class.java.simpleName == "String") {
                    @Suppress("UNCHECKED_CAST")
                    result.data = returnString.orEmpty() as ServerJson?
                } else if (returnType == ServerJson::class.java) {
                    // Reuses the object parsed above instead of parsing the string again.
                    result.data = responseJson
                } else
                    result.data = GsonHolder.gson.fromJson(returnString.orEmpty(), returnType)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    @Suppress("UNCHECKED_CAST")
                    result.data = returnString.orEmpty() as ServerJson?
                } catch (_: Exception) {

                }
                // The stack trace is printed only when no fallback data was stored.
                if (result.data == null)
                    ex.printStackTrace()
            }
            return result

        } catch (ex: ConnectException) {
            throw errors.ConnectionException()

        } catch (ex: UnknownHostException) {
            throw errors.ConnectionException()

        } catch (t: SocketTimeoutException) {
            throw errors.ConnectionException()

        } catch (ex: ProtocolException) {
            throw errors.ApiException()

        } catch (ex: CancellationException) {
            throw errors.CancelException()

        } catch (ex: Exception) {
            throw errors.NetworkRequestException(ex)
        }
    }

}
