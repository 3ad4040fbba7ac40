package app.api

import android.util.Log
import errors.ApiException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ChannelMessageResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.ui.viewext.fromJsonSafe
import gson.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    /**
     * Sends the request and wraps the raw body, error flag and parsed value in one TextHolder;
     * transport failures become app exceptions.
     */
    @Throws(ApiException::class)
    suspend fun sendRequest(
        api: RequestBodyFormatter,
        url: String,
        requestBodyBuilder: FormBody.Builder?,
        key: String?,
        method: String,
        cls: Class<*>? = null

    ): TextHolder {

        try {

            RefreshThrottle.checkAndFetch(key)

            /**build request body */
            val body = requestBodyBuilder?.let { RequestHelper.buildFormBody(it, key) }

            /**send request  */
            val responseBody = api.sendRequest(url, body, method)

            val result = TextHolder().apply {
                this.key = key
                this.body = responseBody
            }

            var parsed: ServerJson? = null
            // Parse failures are only logged, leaving parsed null so isError stays false.
            try {
                parsed = responseBody?.fromJsonSafe(ServerJson::class.java)

                // A response whose str starts with the app name, for a subscribed user, is treated
                // as failed auth and forces logout.
                if (parsed?.str?.trim()?.toString()?.startsWith(RequestHelper.appName) == true && UserSession.isSubscribed) {
                    try {
                        key?.let {
                            if (it.isNotEmpty()) {
                                val hashMap = HashMap<String, Any>()
                                hashMap[it] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Logout runs even if the analytics report above throws.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                result.isError = parsed?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            result.value = try {
                when {
                    // With no class given, the body is parsed as the channel message type.
                    null == cls -> GsonHolder.gson.fromJson(responseBody ?: "",ChannelMessageTypeToken().type)
                    ChannelMessageResponse::class.java.simpleName == "String" -> responseBody ?: ""
                    // Reuses the object already parsed above instead of parsing again.
                    cls == ServerJson::class.java->parsed
                    else -> GsonHolder.gson.fromJson(responseBody ?: "", cls)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    (responseBody ?: "") as ChannelMessageResponse
                } catch (e: Exception) {
                    null
                } ?: kotlin.run {
                    e.printStackTrace()
                    null
                }
            }

            return result

        } catch (_: ConnectException) {
            throw errors.CancelException()
        } catch (_: UnknownHostException) {
            throw errors.CancelException()
        } catch (_: SocketTimeoutException) {
            throw errors.CancelException()
        } catch (_: ProtocolException) {
            throw errors.TimeoutException()
        } catch (_: CancellationException) {
            throw errors.ApiException()
        } catch (e: Exception) {
            throw errors.NetworkRequestException(e)
        }
    }
}
