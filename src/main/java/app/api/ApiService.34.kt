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
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import java.util.HashMap
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

object ApiService {
    /**
     * Sends one request and wraps the reply; parse failures are only logged, so only request
     * failures throw.
     */
    private suspend fun serverRequestCall3(
        client: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        action: String?,
        tag: String
    )
            : TextHolder? {
        try {
            // Runs before the body is built, so its exceptions go through the same mapping below.
            RefreshThrottle.checkAndFetch(action)
            // A null form builder sends no body at all.
            val builder: FormBody.Builder? = if (formBuilder == null)
                null
            else
                InterceptorHolder.buildFormBody(
                    formBuilder = formBuilder,
                    action = action
                )
            val outputStr = client.sendRequest(url, builder, tag)
            val textHolder = TextHolder()
            textHolder.subtitle = action
            textHolder.text = outputStr
            // Declared outside the try so the error check below still runs; a failed parse leaves
            // it null and the holder unchecked.
            var serverJson: ServerJson? = null
            try {
                serverJson =
                    if (outputStr == null)
                        null
                    else
                        outputStr.fromJsonSafe<ServerJson>()
                if (serverJson != null &&
                    serverJson.str != null &&
                    (serverJson.str ?: "").trim()
                        .startsWith(InterceptorHolder.appName) &&
                    UserSession.IsSubscribed()
                ) {
                    // Kept separate so the logout below runs even when reporting the event fails.
                    try {
                        if (!action.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                HashMap<String, Any?>().apply {
                                    put(action, UserSession.getUserId())
                                })
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                textHolder.checked =
                    if (serverJson == null)
                        false
                    else
                        serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Parsed as a generic JSON tree, since the reply's shape is not fixed here.
                textHolder.value = GsonHolder.gson.fromJson<Any>(
                    outputStr ?: "",
                    object : TypeToken<Any>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // fall back to the raw response text
                try {
                    textHolder.value = (outputStr ?: "")
                } catch (_: Exception) {
                }
                if (textHolder.value == null)
                    e.printStackTrace()
            }
            return textHolder
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: java.net.ConnectException) {
            throw CancelException()
        } catch (e: java.net.UnknownHostException) {
            throw CancelException()
        } catch (e: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

}
/**
 * A named subclass keeps the generic type argument at runtime for Gson.
 */
class UserStoriesTypeToken : TypeToken<UserStoriesResponse>()
