/*
 * Sends one request through ApiHttpClient and wraps the raw body in a TextHolder: subtitle gets
 * the tag, text the body, checked the server error flag, and value the parsed result. The body is
 * parsed once as ServerJson, and that one parse drives the logout check, the error flag and the
 * ServerJson value case. Each parse step has its own try, so a bad body gives a holder with null
 * fields instead of an exception.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.game.models.QuizReportedQuestionsModel
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe

/**
 * A null builder sends no form body; a null responseClass selects the QuizReportedQuestionsModel
 * parse.
 */
class SendRequestContinuation(
    private val client: ApiHttpClient,
    private val url: String,
    private val builder: FormBody.Builder?,
    private val tag: String?,
    private val token: String,
    private val responseClass: Class<*>?
) {
    suspend fun invoke(): TextHolder {
        return try {
            // Anything this throws goes through the same exception mapping as network errors.
            RefreshThrottle.checkAndFetch(tag)
            val formBody = builder?.let { ApiConfig.buildFormBody(it, tag) }
            val response = client.sendRequest(url, formBody, token)
            // Declared outside the holder so later steps reuse this parse.
            var serverJson: ServerJson? = null

            val result = TextHolder().let {
                it.subtitle = tag
                it.text = response

                try {
                    serverJson =
                        if (response != null) response.fromJsonSafe(
                            ServerJson::class.java
                        ) else null
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    // A null body or failed parse leaves str unavailable and skips the logout
                    // check.
                    serverJson?.str?.let { msg ->
                        val finalMsg = msg.trim().toString()
                        // A server message with this prefix means the session is no longer valid
                        if (finalMsg.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            // Analytics has its own try so a reporting failure cannot block the
                            // logout; the event goes out only for a non-empty tag.
                            try {
                                val finalTag = tag
                                if (!finalTag.isNullOrEmpty()) {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf(finalTag to UserSession.userId)
                                    )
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

                try {
                    // A null serverJson gives false, so an unparseable body counts as no error.
                    it.checked = serverJson?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    it.value = if (responseClass == null) {
                        GsonHolder.gson.fromJson(
                            response ?: "",
                            object : TypeToken<QuizReportedQuestionsModel>() {}.type
                        )
                    } else if (QuizReportedQuestionsModel::class.java.simpleName == "String") {
                        (response ?: "") as QuizReportedQuestionsModel
                    } else {
                        when (responseClass) {
                            // Example: ServerJson::class.java reuses the object parsed above
                            // instead of running Gson again.
                            ServerJson::class.java -> serverJson
                            else -> GsonHolder.gson.fromJson(
                                response ?: "",
                                responseClass
                            )
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    // The failure of this fallback cast is ignored; the trace prints only if value
                    // stayed null.
                    try {
                        it.value = (response ?: "") as QuizReportedQuestionsModel
                    } catch (ex: Exception) {
                    }
                    if (it.value == null) e.printStackTrace()
                }

                it
            }

            result
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Must stay before the generic catch, or cancellation would be wrapped as
            // NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
