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
import java.net.ConnectException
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

    /**
     * Sends a server request with optional form data and returns the result wrapped in a TextHolder.
     */
    suspend fun sendServerJsonRequest(
        repository: RequestBodyFormatter,
        url: String,
        messageHeader: FormBody.Builder?,
        subtitle: String?,
        debugMessageLog: String,
        resultType: Class<*>?
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(subtitle)

            // Build request body if a form builder is given, otherwise null
            val headerBody = messageHeader?.let {
                ImagePipelineConfig.buildFormBody(it, subtitle)
            }
            // Send request
            val responseStr: String? = repository.sendRequest(url, headerBody, debugMessageLog)

            // Prepare result holder
            val result = TextHolder().apply {
                setSubtitle(subtitle)
                setText(responseStr)
            }

            // Parse ServerJson and log out on an invalid-auth response
            var serverJson: ServerJson? = null
            // Parse failures are logged and swallowed here, so they never reach the outer
            // exception mapping and the raw text is still returned.
            try {
                serverJson = responseStr?.let { fromJsonSafe(it, ServerJson::class.java) }
                serverJson?.also { json ->
                    json.str
                        ?.trim()
                        ?.takeIf { it.startsWith(ImagePipelineConfig.getAppName()) && UserSession.isSubscribed() }
                        ?.let {
                            try {
                                // The subtitle is the map key, so a null or empty subtitle skips
                                // the report.
                                if (!subtitle.isNullOrEmpty()) {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf<String, Any>(subtitle to UserSession.getUserId())
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            // Logout runs even when the analytics report throws, because that
                            // report has its own catch.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // Set error flag in TextHolder
            try {
                // A null response or unparsable JSON leaves the error flag false.
                result.isChecked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // Parse response into expected ResultType
            try {
                when {
                    resultType == null -> result.value = GsonHolder.gson.fromJson(
                        responseStr ?: "",
                        object : TypeToken<ServerJson>() {}.type
                    )

                    ServerJson::class.java.simpleName == "String" ->
                        result.value = (responseStr ?: "") as ServerJson

                    // This reuses the object parsed above, so it is null whenever that parse
                    // failed.
                    resultType == ServerJson::class.java -> result.value = serverJson

                    else -> result.value = GsonHolder.gson.fromJson(responseStr ?: "", resultType)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val fallback = responseStr ?: ""
                try {
                    result.value = fallback as ServerJson
                } catch (ignored: Exception) {
                }
                // The stack trace is printed only when the fallback left no value.
                if (result.value == null) e.printStackTrace()
            }

            result
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation arrives as this type, so a cancelled caller receives
            // ApiException rather than NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    /**
     * Type token for String responses
     */
    class StringTypeToken : TypeToken<String>()
}
