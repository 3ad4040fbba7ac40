package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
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
import kotlinx.coroutines.coroutineScope
import okhttp3.FormBody

class ApiService {
    /**
     * Sends the request and wraps the reply; it returns a holder or throws one of the mapped
     * exceptions below.
     */
    suspend fun ServerCallCoroutine5(
        service: RequestBodyFormatter, url: String, formBuilder: FormBody.Builder?,
        functionName: String, randomId: String, clazz: Class<*>?
    ): TextHolder?  {
        try {
            return coroutineScope {
                // Runs inside coroutineScope, so anything it throws goes through the same
                // exception mapping as the request.
                RefreshThrottle.checkAndFetch(functionName)

                // Prepare the request body
                val finalBuilder = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, functionName) }
                val j = service.sendRequest(url, finalBuilder, randomId)

                // Wrap the raw response together with its parsed forms
                return@coroutineScope TextHolder().apply {
                    serverEvent = functionName
                    text = j
                    var serverJson: ServerJson? = null
                    // A parse failure is only logged, which leaves serverJson null so there is no
                    // logout and checked stays false.
                    try {
                        j?.let { jsonString ->
                            serverJson = fromJsonSafe(jsonString, ServerJson::class.java)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // A response starting with the invalid-auth marker logs the user out
                        if (serverJson?.str?.trim()?.startsWith(ImagePipelineConfig.invalidAuthPrefix()) == true)
                            if (UserSession.isSubscribed) {
                                // A failed analytics report must not stop the logout that follows.
                                try {
                                    if (functionName.isNotEmpty())
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            hashMapOf(functionName to UserSession.userId)
                                        )
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }

                                AppHelper.performLogout(
                                    Application.getInstance(), true
                                )
                            }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // True only when the reply parsed and reports an error.
                        checked = serverJson?.IsError() == true
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        value = if (clazz == null) {
                            // A null reply becomes "", and Gson returns null for empty input, so
                            // value ends up null.
                            GsonHolder.getGson().fromJson(j ?: "", ServerJsonToken().type)
                        } else
                            if (ServerJson::class.java.simpleName == "String")
                                (j ?: "") as ServerJson
                            else
                                when (clazz) {
                                    // Reuses the earlier parse instead of reading the text twice.
                                    ServerJson::class.java -> serverJson
                                    else -> GsonHolder.getGson().fromJson(j ?: "", clazz)
                                }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        // Fallback to the raw text; if this cast also fails, the trace is printed
                        // only when value is still null.
                        try {
                            value = (j ?: "") as ServerJson
                        } catch (castError: Exception) {
                        }
                        if (value == null)
                            e.printStackTrace()
                    }
                }
            }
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
