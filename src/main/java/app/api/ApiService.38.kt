package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.GroupSendMessageResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

class ApiService {
    class GroupSendMessageResponseType : TypeToken<GroupSendMessageResponse>()

    class SendFormRequest32 {
        suspend fun send(
            instance: RequestBodyFormatter,
            action: String,
            builder: FormBody.Builder?,
            method: String?,
            token: String
        ): TextHolder {
            // Any Exception thrown by the throttle check, body building, the request or the
            // parsing below leaves this call as one of the app's error types.
            return try {
                // Runs before the body is built or sent, so if it throws, nothing is sent.
                RefreshThrottle.checkAndFetch(method)

                // With no builder, the request is sent with a null body.
                val formBody = builder?.let { ImagePipelineConfig.buildFormBody(it, method) }

                val response = instance.sendRequest(action, formBody, token)
                val holder = TextHolder().apply {
                    this.subtitle = method
                    this.text = response
                }

                // Each parse step has its own try, so malformed or null response text still
                // returns a holder carrying the raw text and method.
                var res: ServerJson? = null
                try {
                    if (response != null) {
                        res = fromJsonSafe<ServerJson>(response)
                    }
                    // a message starting with the app prefix is treated as invalid auth: report it and log out
                    res?.str?.let {
                        val mm = it.trim()
                        // Logout happens only for subscribed users. The event is reported only
                        // when the method name is non-empty.
                        if (mm.startsWith(ImagePipelineConfig.getAppName()) && UserSession.isSubscribed) {
                            try {
                                if (!method.isNullOrEmpty())
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf(
                                            method to UserSession.userId,
                                        )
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
                    // False when the response was null or unparsable, not only when the server
                    // reports success.
                    holder.checked = res?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    holder.value = GsonHolder.gson.fromJson<Any>(response ?: "", object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    // Text that Gson cannot parse is kept as the raw string.
                    val fallback = response ?: ""
                    try {
                        holder.value = fallback
                    } catch (ignored: Exception) {
                    }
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
                throw TimeoutException()
            } catch (e: CancellationException) {
                throw ApiException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }
    }
}
