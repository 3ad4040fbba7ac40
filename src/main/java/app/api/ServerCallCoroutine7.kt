/*
 * Sends one form-encoded API request inside a coroutine and wraps the raw response text and its
 * decoded form in a TextHolder. The tag first goes through RefreshThrottle, the form body is built
 * through ApiConfig, and ApiHttpClient sends the request. The response is parsed once as
 * ServerJson, which drives the logout check and the error flag, then decoded again according to
 * responseType. Parse failures are logged and leave fields unset, while transport failures are
 * rethrown as the app's own exception types.
 */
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
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * responseType selects the decoding: null decodes through StringTypeToken, String keeps the raw
 * text, ServerJson reuses the parsed envelope, and any other class goes through Gson.
 */
class ServerCallCoroutine7(
    private val service: ApiHttpClient,
    private val url: String,
    private val body: FormBody.Builder?,
    private val tag: String,
    private val extra: String?,
    private val responseType: Class<*>?
) {
    suspend operator fun invoke(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(tag)
            // A null builder sends the request with no body.
            val requestBody: FormBody? = body?.let {
                ApiConfig.buildFormBody(it, tag)
            }
            val responseBody = service.sendRequest(url, requestBody, extra)
            TextHolder().apply {
                // The tag is copied into subtitle, so callers can tell which request produced the
                // holder.
                this.subtitle = tag
                text = responseBody
                var br: ServerJson? = null
                try {
                    // br stays null when the body is null, and the later steps then treat the
                    // response as having no envelope and no error.
                    br = responseBody?.let { it.fromJsonSafe(ServerJson::class.java) }
                    // A response starting with the app marker means the session is no longer valid
                    br?.getStr()?.trim()
                        ?.let { tokenStr ->
                            if (tokenStr.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                // The analytics report has its own try, so a failure there still
                                // lets the logout run.
                                try {
                                    if (!tag.isNullOrEmpty()) {
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            HashMap<String, Any>().apply { put(tag, UserSession.userId) })
                                    }
                                } catch (ex: Exception) {
                                    Log.i("MYTAT", "parse: " + ex.message)
                                    ex.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                try {
                    // checked falls back to false when no envelope was parsed.
                    checked = br?.IsError() ?: false
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    value = if (responseType == null) {
                        GsonHolder.gson.fromJson(
                            responseBody ?: "",
                            StringTypeToken().type
                        )
                    } else if (responseType == String::class.java) {
                        (responseBody ?: "")
                    } else if (responseType == ServerJson::class.java) {
                        // Reuses the envelope parsed above instead of decoding the body a second
                        // time.
                        br
                    } else {
                        GsonHolder.gson.fromJson(responseBody ?: "", responseType)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        value = (responseBody ?: "") as UserStoriesResponse
                    } catch (ex1: Exception) {
                    }
                    if (value == null) e.printStackTrace()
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
