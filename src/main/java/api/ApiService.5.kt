package api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.CancelException
import errors.NetworkRequestException
import errors.ProtocolFailureException
import errors.RequestCancelledException
import extensions.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.LuckyWheelResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import serialization.GsonHolder

/**
 * Handles form-encoded network requests.
 * Builds the request body, sends it, checks the server's error payload and parses the response model.
 */
class ApiService {

    suspend fun sendFormRequest(
        repository: RequestBodyFormatter,
        path: String,
        formBuilder: FormBody.Builder?,
        action: String?,
        token: String,
        type: Class<*>?
    ): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(action)

            // With no form builder the request is sent with a null body.
            val body = formBuilder?.let {
                RequestConfig.buildFormBody(it, action)
            }

            val raw = repository.sendRequest(path, body, token)
            val holder = TextHolder().apply {
                subtitle = action
                text = raw
            }

            // Declared outside the try so a parse failure leaves it null and the later steps still
            // run.
            var serverJson: ServerJson? = null
            try {
                serverJson = raw?.let {
                    fromJsonSafe(it, ServerJson::class.java)
                }

                serverJson?.let {
                    val s = it.str?.trim()
                    // A server message carrying this marker ends the current session
                    if (s != null &&
                        s.contains(RequestConfig.appName) &&
                        UserSession.isSubscribed
                    ) {
                        try {
                            if (!action.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf<String, Any>().apply {
                                        put(action, UserSession.userId)
                                    }
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }

                        // Logout runs even when the analytics report throws, since that report has
                        // its own try.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null or unparsable response leaves checked false.
                holder.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null type falls back to parsing as LuckyWheelResponse.
                holder.value = if (type == null) {
                    GsonHolder.gson.fromJson(raw.orEmpty(), LuckyWheelResponse::class.java)
                } else when {
                    LuckyWheelResponse::class.java.simpleName == "String" -> raw.orEmpty() as LuckyWheelResponse?
                    type == ServerJson::class.java -> serverJson as LuckyWheelResponse?
                    else -> GsonHolder.gson.fromJson(raw.orEmpty(), type)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val fallback = raw.orEmpty()
                try {
                    holder.value = fallback as LuckyWheelResponse?
                } catch (ex: Exception) {
                    // The raw text is only a best-effort fallback value
                }
                // The trace is printed only when the fallback also left no value.
                if (holder.value == null) {
                    e.printStackTrace()
                }
            }

            holder
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ProtocolFailureException()
        } catch (e: CancellationException) {
            // Kotlin's coroutine CancellationException is this same class, so a cancelled
            // coroutine surfaces as RequestCancelledException.
            throw RequestCancelledException()
        } catch (e: Exception) {
            // Parsing errors are caught inside, so this wraps failures from the throttle check,
            // body building or sending.
            throw NetworkRequestException(e)
        }
    }

    class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
}
