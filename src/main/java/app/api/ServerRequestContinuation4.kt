/*
 * Runs one server request and wraps its raw response text in a TextHolder, with the action as
 * subtitle. It first applies RefreshThrottle, then sends the form body, if any, with the token.
 * The response is read twice: as ServerJson, to set the error flag and possibly force a logout,
 * and as a Story list for value. Parse problems are only logged, while network and cancellation
 * failures are mapped to the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Story
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

internal class ServerRequestContinuation4(
    private val api: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val action: String?,
    private val token: String?
) {
    suspend operator fun invoke(): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(action)

            // With no builder, a null body is passed to sendRequest.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, action) }

            val parsed = api.sendRequest(url, body, token)
            val textResult = TextHolder().apply {
                subtitle = action
                text = parsed
                try {
                    // A failed or null parse leaves sj null, which skips the logout check and
                    // makes checked false.
                    val sj = try {
                        parsed?.fromJsonSafe(ServerJson::class.java)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                        null
                    }
                    try {
                        if (sj != null && sj.str != null) {
                            val s = sj.str!!.trim()
                            // Both conditions must hold. For example, a str of "  " followed by
                            // appName and more text matches after trimming, but causes a logout
                            // only for a subscribed user.
                            if (s.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                try {
                                    // The event is keyed by the action, so a null or empty action
                                    // skips reporting, but the logout below still runs.
                                    if (!action.isNullOrEmpty())
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            hashMapOf(action to UserSession.userId)
                                        )
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }

                    // Set from the server's own error flag, and false whenever the response did
                    // not parse as ServerJson.
                    checked = sj != null && sj.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // A null response is passed to Gson as an empty string rather than null.
                    value = GsonHolder.gson.fromJson(
                        (parsed ?: ""),
                        StoryListType().type
                    )
                } catch (jp: Exception) {
                    Log.i("MYTAT", "parse: " + jp.message)
                    try {
                        value = (parsed ?: "") as List<Story>?
                    } catch (e: Exception) {
                    }
                    if (value == null)
                        jp.printStackTrace()
                }
            }
            return textResult
        } catch (ce: ConnectException) {
            throw CancelException()
        } catch (ce: UnknownHostException) {
            throw CancelException()
        } catch (ce: SocketTimeoutException) {
            throw CancelException()
        } catch (ce: ProtocolException) {
            throw TimeoutException()
        } catch (ce: CancellationException) {
            throw ApiException()
        } catch (ce: Exception) {
            throw NetworkRequestException(ce)
        }
    }
}
