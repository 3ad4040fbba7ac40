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
import kh.GsonHolder
import okhttp3.FormBody

object ApiService {

    /**
     * Sends one request and wraps the raw text, method name and parsed ServerJson in a TextHolder;
     * transport failures are rethrown as the app's own exception types.
     */
    private suspend fun invalidAuthRequest(
        service: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        methodName: String?,
        methodType: String
    ): TextHolder? {
        return try {
            // Runs before the form body is built and the request sent.
            RefreshThrottle.checkAndFetch(methodName)
            val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, methodName) }
            val response = service.sendRequest(url, body, methodType)
            val textHolder = TextHolder()
            textHolder.subtitle = methodName
            textHolder.text = response
            var serverJson: ServerJson? = null
            // On a parse failure serverJson stays null, so the logout check below is skipped and
            // checked ends up false.
            try {
                serverJson = if (response != null)
                    response.fromJsonSafe(ServerJson::class.java)
                else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A server message starting with this marker means the session is no longer valid
                if (serverJson?.getStr()?.trim()?.startsWith(ImagePipelineConfig.appName) == true && UserSession.isSubscribed) {
                    // Analytics is guarded separately so a reporting failure never stops the
                    // logout below.
                    try {
                        if (!methodName.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf(methodName to UserSession.userId)
                            )
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), openMain = true)

                }

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                textHolder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                val type = object :
                    TypeToken<ServerJson?>() {}.type
                textHolder.value =
                    GsonHolder.gson.fromJson<ServerJson>(response ?: "", type)

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = (response ?: "") as ServerJson
                } catch (_: Exception) {

                }
                if (textHolder.value == null) {
                    e.printStackTrace()
                }
            }
            textHolder

        } catch (e: ConnectException) {
            // Connection refused, unknown host and socket timeout all surface as CancelException.
            throw CancelException()

        } catch (e: UnknownHostException) {
            throw CancelException()

        } catch (e: SocketTimeoutException) {
            throw CancelException()

        } catch (e: ProtocolException) {
            throw TimeoutException()

        } catch (e: CancellationException) {
            // This clause must stay ahead of the generic Exception clause, which would otherwise
            // wrap it as NetworkRequestException.
            throw ApiException()

        } catch (e: Exception) {
            throw NetworkRequestException(e)

        }
    }
}
