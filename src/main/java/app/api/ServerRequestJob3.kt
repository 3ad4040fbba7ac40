/*
 * Sends one form request through ApiHttpClient and wraps the reply in a TextHolder holding the api
 * name, the raw text, an error flag and a parsed value. RefreshThrottle.checkAndFetch runs first,
 * then ApiConfig.buildFormBody finishes the form. The reply is parsed as ServerJson to decide the
 * error flag and whether to log out. Parse problems are logged and swallowed, while request
 * failures are turned into the app's own exception types.
 */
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * responseType picks how value is filled: null parses ServerJson with Gson, ServerJson reuses the
 * earlier parse, and any other class is parsed by Gson from the raw text.
 */
class ServerRequestJob3(
    private val service: ApiHttpClient,
    private val endpoint: String,
    private val formBuilder: FormBody.Builder?,
    private val apiName: String,
    private val extra: String,
    private val responseType: Class<*>?
) {
    suspend fun execute(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(apiName)
            // With no form builder the request is sent with a null body.
            val body: FormBody? = formBuilder?.let {
                ApiConfig.buildFormBody(it, apiName)
            }
            val rs = service.sendRequest(endpoint, body, extra)
            val res = TextHolder().apply {
                subtitle = apiName
                text = rs
            }
            // A failed parse gives null, so the reply then counts as not an error and can never
            // trigger the logout below.
            val completModel = try {
                rs?.let { it.fromJsonSafe(ServerJson::class.java) }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }
            try {
                completModel?.str?.trim()?.let {
                    // A message with this prefix marks an invalid session for a logged-in user
                    if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        // An analytics failure is only logged, so the logout still happens.
                        try {
                            if (apiName?.isNotEmpty() == true) AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf<String, Any?>(apiName to UserSession.userId)
                            )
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

            try {
                // checked is true only when the reply parsed and IsError reports an error.
                res.checked = completModel != null && completModel.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                res.value = if (responseType == null) {
                    GsonHolder.gson.fromJson(rs ?: "", object : TypeToken<ServerJson>() {}.type)
                } else {
                    if (ServerJson::class.java.simpleName == "String") (rs ?: "") as ServerJson
                    else {
                        if (responseType == ServerJson::class.java)
                            completModel
                        else GsonHolder.gson.fromJson(rs ?: "", responseType)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // As a fallback the raw text is cast to ServerJson; if that also fails, value
                // keeps whatever it held, and the trace is printed only when value is still null.
                try {
                    res.value = (rs ?: "") as ServerJson
                } catch (_: Exception) {
                }
                if (res.value == null) e.printStackTrace()
            }
            res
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
