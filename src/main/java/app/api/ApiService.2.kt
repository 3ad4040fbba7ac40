package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.QuizHelpModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import okhttp3.FormBody

class ApiService {

    class StringTypeToken : TypeToken<String>()

    @Throws(ApiException::class)
    suspend fun serverJsonRequest(
        repository: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String? = "Home",
        param: String = "",
        resultType: Class<*>? = null
    ): TextHolder {

        try {
            RefreshThrottle.checkAndFetch(key)

            val response = repository.sendRequest(
                url,
                if (formBuilder != null) ImagePipelineConfig.buildFormBody(formBuilder, key) else null,
                param
            ) as String?

            val wrapper = TextHolder()
            wrapper.subtitle = key
            wrapper.text = response

            var serverJson: ServerJson? = null
            // A parse failure leaves serverJson null, so the logout check is skipped and checked
            // stays false.
            try {
                if (response != null) {
                    serverJson = response.fromJsonSafe<ServerJson>()
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            if (serverJson != null) {
                try {
                    val str = serverJson.str
                    // A reply whose str begins with the app name logs out only subscribed users;
                    // for others the response is returned as usual.
                    if (str?.trim()?.startsWith(ImagePipelineConfig.appName) == true) {
                        if (UserSession.isSubscribed) {
                            try {
                                // The key is the event parameter name, so the event is skipped
                                // when key is null or empty, but the logout still runs.
                                if (!key.isNullOrEmpty()) {
                                    val params = HashMap<String, Any>()
                                    params[key] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
            }

            try {
                // checked is true only when the body parsed and IsError() returned true.
                wrapper.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null response is parsed as an empty string, for which Gson yields null, so
                // value ends up null.
                wrapper.value = if (resultType == null) {
                    GsonHolder.gson.fromJson(response ?: "",
                        object : TypeToken<QuizHelpModel>() {}.type
                    )
                } else {
                    if (QuizHelpModel::class.java.simpleName == "String") {
                        (response ?: "") as QuizHelpModel
                    } else if (resultType == ServerJson::class.java) {
                        // Reuses the already parsed ServerJson instead of parsing the body a
                        // second time.
                        serverJson as QuizHelpModel?
                    } else {
                        GsonHolder.gson.fromJson(response ?: "", resultType)
                    }
                }
            } catch (e: Exception) {
                val r = response ?: ""
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    wrapper.value = r as QuizHelpModel?
                } catch (_: Exception) {
                }
                // The stack trace is printed only when the fallback also leaves value null.
                if (wrapper.value == null) e.printStackTrace()
            }

            return wrapper
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
